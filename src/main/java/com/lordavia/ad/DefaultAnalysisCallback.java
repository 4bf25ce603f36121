package com.lordavia.ad;

import com.lordavia.ad.strategy.AdsConfig;

import java.util.ArrayList;
import java.util.List;

import ads.admob.AdmobProvider;
import app.ads.AdManager;

/**
 * The app's AdsManager.AdsProvider: AdMob is its one ad network.
 */
public class DefaultAnalysisCallback implements AdsManager.AdsProvider {

    @Override
    public List getAdapters() {
        List<AdManager> adapters = new ArrayList<>();
        adapters.add(new AdmobProvider());
        return adapters;
    }

    /**
     * The sample config names no units and AdMob has no units of its own to add, so a sample
     * config shows no ads.
     */
    @Override
    public void onConfigLoaded(AdsConfig config) {
    }
}
