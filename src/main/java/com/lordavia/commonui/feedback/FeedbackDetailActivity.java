/*
 * Shows one feedback ticket as a thread of records and lets the user reply with text or a picked
 * image, or close the ticket. onCreate reads the ticket from the intent extra and finishes at once
 * if it is absent. It then builds the views and loads the records, which showDetail sorts by
 * creation time. submitContent sends text straight to submitFeedback, but images are first
 * uploaded on a worker thread that reports back through ActivityHandler messages. All these steps
 * share one loading overlay.
 */
package com.lordavia.commonui.feedback;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.FileUtils;
import app.common.Logger;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.RepairDetail;
import com.lordavia.commonapi.entiy.RepairHistoryBean;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;
import com.lordavia.commonui.feedback.adapter.FeedbackDetailItemAdapter;
import com.lordavia.commonui.view.WrapContentLinearLayoutManager;

import reactive.ResponseObserver;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import util.ImageZoomHelper;
import util.PermissionUtils;
import util.TimeUtils;

import upload.UploadCallbacks;
import upload.UploadManager;

/**
 * 反馈详情
 */
public class FeedbackDetailActivity extends CommonBaseActivity implements View.OnClickListener {
    /**
     * Ticket passed in by the caller. Its id keys every request, and its status decides whether
     * the reply controls are shown. onCreate sets it before initViews, which reads it.
     */
    private RepairHistoryBean repairHistory;
    /**
     * Created in onCreate on the main thread. The upload thread posts its progress and outcome
     * here so that views are changed only on the main thread.
     */
    private ActivityHandler handler;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout loadLayout;
    private EditText contentEdit;
    private View sendButton;
    private View sendImageButton;
    private ImageView bigImageView;
    private ImageZoomHelper imagePreviewer;
    /**
     * Maps each local image URI string to its generated remote name once the upload listener
     * reports completion. uploadImages skips any path already present, so a later call with the
     * same path does not upload it again.
     */
    private Map<String, String> uploadedUrls = new HashMap<>();
    private FeedbackDetailItemAdapter detailAdapter;

    /**
     * Closes the ticket on the server. On code 0 the activity returns RESULT_OK so the caller can
     * refresh; other codes and errors leave it open with only a log entry.
     */
    private void finishRepair() {
        CommonApiManager.getUserManager().finishRepair(repairHistory.getId()).subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("FeedbackDetailActivity finishRepair onSubscribe.");
            }

            @Override
            public void onNext(Object value) {
                onResponseResult((ResponseResult) value);
            }

