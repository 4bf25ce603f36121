/*
 * Fallback interstitial that AdsManager builds when no adapter supplies one; its showAd does
 * nothing.
 */
package com.lordavia.ad;

import android.app.Activity;

import app.ads.InterstitialAd2;

public class ActivityAd extends InterstitialAd2 {
    public ActivityAd(Activity activity, String adId) {
        super(activity, adId);
    }

    @Override
    public void showAd() {

    }
}
