/*
 * NativeAdBase fallback that AdsManager builds when no adapter supplies a base native ad;
 * rendering into a container does nothing.
 */
package com.lordavia.ad;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.NativeAdBase;

public class DefaultSplashAd extends NativeAdBase {
    public DefaultSplashAd(Context context, String adId) {
        super(context, adId);
    }

    @Override
    public void renderAdView(ViewGroup containerView, int adLayout) {

    }
}
