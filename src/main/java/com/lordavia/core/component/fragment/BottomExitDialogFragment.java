/*
 * Shows an exit confirmation as a full-width sheet at the bottom of the screen, with two buttons
 * whose roles depend on whether the user has already rated the app. Unrated users get a rate
 * action and a leave action that finishes the activity. Rated users get an exit action and a
 * cancel action, the rate prompt is hidden, and an exit ad is loaded into the container. Any ad
 * controller created this way receives the fragment's pause, resume and destroy calls.
 */
package com.lordavia.core.component.fragment;

import share.ShareHelper;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdSlotController;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.core.R;

/**
 * 底部弹确认退出
 */
@Deprecated
public class BottomExitDialogFragment extends DialogFragment {
    protected ViewGroup adContainer;
    /**
     * Created only when loadExitAd finds an enabled strategy; otherwise it stays null, and the
     * lifecycle forwards below do nothing.
     */
    private AdSlotController adView;

    private void loadExitAd() {
        // The container is made visible only when an ad is about to be shown in it, and is hidden
        // otherwise.
        AdStrategy adStrategy = AdsManager.getInstance().findStrategy("exit_menu");
        if (adStrategy != null && adStrategy.isShow()) {
            adContainer.setVisibility(View.VISIBLE);
            adView = AdControllerFactory.create(adStrategy);
            adView.show(adContainer);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // Skips dismissing once the fragment is detached from its activity.
        if (isDetached()) {
            return;
        }
        super.dismiss();
    }

    @Override
    public int getTheme() {
        // Theme applied to the dialog built in onCreateDialog.
        return R.style.ActionSheetDialogStyle;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        if (dlg.getWindow() != null) {
            // Window features must be requested before the dialog's content view is set, which
            // DialogFragment does after this method returns.
            dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE); // 去掉Title
        }
        return dlg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom_exit, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            // Releases the ad after the fragment's own teardown.
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // 设置宽度为屏宽, 靠近屏幕底部。
                window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        getDialog();
        // 组件初始化
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ActionSheetDialogStyle);
        Button btnSure = view.findViewById(R.id.btn_sure);
        Button btnCancel = view.findViewById(R.id.btn_cancel);
        adContainer = view.findViewById(R.id.ad_container);

        // ShareHelper.isRated selects the button set; the ad is loaded only for users who have
        // already rated.
        if (!ShareHelper.isRated(getActivity())) {
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareHelper.openRatePage(getActivity());
                    // Dismisses after opening the rate page; the activity stays open.
                    dismiss();
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // getActivity can return null if the fragment has been detached meanwhile, so
                    // finish is guarded.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
        } else {
            // For rated users the buttons are relabelled as exit and cancel.
            btnSure.setText(R.string.sure_exit_app);
            btnCancel.setText(android.R.string.cancel);
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // loadExitAd relies on adContainer, which is looked up above; the container takes the
            // place of the hidden prompt only if a strategy is enabled.
            view.findViewById(R.id.rate_prompt_layout).setVisibility(View.GONE);
            // 加载广告
            loadExitAd();
        }
    }
}
