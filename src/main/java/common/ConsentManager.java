package common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.common.PreferenceStore;

import java.util.Calendar;

/**
 * Launch state. SplashActivity enables it, tells it whether privacy consent was still required
 * when the launch began, and registers the launch, which counts it and dates the first one. The
 * discount offers read the launch count and the day index from here.
 */
public class ConsentManager {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static ConsentManager instance;

    private boolean enabled;
    private boolean consentRequired = true;
    private boolean consentPending;
    private boolean registered;
    private int launchCount;
    private long firstLaunchTime;

    public static synchronized ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setConsentRequired(boolean consentRequired) {
        this.consentRequired = consentRequired;
    }

    public boolean isConsentRequired() {
        return consentRequired;
    }

    /**
     * Cleared once the resume interstitial has been shown.
     */
    public void setConsentPending(boolean consentPending) {
        this.consentPending = consentPending;
    }

    /**
     * Counts this launch once per process (a resume splash is no new launch), while enabled.
     */
    public void register(Activity activity) {
        if (!enabled || registered) {
            return;
        }
        registered = true;
        SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("launch_state", Context.MODE_PRIVATE);
        launchCount = prefs.getInt("launch_count", 0) + 1;
        firstLaunchTime = prefs.getLong("first_launch_time", System.currentTimeMillis());
        prefs.edit().putInt("launch_count", launchCount).putLong("first_launch_time", firstLaunchTime).apply();
        // the discount requests send the earlier uses (DiscountRequest.setRecord)
        PreferenceStore.getInstance().putInt2("KEY_USE_COUNT", launchCount - 1);
    }

    public int getLaunchCount() {
        return launchCount;
    }

    /**
     * Calendar days since the first launch, counting that day as 1; 0 before any launch was
     * registered.
     */
    public int getDayIndex() {
        if (firstLaunchTime == 0) {
            return 0;
        }
        return (int) Math.round((startOfDay(System.currentTimeMillis()) - startOfDay(firstLaunchTime)) / (double) DAY) + 1;
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
