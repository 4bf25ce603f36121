/*
 * Profile screen that shows the logged-in user's name, email or phone, sex, birthday and avatar,
 * and sends edits to the user manager. onCreate binds views, fills them from the cached user,
 * builds the birthday picker from that user's birthday, then asks the server for a fresh copy. The
 * avatar path runs through request codes: a gallery (1) or camera (0) result goes to the crop
 * screen (2), whose output is checked on a worker thread by ImageDetectCallback, which then starts
 * uploadHeadImage; a finished upload calls updateUserInfo and posts message 0 to the handler.
 * Edits made in other screens return with codes 3 to 5, and a successful updateUserInfo ends in
 * refreshUserView.
 */
package com.lordavia.commonui.account.act;

import dialog.AvatarPickerDialog;
import dialog.GenderPickerDialog;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.User2;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;
import com.lordavia.core.component.AdBaseActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import picker.DateWheelPicker;

import account.AccountConfig;

import app.common.FileUtils;
import app.common.Logger;

import util.HeadPortraitUtils;

import reactive.ResponseObserver;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import upload.UploadCallbacks;
import upload.UploadManager;

/**
 * User profile management activity.
 * <p>Allows viewing and editing: avatar, nickname, gender, birthday, email/phone.
 * Also provides navigation to email/phone binding, security settings and logout.</p>
 */
public class UserInfoActivity extends CommonBaseActivity implements View.OnClickListener {

    /* ------------------------------------------------------------------ */
    /*  Views                                                              */
    /* ------------------------------------------------------------------ */
    private LinearLayout loadingLayout;
    /**
     * Package-private so ImageDetectCallback can show the decoded crop in it.
     */
    ImageView userImage;
    private TextView emailPhoneText;
    private TextView phoneEmailTitleText;
    private TextView genderText;
    private TextView birthDayText;
    private TextView nameText;

    /* ------------------------------------------------------------------ */
    /*  State                                                              */
    /* ------------------------------------------------------------------ */
    private Activity activity;
    /**
     * Reassigned from the user manager on each refreshUserView; a null value there sends the user
     * to login and closes this page.
     */
    User2 currentUser;
    /**
     * Remote name of the avatar being uploaded: set by ImageDetectCallback, appended to the base
     * URL in uploadHeadImage, and reset to null when the upload ends either way, which makes a
     * later onSuccess return early.
     */
    String pendingHeadName = null;
    /**
     * Disk path of the cropped file, taken from cropUri by ImageDetectCallback and read by
     * uploadHeadImage.
     */
    String localHeadPath = "";
    /** Set once closing the activity has been requested. */
    private boolean finishRequested = false;

    /**
     * Assigned inside startCrop and read after the crop screen returns with request code 2.
     */
    Uri cropUri;
    /**
     * Written by ImageDetectCallback: true only when the check reported no error and no hit.
     */
    boolean imagePassed = true;
    Bitmap headBitmap = null;

    /** Closes this activity and records that finishing was requested. */
    private void closeAndFinish() {
        // Recorded before finish() so that refreshUserView, if it runs again while the activity is
        // finishing, does not open the login screen a second time.
        finishRequested = true;
        finish();
    }

    private ProgressDialog progressDialog;

