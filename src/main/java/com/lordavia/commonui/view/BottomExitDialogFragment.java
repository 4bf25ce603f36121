/*
 * Shows a bottom sheet that asks the user to confirm leaving the app, and may show an ad in it.
 * onCreateView inflates the layout, and onViewCreated wires the buttons based on whether the user
 * has already rated the app. A user who has not rated gets a button that opens the rating dialog
 * and a second button that exits. A user who has rated gets a single exit button, the rating
 * prompt is hidden and loadAd runs for the "exit_menu" slot. The ad controller exists only if
 * loadAd created it, and the pause, resume and destroy callbacks forward to it when it is
 * non-null.
 */
package com.lordavia.commonui.view;

import account.AccountConfig;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdSlotController;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.core.R;

import app.ads.AdBase;
import app.ads.AdListener2;

import share.ShareHelper;

public class BottomExitDialogFragment extends DialogFragment {

    /**
     * Assigned in onViewCreated before loadAd can run; loadAd depends on it being non-null.
     */
    protected ViewGroup adContainer;
    /**
     * Stays null unless loadAd found a showable strategy, so every lifecycle forwarder checks for
     * null.
     */
    private AdSlotController adController;

    /**
     * Returns early for pro or VIP users and leaves the container's visibility as the layout set
     * it. Otherwise the container is shown and given to a controller only when the "exit_menu"
     * strategy exists and isShow is true; in every other case it is hidden.
     */
    private void loadAd(){
        if (AccountConfig.getInstance().isPro()) {
            return;
        }
        // isNotVip returning false means the user is a VIP, so no ad is requested.
        if (!CommonApiManager.getUserManager().isNotVip()) {
            return;
        }
        AdStrategy strategy = AdsManager.getInstance().findStrategy("exit_menu");
        if (strategy != null && strategy.isShow()) {
            adContainer.setVisibility(View.VISIBLE);
            adController = AdControllerFactory.create(strategy);
            
            // 设置广告监听器
            adController.setListener(new AdSlotController.AdListener2() {
                @Override
                public void onAdLoaded(AdBase adBase) {
                    // 给返回的广告基类添加监听器
                    adBase.addListener(new AdListener2() {
                        @Override
                        public void onAdLoaded() {
                            // 广告加载成功回调
                        }
                        
                        @Override
                        public void onAdError(String error) {
                            // 广告加载失败回调
                        }
                        
                        @Override
                        public void onAdShown() {
                            // 广告展示回调
                        }

                        @Override
                        public void onAdClicked() {
                        }
                    });
                }
                
                @Override
                public void onAdFailed() {
                    // 广告加载失败回调
                }
            });
            
            // The listener is set before show, so it is registered before the controller starts
            // filling the container.
            adController.show(adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Ignores dismissal once the fragment is detached from its activity; otherwise defers to
        // DialogFragment.
        if (isDetached()) {
            return;
        }
        super.dismiss();
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //意思是不显示程序的标题栏，需要在setContentView之前
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // getDialog can return null when the fragment is not hosted as a dialog, hence the
            // check.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LayoutInflater li = LayoutInflater.from(getActivity());
        // attachToRoot is false because DialogFragment places the returned view into the dialog
        // itself.
        View rootView = li.inflate(R.layout.dialog_bottom_exit, container, false);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ad only if one was created in loadAd.
        if (adController != null) {
            adController.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adController != null) {
            adController.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adController != null) {
            adController.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        if (dialog != null) {
            Window win = dialog.getWindow();
            if (win != null) {
                // The window exists by onStart, so the size applied here places the sheet across
                // the full width at the bottom, only as tall as its content.
                win.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        //这一段代码代表添加底部动画并且可以点击空白处取消
        setStyle(STYLE_NO_FRAME, R.style.ActionSheetDialogStyle);

        Button sureBtn = view.findViewById(R.id.btn_sure);
        Button cancelBtn = view.findViewById(R.id.btn_cancel);
        adContainer = view.findViewById(R.id.ad_container);
        // Only the not-yet-rated branch keeps both buttons; the other branch removes the rating
        // option entirely.
        if (!ShareHelper.isRated(getActivity())) {
            sureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.openRateDialog(getActivity());
                    // The rating dialog is opened first, then this sheet closes; the activity is
                    // not finished.
                    dismiss();
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses the sheet and finishes the host activity; getActivity may return
                    // null if the fragment has already detached.
                    dismiss();
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        } else {
            sureBtn.setVisibility(View.GONE);
            cancelBtn.setText(R.string.sure_exit_app);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }

            });
            View promptLayout = view.findViewById(R.id.rate_prompt_layout);
            promptLayout.setVisibility(View.GONE);
            // Ads are requested only in the already-rated branch, after adContainer was assigned
            // above.
            loadAd();



        }
    }
}
