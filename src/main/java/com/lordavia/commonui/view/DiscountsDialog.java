/*
 * Shows a full-screen discount offer dialog that cannot be cancelled by a back press or an outside
 * tap. It is built with the four-argument constructor. show() does nothing without a Discount, and
 * otherwise sets DiscountManager.updateDialogShowing, which onDestroy clears. onCreateView
 * registers a user-change receiver and builds the views according to the event version, then
 * starts a countdown that dismisses the dialog when it ends. Tapping the background opens a web
 * page, the login screen or the VIP purchase screen. After a login that began here, the receiver
 * fetches a fresh discount, caches it, restarts the countdown and broadcasts the remaining time.
 */
package com.lordavia.commonui.view;

import app.common.BroadcastHelper;
import app.common.FileUtils;
import app.common.PreferenceStore;

import com.bumptech.glide.request.transition.Transition;

import com.bumptech.glide.request.target.CustomTarget;

import app.discount.DiscountManager;

import util.TimeUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.lordavia.commonapi.ConfigAPi;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.Discount;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonui.R;
import com.lordavia.commonui.account.act.LoginActivity;
import com.lordavia.commonui.vip.act.BeComeVipActivity;
import com.lordavia.commonui.LordaviaWebViewActivity;

import reactive.ResponseObserver;

import io.reactivex.disposables.Disposable;

