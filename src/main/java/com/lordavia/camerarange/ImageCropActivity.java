/*
 * Crops a photo with uCrop, sends the crop to an AI detector and draws a numbered red marker on
 * each detected object of the chosen kind, then saves the marked image with its count. A scan tap
 * checks login, VIP, ad-free state and free uses, then either crops at once or first exchanges
 * points. The crop callback starts recognition on the app executor, and the outcome comes back to
 * the main thread as a what-code on MessageHandler. Help types only show a sample image. An unlock
 * dialog offers VIP, a reward ad, the score page or a credit-card page whose status is then
 * polled.
 */
package com.lordavia.camerarange;

import loading.LoadingDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdSlotController;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.camerarange.bean.AiDataInfo;
import com.lordavia.camerarange.db.xddistance.PictureInfo;
import com.lordavia.camerarange.net.entity.ZhongXinCardH5Result;
import com.lordavia.camerarange.net.entity.ZhongXinCardStatusResult;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.widget.UnLockDialog;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.ScoreRule;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.LordaviaWebViewActivity;
import com.lordavia.commonui.vip.act.BeComeVipActivity;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import app.ads.AdBase;
import app.ads.RewardAd;

import app.common.Logger;

import app.discount.DiscountManager;

import app.scoring.AppApi;

import app.util.AiBotClient;
import app.util.FileUtils;
import app.util.ImageFiles;
import app.util.MeasureCounter;
import app.util.ScoreManager;

import app.consent.BillingUtils;

import account.AccountConfig;

import reactive.ResponseObserver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import io.reactivex.disposables.Disposable;

/**
 * Handles taps on back, scan and re-crop. The screen switches between two states: the crop view
 * with bottomLayout, and the result image with bottomLayout2.
 */
public class ImageCropActivity extends BaseActivity implements View.OnClickListener {
    private ImageView imageView, backButton;
    private TextView scanButton, reCropButton, aiNumText;
    private UCropView cropView;
    private GestureCropImageView cropImageView;
    private Uri sourceUri, outputUri;
    /**
     * Starts at the uCrop default, and readIntentExtras replaces it when the intent names a
     * format.
     */
    private Bitmap.CompressFormat compressFormat = UCropFragment.DEFAULT_COMPRESS_FORMAT;
    private int compressQuality = 90;

    /**
     * Despite its name, this counts credit-card status responses, not crops. onActivityResult sets
     * it back to zero, and polling stops on the third handled response.
     */
    private int cropCount;
    private ConstraintLayout bottomLayout, bottomLayout2;
    /**
     * Holds the file uCrop writes the current crop into. runAiRecognition uploads it and
     * drawDetections decodes it, and resetCrop points it at a fresh file for each new crop.
     */
    private File cropFile;
    /**
     * Path of the captured photo, which finish deletes.
     */
    private String photoPath;
    /**
     * Set by requestCardH5 and read by checkCreditCardStatus. It must be non-empty before polling
     * starts.
     */
    private String orderId;
    /**
     * Shared by the scan, crop, recognition and credit-card flows. It is created lazily in
     * onClick, requestCardH5 or onActivityResult, so the other callbacks check it for null before
     * dismissing.
     */
    LoadingDialog loadingDialog;
    /**
     * Snapshot of the free uses left for cropType, taken on each scan tap.
     */
    int remainingTimes;
    /**
     * Number of detections numbered on the last result. showScanResult displays it and the saved
     * PictureInfo stores it.
     */
    int detectionCount;
    private ViewGroup viewGroup;
    /**
     * Either "steel" or "stick", the detection class label that drawDetections keeps. It stays
     * null for help types.
     */
    private String cropType;//裁剪种类

    /**
     * Built only on the non-help path of onCreate, so only runAiRecognition may use it.
     */
    AiBotClient aiDetector;
    /**
     * Written by the executor thread in runAiRecognition and read by MessageHandler after message
     * 0 arrives. The send happens after the write, so the handler sees the new value.
     */
    private AiDataInfo aiDataInfo = new AiDataInfo();
    private String type;

