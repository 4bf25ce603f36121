/*
 * Home screen of measurement tools: each tile tap becomes a feature number that handleFeature
 * checks first. Distance, height, picture and AR are gated by login, VIP or ad-free status,
 * free-use counters in MeasureCounter and the score balance. Allowed features pass through
 * startFeature, which requests camera and image-storage permissions before opening the tool. A
 * locked feature shows an unlock dialog offering VIP purchase, a reward ad, a credit-card page or
 * the score tab. The scoreExchanging flag keeps score exchanges one at a time, and the credit-card
 * flow polls the card status after returning from its web page.
 */
package com.lordavia.camerarange.fragment;

import app.discount.DiscountManager;

import loading.LoadingDialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdSlotController;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.camerarange.AiCameraActivity;
import com.lordavia.camerarange.AngleMeasureActivity;
import com.lordavia.camerarange.HelpActivity;
import com.lordavia.camerarange.ImageCropActivity;
import com.lordavia.camerarange.MainActivity;
import com.lordavia.camerarange.PaintingActivity;
import com.lordavia.camerarange.R;
import com.lordavia.camerarange.RulerActivity;
import com.lordavia.camerarange.SpiritLevelActivity;
import com.lordavia.camerarange.net.entity.ZhongXinCardH5Result;
import com.lordavia.camerarange.net.entity.ZhongXinCardStatusResult;
import com.lordavia.camerarange.view.HeightSelectDialog;
import com.lordavia.common.MyApp;
import com.lordavia.common.widget.UnLockDialog;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.ScoreRule;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.LordaviaWebViewActivity;
import com.lordavia.commonui.account.act.LoginActivity;
import com.lordavia.commonui.vip.act.BeComeVipActivity;
import com.lordavia.core.component.AdBaseActivity;
import com.lordavia.mi.ar.ArActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import app.ads.AdBase;
import app.ads.RewardAd;

import app.common.Logger;

import app.consent.BillingUtils;

import reactive.ResponseObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

import app.scoring.AppApi;

import app.util.CameraPrefs;
import app.util.MeasureCounter;
import app.util.ScoreManager;

import account.AccountConfig;

import dialog.ConfirmDialog;

/**
 * Feature numbers used by every handler here: 1 distance, 2 height, 3 ruler, 4 and 5 the AI camera
 * with TYPE GANGJIN or QIANZI, 6 spirit level, 7 angle, 8 painting, 9 AR. Only 1, 2, 8 and 9 are
 * gated by counters, VIP and score.
 */
public class MainFragmentt extends Fragment {

    /**
     * Host activity used for every launch, permission check and preference read; set by the
     * one-argument constructor or, when that was not used, from getActivity() in onCreateView
     * before initViews needs it.
     */
    private MainActivity activity;

    private ConstraintLayout distanceLayout;
    private ConstraintLayout heightLayout;
    private ConstraintLayout rulerLayout;
    private ConstraintLayout aiGangjinLayout;
    private ConstraintLayout aiQianziLayout;
    private ConstraintLayout levelLayout;
    private ConstraintLayout angleLayout;
    private ConstraintLayout paintingLayout;
    private ConstraintLayout arLayout;
    private ImageView distanceMoreImage;
    private ImageView heightMoreImage;
    private ImageView aiGangjinMoreImage;
    private ImageView aiQianziMoreImage;
    private ImageView noPictureImage;

    private ImageView userHeadVipImage;
    private CircleImageView userHeadView;

    private LinearLayout aiMeasurementLayout;
    private LinearLayout countDownLayout;
    private Toolbar toolbar;
    private AdSlotController rewardAd;
    private int currentType = 0;
    private ViewGroup rootLayout;
    /**
     * factor and positionFlag are re-read from CameraPrefs on every onResume.
     */
    private int factor;
    private int positionFlag;
    /**
     * Activity to open once permissions are granted; startFeature writes it for features 4, 5, 7,
     * 8 and 9 and the asynchronous permission callback reads it, while features 1 and 2 leave any
     * earlier value untouched.
     */
    Intent targetIntent = null;

    /**
     * Raw map from permission name to its explanation text; startFeature clears and refills it on
     * each call before handing it to checkPermissions, so entries from the previous request are
     * dropped.
     */
    Map permissionMap = new HashMap();

    /**
     * Shared by the credit-card flow: created lazily by startCreditCardH5 or onActivityResult,
     * shown while the page is created or the status is polled, and every dismiss checks isShowing
     * first.
     */
    LoadingDialog loadingDialog;
    /**
     * Card order id from the last successful H5 creation; checked by onActivityResult and sent
     * with each status poll.
     */
    private String orderId;

