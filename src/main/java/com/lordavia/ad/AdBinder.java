package com.lordavia.ad;

import android.content.Context;

/**
 * Binds the logged-in user to the ad business parameters, for networks that serve ads by the
 * user's mobile number. Called off the main thread.
 */
public class AdBinder {

    public static void bindUser(Context context, String mobile) {
        context.getSharedPreferences("lordavia_ads", Context.MODE_PRIVATE).edit()
                .putString("bind_user_mobile", mobile).apply();
    }
}
