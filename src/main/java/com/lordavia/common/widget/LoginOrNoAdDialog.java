package com.lordavia.common.widget;

import app.discount.DiscountManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lordavia.camerarange.R;
import com.lordavia.common.MyApp;
import com.lordavia.commonui.vip.act.BeComeVipActivity;

import com.lordavia.commonui.CommonBaseActivity;

import app.util.DensityUtil;

/**
 * Dialog offering the no-ads VIP purchase. It fills the screen height, and its close button is
 * pulled back into view when it lands near the bottom edge.
 */
public class LoginOrNoAdDialog extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    private View rootView;
    private ImageButton closeButton;
    private Context context;

    private void initViews() {
        RelativeLayout rl = rootView.findViewById(R.id.rl);
        TextView login = rootView.findViewById(R.id.login);
        ImageView titleImage = rootView.findViewById(R.id.iv_title_image);
        TextView loginTitle = rootView.findViewById(R.id.tv_login_title);
        final TextView description = rootView.findViewById(R.id.tv_description);
        final TextView tvService = rootView.findViewById(R.id.tv_service);
        closeButton = rootView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside mainland builds, closing first runs the discount check for the ad entry
                // point. getActivity() is read before dismiss().
                if(!MyApp.isMainlandBuild()) {
                    DiscountManager.getInstance().checkDiscount(getActivity(), "ENTRY_AD_INTERSTITIAL", null);
                }
                dismiss();
            }
        });

        titleImage.setImageResource(R.drawable.vip_no_ad);
        loginTitle.setText(R.string.vip_no_ad);
        description.setText(R.string.vip_unlocking);
        login.setText(R.string.vip_buy);
        tvService.setText(R.string.vip_service);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it closes even when requireLogin returns
                // false and the VIP screen is not opened. The stored context is used because the
                // fragment is being dismissed.
                dismiss();

                if (!CommonBaseActivity.requireLogin(context)) {
                    return;
                }

                // 会员
                context.startActivity(new Intent(context, BeComeVipActivity.class));
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getContext();
        // The inflated view is kept. Views and listeners are wired only on the first inflation,
        // and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_login, null);
            initViews();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onGlobalLayout() {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // If the close button's top is within 53 dp of the display height, its margins are
        // cleared. For example, if 53 dp comes to 159 px on a 1920 px display, any Y from 1761 up
        // triggers this.
        if (closeButton.getY() >= height - DensityUtil.dpToPx(53.0F)) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) closeButton.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            closeButton.setLayoutParams(lp);
        }

        // The check runs once, on the first layout after registration, so later layouts keep
        // whatever margins resulted.
        closeButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The window wraps its width and fills its height. The transparent decor means only the
        // layout's own drawing shows.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wl);
        window.getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));

        // This is re-registered on every start, and each registration removes itself after one
        // callback.
        closeButton.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void setStyle(int style, int theme) {
        // The theme argument is ignored, so Sign_In_dialog is always applied.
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
        // commitAllowingStateLoss does not throw when state is already saved, but the commit is
        // scheduled rather than run immediately. The fragment is not yet attached when this
        // returns.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
