/*
 * SplashAd fallback that AdsManager builds for app-open requests without an adapter ad; attaching
 * a container does nothing.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.view.ViewGroup;

import app.ads.SplashAd;

public class DefaultDrawAd extends SplashAd {
    public DefaultDrawAd(Activity activity, String pid) {
        super(activity, pid);
    }

    @Override
    public void attachContainer(ViewGroup container) {

    }
}
