/*
 * RewardAd fallback that AdsManager builds when an adapter returns none; showing it does nothing.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.content.Context;

import app.ads.RewardAd;

public class DefaultAppOpenAd extends RewardAd {
    public DefaultAppOpenAd(Context context, String adId) {
        super(context, adId);
    }

    @Override
    public void showAd(Activity activity) {

    }
}
