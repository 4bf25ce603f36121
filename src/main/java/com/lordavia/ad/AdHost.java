package com.lordavia.ad;

/**
 * An activity that hosts full-screen ads. AdsManager.showAd calls prepareAd when it has started
 * an ad on the host.
 */
public interface AdHost {
    default void prepareAd() {
    }

    void onAdClosed();
}