            public void onResponseResult(ResponseResult baseResponse) {
                if (baseResponse.getCode() == 0) {
                    setResult(RESULT_OK); // 反馈已结束
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.logStackTrace("FeedbackDetailActivity finishRepair onError.", e);
            }

            @Override
            public void onComplete() {
                Logger.log("FeedbackDetailActivity finishRepair onComplete.");
            }
        });
    }


    private void initViews() {
        loadLayout = (LinearLayout) findViewById(R.id.load);
        findViewById(R.id.back).setOnClickListener(this);

        sendButton = findViewById(R.id.send);
        sendImageButton = findViewById(R.id.send_img);
        sendButton.setOnClickListener(this);
        sendImageButton.setOnClickListener(this);

        contentEdit = (EditText) findViewById(R.id.content_et);

        final View endFeedback = findViewById(R.id.end_feedback);
        final View bottomView = findViewById(R.id.bottom_LL);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text and image sending are mutually exclusive. Any typed text swaps the image
                // button for the send button, and clearing the field swaps them back.
                if (contentEdit.getText().length() > 0) {
                    sendImageButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendImageButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }
            }
        });

        // When the ticket is finished, both the end-ticket button and the reply bar are hidden, so
        // a closed ticket is read-only here.
        if (repairHistory.getStatus() == 2) {
            // 反馈已结束
            endFeedback.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
        } else {
            endFeedback.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
        }

        endFeedback.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRepairDetail();
                refreshLayout.setRefreshing(true);
            }
        });

        RecyclerView detailRV = (RecyclerView) findViewById(R.id.feedback_rv);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        detailRV.setLayoutManager(layoutManager);
        detailAdapter = new FeedbackDetailItemAdapter(this, new FeedbackDetailItemAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, String imageUrl) {
                // imagePreviewer is assigned after the adapter is built. That works because this
                // listener reads the field only when an image is tapped.
                imagePreviewer.loadUrl(view, imageUrl);
            }
        });
        detailRV.setAdapter(detailAdapter);

        imagePreviewer = new ImageZoomHelper((ViewGroup) findViewById(R.id.container), (ImageView) findViewById(R.id.big_image_show_iv), 600);
    }


    /**
     * Comparator used by showDetail. It returns only the sign of the gap in milliseconds, so any
     * gap fits in an int. For example, records at 10:00:05 and 10:00:00 give a diff of 5000 and
     * return 1, which places the later record after the earlier one.
     */
    private static int compareRecords(RepairDetail.Record record1, RepairDetail.Record record2) {
        // 根据创建时间升序
        Date date1 = TimeUtils.parseDate(record1.getCreated_at());
        Date date2 = TimeUtils.parseDate(record2.getCreated_at());
        long diff = date1.getTime() - date2.getTime();
        if (diff > 0) {
            return 1;
        } else if (diff == 0) {
            return 0; // 相等
        } else {
            return -1; //前面比后面小
        }
    }

    /**
     * 加载单个反馈的详情信息
     */
    private void loadRepairDetail() {
        // Only a zero code updates the list. The refresh spinner is cleared in onComplete or
        // onError.
        CommonApiManager.getUserManager().getRepairDetail(repairHistory.getId()).subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("FeedbackDetailActivity getRepairDetail onSubscribe.");
            }

            @Override
            public void onNext(Object value) {
                onResponseResult((ResponseResult) value);
            }

            public void onResponseResult(ResponseResult baseResponse) {
                if (baseResponse.getCode() == 0) {
                    RepairDetail detail = (RepairDetail) baseResponse.getData();
                    showDetail(detail);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.logStackTrace("FeedbackDetailActivity getRepairDetail onError.", e);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {
                Logger.log("FeedbackDetailActivity getRepairDetail onComplete.");
                refreshLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Runs off the main thread. For each image it posts message 3 with the index and count, skips
     * paths already uploaded, builds a remote name from a generated path plus the original
     * extension, and starts the upload. Afterwards it maps each local path to its remote name. It
     * posts message 1 with the payload only if every image has a name; otherwise it posts message
     * 2.
     */
    private void uploadImages(final String content, final List<String> localImgs) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < localImgs.size(); i++) {
                    // Progress uses the zero-based index, so with three images the overlay reads
                    // 0/3, 1/3 and 2/3 as each upload begins.
                    Message message = handler.obtainMessage(3);// 正在上传图片
                    message.arg1 = i;
                    message.arg2 = localImgs.size();
                    message.sendToTarget();

                    final String path = localImgs.get(i);
                    if (uploadedUrls.containsKey(path)) {
                        continue;
                    }

                    Uri uri = Uri.parse(path);
                    String fileName = FileUtils.queryFileInfo(uri, CommonApiManager.getInstance().getContext()).getDisplayName();

                    // The suffix keeps its dot and starts at the last dot in the display name. For
                    // example, photo.v2.jpg gives .jpg, and a name without a dot gives an empty
                    // suffix.
                    String suffix = "";
                    if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
                        suffix = fileName.substring(fileName.lastIndexOf('.'));
                    }
                    final String newName = CommonApiManager.getUserManager().buildFeedbackImagePath(suffix);
                    String bosUrl = CommonApiManager.getInstance().getConfig().getHuaweiFeedbackBaseBosUrl() + newName;

                    // 上传图片
                    UploadManager.getInstance().upload(bosUrl, uri, new UploadCallbacks.UploadListener() {
                        @Override
                        public void onComplete() {
                            uploadedUrls.put(path, newName);
                        }

                        @Override
                        public void onProgress(int percent) {
                            Logger.logTagged("FeedbackDetailActivity", "putFile progress:" + percent + "  -" + newName);
                        }

                        @Override
                        public void onError() {
                            Logger.logTagged("FeedbackDetailActivity", "putFile onError:");
                        }
                    });

                    // 当前图片未上传成功则停止
                    if (uploadedUrls.size() < i + 1) {
                        // The map gains one entry per completed image, so after image i it must
                        // hold at least i + 1 entries; after the second image (i = 1) it needs
                        // two. Fewer means this image was not recorded, and the missing name later
                        // leads to message 2.
                        break;
                    }
                }

                // The names are rebuilt in localImgs order, so the server gets them in the order
                // the images were given rather than in the map's iteration order.
                List<String> imgUrls = new ArrayList<>();
                for (String path : localImgs) {
                    String newName = uploadedUrls.get(path);
                    if (!TextUtils.isEmpty(newName)) {
                        imgUrls.add(uploadedUrls.get(path));// 转化为我们自己的newName  传给服务器
                    }
                }

                // Success needs a remote name for every local image. One missing name is enough to
                // report the whole batch as failed.
                if (imgUrls.size() == localImgs.size()) {
                    Message msg2 = handler.obtainMessage(1);
                    msg2.obj = new FeedbackPayload(content, imgUrls);
                    msg2.sendToTarget();
                } else {
                    handler.sendEmptyMessage(2);
                }
            }
        }).start();
    }

    private void showDetail(RepairDetail baseResponse) {
        List<RepairDetail.Record> mRecords = baseResponse.getRecords();
        // A null record list leaves the adapter showing its previous data.
        if (mRecords == null) {
            return;
        }

        // The records are sorted oldest first before the adapter receives them together with the
        // detail.
        Collections.sort(mRecords, (o1, o2) -> compareRecords(o1, o2));
        detailAdapter.updateData(baseResponse, mRecords);
    }

    /**
     * Holds the activity weakly, so a pending message from the upload thread does not keep a
     * finished activity alive. Messages that arrive after the activity is collected or destroyed
     * are dropped.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference activityRef;

        public ActivityHandler(FeedbackDetailActivity mActivity) {
            activityRef = new WeakReference(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            FeedbackDetailActivity mActivity = (FeedbackDetailActivity) activityRef.get();

            if (mActivity.destroyed) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // 上传到华为成功
                    mActivity.submitFeedback((FeedbackPayload) msg.obj);
                    break;
                case 2:
                    // 上传到华为失败
                    Toast.makeText(mActivity, R.string.error_upload_img, Toast.LENGTH_SHORT).show();
                    mActivity.loadLayout.setVisibility(View.GONE);
                    break;
                case 3:
                    // 上传中
                    mActivity.showLoading(mActivity.getString(R.string.img_uploading, msg.arg1 + "/" + msg.arg2));
                    break;
            }
        }
    }

    /**
     * Shows the submitting overlay and posts the text and remote image names to the ticket. On
     * code 0 the input is cleared and the returned detail replaces the thread, with no separate
     * reload.
     */
    private void submitFeedback(FeedbackPayload payload) {
        showLoading(getString(R.string.submit_ing));

        CommonApiManager.getUserManager().submitFeedback(repairHistory.getId(), payload.content, payload.imageUrls).subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("NewFeedBackActivity onSubscribe.");
            }

            @Override
            public void onNext(Object value) {
                onResponseResult((ResponseResult) value);
            }

            public void onResponseResult(ResponseResult baseResponse) {
                if (baseResponse.getCode() == 0) {
                    contentEdit.setText("");

                    RepairDetail data = (RepairDetail) baseResponse.getData();
                    showDetail(data);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.logStackTrace("NewFeedBackActivity onError.", e);
                loadLayout.setVisibility(View.GONE);
                Toast.makeText(FeedbackDetailActivity.this, R.string.request_network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                Logger.log("NewFeedBackActivity onComplete.");
                // The loading view is hidden here and in onError.
                loadLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showLoading(String text) {
        loadLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.load_text)).setText(text);
    }


    /**
     * Shows the processing overlay first. A null or empty image list skips uploading and submits
     * the text with an empty name list.
     */
    private void submitContent(String content, List<String> localImgs) {
        showLoading(getString(com.lordavia.opensdk.core.R.string.in_processing));
        if (localImgs != null && localImgs.size() > 0) {
            uploadImages(content, localImgs);
        } else {
            submitFeedback(new FeedbackPayload(content, new ArrayList<String>()));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the image picker started from the image button. The single picked
        // image is sent at once with empty text.
        if (resultCode == RESULT_OK && requestCode == 1 && data != null) {
            Uri imageUri = data.getData();
            List<String> localImages = new ArrayList<>();
            localImages.add(imageUri.toString());
            submitContent("", localImages);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.end_feedback) {
            finishRepair();
        } else if (v.getId() == R.id.send) {
            String content = contentEdit.getText().toString();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // Text is capped at 500 characters. Longer input shows a message with the limit and is
            // not sent, and empty input is ignored without a message.
            if (content.length() > 500) {
                Toast.makeText(this, getString(R.string.content_too_long, 500), Toast.LENGTH_SHORT).show();
                return;
            }
            submitContent(content, null);
        } else if (v.getId() == R.id.send_img) {
            // Both storage permissions must be held to open the picker. Otherwise they are
            // requested with code 1 and the picker is not opened on this tap.
            if (PermissionUtils.hasPermission("android.permission.READ_EXTERNAL_STORAGE", this)
                    && PermissionUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", this)) {
                startActivityForResult(new Intent("android.intent.action.PICK", null)
                        .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), 1);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                                "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }
        } else if (v.getId() == R.id.big_image_show_iv) {
            bigImageView.setVisibility(View.GONE);
            bigImageView.setImageResource(R.drawable.feedback_iv_defalut);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);

        // A missing ticket ends the activity before initViews, which reads the ticket's status.
        repairHistory = (RepairHistoryBean) getIntent().getSerializableExtra("EXTRA_REPAIR_REPAIR_HISTORY_BEAN");
        if (repairHistory == null) {
            finish();
            return;
        }

        initViews();

        handler = new ActivityHandler(this);

        loadRepairDetail();
    }


    /**
     * Holds the text and remote image names for submitFeedback. The upload thread hands it to the
     * handler as the message object.
     */
    private static class FeedbackPayload implements Serializable {
        String content;
        List<String> imageUrls;

        public FeedbackPayload(String content, List<String> imageUrls) {
            this.content = content;
            this.imageUrls = imageUrls;
        }
    }
}