    /**
     * Loads user info from server.
     * On failure, the activity remains open (local data is still shown).
     */
    private void loadUserInfo() {
        // On code 0 the view is rebuilt from the user manager's current user rather than from the
        // response payload; other codes leave the screen as it is.
        CommonApiManager.getUserManager().refreshCurrentUser()
                .subscribe(new ResponseObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.log("UserActivity getUser onSubscribe.");
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleUser((ResponseResult) obj);
                    }

                    public void handleUser(ResponseResult t) {
                        if (t.getCode() == 0) {
                            refreshUserView();
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.log("UserActivity getUser onComplete.");
                        // The loading layout is hidden when the stream completes or fails.
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logStackTrace("UserActivity getUser onError.", e);
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
    }

    /* ------------------------------------------------------------------ */
    /*  Birthday picker                                                    */
    /* ------------------------------------------------------------------ */

    private DateWheelPicker datePicker;
    private String selectedBirthDay;

    private void setupBirthDayPicker() {
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(new Date());

        // Minimum date
        Calendar minCal = Calendar.getInstance();
        // Calendar months count from 0, so this sets the lower bound to 1 February 1900.
        minCal.set(1900, 1, 1);

        // Maximum: today
        Calendar maxCal = Calendar.getInstance();
        // Only year, month and day are set, so the time-of-day fields keep the current time from
        // getInstance.
        maxCal.set(currentCal.get(Calendar.YEAR), currentCal.get(Calendar.MONTH), currentCal.get(Calendar.DATE));

        // Pre-fetch theme colors
        TypedArray attrs = obtainStyledAttributes(new int[]{
                android.R.attr.textColorPrimary,
                android.R.attr.textColorSecondary,
                R.attr.uikitColorPopBg,
                android.R.attr.colorBackground
        });
        // Indexes follow the order of the attribute array above; each color falls back to black,
        // or white for the background, when the theme does not define it.
        int textColorPrimary = attrs.getColor(0, Color.BLACK);
        int textColorSecondary = attrs.getColor(1, Color.BLACK);
        int lineColor = attrs.getColor(2, Color.BLACK);
        int bgColor = attrs.getColor(3, Color.WHITE);
        // The TypedArray must be recycled after the colors are read out of it.
        attrs.recycle();

        datePicker = new DateWheelPicker.Builder(this, new DateWheelPicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // MONTH is zero-based, so 5 March 1990 becomes 1990-3-5, with no zero padding on
                // month or day.
                selectedBirthDay = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                birthDayText.setText(selectedBirthDay);
                // Sends the new birthday together with the current sex, and null for image, name
                // and email.
                if (currentUser != null)
                    updateUserInfo(null, null, null, currentUser.getE_sex(), selectedBirthDay);
            }
        }).setOutSideCancelable(false)                                          // 点击背景是否关闭
                .setType(new boolean[]{true, true, true, false, false, false})  // 设置类型
                .setDividerColor(lineColor)                                     // 设置分割线颜色
                .setSubmitColor(lineColor)                                      // 设置确定按钮文字颜色
                .setDialog(true)                                                // 是否以对话框的形式展示
                .setTextColorOut(textColorPrimary)                              // 设置外部文字颜色
                .setTextColorCenter(textColorSecondary)                         // 设置中间文字颜色
                .setBgColor(bgColor)                                            // 设置背景色
                .setContentTextSize(20)                                         // 设置滚轮文字大小
                .setRangeDate(minCal, maxCal)
                .setDate(maxCal)
                .setLineSpacingMultiplier(1.8f)                               // 设置两横线间距
                .build();

        // When a stored birthday exists the picker opens on it instead of today; a value like
        // 1990-03-05T00:00:00 is cut at the T to 1990-03-05 before parsing.
        Calendar defCal = Calendar.getInstance();
        if (currentUser != null && !TextUtils.isEmpty(currentUser.getE_birthday())) {
            String oriBir = currentUser.getE_birthday();
            if (oriBir.contains("T")) {
                oriBir = oriBir.split("T")[0];
            }

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = df.parse(oriBir);
                // If parse throws, setDate is skipped and the picker keeps today, as set in the
                // builder.
                if (date != null) defCal.setTime(date);
                datePicker.setDate(defCal);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /* ------------------------------------------------------------------ */
    /*  Initialization helpers                                             */
    /* ------------------------------------------------------------------ */

    private void bindViews() {
        // Kept as the Context for toasts and for starting the edit screens from inner callbacks.
        activity = this;
        loadingLayout = (LinearLayout) findViewById(R.id.load);
        userImage = (ImageView) findViewById(R.id.user_img);
        emailPhoneText = (TextView) findViewById(R.id.tv_email_phone);
        phoneEmailTitleText = (TextView) findViewById(R.id.tv_phone_email_title);
        genderText = (TextView) findViewById(R.id.tv_gender);
        birthDayText = (TextView) findViewById(R.id.tv_birthDay);
        nameText = (TextView) findViewById(R.id.tv_name);
        // Register click listeners
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ll_sex).setOnClickListener(this);
        findViewById(R.id.ll_birth).setOnClickListener(this);
        findViewById(R.id.ll_user_img).setOnClickListener(this);
        findViewById(R.id.ll_nickName).setOnClickListener(this);
        findViewById(R.id.ll_email_phone).setOnClickListener(this);
        findViewById(R.id.logout).setOnClickListener(this);
        findViewById(R.id.ll_security).setOnClickListener(this);
    }

    /**
     * Holds the activity through a WeakReference so a queued message does not keep a destroyed
     * activity alive; a message that arrives after the activity was collected is dropped.
     */
    private static class UserInfoHandler extends Handler {

        private final WeakReference activityRef;

        public UserInfoHandler(UserInfoActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef.get() == null) {
                return;
            }
            final UserInfoActivity activity = (UserInfoActivity) activityRef.get();
            switch (msg.what) {
                // Message 0 is posted by the upload's onSuccess once the new avatar was copied and
                // the profile update was sent.
                case 0:
                    activity.refreshUserView();
                    activity.loadingLayout.setVisibility(View.GONE);
                    Toast.makeText(activity, R.string.user_yes, Toast.LENGTH_LONG).show();
                    break;
            }
        }

    }