public class DiscountsDialog extends DialogFragment implements View.OnClickListener {
    /**
     * At most one timer is alive: startCountDown cancels any previous one, and onFinish and
     * onDestroy set this back to null.
     */
    private CountDownTimer countDownTimer;
    private Discount discount;
    /**
     * Set only through the four-argument constructor; the no-argument constructor leaves it,
     * discount and countDownMillis unset.
     */
    private Activity activity;
    /**
     * Set when the background tap sends a logged-out user to LoginActivity. Only a login started
     * that way makes the receiver refetch.
     */
    private boolean waitingLogin;
    private long countDownMillis;
    private TextView countDownView;
    private DismissListener dismissListener;
    /**
     * Refetches once, and only when the broadcast type is 1, a login from this dialog is pending,
     * and the current user is logged in with a non-empty id; clearing waitingLogin first stops
     * repeated fetches.
     */
    private final BroadcastReceiver userChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("EXTRA_USER_CHANGE_TYPE", -1);
            if (type == 1 && waitingLogin && CommonApiManager.getUserManager().isLoggedIn() && !TextUtils.isEmpty(CommonApiManager.getUserManager().getCurrentUser().getId())) {
                waitingLogin = false;
                fetchDiscount();
            }
        }
    };
    /**
     * Forwarded to LoginActivity as EXTRA_TIMING.
     */
    private String timing;

    /**
     * Does nothing for zero or negative durations. Each 1000 ms tick writes the remaining time,
     * formatted by TimeUtils.formatClock into R.string.countdown. On finish it hides the label and
     * dismisses, allowing state loss in case the state has already been saved.
     */
    private void startCountDown(long countDownMillis, final TextView countDownView) {
        if (countDownMillis > 0) {
            if (this.countDownTimer != null) {
                this.countDownTimer.cancel();
                this.countDownTimer = null;//保证只有一个定时器
            }
            this.countDownTimer = new CountDownTimer(countDownMillis, 1000) {
                @Override
                public void onFinish() {
                    countDownView.setVisibility(View.GONE);
                    countDownTimer = null;
                    dismissAllowingStateLoss();
                }

                @Override
                public void onTick(long m) {

                    countDownView.setText(DiscountsDialog.this.getContext().getString(R.string.countdown, new Object[]{TimeUtils.formatClock(m)}));
                }
            };
            this.countDownTimer.start();
        }

    }

    private void setData(Activity activity, Discount discount) {
        this.activity = activity;
        this.discount = discount;
    }

    /**
     * With no discount the dialog dismisses itself at once. The version-1 branch assigns
     * countDownView but returns before starting the timer, so a later fetchDiscount can still use
     * the label.
     */
    private void initViews(View view) {
        if(this.discount == null){
            dismissAllowingStateLoss();
            return;
        }
        view.findViewById(R.id.next_time).setOnClickListener(this);
        ImageView bg = view.findViewById(R.id.bg);
        final LinearLayout toVip = view.findViewById(R.id.to_vip);
        bg.setOnClickListener(this);
        View close = view.findViewById(R.id.close);
        if (close != null) {
            close.setOnClickListener(this);//关闭按钮
        }

        // Event version 1 shows only the background image; every title, price, benefit and button
        // view is hidden.
        if (this.discount.getEvent() != null && this.discount.getEvent().getEvent_version() == 1) {//大图
            if (!TextUtils.isEmpty(this.discount.getEvent().getImgUrl())) {
                Glide.with(activity).load(this.discount.getEvent().getImgUrl()).into(bg);
            }
            view.findViewById(R.id.title_discount).setVisibility(View.GONE);
            view.findViewById(R.id.reduce_price).setVisibility(View.GONE);
            view.findViewById(R.id.ll_equity).setVisibility(View.GONE);
            view.findViewById(R.id.to_vip).setVisibility(View.GONE);
            view.findViewById(R.id.tv_title).setVisibility(View.GONE);
            view.findViewById(R.id.title_original).setVisibility(View.GONE);
            this.countDownView = view.findViewById(R.id.count_down);
            return;
        } else if (this.discount.getEvent() != null && this.discount.getEvent().getEvent_version() <= 2) {
            if (!TextUtils.isEmpty(this.discount.getEvent().getImgUrl())) {//背景大图
                Glide.with(activity).load(this.discount.getEvent().getImgUrl()).into(bg);
            }
            if (!TextUtils.isEmpty(this.discount.getEvent().getBtnUrl())) {//按钮
                Glide.with(activity)
                        .load(this.discount.getEvent().getBtnUrl())
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }

                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                applyBackground((Drawable) resource, transition);
                            }

                            public void applyBackground(Drawable resource, Transition<? super Drawable> transition) {
                                toVip.setBackground(resource);
                                view.findViewById(R.id.tv_to_vip).setVisibility(View.GONE);
                                view.findViewById(R.id.tv_to_vip_price).setVisibility(View.GONE);
                                startPulseAnimation(toVip);
                            }
                        });
            } else {
                startPulseAnimation(toVip);
            }
        } else {
            fillEventContent(view);
            startPulseAnimation(toVip);
        }
        this.countDownView = view.findViewById(R.id.count_down);
        // The countdown label is made visible only when a positive duration was passed to the
        // constructor.
        if (DiscountsDialog.this.countDownMillis > 0) {
            countDownView.setVisibility(View.VISIBLE);
            startCountDown(DiscountsDialog.this.countDownMillis, countDownView);
        }
    }

    /**
     * Scales the view from 1.0 down to 0.7 around its centre over 600 ms, then reverses, repeating
     * forever: one shrink-and-grow cycle every 1.2 s.
     */
    private void startPulseAnimation(View view) {

        final ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0F, 0.7F,
                1.0F, 0.7F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F
        );

        scaleAnimation.setDuration(600);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scaleAnimation);
    }

    /**
     * Does nothing unless the discount, its event and its EventContent are all present. Prices are
     * the currency_unit string followed by the value with two decimals, so 49.0 becomes the unit
     * plus "49.00"; String.format uses the default locale, so the decimal separator follows it.
     */
    private void fillEventContent(View _v) {
        if (this.discount != null && this.discount.getEvent() != null && this.discount.getEvent().getEventContent() != null) {
            TextView tvTitle = _v.findViewById(R.id.tv_title);
            TextView tvOriginalPrice = _v.findViewById(R.id.tv_original);
            TextView tvOriginalProduct = _v.findViewById(R.id.product_original);
            TextView tvDiscount = _v.findViewById(R.id.tv_discount);
            TextView tvDiscountProduct = _v.findViewById(R.id.product_discount);
            TextView tvEquity1 = _v.findViewById(R.id.tv_equity1);
            TextView tvEquity2 = _v.findViewById(R.id.tv_equity2);
            TextView tvToVipPrice = _v.findViewById(R.id.tv_to_vip_price);
            Discount.EventContent content = this.discount.getEvent().getEventContent();
            float original = content.getOriginal_price();
            float discount = content.getDiscount_price();
            tvTitle.setText(content.getTitle());
            tvOriginalPrice.setText(this.getString(R.string.currency_unit) + String.format("%.2f", (float) original));
            tvDiscount.setText(this.getString(R.string.currency_unit) + String.format("%.2f", (float) discount));
            tvOriginalProduct.setText(content.getProduct_name());
            tvDiscountProduct.setText(content.getProduct_name());
            // Only the first two benefit entries are shown; a shorter array leaves the remaining
            // labels as the layout set them.
            if (content.getEquity().length >= 1) {
                tvEquity1.setText(content.getEquity()[0]);
            }

            if (content.getEquity().length >= 2) {
                tvEquity2.setText(content.getEquity()[1]);
            }

            tvToVipPrice.setText(this.getString(R.string.currency_unit) + String.format("%.2f", (float) discount));
            ImageView ivReduce = _v.findViewById(R.id.reduce_price);
            // The savings badge comes from the rounded price difference, for example 128.0 − 68.0
            // = 60 selects discount_60. A difference outside 40, 50, …, 90, such as 45, leaves the
            // image unchanged.
            int _discount = Math.round(original - discount);
            switch (_discount) {
                case 40:
                    ivReduce.setImageResource(R.drawable.discount_40);
                    break;
                case 50:
                    ivReduce.setImageResource(R.drawable.discount_50);
                    break;
                case 60:
                    ivReduce.setImageResource(R.drawable.discount_60);
                    break;
                case 70:
                    ivReduce.setImageResource(R.drawable.discount_70);
                    break;
                case 80:
                    ivReduce.setImageResource(R.drawable.discount_80);
                    break;
                case 90:
                    ivReduce.setImageResource(R.drawable.discount_90);
            }
        }

    }

    /**
     * Resets the locally stored expiry to 0 before anything else. A user whose expiry contains
     * "always" gets no new offer: the dialog closes and the countdown views elsewhere are told to
     * hide. Everyone else requests the "ENTRY_LOGIN" discount.
     */
    private void fetchDiscount() {
        PreferenceStore.getInstance().putLong2("KEY_LOCAL_DISCOUNT_EXPIRE", 0L);
        String expired_at = CommonApiManager.getUserManager().getCurrentUser().getExpired_at();
        if (expired_at != null && expired_at.contains("always")) {
            this.dismissAllowingStateLoss();
            BroadcastHelper.sendBroadcast2(new Intent("ACTION_HIDDEN_COUNT_DOWN_VIEW"));

        } else {
            (new ConfigAPi(this.activity)).getDiscount("ENTRY_LOGIN").subscribe(new ResponseObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Object responseResult) {
                    this.handleResult((ResponseResult) responseResult);
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onComplete() {
                }

                // A non-null result replaces the current discount, gets the fetch time stamped on
                // it and is written to the discount cache file. The views are not rebuilt; only
                // the countdown restarts. For example, with an expiry five minutes ahead, mm is
                // 300000, and that value drives the new timer and the ACTION_UPDATE_COUNTDOWN
                // broadcast.
                public void handleResult(ResponseResult responseResult) {
                    if (responseResult.getData() != null) {
                        Discount _discount = (Discount) responseResult.getData();
                        _discount.setLastGetTime(System.currentTimeMillis());
                        DiscountsDialog.this.discount = _discount;
                        FileUtils.writeObject(DiscountsDialog.this.discount, DiscountManager.getDiscountCachePath());
                        long currentTime = System.currentTimeMillis();
                        long mm = DiscountsDialog.this.discount.getExpireDate() - currentTime;
                        if (mm > 0L) {
                            // countDownView is the label found in initViews, so the timer updates
                            // the existing view.
                            DiscountsDialog.this.startCountDown(mm, DiscountsDialog.this.countDownView);
                            Intent intent = new Intent("ACTION_UPDATE_COUNTDOWN");
                            intent.putExtra("EXTRA_COUNTDOWN", mm);
                            BroadcastHelper.sendBroadcast2(intent);
                        }
                    }

                }
            });
        }

    }

    @Override
    public int getTheme() {
        return R.style.unstoppable_dialog;
    }

    /**
     * Required so the fragment framework can recreate the dialog. A dialog recreated this way has
     * no discount, so show() ignores it.
     */
    public DiscountsDialog() {
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Keeps the activity, discount, countdown and timing that initViews and onClick read later.
     */
    public DiscountsDialog(Activity activity, Discount discount, long countDownTime, String timing) {
        this.countDownMillis = countDownTime;
        this.timing = timing;
        setData(activity, discount);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.bg) {//打开购买窗口
            // startsWith("http") also accepts https URLs; such an event opens in the in-app web
            // view instead of the purchase flow.
            if (this.discount.getEvent() != null && !TextUtils.isEmpty(DiscountsDialog.this.discount.getEvent().getOpenUrl()) && this.discount.getEvent().getOpenUrl().startsWith("http")) {
                dismissAllowingStateLoss();
                Intent intent = new Intent(activity, LordaviaWebViewActivity.class);
                intent.putExtra("EXTRA_URL", this.discount.getEvent().getOpenUrl());
                activity.startActivity(intent);
                return;
            }

            // The dialog stays open during login, so the receiver can refresh the offer when the
            // user returns.
            if (!CommonApiManager.getUserManager().isLoggedIn()) {
                waitingLogin = true;
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("EXTRA_DISCOUNT", true);
                intent.putExtra("EXTRA_TIMING", timing);
                activity.startActivity(intent);

            } else {
                // Avoids stacking a second purchase screen when the host already is
                // BeComeVipActivity; the dialog closes either way.
                if (!(activity instanceof BeComeVipActivity)) {
                    Intent intent = new Intent(activity, BeComeVipActivity.class);
                    intent.putExtra("EXTRA_DISCOUNT", true);
                    activity.startActivity(intent);
                }
                dismissAllowingStateLoss();
            }


        } else if (id == R.id.next_time || id == R.id.close) {//下次再说
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Together with setCancelable(false) in onCreateView, only the buttons or the end of the
        // countdown can close the dialog.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_discounts, container, false);
        // Registered here and unregistered in onDestroyView, so each view lifetime has exactly one
        // registration.
        BroadcastHelper.registerUserChangeReceiver(userChangeReceiver);
        initViews(root);
        this.setCancelable(false);
        return root;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps ticks from reaching a destroyed dialog; the listener and the
        // showing flag are then handled on every destroy path.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        DiscountManager.updateDialogShowing = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BroadcastHelper.unregisterReceiver2(userChangeReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog d = this.getDialog();
        if (d != null) {
            Window win = d.getWindow();
            if (win != null) {
                // Centred and MATCH_PARENT both ways, the dialog fills the screen.
                win.setGravity(Gravity.CENTER);
                win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }

    }

    /**
     * Without a discount the dialog is never added and the showing flag stays untouched.
     * commitAllowingStateLoss lets it be shown even after the host has saved its state.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (discount == null) {
            return;
        }
        DiscountManager.updateDialogShowing = true;
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Called from onDestroy, so it fires for every way the dialog ends, including the countdown
     * finishing.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
