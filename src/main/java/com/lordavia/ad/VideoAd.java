/*
 * NativeAd2 fallback that AdsManager.createVideoAd builds when no adapter ad exists; isNativeReady
 * always returns false and rendering does nothing.
 */
package com.lordavia.ad;

import android.content.Context;
import android.view.ViewGroup;

import app.ads.NativeAd2;

public class VideoAd extends NativeAd2 {
    public VideoAd(Context context, String adId, String appId) {
        super(context, adId, appId);
    }

    @Override
    public boolean isNativeReady() {
        return false;
    }

    @Override
    public void renderNativeAd(ViewGroup containerView, int adLayout) {

    }
}
