/*
 * Applies loaded ad configuration and keeps process-wide flags that activities read and change
 * around their own start and stop. A nested lifecycle tracker counts started activities. The start
 * that lifts the count from zero sets foreground and clears entryBackground, and the stop that
 * returns it to zero sets entryBackground. The other flags change only through the public setters,
 * clearers and resetFlags, which AdBaseActivity calls from onStart, onStop and its delayed
 * rate-dialog logic.
 */
package com.lordavia.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.lordavia.ad.AdsConfigHelper;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.strategy.AdsConfig;

public class AdBaseApplication extends MultiDexApplication implements AdsConfigHelper.OnConfigurationLoadListener {

    /**
     * Set by the tracker when the first activity starts and cleared by AdBaseActivity's onStart
     * right after reading it, so it is true only for the start that brought the app back from
     * having no started activity.
     */
    private boolean foreground = false;
    private boolean interstitialReady = false;
    private boolean rateDelayScheduled = false;
    private boolean entryBackground = false;
    private boolean topMostActivityStopped = false;
    private boolean delayPopupPending = false;
    private ActivityLifecycleTracker activityCallbacks;

    private void setForeground() {
        foreground = true;
    }

    @Override
    public void onConfigurationLoadFailed() {
    }

    @Override
    public void onConfigurationLoaded(AdsConfig adsConfig, boolean remote) {
        AdsManager.getInstance().applyConfig(adsConfig);
        // Only a config that is not remote is announced by broadcast; a remote one is just applied
        // to AdsManager.
        if (!remote) {
            Intent intent = new Intent("com.lordavia.ad.action.configuration.load");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendBroadcast(intent);
        }
    }

    public void setEntryBackground() {
        entryBackground = true;
    }

    public void clearEntryBackground() {
        entryBackground = false;
    }

    public boolean isTopMostActivityStopped() {
        return topMostActivityStopped;
    }

    public boolean isDelayPopupPending() {
        return delayPopupPending;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isEntryBackground() {
        return entryBackground;
    }

    public boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Leaves foreground and interstitialReady untouched; AdBaseActivity calls this when a start
     * follows an activity result.
     */
    public void resetFlags() {
        topMostActivityStopped = false;
        entryBackground = false;
        delayPopupPending = false;
        rateDelayScheduled = false;
    }

    public void clearForeground() {
        foreground = false;
    }

    public void setTopMostActivityStopped() {
        topMostActivityStopped = true;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        AdsManager.getInstance().setBridge(new AdsManager.AdsTag() {
        });
        activityCallbacks = new ActivityLifecycleTracker();
        registerActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public void onTerminate() {
        if (activityCallbacks != null) {
            unregisterActivityLifecycleCallbacks(activityCallbacks);
        }
        super.onTerminate();
    }

    /**
     * Turns the top-most-stopped state into a pending popup, which the next AdBaseActivity onStart
     * turns into a rate-dialog attempt 1500 ms later.
     */
    public void scheduleDelayedPopup() {
        topMostActivityStopped = false;
        delayPopupPending = true;
    }

    private class ActivityLifecycleTracker implements ActivityLifecycleCallbacks {
        /**
         * Counts activities between onStart and onStop; with two open activities it is 2, and it
         * returns to 0 only after both stop.
         */
        private int startedCount =0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Runs only on the 0 to 1 transition, not when one activity starts another while the
            // first is still started.
            if(startedCount == 0)
            {
                setForeground();
                clearEntryBackground();
            }
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            if(startedCount == 0 )
            {
                setEntryBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
