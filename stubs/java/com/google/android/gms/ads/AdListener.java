/* Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served at an API that fits the code (v20+). */
package com.google.android.gms.ads;

/** Events of a banner or native ad. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
