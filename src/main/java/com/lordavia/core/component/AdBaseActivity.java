/*
 * Base activity that runs a queued runtime-permission flow and times a delayed rate-dialog attempt
 * around its own start and stop. checkPermissionsFull stores the request in shared fields and
 * shows an explanation dialog. On agreement each missing permission is asked alone, chained
 * through onRequestPermissionsResult, and partitionPermissions then finishes the request or offers
 * the app-settings dialog. onStop turns the application's topMostActivityStopped flag into a
 * pending popup, which the next onStart turns into a DelayedRateRunnable on the main handler. Only
 * one permission request runs at a time.
 */
package com.lordavia.core.component;

import com.lordavia.core.R;
import udc.PermissionRequester;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lordavia.ad.AdHost;
import com.lordavia.ad.AdsCallbackProxy;
import com.lordavia.ad.AdsManager;
import com.lordavia.core.AdBaseApplication;

import app.ads.AdEventSource;
import app.ads.AdListenerBase;

import com.lordavia.userdatacollection.core.impl.PrivacyPolicyManager;

import account.AccountConfig;

import util.PermissionUtils;
import share.ShareHelper;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class AdBaseActivity extends AppCompatActivity implements AdHost
{

    /**
     * Assigned in the static block, after AccountConfig is refreshed on class load; the value is
     * 6000 ms, the same as RESUME_TIMEOUT.
     */
    public static final int RESUME_DELAY;

    /**
     * Milliseconds a DefaultResumeChecker may stay hidden before isTimedOut reports true.
     */
    public static final int RESUME_TIMEOUT = 1000 * 6;
    private ResumeChecker resumeChecker = new DefaultResumeChecker();

    private PermissionRequester permissionChecker = new PrivacyPolicyManager();
    /**
     * Missing permissions still to be asked, consumed from the front by requestNextPermission.
     */
    private List permissionQueue;
    private PopupWindow tipPopup;
    private TextView tipText;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by onActivityResult and consumed by the next onStart, which then skips the interstitial
     * check and resets the application's popup flags.
     */
    private boolean resultReturned = false;
    private ViewGroup popupContainer = null;
    private ViewGroup dialogContainer = null;
    private ViewGroup rootContainer = null;
    private ViewGroup contentContainer = null;
    private DelayedRateRunnable delayedRateRunnable;
    private AdEventSource.AdEventListener adEventListener = new AdListenerBase()
    {
    };
    /**
     * Per-request state set by checkPermissionsFull and cleared together in finishRequest; while
     * requesting is true, any new request is refused.
     */
    private Integer pendingRequestCode = null;
    private List requestedPermissions = null;
    private Map permissionTips = null;
    private PermissionResultCallback resultCallback = null;
    private AlertDialog settingsDialog = null;
    private boolean requesting = false;

    static
    {
        AccountConfig.getInstance().refresh();
        RESUME_DELAY = 1000 * 6;
    }


    /**
     * requesting is cleared before the callback runs, and the request fields are nulled only after
     * it returns. Any settings dialog is dismissed and dropped, which also stops the re-check in
     * onStart that looks for it.
     */
    private void finishRequest(List granted, List denied, boolean forceBySetting)
    {
        requesting = false;
        if (resultCallback != null)
        {
            resultCallback.onResult(pendingRequestCode, granted, denied, forceBySetting);
        }
        resultCallback = null;
        pendingRequestCode = null;
        requestedPermissions = null;
        permissionTips = null;
        if (settingsDialog != null)
        {
            if (settingsDialog.isShowing())
            {
                settingsDialog.dismiss();
            }
            settingsDialog = null;
        }
    }

    private void tryShowRateOrAd()
    {
        // Shows the rate dialog only when the application's topMostActivityStopped flag is set.
        // Each onStart sets that flag; scheduleDelayedPopup and resetFlags clear it.
        if (!((AdBaseApplication) getApplication()).isTopMostActivityStopped())
        {
            logDebug("show RateDialog or show interstitial Ad canceled because activity stopped ");
        } else
        {
            showRateDialog();
        }
    }

    private void requestNextPermission(int requestCode)
    {
        dismissTip();
        // When the queue is drained, mode 2 re-checks every requested permission and either
        // finishes the request or, if any is still denied, shows the settings dialog.
        if (permissionQueue.size() == 0)
        {
            int mode = 2;
            partitionPermissions(mode);
            return;
        }

        // One permission per system request. Its description stays in the tip popup until the
        // result arrives and the next call dismisses it.
        String item = (String) permissionQueue.remove(0);
        String tips = permissionChecker.getPermissionDescription(this, item, permissionTips);
        showTip(tips);
        String[] array = new String[]{item};
        requestPermissions(array, requestCode);
    }


    private void showTip(String tips)
    {
        // The popup and its view are built once and reused for every later tip; ColorDrawable(0)
        // gives a fully transparent background.
        if (tipPopup == null)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_permissions_tip, null);
            tipText = view.findViewById(R.id.msg);
            tipPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            tipPopup.setBackgroundDrawable(new ColorDrawable(0));
            tipPopup.setAnimationStyle(R.style.permission_pop_anim);
        }
        tipText.setText(tips);
        View contentView = this.findViewById(android.R.id.content);
        tipPopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
    }

    private void checkResumeTimeout(AdBaseApplication application)
    {
        // Resets the checker when it has been hidden longer than RESUME_TIMEOUT; otherwise
        // isTimedOut itself moves the hidden time forward.
        if (resumeChecker != null && resumeChecker.isTimedOut())
        {
            resetResumeChecker();
        }
    }

    private void logDebug(String message)
    {
    }

    /**
     * Splits requestedPermissions by current grant state and acts by mode: 0 only returns the
     * denied list, 1 finishes with the split, and 2 shows the settings dialog. In every mode an
     * empty denied list finishes the request with all requested permissions as granted. Example:
     * with CAMERA granted and READ_CONTACTS not, mode 2 opens the dialog with granted [CAMERA] and
     * denied [READ_CONTACTS].
     */
    private List partitionPermissions(int mode)
    {
        List denied = new ArrayList();
        List granted = new ArrayList();
        for (String permission : (List<String>) requestedPermissions)
        {
            if (PermissionUtils.hasPermission(permission, this))
            {
                granted.add(permission);
            } else
            {
                denied.add(permission);
            }
        }
        if (denied.size() <= 0)
        {
            finishDenied(requestedPermissions, denied);
        } else if (mode == 1)
        {
            finishDenied(granted, denied);
        } else if (mode == 2)
        {
            showSettingsDialog(granted, denied);
        }
        return denied;
    }

    private void dismissTip()
    {
        if (tipPopup != null && tipPopup.isShowing())
        {
            tipPopup.dismiss();
        }
    }

    public String getTipHtml(int tipId)
    {
        // Appends two HTML line breaks to the string resource, leaving a blank line after it when
        // rendered as HTML.
        return getString(tipId) + "<br/><br/>";
    }

    public boolean checkPermissions(final int requestCode, Map requestPermissionsTip, PermissionResultCallback callback, boolean requestPhonePermission)
    {
        // Short form with no permission id for the 48-hour check and no inform-before step.
        return this.checkPermissionsFull(null, requestCode, requestPermissionsTip, callback, requestPhonePermission, false);
    }

    public boolean checkPermissionsFull(final String permId, final int requestCode, Map requestPermissionsTip, PermissionResultCallback callback, boolean requestPhonePermission, boolean informBefore)
    {
        // A null or empty map throws. Its keys are the permissions to ask for, and it is passed
        // whole to the explanation dialog and getPermissionDescription.
        if (requestPermissionsTip == null || requestPermissionsTip.size() == 0)
        {
            throw new RuntimeException("checkAndRequestPermission(int requestCode, Map<String, String> requestPermissionsTip, OnCheckPermissionResult onCheckPermissionResult) 请求权限不能为空");
        }
        // While a request is in flight, this returns false and leaves that request untouched.
        if (requesting)
        {
            return false;
        }
        requesting = true;
        requestedPermissions = new ArrayList(requestPermissionsTip.keySet());
        resultCallback = callback;
        pendingRequestCode = requestCode;
        permissionTips = requestPermissionsTip;
        // shouldRequestPhoneState runs before the grant check and stores today's date as a side
        // effect, so it uses up the day's slot even when READ_PHONE_STATE is already granted. The
        // caller's map is changed in place, with a null description.
        if (requestPhonePermission && shouldRequestPhoneState() && !PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE, this))
        {
            requestPermissionsTip.put(Manifest.permission.READ_PHONE_STATE, null);
        }
        // Rebuilt so the phone permission added above is part of the final grant check.
        requestedPermissions = new ArrayList(requestPermissionsTip.keySet());
        // Mode 0 only returns the missing permissions, unless none are missing. In that case it
        // has already finished the request through the callback, and the false return below
        // follows.
        permissionQueue = partitionPermissions(0);
        if (permissionQueue.size() > 0)
        {
            // Reached when the daily check above skipped the phone permission but others are still
            // missing. It is queued for asking, but requestedPermissions was built earlier and
            // does not include it.
            if (requestPhonePermission && !requestPermissionsTip.containsKey(Manifest.permission.READ_PHONE_STATE) && !PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE, this))
            {
                requestPermissionsTip.put(Manifest.permission.READ_PHONE_STATE, null);
                permissionQueue.add(Manifest.permission.READ_PHONE_STATE);
            }
            // With informBefore, a permission id asked for within the last 48 hours on a
            // non-default channel skips the explanation and system prompts and goes straight to
            // the settings dialog. requesting stays true until that dialog resolves.
            if (informBefore && !shouldRequestPermission(permId) && !AccountConfig.getInstance().isDefaultChannel())
            {
                partitionPermissions(2);
                return false;
            }
            // A true dialog result starts asking the queued permissions one by one; false ends the
            // request with the current grant split.
            Consumer subscribeNext = new Consumer() {
                public void onResult(Boolean isChecked) {
                    if (isChecked) {
                        requestNextPermission(requestCode);
                    } else {
                        partitionPermissions(1);
                    }
                }

                @Override
                public void accept(Object value) {
                    onResult((Boolean) value);
                }
            };
            permissionChecker.showPermissionDialog(this, requestPermissionsTip).subscribe(subscribeNext);
            return true;
        }
        requesting = false;
        return false;
    }

    /**
     * Compares calendar days as yyyyMMdd strings in the default time zone, not a 24-hour window.
     * For example, last asked at 23:50 and now 00:10 the next day gives different strings and
     * true. A true result also records now, so a second call on the same day returns false. A
     * missing key defaults to 0, the epoch day.
     */
    public boolean shouldRequestPhoneState()
    {
        SharedPreferences prefs = getSharedPreferences("app_options", Context.MODE_PRIVATE);
        long lastReqTime = prefs.getLong("last_request_read_phone", 0);
        long current = System.currentTimeMillis();
        DateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = new Date(current);
        Date lastDate = new Date(lastReqTime);
        if (format.format(date).equals(format.format(lastDate)))
        {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_request_read_phone", current);
        editor.apply();
        return true;
    }

    /**
     * An empty id always passes and records nothing. Otherwise a gap under 48 hours (172,800,000
     * ms) returns false, and a pass records the current time, so passes are at least 48 hours
     * apart.
     */
    public boolean shouldRequestPermission(String permission)
    {
        if (TextUtils.isEmpty(permission))
        {
            return true;
        }
        SharedPreferences prefs = this.getSharedPreferences("app_options", Context.MODE_PRIVATE);
        long lastReqTime = prefs.getLong("last_request_" + permission, 0);
        long date = System.currentTimeMillis();
        long diff = date - lastReqTime;
        if (diff < 1000 * 3600 * 48)
        {
            return false;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_request_" + permission, date);
        editor.apply();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        resultReturned = true;
    }

    protected void resetResumeChecker()
    {
        if (resumeChecker != null)
        {
            resumeChecker.reset();
        }
    }

    @Override
    protected void onDestroy()
    {
        dismissTip();
        if (settingsDialog != null && settingsDialog.isShowing())
        {
            settingsDialog.dismiss();
        }
        // Removing every callback drops any pending DelayedRateRunnable so it cannot run after
        // destroy.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        AdsCallbackProxy.getDelegate().removeListener(adEventListener);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // The grant results are not read here; the final decision re-checks through
        // PermissionUtils once the queue is empty.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes only reach the super call.
        if (pendingRequestCode != null && requestCode == pendingRequestCode)
        {
            requestNextPermission(requestCode);
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Without an AdBaseApplication none of the ad or popup logic runs, and the settings-dialog
        // re-check at the end is skipped too.
        if (!(getApplication() instanceof AdBaseApplication))
        {
            return;
        }
        AdBaseApplication app = (AdBaseApplication) getApplication();
        // Each start sets this flag; an onStop that sees it turns it into a pending delayed popup.
        app.setTopMostActivityStopped();
        boolean delayPending = app.isDelayPopupPending();
        // The tracker's onActivityStarted has already run inside super.onStart(), so foreground is
        // true only when this start left no other started activity. The interstitial is tried only
        // when foreground is false, no result just returned, and the application reports an ad
        // ready.
        if (!resultReturned && !app.isForeground() && app.isInterstitialReady())
        {
            AdsManager.getInstance().showAdIfNeeded(this, "interstitial_window", null);
        }
        // Cleared on every start, so foreground never carries over to a later start.
        app.clearForeground();
        // A start after an activity result drops all pending popup state. Otherwise a pending
        // popup is rescheduled 1500 ms out, replacing any earlier runnable.
        if (resultReturned)
        {
            app.resetFlags();
            if (resumeChecker != null)
            {
                resumeChecker.reset();
            }
        } else if (delayPending)
        {
            checkResumeTimeout(app);
            if (resumeChecker != null)
            {
                resumeChecker.reset();
            }
            logDebug("planB try to delay popup rate or ad ");
            if (delayedRateRunnable != null)
            {
                mainHandler.removeCallbacks(delayedRateRunnable);
            }
            mainHandler.postDelayed(delayedRateRunnable = new DelayedRateRunnable(), 1500);
        }
        resultReturned = false;
        // On each start, a request still waiting on the settings dialog is finished with the
        // current grant split, and finishRequest dismisses the dialog.
        if (settingsDialog != null && requestedPermissions != null)
        {
            int mode = 1;
            partitionPermissions(mode);
        }
    }

    public void showRateDialog()
    {
        ShareHelper.openRateDialog(this);
    }

    @Override
    public void onAdClosed()
    {
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (!(getApplication() instanceof AdBaseApplication))
        {
            return;
        }
        AdBaseApplication app = (AdBaseApplication) getApplication();
        // When activity A starts B, B's onStart runs before A's onStop, so A sees the flag B set.
        // A then turns it into a pending popup and cancels its own runnable.
        if (app.isTopMostActivityStopped())
        {
            logDebug("planB last topMostActivityStopped try to reset delay runnable");
            app.scheduleDelayedPopup();
            if (delayedRateRunnable != null)
            {
                mainHandler.removeCallbacks(delayedRateRunnable);
                delayedRateRunnable = null;
            }

        }
        // entryBackground is set when the tracker sees the started count return to zero, which
        // happens inside super.onStop(); only then is the hidden time recorded.
        if (resumeChecker != null && app.isEntryBackground())
        {
            logDebug(" resumeChecker.onHidden() isEntryBackground:" + app.isEntryBackground());
            resumeChecker.onHidden();
        }
    }

    void showSettingsDialog(final List granted, final List denied)
    {
        // Back and outside touches cannot dismiss the dialog. Both buttons end the request;
        // Settings first opens this app's details screen and reports forceBySetting true.
        settingsDialog = new AlertDialog.Builder(this)
                .setMessage(R.string.request_permissions)
                .setCancelable(false)
                .setPositiveButton(R.string.label_set_permission, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        localIntent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(localIntent);
                        finishRequest(granted, denied, true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        finishDenied(granted, denied);
                    }
                })
                .create();
        settingsDialog.show();
    }

    private void finishDenied(List granted, List denied)
    {
        finishRequest(granted, denied, false);
    }

    /**
     * onHidden starts timing, isTimedOut checks the elapsed time, and reset stops timing.
     */
    public interface ResumeChecker
    {
        boolean isTimedOut();

        void reset();

        void onHidden();
    }

    public interface PermissionResultCallback
    {
        void onResult(int requestCode, List granted, List denied,
                boolean forceBySetting);
    }

    private class DefaultResumeChecker implements ResumeChecker
    {
        /**
         * 0 means not hidden. Otherwise it holds the time of onHidden or of the last isTimedOut
         * check that did not time out.
         */
        private long hiddenAt;

        @Override
        public boolean isTimedOut()
        {
            if (hiddenAt == 0)
            {
                return false;
            }
            long now = System.currentTimeMillis();
            long delta = now - hiddenAt;
            // Example: hidden at t and checked at t+7000 gives 7000 > 6000 and true. Checked at
            // t+3000 instead, it returns false and moves hiddenAt to t+3000, so the 6000 ms window
            // restarts from each check.
            if (delta > RESUME_TIMEOUT)
            {
                return true;
            }
            hiddenAt = now;
            return false;
        }

        @Override
        public void reset()
        {
            hiddenAt = 0;
        }

        @Override
        public void onHidden()
        {
            hiddenAt = System.currentTimeMillis();
        }
    }

    private final class DelayedRateRunnable implements Runnable
    {
        @Override
        public void run()
        {
            // Runs 1500 ms after the posting onStart unless onStop or onDestroy removes it first.
            if (getApplication() == null || !(getApplication() instanceof AdBaseApplication))
            {
                return;
            }
            tryShowRateOrAd();
        }
    }
}
