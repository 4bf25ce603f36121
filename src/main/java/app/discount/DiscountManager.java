/*
 * Decides when to show a discount dialog, an app update prompt, startup dialogs and a countdown
 * banner, and also opens the feedback popup. loadConfig reads the cached Config or fetches a fresh
 * one, then calls checkUpdate, which either shows the update prompt or runs showDiscountOnEntry
 * followed by showStartupDialogs. Discount data is cached in a file. showDiscountOnEntry and
 * checkDiscount show the cached discount, fall back to showLocalDiscount for logged-out users, or
 * call fetchDiscount when the cache is missing or stale. Every discount display goes through
 * showDiscountDialog, which throttles by timestamps in PreferenceStore and reports through
 * DiscountCallback. The singleton holds the open dialogs and the timer, while config is a static
 * field shared by all callers.
 */
package app.discount;

import common.ConsentManager;
import app.common.FileUtils;
import app.common.Logger;
import app.common.PreferenceStore;

import account.AccountConfig;

import com.lordavia.ad.AdsManager;

import app.dialog.CampaignDialog;
import app.dialog.CreditCardDialog;
import app.dialog.PhoneBindDialog;
import app.dialog.PhoneBindTipDialog;
import app.dialog.VipTipDialog;

import app.update.ConfirmDialog;

import reactive.ResponseObserver;

import io.reactivex.disposables.Disposable;

import share.ShareHelper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lordavia.commonapi.ConfigAPi;
import com.lordavia.commonapi.entiy.Config;
import com.lordavia.commonapi.entiy.Discount;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonapi.entiy.User2;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonui.R;
import com.lordavia.commonui.view.DiscountsDialog;
import com.lordavia.commonui.vip.act.BeComeVipActivity;

import util.TimeUtils;

import java.io.File;

/**
 * Discount and dialog flow manager.
 */
