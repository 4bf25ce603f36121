/*
 * Collects a user feedback report (type, text, contact and optional images), checks it and sends
 * it to the common API; a second button reports abnormal payment orders the same way. With images,
 * a background thread uploads each one not already uploaded and posts progress, failure or a ready
 * FeedbackRequest to UploadHandler on the main thread, which then calls submitFeedback. Without
 * images, and for abnormal orders, submitFeedback is called directly. One loading overlay,
 * loadLayout, is shown by showLoading and hidden when a request ends or fails. Login-change
 * broadcasts relabel the submit button.
 */
package com.lordavia.commonui.feedback;

import model.Operation;

import pay.AbnormityCallback;
import pay.PayChannel;
import pay.PayManager;
import account.AccountConfig;

import app.common.BroadcastHelper;
import app.common.FileUtils;
import app.common.Logger;

import util.ImageZoomHelper;
import util.PermissionUtils;

import upload.UploadCallbacks;
import upload.UploadManager;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.NewRepairResult;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;
import com.lordavia.commonui.feedback.adapter.FeedbackImageAdapter;
import com.lordavia.commonui.feedback.adapter.FeedbackTypeAdapter;
import com.lordavia.commonui.view.FlowLayoutManager;

import reactive.ResponseObserver;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewFeedBackActivity extends CommonBaseActivity implements View.OnClickListener {
    private UploadHandler uploadHandler;
    private FeedbackTypeAdapter typeAdapter;
    private FeedbackImageAdapter imageAdapter;
    private EditText contentEditText;
    private EditText contactEditText;
    private LinearLayout loadLayout;
    private ImageZoomHelper imageViewer;
    private TextView submitView;
    private View payAbnormityView;
    /**
     * Maps each picked image's URI string to the object key it was uploaded under; it lives as
     * long as the activity, so a second submit skips images already uploaded. The upload listener
     * writes it and the upload thread reads it.
     */
    private Map<String, String> uploadedImageMap = new HashMap<>();//已经上传成功的照片路径

    /**
     * Asks the pay manager for abnormal orders; if there are any, they go out as a feedback of
     * type 3 titled with the abnormity string, no images, an empty fourth field and the order map
     * as abnormityInfo. If there are none, it hides the loader and shows a toast.
     */
    private void checkAbnormityOrders() {
        showLoading(getString(com.lordavia.opensdk.core.R.string.in_processing));
        // The same sandbox flag is passed to the query and used below to mark the reported orders.
        final boolean sandbox = CommonApiManager.getInstance().isDebug();
        PayManager.getInstance().queryAbnormityOrders(this, sandbox, new AbnormityCallback() {
            @Override
            public void onResult(List abnormityList) {
                if (abnormityList != null && abnormityList.size() > 0) {
                    Map<String, String> productIdNameMap = new HashMap<>();
                    Iterator iterator = abnormityList.iterator();
                    while (iterator.hasNext()) {
                        // Each order is reported under its own text; orders from the sandbox are
                        // marked so they are not taken for real payments.
                        String order = String.valueOf(iterator.next());
                        productIdNameMap.put(order, sandbox ? "sandbox" : order);
                    }

                    if (productIdNameMap.size() > 0) {
                        // Orders with the same text collapse into one key. E.g. ["A","B"] gives
                        // {"A":"A","B":"B"} normally and {"A":"sandbox","B":"sandbox"} in sandbox
                        // mode.
                        String abnormityString = new Gson().toJson(productIdNameMap);
                        // The fourth field carries the contact on the normal path; here it is
                        // empty.
                        FeedbackRequest feedbackRequest = new FeedbackRequest(3, getString(com.lordavia.commonui.R.string.abnormity_order), new ArrayList<String>(), "");
                        feedbackRequest.abnormityInfo = abnormityString;
                        submitFeedback(feedbackRequest);
                        return;
                    }
                }
                loadLayout.setVisibility(View.GONE);
                Toast.makeText(NewFeedBackActivity.this, com.lordavia.commonui.R.string.no_abnormity_order, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Enables the button only when both fields are non-empty. It runs only from the text watchers,
     * so until the user types, the button keeps its layout state.
     */
    private void updateSubmitState() {
        boolean ok = !TextUtils.isEmpty(contentEditText.getText().toString()) && !TextUtils.isEmpty(contactEditText.getText().toString());
        submitView.setEnabled(ok);
        submitView.setClickable(ok);
    }

    /**
     * The strings only label the choices; onClick sends typeAdapter.getSelectedPosition() as the
     * type, so the order of this array decides the values sent.
     */
    private void loadFeedbackTypes() {
        String[] feedbackTypes = getResources().getStringArray(com.lordavia.commonui.R.array.feedback_type_arrays);
        typeAdapter.setTypes(Arrays.asList(feedbackTypes));
    }

    private void initViews() {
        loadLayout = (LinearLayout) findViewById(R.id.load);
        findViewById(R.id.back).setOnClickListener(this);
        submitView = (TextView) findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        payAbnormityView = findViewById(R.id.submit_pay_abnormity);
        payAbnormityView.setOnClickListener(this);

        RecyclerView typeRecyclerView = (RecyclerView) findViewById(R.id.type_rl);
        FlowLayoutManager layoutManager = new FlowLayoutManager(this, true);
        typeRecyclerView.setLayoutManager(layoutManager);
        typeAdapter = new FeedbackTypeAdapter(this);
        typeRecyclerView.setAdapter(typeAdapter);

        RecyclerView imgRecyclerView = (RecyclerView) findViewById(R.id.image_rl);
        FlowLayoutManager layoutManager2 = new FlowLayoutManager(this, true);
        imgRecyclerView.setLayoutManager(layoutManager2);
        imageAdapter = new FeedbackImageAdapter(this, new FeedbackImageAdapter.ImageActionListener() {
            @Override
            public void onItemClick(View view, Operation item) {
                // The item's action string is parsed as the image URI and shown enlarged by the
                // zoom helper.
                imageViewer.loadUri(view, Uri.parse(item.getAction()));
            }

            @Override
            public void onDeleteClick(Operation item) {
                imageAdapter.removeImage(item);
            }

            @Override
            public void onAddClick() {
                // The picker opens only when both storage permissions are held. Otherwise they are
                // requested, and because this class does not override onRequestPermissionsResult,
                // the user must tap add again after granting.
                if (PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, NewFeedBackActivity.this) && PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, NewFeedBackActivity.this)) {
                    Intent pickImage = new Intent(Intent.ACTION_PICK, null).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // Request code 1 is the case handled in onActivityResult.
                    startActivityForResult(pickImage, 1);
                } else {
                    ActivityCompat.requestPermissions(NewFeedBackActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        });
        imgRecyclerView.setAdapter(imageAdapter);

        contentEditText = (EditText) findViewById(R.id.content_et);
        contactEditText = (EditText) findViewById(R.id.contact_et);
        if(AccountConfig.getInstance().useEmailAccount()){
            contactEditText.setHint(com.lordavia.commonui.R.string.input_email);
        }else {
            contactEditText.setHint(com.lordavia.commonui.R.string.input_phone_email);
        }

        imageViewer = new ImageZoomHelper((ViewGroup) findViewById(R.id.container), (ImageView) findViewById(R.id.big_image_show_iv), 600);
        // The abnormal-order button is shown only when the pay channel checked here is available.
        if (PayManager.getInstance().isChannelAvailable(PayChannel.PayChannelType.HUAWEI_PAY)) {
            payAbnormityView.setVisibility(View.VISIBLE);
        } else {
            payAbnormityView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks, other request codes and a null result Intent add nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        Uri uri = data.getData();
                        imageAdapter.addImage(uri);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    //是否像邮箱地址（含@）
    private boolean isEmail(String strEmail) {
        if (!strEmail.contains("@")) {
            return false;
        }
        return true;
    }

    //是否为手机号
    private boolean isPhone(String strPhone) {
        String strPattern = "[0-9]+";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strPhone);
        if (!m.matches()) {
            return false;
        }
        if (strPhone.length() != 11) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.submit) {
            if (requireLogin(this)) {
                int type = typeAdapter.getSelectedPosition();
                String content = contentEditText.getText().toString();
                String contact = contactEditText.getText().toString();
                // The checks run in order and the first failure shows its toast and returns, so
                // the user sees one problem at a time; a negative position means no type is
                // selected.
                if (type < 0) {
                    Toast.makeText(this, com.lordavia.commonui.R.string.feedback_type_not_select, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(this, com.lordavia.commonui.R.string.feedback_content_not_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                // length() counts UTF-16 units, so characters outside the basic plane count as two
                // toward the 500 limit.
                if (content.length() > 500) {
                    Toast.makeText(this, getString(com.lordavia.commonui.R.string.content_too_long, 500), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(contact)) {
                    Toast.makeText(this, com.lordavia.commonui.R.string.feedback_contact_not_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A contact is accepted if it passes either test.
                if (!isEmail(contact) && !isPhone(contact)) {
                    Toast.makeText(this, com.lordavia.commonui.R.string.input_phone_email_tip, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The feedback text fills the request's title slot and the contact fills its
                // content slot.
                submitWithImages(type,content, imageAdapter.getImagePaths(), contact);
            }

        } else if (v.getId() == R.id.submit_pay_abnormity) {
            if (requireLogin(this)) {
                checkAbnormityOrders();
            } else {
                Toast.makeText(this, com.lordavia.commonui.R.string.please_log_in, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Called again while a request runs to swap the text shown on the overlay that is already
     * visible, such as upload progress and then "submitting".
     */
    private void showLoading(String content) {
        loadLayout.setVisibility(View.VISIBLE);
        TextView loadText = (TextView) findViewById(R.id.load_text);
        loadText.setText(content);
    }

    private void submitWithImages(final int type, final String title, final List<String> uriList, final String content) {
        showLoading(getString(com.lordavia.opensdk.core.R.string.in_processing));
        // A null or empty list skips uploading and submits with an empty image list.
        if (uriList != null && uriList.size() > 0) {
            uploadImagesThenSubmit(type, title, uriList, content);
        } else {//无图片
            FeedbackRequest feedbackRequest = new FeedbackRequest(type, title, new ArrayList<String>(), content);
            submitFeedback(feedbackRequest);
        }
    }

    /**
     * Uploads run on a new thread. Views are never touched from it: progress (what 3), success
     * carrying the request (what 1) and failure (what 2) all go through uploadHandler.
     */
    private void uploadImagesThenSubmit(final int type, final String title, final List<String> uriList, final String content) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                for (int i = 0; i < uriList.size(); i++) {
                    // arg1 is the zero-based index and arg2 the total, so the first of three
                    // images shows "0/3".
                    Message msg1 = uploadHandler.obtainMessage(3);
                    msg1.arg1 = i;
                    msg1.arg2 = uriList.size();
                    msg1.sendToTarget();
                    final String uriString = uriList.get(i);
                    Logger.log("upload start i：" + i + ",uirString:" + uriString);
                    // An image uploaded by an earlier attempt keeps its stored key and is not sent
                    // again.
                    if (uploadedImageMap.containsKey(uriString)) {
                        Logger.log("upload failed(hasUploadImageMap.size() <= (i + 1)) i：" + i + ",uirString:" + uriString);
                        continue;
                    }
                    Uri uri = Uri.parse(uriString);
                    // The suffix includes the dot: "IMG_1.jpg" gives ".jpg", and a name without a
                    // dot gives "".
                    String displayName = FileUtils.queryFileInfo(uri, CommonApiManager.getInstance().getContext()).getDisplayName();
                    String suffix = "";
                    if (!TextUtils.isEmpty(displayName) && displayName.contains(".")) {
                        suffix = displayName.substring(displayName.lastIndexOf('.'));
                    }
                    final String objectKey = CommonApiManager.getUserManager().buildFeedbackImagePath(suffix);
                    // The upload goes to the base URL plus the key, but only the key is stored in
                    // the map and sent with the feedback.
                    String mUploadPath = CommonApiManager.getInstance().getConfig().getHuaweiFeedbackBaseBosUrl() + objectKey;
                    UploadCallbacks.UploadListener uploadListener = new UploadCallbacks.UploadListener() {
                        @Override
                        public void onComplete() {
                            Logger.log("upload onComplete uirString:" + uriString);
                            // Only a completed upload records its key; onError records nothing, so
                            // that image counts as missing below.
                            uploadedImageMap.put(uriString, objectKey);
                        }

                        @Override
                        public void onProgress(int progress) {
                            Logger.log("putFile progress:" + progress + "  -" + objectKey);
                        }

                        @Override
                        public void onError() {
                            Logger.log("putFile onError:");
                        }
                    };
                    UploadManager.getInstance().upload(mUploadPath, uri, uploadListener);
                    Logger.log("upload end i：" + i + ",uirString:" + uriString);
                    // After image i the map should hold at least i+1 keys. E.g. at i=1 with one
                    // key stored, this image did not record, so the loop stops and the later
                    // images are not tried.
                    if (uploadedImageMap.size() < i + 1) {
                        Logger.log("upload failed(hasUploadImageMap.size() <= (i + 1)) i：" + i + ",uirString:" + uriString);
                        break;
                    }
                }

                // Rebuilds the key list in the order of uriList, leaving out any URI without a
                // key.
                List<String> list = new ArrayList<>();
                for (String it : uriList) {
                    if (!TextUtils.isEmpty(uploadedImageMap.get(it))) {
                        list.add(uploadedImageMap.get(it));
                    }
                }
                Logger.log("upload for end uriList.size():" + uriList.size() + ",paths.size():" + list.size());
                // The request is posted only when every image has a key; otherwise message 2
                // reports the failure and the user can submit again, reusing the keys already
                // stored.
                if (list.size() == uriList.size()) {
                    Message msg = uploadHandler.obtainMessage(1);
                    FeedbackRequest feedbackRequest = new FeedbackRequest(type, title, list, content);
                    msg.obj = feedbackRequest;
                    msg.sendToTarget();
                } else {
                    uploadHandler.sendEmptyMessage(2);
                }
            }
        }).start();

    }

    /**
     * 提交反馈
     */
    private void submitFeedback(FeedbackRequest feedbackRequest) {
        // Replaces the loader text. The loader is hidden in onComplete, in onError or on a
        // non-zero result code.
        showLoading(getString(com.lordavia.commonui.R.string.submit_ing));
        // On the normal path abnormityInfo is null because the constructor never sets it; only
        // checkAbnormityOrders fills it.
        CommonApiManager.getUserManager().submitWithList(feedbackRequest.type, feedbackRequest.title, feedbackRequest.images, feedbackRequest.content, feedbackRequest.abnormityInfo).subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("NewFeedBackActivity onSubscribe.");
            }

            @Override
            public void onNext(Object result) {
                handleResult((ResponseResult) result);
            }

            @Override
            public void onError(Throwable t) {
                loadLayout.setVisibility(View.GONE);
                Toast.makeText(NewFeedBackActivity.this, com.lordavia.commonui.R.string.request_network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Logger.log("NewFeedBackActivity onComplete.");
                loadLayout.setVisibility(View.GONE);
            }

            protected void handleResult(ResponseResult result) {
                // Code 0 sets RESULT_OK and closes the screen; the toast still shows, because a
                // toast outlives the activity.
                if (result.getCode() == 0) {
                    NewRepairResult newResultData = (NewRepairResult) result.getData();
                    Logger.log("NewFeedBackActivity onNext id:" + newResultData.getId());
                    setResult(RESULT_OK);
                    finish();
                    // setAbnormityHandled(false) is called only after a successful abnormal-order
                    // report, which is the only kind that carries abnormityInfo.
                    if (!TextUtils.isEmpty(feedbackRequest.abnormityInfo)) {
                        PayManager.getInstance().setAbnormityHandled(false);
                    }
                    Toast.makeText(NewFeedBackActivity.this, com.lordavia.commonui.R.string.submit_feedback_success, Toast.LENGTH_SHORT).show();
                } else {
                    // A non-zero code shows the same network-error toast as onError and hides the
                    // loader so the form can be used again.
                    loadLayout.setVisibility(View.GONE);
                    Toast.makeText(NewFeedBackActivity.this, com.lordavia.commonui.R.string.request_network_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lordavia.commonui.R.layout.activity_new_feedback);

        initViews();

        loadFeedbackTypes();
        // The Handler's no-argument constructor binds it to this thread's looper, the main thread
        // here, so the upload thread's messages run where views may be changed; it must exist
        // before any submit.
        uploadHandler = new UploadHandler(this);

        // Sets the label from the current login state; loginReceiver repeats this on each
        // user-change broadcast.
        updateSubmitButton();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        BroadcastHelper.registerUserChangeReceiver(loginReceiver);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
        contactEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateSubmitButton();
        }
    };

    private void updateSubmitButton() {
        if (!CommonApiManager.getUserManager().isLoggedIn()) {
            submitView.setText(com.lordavia.commonui.R.string.no_login);
        } else {
            submitView.setText(com.lordavia.commonui.R.string.submit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastHelper.unregisterReceiver2(loginReceiver);
    }

    //发送消息避免内存泄漏
    private static class UploadHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while upload messages are still queued.
         */
        private WeakReference activityRef;

        public UploadHandler(NewFeedBackActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message when the activity has been collected or is marked destroyed, so
            // late upload results do not touch dead views.
            if (activityRef == null || activityRef.get() == null || ((NewFeedBackActivity) activityRef.get()).destroyed) {
                return;
            }

            NewFeedBackActivity activity = (NewFeedBackActivity) activityRef.get();
            switch (msg.what) {
                case 3:
                    // E.g. arg1 2 and arg2 5 fill the img_uploading string with "2/5".
                    activity.showLoading(activity.getString(R.string.img_uploading, msg.arg1 + "/" + msg.arg2));
                    break;
                case 2: {//上传失败
                    Toast.makeText(activity, R.string.error_upload_img, Toast.LENGTH_SHORT).show();
                    activity.loadLayout.setVisibility(View.GONE);
                }
                break;
                case 1: {//所有图片上传成功
                    activity.submitFeedback((FeedbackRequest) msg.obj);
                }
                break;
            }
        }
    }

    //反馈请求封装
    private static class FeedbackRequest implements Serializable {
        int type;
        String title;
        List images;
        String content;
        String abnormityInfo;

        public FeedbackRequest(int type, String title, List images, String content) {
            this.type = type;
            this.title = title;
            this.images = images;
            this.content = content;
        }
    }

}