    private void uploadCroppedHead() {
        // Runs on the worker thread started from onActivityResult; the crop is decoded and
        // Base64-encoded before the check is subscribed, and ImageDetectCallback handles its
        // result.
        try (InputStream in = getContentResolver().openInputStream(cropUri)) {
            CommonApiManager.getToutiaoChecker()
                    .checkImage(HeadPortraitUtils.bitmapToBase64(BitmapFactory.decodeStream(in)))
                    .subscribe(new ImageDetectCallback(this));
        } catch (IOException e) {
            // Only an I/O failure while opening or closing the crop is caught here; it closes the
            // progress dialog without starting a check.
            dismissProgress();
            e.printStackTrace();
        }

    }

    private Uri cameraUri;
    private File headTempFile;

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // The file is named by the current time in milliseconds inside the head_temp cache
            // folder, the same folder startCrop writes to.
            headTempFile = new File(FileUtils.getCacheSubDir("head_temp"), Calendar.getInstance().getTimeInMillis() + ".png");
            // The authority must match the one the FileProvider declares in the manifest, or
            // getUriForFile throws IllegalArgumentException.
            cameraUri = FileProvider.getUriForFile(this, CommonApiManager.getInstance().getConfig().getApplicationId() + ".fileprovider", headTempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            // Request code 0 is matched in onActivityResult, which only starts cropping if the
            // camera wrote headTempFile.
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The remote name is pendingHeadName, appended to the head base URL. ImageDetectCallback sets
     * it to a new path under the user id before calling this.
     */
    final void uploadHeadImage(User2 u) {
        final File f = new File(localHeadPath);
        // The URL is the configured base followed directly by pendingHeadName, with no separator
        // added here.
        String url = CommonApiManager.getInstance().getConfig().getHuaweiHeadBaseBosUrl() + pendingHeadName;
        UploadManager.getInstance().upload(url, f, new UploadCallbacks.UploadListener() {
            @Override
            public void onProgress(int progressValue) {
            }

            @Override
            public void onComplete() {
                // Both upload outcomes are posted to the UI thread because they touch views, show
                // toasts and start another request.
                runOnUiThread(() -> onSuccess(f));
            }

            @Override
            public void onError() {
                runOnUiThread(() -> onFailure());
            }

            private void onSuccess(File f) {
                // pendingHeadName is already null when an earlier outcome reset it, and the early
                // return then skips the profile update.
                if (pendingHeadName == null) {
                    return;
                }
                // The previous local avatar copy named in head_portrait is deleted before the new
                // one is stored.
                if (!TextUtils.isEmpty(currentUser.getHead_portrait())) {
                    // Delete old head portrait file
                    FileUtils.deleteRecursively(new File(currentUser.getHead_portrait()));
                }
                // The local name is built from the user id and the remote name, and the uploaded
                // file is copied there under the head directory.
                String localStoreName = User2.getHeadImgLocalName(currentUser.getId(), pendingHeadName);
                File localHead = new File(HeadPortraitUtils.getHeadDir(), localStoreName);
                FileUtils.copyFile(f.getPath(), localHead.getPath());
                currentUser.setHead_portrait(localHead.toString());

                // The remote name goes out as newImgName, which also makes updateUserInfo set the
                // source tag; sex is sent unchanged and birthday as null.
                updateUserInfo(pendingHeadName, null, null, currentUser.getE_sex(), null);
                // Cleared only after the call, which has already captured the value as newImgName.
                pendingHeadName = null;
                handler.sendEmptyMessage(0);
            }

            private void onFailure() {
                // A failed upload hides the loading view and clears the pending name, so the
                // profile keeps its previous avatar.
                loadingLayout.setVisibility(View.GONE);
                pendingHeadName = null;
                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
                Logger.logWarning("图片上传失败:");
            }
        });
    }

    /**
     * Shows the avatar source picker.
     */
    private void showAvatarPicker() {
        new AvatarPickerDialog(this, new AvatarPickerDialog.OnSourceSelectListener() {
            @Override
            public void onGallerySelected() {
                // The numbers select the gallery (0) and camera (1) branches of
                // requestPhotoSource.
                requestPhotoSource(0);
            }

            @Override
            public void onCameraSelected() {
                requestPhotoSource(1);
            }
        }).show();
    }

    /**
     * Shows the gender picker.
     */
    private void showGenderDialog() {
        new GenderPickerDialog(this).show();
    }

    /**
     * Refresh the UI with current logged-in user info.
     */
    private void refreshUserView() {
        // Guarded because this runs from asynchronous callbacks that can arrive after the activity
        // is destroyed.
        if (isDestroyed()) return;
        currentUser = CommonApiManager.getUserManager().getCurrentUser();
        if (currentUser != null) {
            nameText.setText(currentUser.getE_name());
            // Email takes precedence: if one is set it is shown under the email title; otherwise
            // the phone number, or the bind prompt when there is none.
            if (TextUtils.isEmpty(currentUser.getEmail())) {
                phoneEmailTitleText.setText(R.string.phone);
                if (TextUtils.isEmpty(currentUser.getMobile())) {
                    emailPhoneText.setText(R.string.phone_bind);
                } else {
                    emailPhoneText.setText(currentUser.getMobile());
                }
            } else {
                emailPhoneText.setText(currentUser.getEmail());
                phoneEmailTitleText.setText(R.string.email);
            }

            // Sex codes -1, 0 and 1 map to secret, man and woman; any other value leaves the
            // previous text in place.
            switch (currentUser.getE_sex()) {
                case -1:
                    genderText.setText(R.string.keep_secret);
                    break;
                case 0:
                    genderText.setText(R.string.man);
                    break;
                case 1:
                    genderText.setText(R.string.women);
                    break;
            }
            if (!TextUtils.isEmpty(currentUser.getE_birthday())) {
                String oriBir = currentUser.getE_birthday();
                // Only the date part before a T is shown, so 1990-03-05T00:00:00 displays as
                // 1990-03-05.
                if (oriBir.contains("T")) {
                    oriBir = oriBir.split("T")[0];
                }
                birthDayText.setText(oriBir);
            }

            HeadPortraitUtils.loadHeadImg(currentUser, UserInfoActivity.this, userImage);
        } else {
            // No logged-in user: show login and close this page
            if (!finishRequested && !destroyed) {
                requireLogin(this);
                closeAndFinish();
            }
        }
    }

    private void startCrop(Uri uri) {
        // Crop output limited to 300x300
        UCrop uCrop = UCrop.of(uri, (cropUri = Uri.fromFile(new File(FileUtils.getCacheSubDir("head_temp"), System.currentTimeMillis() + ".jpeg"))))
                .withAspectRatio(1, 1)
                .withMaxResultSize(300, 300);
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setAllowedGestures(UCropActivity.ALL, UCropActivity.ALL, UCropActivity.ALL);
        options.setMaxScaleMultiplier(20);
        options.setShowCropFrame(true);
        uCrop.withOptions(options);
        uCrop.start(this, 2);
    }

    /**
     * Dismiss progress dialog.
     */
    public void dismissProgress() {
        // Safe to call when no dialog was ever created or it is already hidden.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On ACTION_DOWN the keyboard is hidden when the touch falls outside the focused EditText,
        // then normal dispatch runs; other actions go straight to the window and then to
        // onTouchEvent, the same order the base Activity uses.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && isTouchOutsideEditText(v, event)) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        } else {
            // Make click events required by certain view components work properly
            if (getWindow().superDispatchTouchEvent(event)) {
                return true;
            }
            return onTouchEvent(event);
        }
    }

    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // A focused view that is not an EditText never counts as touched outside, so the keyboard
        // stays as it is.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //Get input box position
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The bounds are exclusive: an EditText at left 40, top 200, size 300 by 100 contains
            // only 40 < x < 340 and 200 < y < 300, so a touch at x 340 counts as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }


