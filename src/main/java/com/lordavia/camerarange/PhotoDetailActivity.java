/*
 * Shows one saved picture record passed in by PhotoActivity: the image file, its stored detail
 * text and its time, with buttons to go back, delete or share. onCreate looks up the views, reads
 * the PictureInfo from the photoBean extra, and only then attaches this activity as the click
 * listener, so pictureInfo is set before any click can use it. Sharing opens a chooser with
 * request code 11, and any result for that code calls rewardSharing. Deleting removes the row
 * through the DAO and finishes, and PhotoActivity reloads its list when it resumes. A float ad is
 * added for users who are not logged-in VIPs.
 */
package com.lordavia.camerarange;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdSlotController;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.camerarange.db.xddistance.PictureInfo;
import com.lordavia.camerarange.view.Myimageview;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import app.util.FileUtils;
import app.util.ScoreManager;
import app.util.ToastUtils;

import dialog.ConfirmDialog;

import app.scoring.AppApi;

public class PhotoDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton shareImgbtn;
    private ImageButton backImgbtn;
    private ImageButton delectImgbtn;
    private TextView timeTextView;
    private Myimageview photoImgview;
    private TextView showdetailTextView;
    /**
     * Record shown on this screen, set once in bindData and used for sharing and deletion.
     */
    private PictureInfo pictureInfo;

    /**
     * A null or empty path shows a failure toast, while a path that is not an existing regular
     * file does nothing.
     */
    private void shareMsg(String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (path == null || path.equals("")) {
            ToastUtils.showToast(this, R.string.share_failed, Toast.LENGTH_SHORT);
        } else {
            File imageFile = new File(path);
            if (imageFile.exists() && imageFile.isFile()) {
                intent.setType("image/jpeg");
                // FileProvider turns the file into a content URI under this authority. The URI
                // actually sent is the one built from the application context on the next line.
                Uri uri = FileProvider.getUriForFile(this, "com.lordavia.distancemeter.fileprovider", imageFile);
                uri = FileProvider.getUriForFile(getApplicationContext(), "com.lordavia.distancemeter.fileprovider", imageFile);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                //增加读权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 11 is the value onActivityResult checks before rewarding the share.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.share)), 11);
            }
        }
    }

    private void bindClickListeners() {
        backImgbtn.setOnClickListener(this);
        delectImgbtn.setOnClickListener(this);
        shareImgbtn.setOnClickListener(this);
    }

    private void initViews() {
        timeTextView = (TextView) findViewById(R.id.tv_distance_time);
        showdetailTextView = (TextView) findViewById(R.id.tv_distance_detail);
        photoImgview = (Myimageview) findViewById(R.id.iv_photo);
        shareImgbtn = (ImageButton) findViewById(R.id.detail_share);
        backImgbtn = (ImageButton) findViewById(R.id.detail_back);
        delectImgbtn = (ImageButton) findViewById(R.id.detail_delect);
    }

    /**
     * Needs the photoBean extra and a non-null tips value, because tips.equals is called on it
     * directly.
     */
    private void bindData() {
        pictureInfo = (PictureInfo) getIntent().getSerializableExtra("photoBean");
        String path = pictureInfo.getPath();
        String showDetail = pictureInfo.getDistance();
        String time = pictureInfo.getTime();
        String tips = pictureInfo.getTips();

        // tips chooses the suffix: angle adds the degrees label, ai and ar show the text as
        // stored, and any other value is treated as a distance in meters. The time is filled in
        // only when there is detail text.
        if (!TextUtils.isEmpty(showDetail)) {
            if (tips.equals("angle")) {
                showdetailTextView.setText(showDetail + "  " + getString(R.string.angle_degrees));
            } else if (tips.equals("ai")) {
                showdetailTextView.setText(showDetail);
            } else if (tips.equals("ar")) {
                showdetailTextView.setText(showDetail);
            } else {
                showdetailTextView.setText(showDetail + "  " + getString(R.string.meter));
            }
            timeTextView.setText(time);
        }

        // Records other than angle, ai and ar are loaded with the screen's width and height as
        // target size, while the three named kinds load at their own size. Both skip the memory
        // and disk caches, so each opening decodes the file again.
        if (!tips.equals("angle")  && !tips.equals("ai") && !tips.equals("ar")) {
            Glide.with(this)
                    .load(new File(path))
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .override(FileUtils.getScreenSize(this).getWidth(), FileUtils.getScreenSize(this)
                            .getHeight())
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(photoImgview);
        } else {
            Glide.with(this)
                    .load(new File(path))
                    .placeholder(R.drawable.default_image)
                    .error(R.drawable.default_image)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                    .into(photoImgview);
        }
    }

    /**
     * Uses the same VIP check as PhotoActivity, then creates a controller from the float_button
     * strategy and shows it in the given container.
     */
    private void loadFloatAd(ViewGroup containerLayout) {
        if (AppApi.getScoreManager().isLoggedIn() && AppApi.getScoreManager().getCurrentUser().isVip()) return;

        AdStrategy strategy = AdsManager.getInstance().findStrategy("float_button");
        if (strategy == null) return;
        AdSlotController adController = AdControllerFactory.create(strategy);
        adController.show(containerLayout);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the share chooser calls rewardSharing.
        if (requestCode == 11) {
            ScoreManager.getInstance().rewardSharing(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, because this activity is the single listener for all three
        // buttons.
        if (v.getId() == R.id.detail_back) {
            finish();
        } else if (v.getId() == R.id.detail_delect) {
            final ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setTitle(R.string.delete_photo);
            dialog.setPositiveButton(R.string.delete_photo_yes, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The deleted row drops out of PhotoActivity's list on that activity's next
                    // onResume.
                    MyApp.getDaoSession().getPictureInfoDao().delete(pictureInfo);
                    finish();
                }
            });
            dialog.setNegativeButton(R.string.delete_photo_no, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (v.getId() == R.id.detail_share) {
            shareMsg(pictureInfo.getPath());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);

        // Order matters: bindData needs the views found by initViews, and the listeners are bound
        // only after pictureInfo is set.
        initViews();
        bindData();
        bindClickListeners();

        loadFloatAd((ViewGroup) findViewById(R.id.ad_float));

    }

    @Override
    protected void onDestroy() {
        // Drops the reference to the image view before the activity is destroyed.
        if (photoImgview != null)
            photoImgview = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