    SharedPreferences measurementPrefs;

    /**
     * Holds the activity only weakly, so queued messages do not keep it alive, and it ignores
     * messages once the activity is destroyed. The codes are 0 for recognition finished, 1 for
     * recognition failed and 2 for saving failed.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference activityRef;

        @Override
        public void handleMessage(Message message) {
            ImageCropActivity mainActivity = (ImageCropActivity) activityRef.get();
            if (mainActivity != null && !mainActivity.isDestroyed()) {
                switch (message.what) {
                    case 0:
                        // A parse that gave no result or no detection boxes is treated the same as
                        // failure: the dialog closes, a toast shows and the crop view comes back.
                        if (mainActivity.aiDataInfo != null && mainActivity.aiDataInfo.getDetection_boxes() != null) {
                            mainActivity.drawDetections(mainActivity.aiDataInfo);
                        } else {
                            mainActivity.loadingDialog.dismiss();
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.Identification_failed), Toast.LENGTH_SHORT).show();
                            mainActivity.resetCrop();
                        }
                        break;
                    case 1:
                        Toast.makeText(mainActivity, mainActivity.getString(R.string.Identification_failed), Toast.LENGTH_SHORT).show();
                        mainActivity.loadingDialog.dismiss();
                        mainActivity.resetCrop();
                        break;
                    // A save failure only shows a toast. The marked result stays on screen.
                    case 2:
                        Toast.makeText(mainActivity, mainActivity.getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }

        /**
         * onCreate creates this on the main thread, so the handler uses the main looper and
         * handleMessage runs on the UI thread.
         */
        private MessageHandler(ImageCropActivity activity) {
            this.activityRef = new WeakReference(activity);
        }
    }

    /**
     * Runs off the main thread because both the token fetch and the upload block. Any path that
     * fails posts code 1 and returns early, so code 0 is posted only after the upload and parse
     * finish without an exception.
     */
    private void runAiRecognition() {
        MyApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String token = aiDetector.getJwtToken();
                if (token == null) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 1;
                    msg.sendToTarget();
                    return;
                } else {
                    try {
                        // Sends the file written by cropAndSaveImage. The crop callback has
                        // finished writing it before this runs.
                        String json_res = aiDetector.uploadImage(cropFile.getAbsolutePath(), token);
                        Gson gson = new Gson();
                        // The worker thread replaces the shared field here. If Gson yields null,
                        // code 0 is still sent, and the handler's null check routes it to failure.
                        aiDataInfo = gson.fromJson(json_res, AiDataInfo.class);

                    } catch (Exception e) {
                        Message msg = messageHandler.obtainMessage();
                        msg.what = 1;
                        msg.sendToTarget();
                        e.printStackTrace();
                        return;
                    }
                }
                Message msg = messageHandler.obtainMessage();
                msg.what = 0;
                msg.sendToTarget();
            }
        });
    }

    private MessageHandler messageHandler;


    /**
     * The score refresh runs when the observer is built, before the exchange result arrives. On a
     * zero code the matching counter gets one use and the crop starts straight away; an error or
     * another code closes the loading dialog.
     */
    private ResponseObserver createExchangeCallback(String ruleName) {

        ScoreManager.getInstance().refreshScore();

        return new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object data) {
                // Each response is cast to ResponseResult, and the code decides the branch.
                handleResult((ResponseResult) data);
            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onComplete() {

            }

            void handleResult(ResponseResult result) {
                if (result.getCode() == 0) {
                    // The rule names are compared with localized strings, so they must match the
                    // text exchangeScore passed in.
                    if (ruleName.equals(getString(R.string.score_use_ai_gangjin))) {
                        MeasureCounter.addAiGangjin(1);
                        cropAndSaveImage();

                    } else if (ruleName.equals(getString(R.string.score_use_ai_qianzi))) {
                        MeasureCounter.addAiQianzi(1);
                        cropAndSaveImage();
                    }
                    // Shows the success text with the rule name appended, for example the success
                    // tip followed by the steel-count rule label.
                    Toast.makeText(ImageCropActivity.this, getString(R.string.exchange_success_tips) + ruleName, Toast.LENGTH_SHORT).show();
                } else if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        };


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        Intent intent = getIntent();
        // Must exist before any crop starts, because recognition and saving post their results to
        // it.
        messageHandler = new MessageHandler(this);
        type = intent.getStringExtra("type");
        // Views are bound before the type branch, because showHelpPage already uses them.
        init();

        // Help types stop here. cropType, cropFile, sourceUri and aiDetector stay unset, and the
        // screen only shows the sample.
        if (type.equals("help_gangjin")) {

            showHelpPage("gangjin");

        } else if (type.equals("help_qianzi")) {

            showHelpPage("qianzi");

        } else {
            if (type.equals("QIANZI")) {

                cropType = "stick";

            } else if (type.equals("GANGJIN")) {

                cropType = "steel";

            }

            photoPath = intent.getStringExtra("photopath");
            // cropFile and outputUri name the same file, so the crop that uCrop writes is the file
            // later uploaded and decoded.
            cropFile = FileUtils.getOutputFile(1);
            outputUri = Uri.fromFile(cropFile);

            // Must come after outputUri is set, because it loads the source into the crop view
            // with that output target.
            readIntentExtras();
            SharedPreferences sp = getSharedPreferences("ai_msg", 0);
            aiDetector = new AiBotClient(this, sp, type);
            measurementPrefs = getSharedPreferences("measurements_number", 0);
        }
    }

    private void init() {
        imageView = findViewById(R.id.iv_image);
        backButton = findViewById(R.id.iv_back);
        scanButton = findViewById(R.id.tv_scan);
        reCropButton = findViewById(R.id.tv_reCrop);
        cropView = findViewById(R.id.UCropView);
        bottomLayout = findViewById(R.id.cl_bottom);
        bottomLayout2 = findViewById(R.id.cl_bottom2);
        aiNumText = findViewById(R.id.tv_aiNum);
        cropImageView = cropView.getCropImageView();
        // Hooks the load callbacks, so a source that cannot be loaded closes the screen.
        cropImageView.setTransformImageListener(transformListener);
        viewGroup = findViewById(R.id.viewGroup);
        backButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        reCropButton.setOnClickListener(this);
    }

    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {

        }

        @Override
        public void onScale(float currentScale) {

        }

        @Override
        public void onLoadComplete() {
            // Fades the crop view to full opacity over 300 ms once the image is ready.
            cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
            supportInvalidateOptionsMenu();
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            // finish also deletes the photo at photoPath.
            finish();
        }
    };


    /**
     * uCrop writes the crop to outputUri using the chosen format and quality. On success it swaps
     * the crop view for the cropped image and starts recognition. On failure it closes the loading
     * dialog that the scan tap showed after starting the crop.
     */
    private void cropAndSaveImage() {
        cropImageView.cropAndSaveImage(compressFormat, compressQuality, new BitmapCropCallback() {
            @Override
            public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
                cropView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageURI(resultUri);

                // Recognition starts only after the file is written, since it uploads cropFile.
                runAiRecognition();
            }

            @Override
            public void onCropFailure(@NonNull Throwable t) {
                loadingDialog.dismiss();
                Toast.makeText(ImageCropActivity.this, getString(R.string.cut_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Set on the worker thread when a result is saved. A re-crop tap within 1500 ms of it is
     * refused.
     */
    long lastCropTime = 0;

    private void drawDetections(AiDataInfo aiDataInfo) {
        // Logged-out and non-VIP users spend one free use of the matching kind here, after
        // recognition succeeds. A failed recognition costs nothing.
        if (!AppApi.getScoreManager().isLoggedIn() || !AppApi.getScoreManager().getCurrentUser().isVip()) {
            if (cropType.equals("steel")) {
                MeasureCounter.consumeAiGangjin();
            } else if (cropType.equals("stick")) {
                MeasureCounter.consumeAiQianzi();
            }
        }

        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(30f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        detectionCount = 0;
        circlePaint.setColor(Color.RED);
        circlePaint.setTextSize(40f);
        // The three lists are read in parallel by index: a box is four ints, with 0 and 2 on the y
        // axis and 1 and 3 on the x axis.
        ArrayList<Integer[]> boxArrayList = aiDataInfo.getDetection_boxes();
        ArrayList<Float> scoreArrayList = aiDataInfo.getDetection_scores();
        ArrayList<String> classesArrayList = aiDataInfo.getDetection_classes();

        // Decodes the crop and makes a mutable ARGB_8888 copy, because a Canvas can only draw into
        // a mutable bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(cropFile.getAbsolutePath()).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        for (int i = 0; i < boxArrayList.size(); i++) {
            // Keeps only detections scoring above 0.5 whose class equals cropType. The same filter
            // appears in the second loop, so circles and numbers match one to one.
            if (scoreArrayList.get(i) > 0.5 && classesArrayList.get(i).equals(cropType)) {
                // Centers a circle in the box with a radius of a quarter of the box width. For a
                // box {100, 200, 140, 260}, the center is (230, 120) and the radius is |200-260|/4
                // = 15.
                path.addCircle((boxArrayList.get(i)[1] + boxArrayList.get(i)[3]) / 2.0f, (boxArrayList.get(i)[0] + boxArrayList.get(i)[2]) / 2.0f, Math.abs(boxArrayList.get(i)[1] - boxArrayList.get(i)[3]) / 4.0f, Path.Direction.CCW);
            }
        }
        // All circles are collected in one path and filled red in a single draw call.
        canvas.drawPath(path, circlePaint);

        for (int i = 0; i < boxArrayList.size(); i++) {
            if (scoreArrayList.get(i) > 0.5 && classesArrayList.get(i).equals(cropType)) {
                // Numbers run from 1 in list order, counting only kept detections, so the last
                // number equals detectionCount.
                detectionCount++;
                RectF box = new RectF(boxArrayList.get(i)[1], boxArrayList.get(i)[0], boxArrayList.get(i)[3], boxArrayList.get(i)[2]);
                // Moves the baseline so the text sits vertically centered on the box center. With
                // top -30 and bottom 8, it gives -8 + 38/2 = 11, so the baseline is 11 px below
                // the center.
                float baseline = -fontMetrics.bottom + (fontMetrics.bottom - fontMetrics.top) / 2f;
                float y = baseline + box.centerY();
                canvas.drawText(String.valueOf(detectionCount), box.centerX(), y, textPaint);
            }
        }
        // Writes the total in red at the top-left corner, using the larger 40 px text size.
        canvas.drawText(String.valueOf(detectionCount), 10, 40, circlePaint);

        // 保存和显示结果
        canvas.save();
        // This runs on the main thread through MessageHandler, so runOnUiThread runs
        // showScanResult right away.
        runOnUiThread(() -> showScanResult());
        loadingDialog.dismiss();
        imageView.setImageBitmap(bitmap);
        canvas.rotate(90);
        canvas.save();
        // Keeps the current file, because resetCrop may assign a new cropFile before the
        // background save finishes.
        final File savedCropFile = cropFile;


        MyApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Saving and the database insert run on the executor. An empty path or a missing
                // file posts code 2.
                String to = ImageFiles.saveImage(ImageCropActivity.this, bitmap);


                if (TextUtils.isEmpty(to)) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 2;
                    msg.sendToTarget();
                    return;
                }

                File file = new File(to);
                if (!file.exists()) {
                    Message msg = messageHandler.obtainMessage();
                    msg.what = 2;
                    msg.sendToTarget();
                } else {
                    lastCropTime = System.currentTimeMillis();

                    // Local time in the pattern below, stored as the record's time text.
                    String pattern = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                    String time = sdf.format(new Date());

                    // The record holds the saved path, the count followed by a unit character, the
                    // time and the tag "ai".
                    PictureInfo pictureInfo = new PictureInfo(null, to, detectionCount + "根", time, "ai");

                    MyApp.getDaoSession().getPictureInfoDao().insert(pictureInfo);

                    // Removes the temporary crop once the marked copy is saved elsewhere. It is
                    // kept if saveImage returned the same path.
                    if (savedCropFile.exists()) {
                        if (!savedCropFile.getAbsolutePath().equals(to)) {
                            savedCropFile.delete();
                        }
                    }
                }
            }
        });
    }

    /**
     * Polls the status of orderId. Each handled response increments cropCount, and a zero code
     * with status 3 ends polling with the reward dialog and a score refresh. Any other response
     * retries after 2000 ms until the third response, then gives up with a toast. A network error
     * closes the dialog and ends polling without counting.
     */
    private void checkCreditCardStatus() {
        AppApi.getScoreManager().getCreditCardStatus(orderId).subscribe(new ResponseObserver() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(ImageCropActivity.this, com.lordavia.commonui.R.string.network_error, Toast.LENGTH_SHORT).show();
                Logger.log("getCreditCardStatus error:" + e.toString());
            }

            @Override
            public void onComplete() {

            }


            @Override
            public void onNext(Object data) {

                ResponseResult<ZhongXinCardStatusResult> result = (ResponseResult<ZhongXinCardStatusResult>) data;

                handleResult(result);
            }

            void handleResult(ResponseResult<ZhongXinCardStatusResult> result) {
                // Stops the polling chain once the screen is going away, so no dialog or toast
                // shows on a dead activity.
                if (ImageCropActivity.this.isFinishing() || ImageCropActivity.this.isDestroyed()) {
                    return;
                }

                cropCount++;
                if (result.getCode() == 0) {
                    ZhongXinCardStatusResult data = result.getData();
                    if (data.getStatus() == 3) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        ScoreRule scoreRule = ScoreManager.getInstance().findRule("RULE_CREDIT_CARD");
                        if (scoreRule != null) {
                            ScoreManager.getInstance().showRewardDialog(ImageCropActivity.this, R.string.credit_card_handle_success, R.string.credit_card_handle_success_title, scoreRule.getRule_score());
                        }
                        ScoreManager.getInstance().refreshScore();
                        return;
                    }
                }
                // For example, two pending responses schedule polls two and three, and the third
                // response reaches the else branch. At most three responses are handled per return
                // from the card page.
                if (cropCount < 3) {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        checkCreditCardStatus();
                    }, 2000);
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast toast = Toast.makeText(ImageCropActivity.this, R.string.credit_card_handle_not, Toast.LENGTH_LONG);
                    toast.show();

                }

            }

        });
    }

    /**
     * Reuses the shared dialog, or creates it if no scan has created it yet.
     */
    private void requestCardH5() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        AppApi.getScoreManager().createCreditCardH5().subscribe(new ResponseObserver() {

            @Override
            public void onNext(Object data) {

                ResponseResult<ZhongXinCardH5Result> result = (ResponseResult<ZhongXinCardH5Result>) data;
                handleResult(result);
            }

            void handleResult(ResponseResult<ZhongXinCardH5Result> result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result.getCode() == 0) {
                    // Stored even when the URL is empty. onActivityResult checks it again before
                    // polling.
                    orderId = result.getData().getOrderId();
                    if (TextUtils.isEmpty(result.getData().getH5Url()) || TextUtils.isEmpty(orderId)) {
                        Toast toast = Toast.makeText(ImageCropActivity.this, R.string.credit_card_empty, Toast.LENGTH_LONG);
                        toast.show();
                    } else {
                        Intent i = new Intent(ImageCropActivity.this, LordaviaWebViewActivity.class);
                        i.putExtra("EXTRA_URL", result.getData().getH5Url()).putExtra("EXTRA_TITLE", getString(R.string.credit_card_handle))
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        // Request code 160 sends the return to the polling branch of
                        // onActivityResult.
                        startActivityForResult(i, 160);
                    }
                } else {
                    Toast.makeText(ImageCropActivity.this, R.string.load_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Logger.log("CardH5Create error:" + e.toString());
                Toast.makeText(ImageCropActivity.this, R.string.load_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }
        });

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // The image_uri extra must be present, since the parsed URI is both loaded now and
        // reloaded by resetCrop.
        sourceUri = Uri.parse(intent.getStringExtra("image_uri"));
        // A 0.75 ratio is 3:4, the same shape as the 1200 by 1600 limit on the result size.
        cropImageView.setTargetAspectRatio(0.75f);
        cropImageView.setMaxResultImageSizeX(1200);
        cropImageView.setMaxResultImageSizeY(1600);

        // Crop compression settings
        String compressionFormatName = intent.getStringExtra("com.yalantis.ucrop.CompressionFormatName");
        Bitmap.CompressFormat compressFormat = null;
        if (!TextUtils.isEmpty(compressionFormatName)) {
            // The name must match a Bitmap.CompressFormat constant, or valueOf throws.
            compressFormat = Bitmap.CompressFormat.valueOf(compressionFormatName);
        }
        this.compressFormat = (compressFormat == null) ? UCropFragment.DEFAULT_COMPRESS_FORMAT : compressFormat;

        // The intent can override quality; it defaults to 90.
        compressQuality = intent.getIntExtra("com.yalantis.ucrop.CompressionQuality", 90);

        try {
            // A synchronous failure is only logged here. Load failures reported through
            // transformListener close the screen.
            cropImageView.setImageUri(sourceUri, outputUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the result layout with a bundled sample image and a fixed count text for that sample.
     * The crop view and re-crop button stay hidden, so nothing can be scanned.
     */
    private void showHelpPage(String type) {
        bottomLayout.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.VISIBLE);
        reCropButton.setVisibility(View.GONE);
        cropView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        if (type.equals("gangjin")) {
            imageView.setImageResource(R.drawable.gangjin_help);
            aiNumText.setText("65");
        } else if (type.equals("qianzi")) {
            imageView.setImageResource(R.drawable.qianzi_help);
            aiNumText.setText("46");
        }

    }

    /**
     * Switches to the result layout and shows the count from the last drawDetections pass.
     */
    private void showScanResult() {
        bottomLayout.setVisibility(View.GONE);
        bottomLayout2.setVisibility(View.VISIBLE);
        aiNumText.setText(String.valueOf(detectionCount));
        reCropButton.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the crop state and gives uCrop a fresh output file. The previous file may still be
     * in use by the background save, which deletes it afterward.
     */
    private void resetCrop() {
        cropView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout2.setVisibility(View.GONE);
        aiNumText.setText("");
        reCropButton.setVisibility(View.GONE);
        cropFile = FileUtils.getOutputFile(1);
        outputUri = Uri.fromFile(cropFile);
        try {
            cropImageView.setImageUri(sourceUri, outputUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRewardAd() {
        // This local dialog shadows the shared field, so the ad flow never closes the scan dialog,
        // and the scan dialog never closes this one.
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        AdStrategy strategy = AdsManager.getInstance().findStrategy("reward");
        // When no enabled reward strategy exists, this closes the local loading dialog and
        // returns.
        if (strategy == null || !strategy.isShow()) {
            loadingDialog.dismiss();
            Toast.makeText(ImageCropActivity.this, R.string.show_reward_err, Toast.LENGTH_SHORT).show();
            return;
        }

        AdSlotController slot = AdControllerFactory.create(strategy);
        slot.setListener(new AdSlotController.AdListener2() {
            @Override
            public void onAdFailed() {
                Logger.log(" showAd onInValid");
                Toast.makeText(ImageCropActivity.this, R.string.show_reward_err, Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }

            @Override
            public void onAdLoaded(AdBase adBase) {
                if (adBase instanceof RewardAd) {
                    final RewardAd rewardAd = (RewardAd) adBase;
                    // The returned ad gets a controller built from the same strategy as its
                    // callback.
                    rewardAd.setCallback(AdControllerFactory.create(strategy));
                    adBase.addListener(new RewardAd.RewardListener() {
                        @Override
                        public void onAdLoaded() {
                            rewardAd.showAd(ImageCropActivity.this);
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onRewardEarned() {
                            Logger.log(" showAd onAdWatchComplete");

                            // Logged-in users are rewarded through ScoreManager. Logged-out users
                            // get one free use of the current type added locally.
                            if (AppApi.getScoreManager().isLoggedIn()) {
                                ScoreManager.getInstance().rewardIncentiveAd(ImageCropActivity.this);
                            } else {
                                if (type.equals("QIANZI")) {
                                    MeasureCounter.addAiQianzi(1);
                                } else if (type.equals("GANGJIN")) {
                                    MeasureCounter.addAiGangjin(1);
                                }
                                Toast.makeText(ImageCropActivity.this, getString(R.string.add_times), Toast.LENGTH_SHORT).show();
                            }

                            // The discount check runs only outside the mainland build, after each
                            // earned reward.
                            if (!MyApp.isMainlandBuild()) {
                                DiscountManager.getInstance().checkDiscount(ImageCropActivity.this, "ENTRY_AD_REWARD", null);
                            }
                        }

                        @Override
                        public void onAdError(String s) {
                            Logger.log(" showAd onBaseAdError:" + s);
                            Toast.makeText(ImageCropActivity.this, R.string.show_reward_err, Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onVideoError(String adStrategy) {
                            Logger.log(" showAd onShowAdError:" + adStrategy);
                            Toast.makeText(ImageCropActivity.this, R.string.show_reward_err, Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdShown() {

                        }
                    });
                }
            }
        });

        slot.show(viewGroup);
    }

    /**
     * Opens the unlock options, each one starting its own flow. The card flow goes through
     * requestCardH5 and polling, and the ad flow through showRewardAd.
     */
    private void showUnlockDialog(boolean error) {
        UnLockDialog mUnLockDialog = new UnLockDialog(this, false);
        mUnLockDialog.showDialog(getSupportFragmentManager());
        mUnLockDialog.setListener(new UnLockDialog.DialogActionListener() {
            @Override
            public void onVipGo() {
                // Opens the VIP page only when requireLogin returns true.
                if (CommonBaseActivity.requireLogin(ImageCropActivity.this)) {
                    startActivity(new Intent(ImageCropActivity.this, BeComeVipActivity.class));
                }
            }

            @Override
            public void onCreditCard() {
                requestCardH5();
            }

            @Override
            public void onScoreGo() {
                Intent intent = new Intent(ImageCropActivity.this, MainActivity.class);
                // Opens MainActivity with go_page set to 2.
                intent.putExtra("go_page", 2);
                startActivity(intent);

            }

            @Override
            public void onLookAds() {
                showRewardAd();
            }

            @Override
            public void close() {
                // Closing the dialog runs the same discount check as an earned reward, and also
                // only outside the mainland build.
                if (!MyApp.isMainlandBuild()) {
                    DiscountManager.getInstance().checkDiscount(ImageCropActivity.this, "ENTRY_AD_REWARD", null);
                }
            }
        });
    }

    @Override
    public void finish() {
        // Deletes the captured photo on every exit path that goes through finish, including back,
        // load failure and unhandled activity results.
        if (photoPath != null && photoPath != "") {
            File file = new File(photoPath);
            if (file.exists()) {
                file.delete();
            }
        }
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the card page restarts the poll counter, then starts the first status
        // check 2 s later, with the loading dialog showing.
        if (requestCode == 160) {//办理信用卡
            cropCount = 0;
            if (TextUtils.isEmpty(orderId)) {
                Toast toast = Toast.makeText(ImageCropActivity.this, R.string.credit_card_empty, Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                checkCreditCardStatus();
            }, 2000);
        } else if (requestCode == 2) {
            // Request 2 reloads outputUri into the image view with Glide, but only on RESULT_OK
            // with a non-null intent.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Glide.with(ImageCropActivity.this).load(outputUri).into(imageView);
                }
            }
        } else {
            // Any other request code closes the screen, whatever the result code.
            finish();
        }
    }

    /**
     * Does nothing until score data is loaded. When the score covers the cost, it asks the server
     * to exchange the matching rule, and the crop starts only from that callback. An unknown rule
     * shows a toast.
     */
    public void exchangeScore(int score, String rule) {
        if (ScoreManager.getInstance().getScoreAll() == null) {
            return;
        }
        if (ScoreManager.getInstance().getScoreAll().getScore() >= score) {
            if (rule.equals(getString(R.string.score_use_ai_gangjin))) {//兑换AI钢筋次数
                AppApi.getScoreManager().exchangeScore("RULE_AI_GANGJIN").subscribe(createExchangeCallback(rule));
            } else if (rule.equals(getString(R.string.score_use_ai_qianzi))) {//兑换AI签字次数
                AppApi.getScoreManager().exchangeScore("RULE_AI_QIANZI").subscribe(createExchangeCallback(rule));
            } else {
                Toast.makeText(ImageCropActivity.this, getString(R.string.share_wx_default), Toast.LENGTH_SHORT).show();
                return;
            }

        } else {
            Toast.makeText(ImageCropActivity.this, getString(R.string.score_lack_score), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_scan) {

            // cropType is unset for help types, but their layout hides the scan bar, so a scan tap
            // always comes after onCreate set it.
            if (cropType.equals("steel")) {
                remainingTimes = MeasureCounter.getAiGangjinCount();
            } else if (cropType.equals("stick")) {
                remainingTimes = MeasureCounter.getAiQianziCount();
            }

            //判断是vip会员还是付费
            boolean isVip = AppApi.getScoreManager().isLoggedIn() && AppApi.getScoreManager().getCurrentUser().isVip();
            //是否登录
            if (!AppApi.getScoreManager().isLoggedIn()) {
                // Logged-out users on the default channel with ad-free billing crop without
                // checking free uses.
                if (AccountConfig.getInstance().isDefaultChannel() && BillingUtils.isAdFree(this)) {
                    cropAndSaveImage();
                } else {
                    //判断是否还有次数
                    if (remainingTimes <= 0) {
                        showUnlockDialog(false);
                        return;
                    }
                    cropAndSaveImage();
                }

            } else {//如果登陆

                // Logged-in users pay only when they are non-VIP, not ad-free and out of free
                // uses. Then 30 points are exchanged, or the unlock dialog opens if the score is
                // under 30. The crop starts only from the exchange callback.
                if (!isVip && !BillingUtils.isAdFree(this) && remainingTimes <= 0) {
                    if (ScoreManager.getInstance().getScore() < 30) {
                        showUnlockDialog(true);
                        return;
                    }
                    if (type.equals("GANGJIN")) {
                        exchangeScore(30, getString(R.string.score_use_ai_gangjin));
                    } else if (type.equals("QIANZI")) {
                        exchangeScore(30, getString(R.string.score_use_ai_qianzi));
                    }
                } else {
                    cropAndSaveImage();
                }
            }
            // Created once with back and outside-touch cancel turned off, so only the flow
            // callbacks close it. It shows on every scan path that does not return early,
            // including the exchange path.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setBackCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
            }

            loadingDialog.show();
        } else if (v.getId() == R.id.tv_reCrop) {
            // Blocks re-crop for 1500 ms after the last save, while the background save of the
            // previous result may still be running.
            if (System.currentTimeMillis() - lastCropTime < 1500) {
                Toast.makeText(this, getString(R.string.click_business), Toast.LENGTH_SHORT).show();
                return;
            }

            // Brings back the crop view with a fresh output file. The same source is reloaded, so
            // the user can crop again.
            resetCrop();
        }
    }


}
