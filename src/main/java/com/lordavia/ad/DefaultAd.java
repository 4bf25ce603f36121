/*
 * Banner fallback that AdsManager builds when no adapter supplies one; its container, listener,
 * pause and resume overrides all do nothing.
 */
package com.lordavia.ad;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.BannerAd;

public class DefaultAd extends BannerAd {
    public DefaultAd(Context ctx, String adId) {
        super(ctx, adId);
    }

    @Override
    public void attachContainer(ViewGroup container) {

    }

    @Override
    public void clearListeners() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
