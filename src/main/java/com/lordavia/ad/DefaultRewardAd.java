/*
 * NativeAdSmall fallback for AdsManager's small native factory; adds no behaviour.
 */
package com.lordavia.ad;

import android.content.Context;

import app.ads.NativeAdSmall;

public class DefaultRewardAd extends NativeAdSmall {
    public DefaultRewardAd(Context context, String adId) {
        super(context, adId);
    }
}
