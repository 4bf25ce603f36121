/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served at an API that fits the code (v20+). */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.internal.Loads;

public class MobileAds {
    /** Starts the SDK; the listener hears of it on the main thread. */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        Loads.post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }
}