    /**
     * Gallery needs a read permission and camera needs a read permission plus CAMERA; from API
     * level 33 the read permission is READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE. When the
     * required permissions are not granted, nothing further happens.
     */
    public void requestPhotoSource(int item) {
        Map<String, String> permissions = new HashMap<>();
        switch (item) {
            case 0:      // Gallery
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissions.put(Manifest.permission.READ_EXTERNAL_STORAGE, getTipHtml(com.lordavia.core.R.string.desc_read_external_storage));
                } else {
                    permissions.put(Manifest.permission.READ_MEDIA_IMAGES, getTipHtml(R.string.desc_read_media_image));
                }
                checkPermissions(0, permissions, new AdBaseActivity.PermissionResultCallback() {
                    @Override
                    public void onResult(int requestCode, List grantedPermissions, List deniedPermissions, boolean showRationale) {
                        // Either read permission is enough, since only the one matching the API
                        // level was requested.
                        if (grantedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || grantedPermissions.contains(Manifest.permission.READ_MEDIA_IMAGES)) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            // Request code 1 returns the picked image URI to onActivityResult,
                            // which passes it to startCrop.
                            startActivityForResult(intent, 1);
                        }
                    }
                }, false);
                break;
            case 1:      // Camera
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    permissions.put(Manifest.permission.READ_EXTERNAL_STORAGE, getTipHtml(com.lordavia.core.R.string.desc_read_external_storage));
                    permissions.put(Manifest.permission.CAMERA, getTipHtml(R.string.desc_camera_photo_heard));
                } else {
                    permissions.put(Manifest.permission.READ_MEDIA_IMAGES, getTipHtml(R.string.desc_read_media_image));
                    permissions.put(Manifest.permission.CAMERA, getTipHtml(R.string.desc_camera_photo_heard));
                }
                checkPermissions(0, permissions, new AdBaseActivity.PermissionResultCallback() {
                    @Override
                    public void onResult(int requestCode, List grantedPermissions, List deniedPermissions, boolean showRationale) {
                        // Both the read permission and CAMERA must be granted before the camera is
                        // launched.
                        if ((grantedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) || grantedPermissions.contains(Manifest.permission.READ_MEDIA_IMAGES)) && grantedPermissions.contains(Manifest.permission.CAMERA)) {
                            launchCamera();
                        }
                    }
                }, false);
                break;
        }
    }


    /**
     * Sends profile changes to the server and refreshes the view on success.
     */
    public void updateUserInfo(final String newImgName, final String username,
                               final String email, final int sex, String birthday) {
        // Shown here and hidden by codes 0, 1111 and 1010 and by onError.
        loadingLayout.setVisibility(View.VISIBLE);
        String from = null;
        if (null != newImgName) {
            // A source tag is sent only when an image name is part of the update.
            from = "huawei";
        }
        CommonApiManager.getUserManager().updateUserInfo(newImgName, from, username, email, sex, birthday)
                .subscribe(new ResponseObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.log("UserActivity onSubscribe.");
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleResult((ResponseResult) obj);
                    }

                    public void handleResult(ResponseResult result) {
                        if (isDestroyed()) {
                            return;
                        }
                        switch (result.getCode()) {
                            case 0:
                                User2 user2 = (User2) result.getData();
                                // When the server returns no user, the cached user is patched
                                // locally: name, email and birthday only when non-empty, sex
                                // always.
                                if (user2 == null) {
                                    user2 = CommonApiManager.getUserManager().getCurrentUser();
                                    if (!TextUtils.isEmpty(username)) user2.setE_name(username);
                                    if (!TextUtils.isEmpty(email)) user2.setEmail(email);
                                    if (!TextUtils.isEmpty(birthday)) user2.setE_birthday(birthday);
                                    user2.setE_sex(sex);
                                }
                                Toast.makeText(activity, R.string.user_yes, Toast.LENGTH_LONG).show();
                                if (TextUtils.isEmpty(newImgName)) {
                                    loadingLayout.setVisibility(View.GONE);
                                } else {
                                    // Only an image update writes the new remote name into the
                                    // user before it is stored.
                                    user2.setE_image(newImgName);
                                    loadingLayout.setVisibility(View.GONE);
                                }
                                // The updated user is stored in the manager first, because
                                // refreshUserView reads the current user back from there.
                                CommonApiManager.getUserManager().updateCurrentUser(user2);
                                refreshUserView();
                                break;
                            // Codes 1111 and 1010 each hide the loading view and show their own
                            // message without changing the cached user.
                            case 1111:
                                loadingLayout.setVisibility(View.GONE);
                                Toast.makeText(activity, R.string.user_no, Toast.LENGTH_LONG).show();
                                break;
                            case 1010:
                                loadingLayout.setVisibility(View.GONE);
                                Toast.makeText(activity, R.string.email_registered, Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.log("UserActivity onSubscribe.");
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingLayout.setVisibility(View.GONE);
                        Logger.logStackTrace("UserActivity onError.", e);
                        // Only I/O errors get a toast; other failures are just logged after the
                        // loading view is hidden.
                        if (e instanceof IOException) {
                            Toast.makeText(UserInfoActivity.this, R.string.request_network_error, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Shows the progress dialog, or updates its texts if it is already showing.
     *
     * @param title dialog title
     * @param msg   dialog message
     */
    public void showProgress(String title, String msg) {
        // The first call creates an indeterminate, non-cancelable dialog; later calls change title
        // and message only while it is showing, so a hidden dialog reappears with its old texts.
        if (null == progressDialog) {
            progressDialog = ProgressDialog.show(this, title, msg, true, false);
        } else if (progressDialog.isShowing()) {
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
        }
        progressDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 0 camera, 1 gallery, 2 crop, 3 nickname edit, 4 email or phone binding, 5
        // security settings.
        if (requestCode == 0) {
            // Only crop when the camera actually wrote the photo file
            if (null != headTempFile && headTempFile.exists())
                startCrop(cameraUri);
        } else if (requestCode == 1) {
            if (data == null || null == data.getData()) {
            } else {
                Uri uri = data.getData();
                if (null != uri)
                    startCrop(uri);
            }
        } else if (requestCode == 2) {      // uCrop
            // The progress dialog is shown on the main thread before the decode and check run on a
            // worker thread; ImageDetectCallback or the I/O catch closes it.
            if (resultCode == RESULT_OK && null != data) {
                showProgress("", getString(R.string.change_account_picture_tip));
                new Thread(() -> uploadCroppedHead()).start();
            }
        } else if (requestCode == 3 || requestCode == 4) {
            // Nickname and binding screens may have changed the stored user, so the view is
            // rebuilt from the user manager.
            refreshUserView();
        } else if (requestCode == 5) { // Security settings come back, check status
            // Returning from security settings closes this page if the user is no longer logged in
            // there.
            if (!CommonApiManager.getUserManager().isLoggedIn()) {
                closeAndFinish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.back) {
            closeAndFinish();
        } else if (v.getId() == R.id.ll_birth) {
            datePicker.show();
        } else if (v.getId() == R.id.ll_nickName) {
            intent.setClass(activity, EditUserActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("value", String.valueOf(nameText.getText()));
            activity.startActivityForResult(intent, 3);
        } else if (v.getId() == R.id.ll_user_img) {
            showAvatarPicker();
        } else if (v.getId() == R.id.ll_sex) {
            showGenderDialog();
        } else if (v.getId() == R.id.ll_email_phone) {
            // The account configuration decides between the email and phone screens; both get type
            // 0 as a short and the current value when one exists.
            if (AccountConfig.getInstance().useEmailAccount()) {
                intent.setClass(activity, EmailActivity.class);
                intent.putExtra("type", (short) 0);
                if (!TextUtils.isEmpty(currentUser.getEmail())) {
                    intent.putExtra("email", currentUser.getEmail());
                }
            } else {
                intent.setClass(activity, PhoneBindActivity.class);
                intent.putExtra("type", (short) 0);
                if (!TextUtils.isEmpty(currentUser.getMobile()))
                    intent.putExtra("phone", currentUser.getMobile());
            }
            activity.startActivityForResult(intent, 4);
        } else if (v.getId() == R.id.logout) {
            CommonApiManager.getUserManager().logout();
            // Logout happens before closing, so the closed page is never shown again with the old
            // user.
            closeAndFinish();
        } else if (v.getId() == R.id.ll_security) {
            intent.setClass(activity, UserSecurityActivity.class);
            activity.startActivityForResult(intent, 5);
        }
    }

    private UserInfoHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        setTitleRes(R.string.user_info);
        // Created on the main thread, so posted messages are handled on the main thread.
        handler = new UserInfoHandler(this);

        // Views must be bound before refreshUserView writes to them, and the picker is built after
        // it so it can read the user's stored birthday; the server refresh comes last and updates
        // the screen when it answers.
        bindViews();
        currentUser = CommonApiManager.getUserManager().getCurrentUser();
        refreshUserView();
        setupBirthDayPicker();
        loadUserInfo();
    }

}