    /**
     * True while an exchangeScore request is in flight. handleFeature ignores taps while it is set,
     * so a double tap cannot spend score twice. It is cleared on success, error, completion, or
     * when no rule matches the score name.
     */
    private boolean scoreExchanging = false;
    /**
     * Root view inflated in onCreateView; initViews finds every child view through it, so it must
     * be set first.
     */
    private View fragmentView;

    /**
     * The fragment framework needs a no-arg constructor to re-create the fragment. activity is
     * assigned by the other constructor, or taken from the host when the view is created.
     */
    public MainFragmentt() {
    }

    public MainFragmentt(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Package-level static bridge to the private handleFeature, used by ResumeClickListener, which
     * is a separate class in this package.
     */
    static void handleFeatureFrom(MainFragmentt fragment, int feature) {
        fragment.handleFeature(feature);
    }

    /**
     * Appends two HTML line breaks to the resolved string; every value put into permissionMap is
     * built this way.
     */
    public String buildPermissionMessage(int resid) {
        return getString(resid) + "<br/><br/>";
    }

    /**
     * Returns the countdown view found by initViews (null before that); onCreateView passes it to
     * DiscountManager.loadConfig.
     */
    public LinearLayout getCountDownLayout() {
        return countDownLayout;
    }

    /**
     * Spends score for one use of a feature: after checking the loaded balance, it maps the
     * localized scoreName to a server rule id and subscribes createExchangeCallback, which starts
     * the feature on success. Example: balance 25 and the picture tile give score 10 and scoreName
     * score_use_picture, so RULE_PICTURE_CALIBRATION is exchanged.
     */
    public void exchangeScore(int score, String scoreName) {
        // No score summary loaded yet: return silently, without a toast and without setting
        // scoreExchanging.
        if (ScoreManager.getInstance().getScoreAll() == null) {
            return;
        }
        // This balance comes from getScoreAll(), separate from the getScore() value handleFeature
        // compared; if it is lower than the cost only the lack-of-score toast is shown and the
        // flag stays clear.
        if (ScoreManager.getInstance().getScoreAll().getScore() >= score) {
            scoreExchanging = true;
            // Names are matched against localized resource strings, so scoreName must come from
            // the same getString calls; the same name-to-feature mapping is repeated in
            // createExchangeCallback and the two must stay in step.
            if (scoreName.equals(getContext().getString(R.string.score_use_ar))) {
                AppApi.getScoreManager().exchangeScore("RULE_AR_DISTANCE").subscribe(createExchangeCallback(scoreName));
            } else if (scoreName.equals(getContext().getString(R.string.score_use_ai_gangjin))) {
                AppApi.getScoreManager().exchangeScore("RULE_AI_GANGJIN").subscribe(createExchangeCallback(scoreName));
            } else if (scoreName.equals(getContext().getString(R.string.score_use_ai_qianzi))) {
                AppApi.getScoreManager().exchangeScore("RULE_AI_QIANZI").subscribe(createExchangeCallback(scoreName));
            } else if (scoreName.equals(getContext().getString(R.string.score_use_distance))) {
                AppApi.getScoreManager().exchangeScore("RULE_DISTANCE_MEASUREMENT").subscribe(createExchangeCallback(scoreName));
            } else if (scoreName.equals(getContext().getString(R.string.score_use_height))) {
                AppApi.getScoreManager().exchangeScore("RULE_HEIGHT_MEASUREMENT").subscribe(createExchangeCallback(scoreName));
            } else if (scoreName.equals(getContext().getString(R.string.score_use_picture))) {
                AppApi.getScoreManager().exchangeScore("RULE_PICTURE_CALIBRATION").subscribe(createExchangeCallback(scoreName));
            } else {
                // No rule for this name: no request is made, so the flag is cleared here instead
                // of by the callback.
                Toast.makeText(getContext(), getContext().getString(R.string.share_wx_default), Toast.LENGTH_SHORT).show();
                scoreExchanging = false;
            }
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.score_lack_score), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills permissionMap for the feature, picks targetIntent where an activity is launched, and
     * asks the host to check permissions; the callback then opens the height dialog for 1 and 2 or
     * starts targetIntent for 4, 5, 7, 8 and 9. For these features nothing opens unless camera
     * plus one storage permission are granted.
     */
    private void startFeature(int feature) {
        if (feature == 1 || feature == 2) {
            permissionMap.clear();
            // Below API 33 (TIRAMISU) the storage permission asked for is WRITE_EXTERNAL_STORAGE;
            // from 33 on it is READ_MEDIA_IMAGES. Camera is added in every branch.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, buildPermissionMessage(R.string.desc_write_external_storage2));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, buildPermissionMessage(R.string.desc_read_media_image));
            }
            permissionMap.put(Manifest.permission.CAMERA, buildPermissionMessage(R.string.desc_camera));
        } else if (feature == 4) {
            permissionMap.clear();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, buildPermissionMessage(R.string.desc_write_external_storage2));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, buildPermissionMessage(R.string.desc_read_media_image));
            }
            permissionMap.put(Manifest.permission.CAMERA, buildPermissionMessage(R.string.desc_camera));
            // Both AI tiles open the same camera activity and differ only in the TYPE extra,
            // GANGJIN for 4 and QIANZI for 5.
            targetIntent = new Intent(activity, AiCameraActivity.class);
            targetIntent.putExtra("TYPE", "GANGJIN");
        } else if (feature == 5) {
            permissionMap.clear();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, buildPermissionMessage(R.string.desc_write_external_storage2));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, buildPermissionMessage(R.string.desc_read_media_image));
            }
            permissionMap.put(Manifest.permission.CAMERA, buildPermissionMessage(R.string.desc_camera));
            targetIntent = new Intent(activity, AiCameraActivity.class);
            targetIntent.putExtra("TYPE", "QIANZI");
        } else if (feature == 7) {
            permissionMap.clear();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, buildPermissionMessage(R.string.desc_write_external_storage2));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, buildPermissionMessage(R.string.desc_read_media_image));
            }
            permissionMap.put(Manifest.permission.CAMERA, buildPermissionMessage(R.string.desc_camera));
            targetIntent = new Intent(activity, AngleMeasureActivity.class);
        } else if (feature == 8) {
            permissionMap.clear();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, buildPermissionMessage(R.string.desc_write_external_storage2));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, buildPermissionMessage(R.string.desc_read_media_image));
            }
            permissionMap.put(Manifest.permission.CAMERA, buildPermissionMessage(R.string.desc_camera));
            targetIntent = new Intent(activity, PaintingActivity.class);
        } else if (feature == 9) {
            permissionMap.clear();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, buildPermissionMessage(R.string.desc_write_external_storage2));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                permissionMap.put(Manifest.permission.READ_MEDIA_IMAGES, buildPermissionMessage(R.string.desc_read_media_image));
            }
            permissionMap.put(Manifest.permission.CAMERA, buildPermissionMessage(R.string.desc_camera));
            targetIntent = new Intent(activity, ArActivity.class);
        }
        // Request code 20 tags this check; the callback runs later, so it reads feature from the
        // enclosing call and targetIntent from the field as it is then.
        activity.checkPermissions(20, permissionMap, new AdBaseActivity.PermissionResultCallback() {
            @Override
            public void onResult(int requestCode, List granted, List denied, boolean forceBySetting) {
                // && binds tighter than ||, so this reads (storage-write and camera) or
                // (read-media and camera): either API-level flavor of storage plus camera passes.
                if (granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && granted.contains(Manifest.permission.CAMERA)
                        || granted.contains(Manifest.permission.READ_MEDIA_IMAGES)
                        && granted.contains(Manifest.permission.CAMERA)) {
                    // Distance uses HeightSelectDialog type 0 and height type 1; both have a no-op
                    // listener and go through the activity's getFragmentManager(), not the support
                    // manager the unlock dialog uses.
                    if (feature == 1) {
                        HeightSelectDialog selectDialog = new HeightSelectDialog();
                        selectDialog.setType(0);
                        selectDialog.setListener(new HeightSelectDialog.HeightSelectListener() {
                            @Override
                            public void onSelected() {
                            }
                        });
                        selectDialog.show(getMainActivity().getFragmentManager(), "mydialog_short");
                    }else if (feature == 2) {
                        HeightSelectDialog selectDialog = new HeightSelectDialog();
                        selectDialog.setType(1);
                        selectDialog.setListener(new HeightSelectDialog.HeightSelectListener() {
                            @Override
                            public void onSelected() {
                            }
                        });
                        selectDialog.show(getMainActivity().getFragmentManager(), "mydialog_short");
                    } else if (feature == 7 || feature == 4 || feature == 5 || feature == 8 || feature == 9) {
                        startActivity(targetIntent);
                    }
                } else if ((granted.size() == 1 && granted.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || granted.size() == 1 && granted.contains(Manifest.permission.READ_MEDIA_IMAGES))) {
                    if (feature == 0) {
                        startActivity(targetIntent);
                    }
                }
            }
        }, !MyApp.isMainlandBuild());
    }

    /**
     * Entry point for every tile tap. For gated features (1, 2, 8, 9) it walks the same ladder:
     * logged out, start when the default channel is ad-free or the free counter is positive, else
     * show the unlock dialog; logged in, start when VIP, ad-free or counter positive, else
     * exchange score if the balance covers the cost, else show the unlock dialog.
     */
    private void handleFeature(int feature) {
        if (scoreExchanging) {
            return;
        }
        // Reads the measurements_number preferences; the stored number is copied into
        // measurementNumber on each tap.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("measurements_number", Context.MODE_PRIVATE);
        boolean isFirstLogin = sharedPreferences.getBoolean("firstLogin", true);



        // getCurrentUser is only called when logged in, because && short-circuits.
        boolean isVip = AppApi.getScoreManager().isLoggedIn() && AppApi.getScoreManager().getCurrentUser().isVip();
        measurementNumber = sharedPreferences.getInt("number", 0);
        switch (feature) {
            case 1:
                if (!AppApi.getScoreManager().isLoggedIn()) {//未登陆
                    // Logged out: ad-free status only counts on the default channel, while a
                    // positive free-use counter opens the tool on any channel.
                    if(AccountConfig.getInstance().isDefaultChannel() && BillingUtils.isAdFree(activity)){
                        startFeature(1);
                    }else if (MeasureCounter.getDistanceCount() > 0) {
                        startFeature(1);
                    } else {
                        // false marks the logged-out path; within this fragment it only stops
                        // onScoreGo from switching tabs.
                        showUnlockDialog(1, false);
                    }
                } else if (isVip || BillingUtils.isAdFree(activity) || MeasureCounter.getDistanceCount() > 0) {
                    startFeature(1);
                } else if (ScoreManager.getInstance().getScore() >= 20) {
                    exchangeScore(20, getString(R.string.score_use_distance));

                } else {
                    // true marks the logged-in path, which lets the dialog's score button open tab
                    // 2.
                    showUnlockDialog(1, true);
                }
                break;
            case 2:
                if (!AppApi.getScoreManager().isLoggedIn()) {
                    if(AccountConfig.getInstance().isDefaultChannel() && BillingUtils.isAdFree(activity)){
                        startFeature(2);
                    }else if (MeasureCounter.getHeightCount() > 0) {
                        startFeature(2);
                    } else {
                        showUnlockDialog(2, false);
                    }
                } else if (isVip || BillingUtils.isAdFree(activity) || MeasureCounter.getHeightCount() > 0) {
                    startFeature(2);
                }else if (ScoreManager.getInstance().getScore() >= 20) {
                    exchangeScore(20, getString(R.string.score_use_height));
                } else {
                    showUnlockDialog(2, true);
                }
                break;
            // Ruler and spirit level open directly, with no permission check and no gating.
            case 3:
                startActivity(new Intent(activity, RulerActivity.class));
                break;
            // AI camera tiles and the angle tool are not gated; they only need permissions.
            case 4:
                startFeature(4);
                break;
            case 5:
                startFeature(5);
                break;
            case 6:
                startActivity(new Intent(activity, SpiritLevelActivity.class));
                break;
            case 7:
                startFeature(7);
                break;
            case 8:
                if (!AppApi.getScoreManager().isLoggedIn()) {
                    if(AccountConfig.getInstance().isDefaultChannel() && BillingUtils.isAdFree(activity)){
                        startFeature(8);
                    }else if (MeasureCounter.getPictureCount() > 0) {
                        startFeature(8);
                    } else {
                        showUnlockDialog(8, false);
                    }
                } else if (isVip || BillingUtils.isAdFree(activity) || MeasureCounter.getPictureCount() > 0) {
                    startFeature(8);
                } else if (ScoreManager.getInstance().getScore() >= 10) {
                    exchangeScore(10, getString(R.string.score_use_picture));
                } else {
                    showUnlockDialog(8, true);
                }
                break;
            case 9:
                if (!AppApi.getScoreManager().isLoggedIn()) {
                    if(AccountConfig.getInstance().isDefaultChannel() && BillingUtils.isAdFree(activity)){
                        startFeature(9);
                    }else if (MeasureCounter.getArCount() > 0) {
                        startFeature(9);
                    } else {
                        showUnlockDialog(9, false);
                    }
                } else {
                    // Same logged-in ladder as distance, with AR costing 20 score.
                    if (isVip || BillingUtils.isAdFree(activity) || MeasureCounter.getArCount() > 0) {
                        startFeature(9);
                    } else if (ScoreManager.getInstance().getScore() >= 20) {
                        exchangeScore(20, getString(R.string.score_use_ar));
                    } else {
                        showUnlockDialog(9, true);
                    }
                }
                break;
        }
    }

    private void checkVipStatus() {
        boolean isVip = AppApi.getScoreManager().isLoggedIn() ? (AppApi.getScoreManager().getCurrentUser().isVip()) : false;
    }

    /**
     * Must run after initViews: every field used here is null until then. Each tile calls
     * handleFeature with its feature number through a small wrapper.
     */
    private void bindClickListeners() {
        distanceLayout.setOnClickListener(this::onDistanceClick);
        heightLayout.setOnClickListener(this::onHeightClick);
        rulerLayout.setOnClickListener(this::onRulerClick);
        aiGangjinLayout.setOnClickListener(this::onAiGangjinClick);
        aiQianziLayout.setOnClickListener(this::onAiQianziClick);
        levelLayout.setOnClickListener(this::onLevelClick);
        angleLayout.setOnClickListener(this::onAngleClick);
        paintingLayout.setOnClickListener(this::onPaintingClick);
        arLayout.setOnClickListener(this::onArClick);
        // The distance and height help icons both open HelpActivity through two separate handlers;
        // the AI help icons open ImageCropActivity with a help type extra.
        distanceMoreImage.setOnClickListener(this::onHelpMoreClick);
        heightMoreImage.setOnClickListener(this::onHelpClick);
        aiGangjinMoreImage.setOnClickListener(this::onGangjinHelpClick);
        aiQianziMoreImage.setOnClickListener(this::onQianziHelpClick);
        // The countdown view handed to DiscountManager opens the VIP flow on tap.
        countDownLayout.setOnClickListener(this::onVipClick);
        userHeadView.setOnClickListener(MainFragmentt::onUserHeadClick);
    }

    /**
     * Looks up all views from fragmentView and installs the toolbar as the host's action bar;
     * activity must already be set, since setSupportActionBar and the menu listener are taken from
     * it.
     */
    private void initViews() {
        distanceLayout = fragmentView.findViewById(R.id.ll_distance);
        heightLayout = fragmentView.findViewById(R.id.ll_height);
        rulerLayout = fragmentView.findViewById(R.id.ll_ruler);
        aiGangjinLayout = fragmentView.findViewById(R.id.ll_ai_gangjin);
        aiQianziLayout = fragmentView.findViewById(R.id.ll_ai_qianzi);
        levelLayout = fragmentView.findViewById(R.id.ll_level);
        angleLayout = fragmentView.findViewById(R.id.ll_angle);
        paintingLayout = fragmentView.findViewById(R.id.ll_painting);
        arLayout = fragmentView.findViewById(R.id.ll_ar);
        distanceMoreImage = fragmentView.findViewById(R.id.iv_distance_more);
        heightMoreImage = fragmentView.findViewById(R.id.iv_height_more);
        aiGangjinMoreImage = fragmentView.findViewById(R.id.iv_ai_gangjin_more);
        aiQianziMoreImage = fragmentView.findViewById(R.id.iv_ai_qianzi_more);
        aiMeasurementLayout = fragmentView.findViewById(R.id.ll_ai_measurement);
        countDownLayout = fragmentView.findViewById(R.id.countDown);
        toolbar = fragmentView.findViewById(R.id.toolbar_main);
        toolbar.setTitle(getResources().getString(R.string.app_name));
        toolbar.setTitleTextColor(Color.WHITE);
        // The main menu (MainActivity.onCreateOptionsMenu) shows in this toolbar and its items
        // go to MainActivity's menu listener.
        activity.setSupportActionBar(toolbar);
        toolbar.setOnMenuItemClickListener(activity.menuItemClickListener);
        noPictureImage = fragmentView.findViewById(R.id.img_nopicture);
        userHeadView = fragmentView.findViewById(R.id.iv_user_head);
        userHeadVipImage = fragmentView.findViewById(R.id.user_head_vip);
        rootLayout = fragmentView.findViewById(R.id.rl_view);
        // The AR tile is always shown; device support is checked only when it is tapped, in
        // onArClick.
        arLayout.setVisibility(View.VISIBLE);

    }

    private void onDistanceClick(View view) {
        handleFeature(1);
    }

    private void onHeightClick(View view) {
        handleFeature(2);
    }

    private void onHelpClick(View view) {
        Intent intent = new Intent(activity, HelpActivity.class);
        startActivity(intent);
    }

    private void onGangjinHelpClick(View view) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("type", "help_gangjin");
        startActivity(intent);
    }

    private void onQianziHelpClick(View view) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("type", "help_qianzi");
        startActivity(intent);
    }

    /**
     * Logged-out users go to login and stop there; logged-in users open the VIP page with
     * EXTRA_DISCOUNT set to true.
     */
    private void onVipClick(View view) {
        if (!CommonApiManager.getUserManager().isLoggedIn()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
            return;
        }

        Intent intent = new Intent(getActivity(), BeComeVipActivity.class);
        intent.putExtra("EXTRA_DISCOUNT", true);
        getActivity().startActivity(intent);
    }


    private static void onUserHeadClick(View view) {
    }

    private void onRulerClick(View view) {
        handleFeature(3);
    }

    private void onAiGangjinClick(View view) {
        handleFeature(4);
    }

    private void onAiQianziClick(View view) {
        handleFeature(5);
    }

    private void onLevelClick(View view) {
        handleFeature(6);
    }

    private void onAngleClick(View view) {
        handleFeature(7);
    }

    private void onPaintingClick(View view) {
        handleFeature(8);
    }

    /**
     * When MeasureCounter reports AR unusable, a confirm dialog is shown whose positive button
     * still enters the feature 9 path through ResumeClickListener and whose negative button only
     * dismisses; otherwise the tap goes straight to handleFeature(9).
     */
    private void onArClick(View view) {
        if (!MeasureCounter.isArUsable()) {
            ConfirmDialog dialog = new ConfirmDialog(getContext());
            dialog.setTitle(getString(R.string.device_nonsupport_ar));
            dialog.setPositiveButton(R.string.Resume, new ResumeClickListener(this));
            dialog.setNegativeButton(R.string.cancel, new CancelClickListener(this, dialog));
            dialog.show();
        } else {
            handleFeature(9);
        }
    }

    /**
     * Observer for one score exchange. On a result code of 0 it adds one free use to the feature
     * named by scoreName and immediately starts that feature, then shows a success toast and
     * refreshes the score; any other code does nothing here and the flag is released by
     * onComplete.
     */
    private ResponseObserver createExchangeCallback(String scoreName) {
        return new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                // Each emission is cast to ResponseResult; the handling below reads only its code.
                handleExchangeResult((ResponseResult) o);
            }

            public void handleExchangeResult(ResponseResult result) {
                if (result.getCode() == 0) {
                    if (scoreName.equals(getContext().getString(R.string.score_use_ar))) {
                        // The counter is raised before startFeature runs; e.g. a successful AR
                        // exchange adds 1 to the AR count and then requests camera and storage
                        // permissions for feature 9.
                        MeasureCounter.addAr(1);
                        startFeature(9);
                    } else if (scoreName.equals(getContext().getString(R.string.score_use_ai_gangjin))) {
                        MeasureCounter.addAiGangjin(1);
                        startFeature(4);
                    } else if (scoreName.equals(getContext().getString(R.string.score_use_ai_qianzi))) {
                        MeasureCounter.addAiQianzi(1);
                        startFeature(5);
                    } else if (scoreName.equals(getContext().getString(R.string.score_use_distance))) {
                        MeasureCounter.addDistance(1);
                        startFeature(1);
                    } else if (scoreName.equals(getContext().getString(R.string.score_use_height))) {
                        MeasureCounter.addHeight(1);
                        startFeature(2);
                    } else if (scoreName.equals(getContext().getString(R.string.score_use_picture))) {
                        MeasureCounter.addPicture(1);
                        startFeature(8);
                    }

                    // The toast text is the success prefix followed directly by scoreName.
                    Toast.makeText(getContext(), getString(R.string.exchange_success_tips) + scoreName, Toast.LENGTH_LONG).show();
                    ScoreManager.getInstance().refreshScore();
                    scoreExchanging = false;
                }
            }

            @Override
            public void onError(Throwable e) {
                // Network or server failure: the flag is cleared so the tile can be tapped again,
                // and no counter changes.
                scoreExchanging = false;
                Toast.makeText(getContext(), getContext().getString(R.string.score_network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                // Clears the flag when the stream completes, which is what releases it after a
                // non-zero result code that onNext ignores.
                scoreExchanging = false;
            }




        };
    }

    private void onHelpMoreClick(View view) {
        Intent intent = new Intent(activity, HelpActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a loading dialog, builds an ad controller from the reward strategy and shows it in
     * rootLayout; the loading dialog is dismissed when the ad loads, when loading fails, or at
     * once if the strategy is missing or disabled. A completed reward never starts the feature
     * itself; the user must tap the tile again.
     */
    private void showRewardAd(int feature) {
        LoadingDialog loading = new LoadingDialog(activity);
        loading.show();
        AdStrategy strategy = AdsManager.getInstance().findStrategy("reward");
        if (strategy != null && strategy.isShow()) {
            AdSlotController controller = AdControllerFactory.create(strategy);
            controller.setListener(new AdSlotController.AdListener2() {
                @Override
                public void onAdLoaded(AdBase currentAd) {
                    if (currentAd instanceof RewardAd) {
                        ((RewardAd) currentAd).setCallback(AdControllerFactory.create(strategy));
                        currentAd.addListener(new RewardAd.RewardListener() {
                            @Override
                            public void onAdShown() {

                            }

                            @Override
                            public void onAdClicked() {

                            }

                            @Override
                            public void onRewardEarned() {
                                Logger.log("wang showAd onAdWatchComplete");
                                //看广告，增加积分
                                if (AppApi.getScoreManager().isLoggedIn()) {
                                    Toast.makeText(getMainActivity(), getString(R.string.score_watch_ad_success), Toast.LENGTH_SHORT).show();
                                    ScoreManager.getInstance().rewardIncentiveAd(getMainActivity());
                                } else {
                                    if (feature == 9) {
                                        MeasureCounter.addAr(1);
                                    } else if (feature == 4) {
                                        MeasureCounter.addAiGangjin(1);
                                    } else if (feature == 5) {
                                        MeasureCounter.addAiQianzi(1);
                                    } else if (feature == 1) {
                                        MeasureCounter.addDistance(1);
                                    } else if (feature == 2) {
                                        MeasureCounter.addHeight(1);
                                    } else if (feature == 8) {
                                        MeasureCounter.addPicture(1);
                                    }
                                }
                                // Outside mainland builds every earned reward also triggers a
                                // discount check with entry ENTRY_AD_REWARD.
                                if (!MyApp.isMainlandBuild()) {
                                    DiscountManager.getInstance().checkDiscount(getActivity(), "ENTRY_AD_REWARD", null);
                                }
                            }

                            @Override
                            public void onAdLoaded() {
                                loading.dismiss();
                                ((RewardAd) currentAd).showAd(getMainActivity());
                            }

                            @Override
                            public void onAdError(String err) {
                                Logger.log("wang showAd onBaseAdError:" + err);
                                Toast.makeText(getMainActivity(), R.string.show_reward_err, Toast.LENGTH_SHORT).show();
                                loading.dismiss();
                            }

                            @Override
                            public void onVideoError(String err) {
                                Logger.log("wang showAd onShowAdError:" + err);
                                Toast.makeText(getMainActivity(), R.string.show_reward_err, Toast.LENGTH_SHORT).show();
                                loading.dismiss();
                            }
                        });
                    }

                }

                @Override
                public void onAdFailed() {
                    Logger.log("wang showAd onInValid");
                    Toast.makeText(getMainActivity(), R.string.show_reward_err, Toast.LENGTH_SHORT).show();
                    loading.dismiss();
                }
            });
            controller.show(rootLayout);

        } else {
            loading.dismiss();
        }

    }


    /**
     * Starts the credit-card offer: shows the shared loading dialog, asks the server for a page
     * URL and order id, and opens it in a web view with request code 160 so that onActivityResult
     * can start status polling.
     */
    private void startCreditCardH5() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        AppApi.getScoreManager().createCreditCardH5()
                .subscribe(new ResponseObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleCardH5Result((ResponseResult) o);
                    }

                    public void handleCardH5Result(ResponseResult result) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (result.getCode() == 0) {
                            // orderId is replaced on every successful response, even when the page
                            // is not opened.
                            orderId = ((ZhongXinCardH5Result) result.getData()).getOrderId();
                            // The page opens only when both the URL and the order id are
                            // non-empty; otherwise the empty-offer toast is shown.
                            if (!TextUtils.isEmpty(((ZhongXinCardH5Result) result.getData()).getH5Url()) && !TextUtils.isEmpty(orderId)) {
                                final Intent intent = new Intent(getActivity(), LordaviaWebViewActivity.class);
                                intent.putExtra("EXTRA_URL", ((ZhongXinCardH5Result) result.getData()).getH5Url())
                                        .putExtra("EXTRA_TITLE", getActivity().getString(R.string.credit_card_handle))
                                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // 160 is matched in onActivityResult, which starts status polling.
                                startActivityForResult(intent, 160);
                            } else {
                                Toast.makeText(getActivity(), R.string.credit_card_empty, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.load_fail, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Logger.logWarning("CardH5Create error:" + e.toString());
                        Toast.makeText(getActivity(), R.string.load_fail, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Asks for the card status of orderId. Success ends at status 3 with a reward dialog and score
     * refresh; any other response repeats the request after 2000 ms until retryCount reaches 3.
     * Trace after onActivityResult resets it: first response makes it 1 and retries, second makes
     * it 2 and retries, third makes it 3 and shows the not-handled toast.
     */
    private void checkCreditCardStatus() {
        AppApi.getScoreManager().getCreditCardStatus(orderId)
                .subscribe(new ResponseObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        handleCreditCardStatus((ResponseResult) o);
                    }

                    public void handleCreditCardStatus(ResponseResult result) {
                        // Once the fragment is detached the response is dropped and polling stops
                        // without counting it.
                        if (getActivity() == null) return;
                        retryCount++;
                        if (result.getCode() == 0) {
                            ZhongXinCardStatusResult zhongXinCardStatusResult = (ZhongXinCardStatusResult) result.getData();
                            // Only status 3 ends polling early; other status values are treated
                            // like a failed response and retried.
                            if (zhongXinCardStatusResult.getStatus() == 3) {

                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                                // The reward dialog needs the RULE_CREDIT_CARD rule for its score;
                                // without it only the score refresh happens.
                                ScoreRule scoreRule = ScoreManager.getInstance().findRule("RULE_CREDIT_CARD");
                                if (scoreRule != null) {
                                    ScoreManager.getInstance().showRewardDialog(getMainActivity(), R.string.credit_card_handle_success, R.string.credit_card_handle_success_title, scoreRule.getRule_score());
                                }
                                ScoreManager.getInstance().refreshScore();
                                return;
                            }
                        }
                        if (retryCount < 3) {
                            new Handler().postDelayed(() -> MainFragmentt.this.checkCreditCardStatus(), 2000);
                        } else {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(getActivity(), R.string.credit_card_handle_not, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getActivity(), com.lordavia.commonui.R.string.network_error, Toast.LENGTH_SHORT).show();
                        Logger.logWarning("getCreditCardStatus error:" + e.toString());
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Last value of the number preference in measurements_number, refreshed on each handleFeature
     * call.
     */
    int measurementNumber;

    /**
     * Static, so it is shared by every instance of this fragment; onActivityResult resets it to 0
     * before the first poll of each card flow.
     */
    private static int retryCount = 0;


    /**
     * Shows the unlock dialog for a gated feature on the support fragment manager and wires its
     * actions: VIP purchase, credit-card offer, reward ad for this feature, the score tab and a
     * close hook. calledByFeatureClick is true only when handleFeature was on its logged-in path.
     */
    private void showUnlockDialog(int feature, boolean calledByFeatureClick) {

        UnLockDialog unLockDialog = new UnLockDialog(activity, calledByFeatureClick);
        unLockDialog.showDialog(activity.getSupportFragmentManager());

        unLockDialog.setListener(new UnLockDialog.DialogActionListener() {
            @Override
            public void onVipGo() {
                //vip购买
                if (MyApp.isMainlandBuild()) {
                    // Mainland builds buy the monthly no-ad product directly; other builds require
                    // login and then open the VIP page.
                    BillingUtils.purchaseNoAdMonthly(getMainActivity());
                } else {
                    if (CommonBaseActivity.requireLogin(getMainActivity())) {
                        startActivity(new Intent(getMainActivity(), BeComeVipActivity.class));
                    }
                }
            }

            @Override
            public void onCreditCard() {
                startCreditCardH5();
            }

            @Override
            public void close() {
                // Outside mainland builds, closing runs a discount check whose entry is the
                // feature number as text, e.g. 8 for painting.
                if (!MyApp.isMainlandBuild()) {
                    DiscountManager.getInstance().checkDiscount(getMainActivity(), String.valueOf(feature), null);
                }
            }

            @Override
            public void onScoreGo() {
                //积分获取
                if (calledByFeatureClick) {
                    // Only the logged-in path switches to tab 2; logged out, the score button does
                    // nothing here.
                    getMainActivity().goToTab(2);
                }
            }

            @Override
            public void onLookAds() {
                // The feature number decides which free-use counter a completed ad raises for
                // logged-out users.
                showRewardAd(feature);
            }
        });
    }

    private MainActivity getMainActivity() {
        return activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not applied against the
        // container.
        fragmentView = inflater.inflate(R.layout.fragment_main, null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("User_VIP");
        // Falls back to the host when the no-argument constructor was used; the cast assumes the
        // host is MainActivity.
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
        // Order matters: initViews fills the fields that bindClickListeners attaches to.
        initViews();
        checkVipStatus();
        bindClickListeners();
        // Outside mainland builds the countdown view is handed to DiscountManager to load its
        // config.
        if (!MyApp.isMainlandBuild()) {
            DiscountManager.getInstance().loadConfig(getActivity(), getCountDownLayout());
        }
        return fragmentView;
    }

    @Override
    public void onResume() {
        // Both settings are re-read from CameraPrefs each time the fragment resumes.
        positionFlag = CameraPrefs.getIntValue("position_flag");
        factor = CameraPrefs.getIntValue("factor");
        if (rewardAd != null) {
            rewardAd.resume();
        }
        super.onResume();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 160 is the request code used when the card page was opened by startCreditCardH5.
        if (requestCode == 160) {
            // Resetting here gives each return from the card page a fresh budget of three status
            // polls.
            retryCount = 0;
            if (TextUtils.isEmpty(orderId)) {
                Toast.makeText(getActivity(), R.string.credit_card_empty, Toast.LENGTH_LONG).show();
            } else {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity());
                }
                loadingDialog.show();
                // The first status poll waits 2000 ms, the same spacing as later retries.
                new Handler().postDelayed(() -> MainFragmentt.this.checkCreditCardStatus(), 2000);
            }
        }
    }

}
