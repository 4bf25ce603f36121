/*
 * Shows a dialog that can't be cancelled and offers ways to unlock content: watching an ad, going
 * VIP, spending score or a credit-card option. It passes the chosen action to an optional
 * DialogActionListener and then dismisses itself. The view is inflated once and set up in
 * initViews. Its texts and visible buttons depend on whether the score manager reports a logged-in
 * user, whether the build is mainland, and whether a credit-card discount is applied. onStart
 * sizes the window and registers a one-shot layout listener that removes the close button's
 * margins when it sits near the bottom of the screen.
 */
package com.lordavia.common.widget;

import app.discount.DiscountManager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lordavia.camerarange.R;
import com.lordavia.common.MyApp;

import app.scoring.AppApi;

import app.util.ScoreManager;

import app.util.DensityUtil;

public class UnLockDialog extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    private View rootView;
    private ImageButton closeButton;
    /**
     * Set by the two-argument constructor or, when that was not used, in onAttach. initViews and
     * onGlobalLayout read it, so one of these must have run first.
     */
    private Context context;

    private boolean enabled;
    private DialogActionListener listener;

    public UnLockDialog(Context context, boolean enabled) {
        this.context = context;
        this.enabled = enabled;
        // Not cancelable, so back presses and outside touches do not dismiss it; only the buttons
        // do.
        setCancelable(false);
    }

    /**
     * Used when the framework recreates the fragment; context then comes from onAttach.
     */
    public UnLockDialog() {
        setCancelable(false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (this.context == null) {
            this.context = context;
        }
    }

    private void initViews() {
        TextView lookAds = rootView.findViewById(R.id.look_ads);
        TextView vipGo = rootView.findViewById(R.id.tv_vip_go);
        TextView description = rootView.findViewById(R.id.tv_description);
        TextView loginTitle = rootView.findViewById(R.id.tv_login_title);
        TextView scoreGo = rootView.findViewById(R.id.tv_score_go);
        TextView creditCard = rootView.findViewById(R.id.tv_credit_card);

        creditCard.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        lookAds.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

        closeButton = rootView.findViewById(com.lordavia.camerarange.R.id.close);

        // Logged-out users see login and ad wording and never the score or credit-card buttons.
        // Logged-in users see the score wording, and the credit-card button stays only if the
        // discount manager reports a credit card applied.
        if(!AppApi.getScoreManager().isLoggedIn()) {
            vipGo.setText(R.string.login_active_hot);
            description.setText(R.string.login_getgift);
            lookAds.setText(com.lordavia.commonui.R.string.watch_ad_unlock);
            scoreGo.setVisibility(View.GONE);
            creditCard.setVisibility(View.GONE);
        } else {
            description.setText(R.string.exchange_tips);
            lookAds.setVisibility(View.VISIBLE);
            lookAds.setText(getString(R.string.watch_ad_get_score));
            loginTitle.setText(context.getString(R.string.score_insufficient));

            if(!DiscountManager.getInstance().isCreditCardApplied()) {
                creditCard.setVisibility(View.GONE);
            }
        }

        // This check runs after both branches, so its VIP label replaces whichever text was set
        // above.
        if(MyApp.isMainlandBuild()) {
            vipGo.setText(context.getString(R.string.privilege_no_ad));
        }

        lookAds.setOnClickListener(this::onLookAdsClick);
        vipGo.setOnClickListener(this::onVipGoClick);
        closeButton.setOnClickListener(this::onCloseClick);
        scoreGo.setOnClickListener(this::onScoreGoClick);
        creditCard.setOnClickListener(this::onCreditCardClick);
    }

    //region 点击事件回调方法
    private void onLookAdsClick(View v) {
        // Every click handler follows this shape: the listener is optional, and it is called
        // before dismiss, while the dialog is still attached.
        if(listener != null) {
            listener.onLookAds();
        }
        dismiss();
    }

    private void onVipGoClick(View v) {
        if(listener != null) {
            listener.onVipGo();
        }
        dismiss();
    }

    private void onCloseClick(View v) {
        if(listener != null) {
            listener.close();
        }
        dismiss();
    }

    private void onScoreGoClick(View v) {
        if(listener != null) {
            listener.onScoreGo();
        }
        dismiss();
    }

    private void onCreditCardClick(View v) {
        if(listener != null) {
            listener.onCreditCard();
        }
        dismiss();
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }
    //endregion

    public void showDialog(FragmentManager manager) {
        showNow(manager, null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, view setup and the score refresh happen only the first time; a later
        // onCreateView on the same instance returns the existing view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_vip_or_unlock, null);
            initViews();
            ScoreManager.getInstance().refreshScore();
        }

        return rootView;
    }

    @Override
    public void onGlobalLayout() {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Example: on a 1920 px screen with dpToPx(53) returning 159, the threshold is 1761. A
        // close button whose top is at 1800 loses its margins; one at 1500 keeps them.
        if (closeButton.getY() >= height - DensityUtil.dpToPx(53.0F)) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            closeButton.setLayoutParams(lp);
        }

        // Removed after the first pass, so the check runs once per registration in onStart.
        closeButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));

        closeButton.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void setStyle(int style, int theme) {
        // The theme argument is ignored; every call applies Sign_In_dialog.
        super.setStyle(style, R.style.Sign_In_dialog);
    }

    /**
     * Display the dialog, adding the fragment to the given FragmentManager.  This
     * is a convenience for explicitly creating a new FragmentTransaction,
     * adding the fragment to it with the given tag, and committing it.  This
     * does <em>not</em> add the transaction to the back stack.  When the fragment
     * is dismissed, a new transaction will be executed to remove it from
     * the activity.
     *
     * @param manager The FragmentManager this fragment will be added to.
     * @param tag     The tag for this fragment, as per
     *                {@link FragmentTransaction#add(Fragment, String) FragmentTransaction.add}.
     */
    @Override
    public void showNow(@NonNull FragmentManager manager, @Nullable String tag) {
        // commitAllowingStateLoss does not throw after state has been saved, and it runs the add
        // asynchronously, so the dialog's views may not exist yet when this returns.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Callbacks for the five buttons; each is called just before the dialog dismisses itself.
     */
    public interface DialogActionListener {
        void onLookAds();
        void onVipGo();
        void onScoreGo();
        void onCreditCard();

        void close();
    }
}