public class DiscountManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DiscountManager instance;
    /**
     * Set when a discount dialog is shown and cleared by its dismiss listener through
     * clearDiscountDialog. showDiscountDialog and checkUpdate test it so that two dialogs never
     * stack.
     */
    private DiscountsDialog discountDialog;
    private ConfirmDialog updateDialog;
    /**
     * At most one timer runs at a time: showCountDown cancels the old one before starting a new
     * one, and both onFinish and cancelCountDown null it.
     */
    private CountDownTimer countDownTimer;
    /**
     * True from the moment the update dialog is shown until it is dismissed. showDiscountDialog
     * checks it as well as updateDialog, so discounts stay hidden while an update prompt is up.
     */
    public static boolean updateDialogShowing = false;

    /**
     * Static, so every instance and caller shares it. It is loaded from the cache file in the
     * constructor and in loadConfig, and replaced after a successful fetch. It stays null when no
     * cache exists yet, and showStartupDialogs and isCreditCardApplied both check for that.
     */
    private static Config config;

    /**
     * Reads the cached config early, so isCreditCardApplied can answer before loadConfig has run.
     */
    private DiscountManager() {
        config = (Config) FileUtils.readObject(getConfigCachePath());
    }

    /**
     * Gatekeeper for showing a discount. It shows the dialog only when no discount dialog or
     * update dialog is visible, at least executeTime has passed since the last show, and the
     * event's interval has elapsed. Each early exit calls onSkip, and a successful show calls
     * onShown. expireDate is the remaining time in milliseconds and is handed to the dialog. The
     * discount and its event must be non-null here, because getEvent() is dereferenced without a
     * check.
     */
    private void showDiscountDialog(FragmentActivity activity, long expireDate, Discount discount, final DiscountCallback discountCallback, String entryPoint, boolean showEmptyTip) {
        if (activity.isDestroyed()) return;
        if (discountDialog == null || discountDialog.getDialog() == null || !discountDialog.getDialog().isShowing()) {
            if (updateDialog != null && updateDialog.isShowing()) {
                if (discountCallback != null) {
                    discountCallback.onSkip();
                }
                return;
            }
            if (updateDialogShowing) {
                if (discountCallback != null) {
                    discountCallback.onSkip();
                }
                return;
            }
            // Epoch seconds, used only for the interval key. KEY_DISCOUNT_SHOW_TIME is stored in
            // milliseconds instead.
            long seconds = System.currentTimeMillis() / 1000;
            long deltaTime = System.currentTimeMillis() - PreferenceStore.getInstance().getLong("KEY_DISCOUNT_SHOW_TIME");
            // Four hours is 14,400,000 ms, or 16 s on Alpha channels. Example: last shown 3 hours
            // ago gives deltaTime 10,800,000, which is below 14,400,000, so the dialog is skipped.
            long executeTime = 1000 * 60 * 60 * 4;
            String channel1 = CommonApiManager.getInstance().getConfig().getChannel();
            if (channel1.contains("Alpha")) {
                executeTime = 16 * 1000;
            }
            if (deltaTime < executeTime) {
                if (discountCallback != null) {
                    discountCallback.onSkip();
                }
                return;
            }

            // The key holds the next allowed time in seconds, written as now + interval after each
            // show. If the key is missing, the default is the current second, so seconds < default
            // is false and the dialog shows. Example: shown at 1000 with interval 600 stores 1600,
            // so a call at 1500 skips and a call at 1600 shows.
            if (discount.getEvent().getInterval() > 0) {
                long intervalSkipTime = PreferenceStore.getInstance().getLongOrDefault("KEY_DIALOG_DISCOUNTS_SHOW_TIME", seconds);
                if (seconds < intervalSkipTime) {
                    if (discountCallback != null) {
                        discountCallback.onSkip();
                    }
                    return;
                }
            }
            discountDialog = new DiscountsDialog(activity, discount, expireDate, entryPoint);
            // Clearing the reference on dismiss is what lets the next call pass the "already
            // showing" check.
            discountDialog.setDismissListener(() -> clearDiscountDialog());
            discountDialog.show(activity.getSupportFragmentManager(), "DISCOUNT");
            // Both throttle timestamps are written only after a successful show, so skipped calls
            // never push the next window back.
            PreferenceStore.getInstance().putLong2("KEY_DIALOG_DISCOUNTS_SHOW_TIME", seconds + discount.getEvent().getInterval());
            if (discountCallback != null) {
                discountCallback.onShown();
            }
            PreferenceStore.getInstance().putLong2("KEY_DISCOUNT_SHOW_TIME", System.currentTimeMillis());
            return;
        }
        // Reached only when a discount dialog is already visible.
        if (discountCallback != null) {
            discountCallback.onSkip();
        }
    }


    /**
     * Discount path for logged-out users, driven by a local expiry time instead of the server's. A
     * live local window (KEY_LOCAL_DISCOUNT_EXPIRE is an absolute time in milliseconds) is shown
     * with its remaining time. An event with total_time -1 is shown even after expiry, and control
     * then falls through. Otherwise a new window opens under the launch and day rules below. When
     * none of the branches match, no callback is invoked.
     */
    private void showLocalDiscount(FragmentActivity activity, ViewGroup parent, Discount discount, final DiscountCallback discountCallback, String entryPoint, boolean showEmptyTip) {
        long expireDate = PreferenceStore.getInstance().getLong("KEY_LOCAL_DISCOUNT_EXPIRE") - System.currentTimeMillis();
        if (expireDate > 0) {
            showDiscountDialog(activity, expireDate, discount, discountCallback, entryPoint, showEmptyTip);
            showCountDown(activity, parent, expireDate, discount);
            return;
        }
        if (discount != null && discount.getEvent() != null && discount.getEvent().getTotal_time() == -1) {
            showDiscountDialog(activity, expireDate, discount, discountCallback, entryPoint, showEmptyTip);
            showCountDown(activity, parent, expireDate, discount);
        }
        // The membership screen never opens a new local window.
        if (activity instanceof BeComeVipActivity && discountCallback != null) {
            discountCallback.onSkip();
            return;
        }
        // Day index of the last local window, where 0 means none has been recorded.
        long lastCountDownShowDay = PreferenceStore.getInstance().getInt("KEY_CURRENT_DAY_COUNT");
        // A new local window lasts 30 minutes (1,800,000 ms), or 6 minutes on Alpha channels.
        long expireTime = 1000 * 60 * 30;
        String channel = CommonApiManager.getInstance().getConfig().getChannel();
        if (channel.contains("Alpha")) {
            expireTime = 1000 * 60 * 6;
        }
        // The first window needs at least two launches. After that, a new one opens only when more
        // than two days have passed. Example: last window on day 2 and today day 5 gives 3 > 2, so
        // it opens. Today day 4 gives 2, so nothing happens.
        if (ConsentManager.getInstance().getLaunchCount() >= 2 && lastCountDownShowDay == 0) {
            showDiscountDialog(activity, expireTime, discount, discountCallback, entryPoint, showEmptyTip);
            // Storing the absolute expiry makes later calls within the window take the first
            // branch and show the remaining time.
            PreferenceStore.getInstance().putLong2("KEY_LOCAL_DISCOUNT_EXPIRE", System.currentTimeMillis() + expireTime);
            PreferenceStore.getInstance().putInt2("KEY_CURRENT_DAY_COUNT", ConsentManager.getInstance().getDayIndex());
            showCountDown(activity, parent, expireTime, discount);
            return;
        } else if (lastCountDownShowDay > 0 && ConsentManager.getInstance().getDayIndex() - lastCountDownShowDay > 2) {
            showDiscountDialog(activity, expireTime, discount, discountCallback, entryPoint, showEmptyTip);
            PreferenceStore.getInstance().putLong2("KEY_LOCAL_DISCOUNT_EXPIRE", System.currentTimeMillis() + expireTime);
            PreferenceStore.getInstance().putInt2("KEY_CURRENT_DAY_COUNT", ConsentManager.getInstance().getDayIndex());
            showCountDown(activity, parent, expireTime, discount);
            return;
        }
    }

    /**
     * Shows a bottom popup with email and phone rows and dims the window to alpha 0.3 until the
     * popup is dismissed. getEmail and getPhone throw RuntimeException when unset, so
     * FeedbackHelper must be configured before this is called.
     */
    public static void showFeedbackPopup(final Activity context) {
        PopupWindow popupWindow = null;
        popupWindow = new PopupWindow(View.inflate(context, R.layout.pop_feedback_select, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView email = (TextView) popupWindow.getContentView().findViewById(R.id.email);
        email.setText(context.getString(R.string.email_feedback, FeedbackHelper.getInstance().getEmail()));
        // Effectively final copies so the lambdas can capture the popup.
        PopupWindow finalPopupWindow = popupWindow;
        email.setOnClickListener(v -> {
            sendFeedbackEmail(context, finalPopupWindow, v);
        });

        TextView phone = (TextView) popupWindow.getContentView().findViewById(R.id.phone);
        phone.setText(context.getString(R.string.phone_feedback, FeedbackHelper.getInstance().getPhone()));
        PopupWindow finalPopupWindow1 = popupWindow;
        phone.setOnClickListener(v -> {
            dialPhone(context, finalPopupWindow1, v);
        });

        // Focusable plus outside-touchable makes a tap outside the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(com.lordavia.opensdk.core.R.style.pay_pop_anim);
//set parameters
        final WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // The listener restores full opacity however the popup is closed, including by an outside
        // tap or by a row handler.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                params.alpha = 1f;
                context.getWindow().setAttributes(params);
            }
        });
        params.alpha = 0.3f;
        context.getWindow().setAttributes(params);
