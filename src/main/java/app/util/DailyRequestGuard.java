/*
 * Lets a caller act once per calendar day by storing the time of each day's first request in the
 * app_options preferences.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DailyRequestGuard {

    public static boolean isFirstRequestToday(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("app_options", Context.MODE_PRIVATE);
        long timeMillis = sharedPreferences.getLong("last_request", 0L);
        long now = System.currentTimeMillis();
        DateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date today = new Date(now);
        Date lastRequest = new Date(timeMillis);
        // Days are compared as yyyyMMdd strings in the default time zone, so 23:59 and 00:01 the
        // next day differ. A missing record reads as the epoch, so the first call ever returns
        // true.
        if (simpleDateFormat.format(today).equals(simpleDateFormat.format(lastRequest))) {
            return false;
        } else {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putLong("last_request", now);
            edit.apply();
            return true;
        }
    }
}