//在底部显示
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Startup dialogs. It returns at once when AccountConfig reports a login. On the very first
     * launch it only clears the first-start flag. For a logged-in user it refreshes the user and
     * then shows either campaign dialogs or phone-bind and credit-card dialogs. Otherwise it shows
     * the VIP tip. Refresh errors are ignored.
     */
    private void showStartupDialogs(final Activity activity, final boolean showEmptyTip) {
        if (AccountConfig.getInstance().isLogin()) return;
        boolean isFirstStart = PreferenceStore.getInstance().getBoolean("KEY_IS_FIRST_START_APP", true);
        if (isFirstStart) {
            PreferenceStore.getInstance().putBoolean2("KEY_IS_FIRST_START_APP", false);
            return;
        }
        if (CommonApiManager.getUserManager().isLoggedIn()) {
            CommonApiManager.getUserManager().refreshCurrentUser().subscribe(new ResponseObserver() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Object o) {
                    handleResult((ResponseResult) o);
                }

                public void handleResult(ResponseResult result) {
                    // Reads the user from the manager after the refresh completes, not from the
                    // response data.
                    User2 user = CommonApiManager.getUserManager().getCurrentUser();
                    if (user == null) return;

                    // With no campaign, the phone-bind tip appears when the config asks for it.
                    // The phone-bind and credit-card dialogs follow only when showEmptyTip is
                    // true, and both are opened back to back.
                    if (user.getCampaign() == null) {
                        if (config != null && config.isShowPhoneBind()) {
                            PhoneBindTipDialog dialog = new PhoneBindTipDialog(activity);
                            dialog.show();
                        }
                        if (!showEmptyTip) return;
                        PhoneBindDialog dialog = new PhoneBindDialog(activity);
                        dialog.show();
                        CreditCardDialog creditCardDialog = new CreditCardDialog(activity);
                        creditCardDialog.show();
                    } else {
                        CampaignDialog dialog = new CampaignDialog(activity, user.getCampaign());
                        dialog.show();
                    }
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable e) {
                }
            });
        } else {
            VipTipDialog dialog = new VipTipDialog(activity);
            dialog.show();
        }

    }

    /**
     * Both cache files live in the same "config" subdirectory, named "config" and "discount", and
     * are written and read as serialized objects through FileUtils.
     */
    public static String getConfigCachePath() {
        return new File(FileUtils.getFilesSubDir("config"), "config").getAbsolutePath();
    }

    public static String getDiscountCachePath() {
        return new File(FileUtils.getFilesSubDir("config"), "discount").getAbsolutePath();
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized DiscountManager getInstance() {
        if (instance == null) {
            instance = new DiscountManager();
        }
        return instance;
    }

    /**
     * Receives onShown when a discount dialog appears and onSkip when a path declines to show one.
     */
    public interface DiscountCallback {
        void onSkip();
        void onShown();
    }

    /**
     * Requests the discount for entryPoint. A response with code 0 and data is cached with its
     * fetch time. A logged-in user then sees it if the event has total_time -1 or the discount has
     * not expired. A logged-out user goes through showLocalDiscount when hasDiscounts is set.
     * Every other outcome, including a network error, ends in onSkip. The membership screen skips
     * before any request is made.
     */
    private void fetchDiscount(final FragmentActivity activity, final ViewGroup parent, final String entryPoint, final DiscountCallback discountCallback, final boolean showEmptyTip) {
        if (activity instanceof BeComeVipActivity && discountCallback != null) {
            discountCallback.onSkip();
            return;
        }
        new ConfigAPi(activity).getDiscount(entryPoint).subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                handleResult((ResponseResult) o);
            }

            public void handleResult(ResponseResult result) {
                // No offer for this user comes as code 0 with no data.
                if (result.getCode() == 0 && result.getData() != null) {
                    Discount discount = (Discount) result.getData();
                    // This fetch time is what the three-hour staleness check in
                    // showDiscountOnEntry and checkDiscount compares against.
                    discount.setLastGetTime(System.currentTimeMillis());
                    FileUtils.writeObject(discount, getDiscountCachePath());
                    long currentTime = System.currentTimeMillis();
                    if (CommonApiManager.getUserManager().isLoggedIn()) {
                        // An event with total_time -1 is shown regardless of expiry, so the
                        // remaining time passed on may be zero or negative.
                        if (discount.getEvent() != null && discount.getEvent().getTotal_time() == -1) {
                            showDiscountDialog(activity, discount.getExpireDate() - currentTime, discount, discountCallback, entryPoint, showEmptyTip);
                            showCountDown(activity, parent, discount.getExpireDate() - currentTime, discount);
                            return;
                        }
                        if (discount.getExpireDate() - currentTime > 0) {
                            showDiscountDialog(activity, discount.getExpireDate() - currentTime, discount, discountCallback, entryPoint, showEmptyTip);
                            showCountDown(activity, parent, discount.getExpireDate() - currentTime, discount);
                            return;
                        }
                    } else {
                        if (discount.isHasDiscounts()) {
                            showLocalDiscount(activity, parent, discount, discountCallback, entryPoint, showEmptyTip);
                            return;
                        }
                    }
                }
                if (discountCallback != null) {
                    discountCallback.onSkip();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                if (discountCallback != null) {
                    discountCallback.onSkip();
                }
            }
        });
    }

    /**
     * Entry-point dialog checks: first check saved discount data; if missing, fetch
     * the latest discount.
     */
    public void showDiscountOnEntry(FragmentActivity activity, ViewGroup parent, boolean showEmptyTip) {
        // Runs at app entry with the fixed entry point "ENTRY_ACTIVATE_APP" and no callback.
        // Permanent VIPs, whose expiry text contains "always", see nothing. A logged-in user with
        // a live cached discount sees it at once. Otherwise a fetch starts when the cache is
        // missing or stale, and for logged-out users a fresh cache goes through showLocalDiscount.
        if (CommonApiManager.getUserManager().isVip() && CommonApiManager.getUserManager().getCurrentUser().getExpired_at().contains("always"))
            return;
        Discount discount = (Discount) FileUtils.readObject(getDiscountCachePath());
        long currentTime = System.currentTimeMillis();
        if (CommonApiManager.getUserManager().isLoggedIn()) {
            if (discount != null && discount.getExpireDate() - currentTime > 0) {
                showDiscountDialog(activity, discount.getExpireDate() - currentTime, discount, null, "ENTRY_ACTIVATE_APP", showEmptyTip);
                showCountDown(activity, parent, discount.getExpireDate() - currentTime, discount);
                return;
            }
            //三个小时判断
            long timeOut = 1000L * 60 * 60 * 3;
            String channel = CommonApiManager.getInstance().getConfig().getChannel();
            if (channel.contains("Alpha")) {
                timeOut = 1000L * 60;
            }
            if (discount == null || (currentTime - discount.getLastGetTime()) > timeOut) {
                fetchDiscount(activity, parent, "ENTRY_ACTIVATE_APP", null, showEmptyTip);
            }

            // There is no return after the fetch above, so a cached event with total_time -1 still
            // gets its text banner while the request runs. The 0 duration does not matter because
            // that banner branch starts no timer.
            if (discount != null && discount.getEvent() != null && discount.getEvent().getTotal_time() == -1) {
                showCountDown(activity, parent, 0, discount);
            }
        } else {
            long timeOut = 1000L * 60 * 60 * 3;
            String channel = CommonApiManager.getInstance().getConfig().getChannel();
            if (channel.contains("Alpha")) {
                timeOut = 1000L * 60;
            }
            if (discount == null || (currentTime - discount.getLastGetTime()) > timeOut) {
                fetchDiscount(activity, parent, "ENTRY_ACTIVATE_APP", null, showEmptyTip);
                // For logged-out users the fetch result alone decides what is shown.
                return;
            }
            if (discount.isHasDiscounts()) {
                showLocalDiscount(activity, parent, discount, null, "ENTRY_ACTIVATE_APP", showEmptyTip);
            }
        }
    }

    /**
     * Shows the update dialog when a newer version exists;
     * otherwise runs the discount and startup dialog flow.
     */
    public void checkUpdate(final FragmentActivity activity, ViewGroup parent, Config config, int versionCode, boolean showEmptyTip) {
        // Does nothing while a discount dialog or an update dialog is open. When the server's
        // version code is higher than versionCode, it shows the update prompt and stops. Otherwise
        // it runs the entry discount flow and then the startup dialogs.
        if (discountDialog != null && discountDialog.getDialog() != null && discountDialog.getDialog().isShowing()) {
            return;
        }
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        if (config.getVerisonInfo() != null && versionCode < config.getVerisonInfo().getVersionCode()) {
            updateDialog = new ConfirmDialog(activity);
            updateDialog.setCallback(new ConfirmDialog.ConfirmDialogCallback() {
                @Override
                public void onCancel() {
                    updateDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    ShareHelper.openRatePage(activity);
                    // For a forced update, confirming opens the rate page but leaves the dialog
                    // open, so the user cannot get past it.
                    if (!config.getVerisonInfo().isForces()) {
                        updateDialog.dismiss();
                    }
                }

            });
            // Resetting both the reference and the flag on dismiss lets later calls reach the
            // discount flow again.
            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateDialog = null;
                    updateDialogShowing = false;
                }
            });
            updateDialog.setClosable(false);
            updateDialog.setTitle(R.string.new_versiong_tip);
            String msg = activity.getResources().getString(config.getVerisonInfo().isForces() ? R.string.new_versiong_msg_forces : R.string.new_versiong_msg, config.getVerisonInfo().getVersion());
            updateDialog.setTitle(msg);
            updateDialog.addButton(R.string.go_new_version);
            updateDialog.addButton(R.string.later_again);
            updateDialog.setCancelable(false);
            if (config.getVerisonInfo().isForces()) {
                updateDialog.applyForced();
            }
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.show();
            // Set after show() so that showDiscountDialog declines while the prompt is up.
            updateDialogShowing = true;
            return;
        }
        showDiscountOnEntry(activity, parent, showEmptyTip);
        showStartupDialogs(activity, showEmptyTip);
    }

    /**
     * Replaces the contents of parent with the countdown banner, and does nothing when parent is
     * null. An event with total_time -1 gets static text built from its event content. Otherwise a
     * timer updates the text every 100 ms for expireDate milliseconds and hides parent when it
     * finishes. The close button cancels the timer and hides the banner.
     */
    public void showCountDown(Context context, final ViewGroup parent, long expireDate, Discount discount) {
        if (parent == null) {
            return;
        }
        if (parent.getChildCount() > 0) {
            parent.removeAllViews();
        }
        // Stops any previous timer so that only one updates the banner.
        cancelCountDown();
        // With a non-null root, inflate attaches the layout to parent and returns parent, so the
        // lookups below search the whole container.
        View child = View.inflate(context, R.layout.pop_count_down, parent);
        TextView countDown = child.findViewById(R.id.tv_countdown);
        if (discount != null && discount.getEvent() != null && discount.getEvent().getTotal_time() == -1) {
            if (discount.getEvent().getEventContent() != null) {
                countDown.setText(discount.getEvent().getEventContent().getTitle() + ":" + discount.getEvent().getEventContent().getProduct_name()
                        + "原价" + discount.getEvent().getEventContent().getOriginal_price()
                        + "现仅需" + discount.getEvent().getEventContent().getDiscount_price());
            }
        } else {
            countDownTimer = new CountDownTimer(expireDate, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    countDown.setText(context.getString(R.string.countdown_tip, TimeUtils.formatDuration(millisUntilFinished)));
                }

                @Override
                public void onFinish() {
                    parent.setVisibility(View.GONE);
                    countDownTimer = null;
                }
            };
            countDownTimer.start();
        }
        child.findViewById(R.id.close).setOnClickListener(v -> onCountDownClose(parent, v));
    }

    /**
     * Cancelling before hiding stops later ticks from writing into a hidden view.
     */
    private void onCountDownClose(ViewGroup parent, View v) {
        cancelCountDown();
        parent.setVisibility(View.GONE);
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    /**
     * Uses the cached config when it is under 24 hours (86,400,000 ms) old and the channel is not
     * Alpha. Otherwise it fetches a fresh one. Example: a cache from 20 hours ago on a regular
     * channel makes no request, while Alpha channels always fetch. A successful fetch is cached
     * with its time, replaces the shared config and goes through checkUpdate. On error the
     * discount and startup flows still run, just without the update check.
     */
    public void loadConfig(FragmentActivity activity, ViewGroup parent) {
        config = (Config) FileUtils.readObject(getConfigCachePath());
        if (config != null && System.currentTimeMillis() - config.getLastGetTime() < (24 * 60 * 60 * 1000)) {
            String channel1 = CommonApiManager.getInstance().getConfig().getChannel();
            if (!channel1.contains("Alpha")) {
                checkUpdate(activity, parent, config, CommonApiManager.getInstance().getConfig().getVersionCode(), true);
                return;
            }
        }
        new ConfigAPi(activity).getConfig(CommonApiManager.getInstance().getConfig().getVersionCode())
                .subscribe(new ResponseObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.logInfo("getConfig onSubscribe", d.toString());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((ResponseResult) o);
                    }

                    public void handleResult(ResponseResult result) {
                        Config data = (Config) result.getData();
                        data.setLastGetTime(System.currentTimeMillis());
                        FileUtils.writeObject(data, getConfigCachePath());
                        Logger.logWarning("getConfig onNext");
                        DiscountManager.config = data;
                        checkUpdate(activity, parent, data, CommonApiManager.getInstance().getConfig().getVersionCode(), true);
                    }

                    @Override
                    public void onComplete() {
                        Logger.logWarning("getConfig onComplete");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.logThrowable("getConfig onError", e);
                        showDiscountOnEntry(activity, parent, true);
                        showStartupDialogs(activity, true);
                    }
                });
    }

    /**
     * Called from the discount dialog's dismiss listener.
     */
    private void clearDiscountDialog() {
        this.discountDialog = null;
    }

    /**
     * Starts the email intent. A RuntimeException, such as having no app to handle it, is
     * swallowed. Because dismiss comes after startActivity, the popup stays open when that
     * happens.
     */
    private static void sendFeedbackEmail(Activity context, PopupWindow
            finalPopupWindow, View v) {
        try {
            context.startActivity(FeedbackHelper.getInstance().buildFeedbackIntent());
            finalPopupWindow.dismiss();
        } catch (RuntimeException e) {
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
     */
    private static void dialPhone(Activity context, PopupWindow
            finalPopupWindow1, View v) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + FeedbackHelper.getInstance().getPhone())));
        finalPopupWindow1.dismiss();
    }

    /**
     * Shows the interstitial ad first, then the feedback popup when a feedback intent can be
     * built. It returns whether the popup was opened.
     */
    public static boolean showFeedbackIfConfigured(Activity activity) {
        AdsManager.getInstance().showAdAt(activity, "interstitial");
        Intent i = FeedbackHelper.getInstance().buildFeedbackIntent();
        if (i != null) {
            showFeedbackPopup(activity);
            return true;
        }
        return false;
    }

    /**
     * Checks for a discount on behalf of a caller-supplied entry point and callback, without a
     * banner, since parent is null. It returns without any callback when AccountConfig reports a
     * login, and skips for permanent VIPs. Logged in: a live cache is shown, a missing or stale
     * cache is fetched, and a cached total_time -1 event is shown. Logged out: a stale cache is
     * fetched, and a fresh cache with hasDiscounts goes through showLocalDiscount. Any other case
     * calls onSkip.
     */
    public void checkDiscount(final FragmentActivity activity, String entryPoint, final DiscountCallback discountCallback) {
        if (AccountConfig.getInstance().isLogin()) return;
        if (CommonApiManager.getUserManager().isVip() && CommonApiManager.getUserManager().getCurrentUser().getExpired_at().contains("always")) {
            if (discountCallback != null) {
                discountCallback.onSkip();
            }
            return;
        }
        Discount discount = (Discount) FileUtils.readObject(getDiscountCachePath());
        long currentTime = System.currentTimeMillis();
        if (CommonApiManager.getUserManager().isLoggedIn()) {
            if (discount != null && discount.getExpireDate() - currentTime > 0) {
                showDiscountDialog(activity, discount.getExpireDate() - currentTime, discount, discountCallback, entryPoint, false);
                return;
            }
            //三个小时判断
            long timeOut = 1000L * 60 * 60 * 3;
            String channel = CommonApiManager.getInstance().getConfig().getChannel();
            if (channel.contains("Alpha")) {
                timeOut = 1000L * 60;
            }
            if (discount == null || (currentTime - discount.getLastGetTime()) > timeOut) {
                fetchDiscount(activity, null, entryPoint, discountCallback, false);
                return;
            }
            if (discount.getEvent() != null && discount.getEvent().getTotal_time() == -1) {
                showDiscountDialog(activity, discount.getExpireDate() - currentTime, discount, discountCallback, entryPoint, false);
                return;
            }

            if (discountCallback != null) {
                discountCallback.onSkip();
            }
        } else {
            long timeOut = 1000L * 60 * 60 * 3;
            String channel = CommonApiManager.getInstance().getConfig().getChannel();
            if (channel.contains("Alpha")) {
                timeOut = 1000L * 60;
            }
            if (discount == null || (currentTime - discount.getLastGetTime()) > timeOut) {
                fetchDiscount(activity, null, entryPoint, discountCallback, false);
                return;
            }
            if (discount.isHasDiscounts()) {
                showLocalDiscount(activity, null, discount, discountCallback, entryPoint, false);
                return;
            }
            if (discountCallback != null) {
                discountCallback.onSkip();
            }
        }
    }

    /**
     * False whenever no config has been loaded yet.
     */
    public boolean isCreditCardApplied() {
        return config != null && config.isApplyCreditCard();
    }
}
