package com.lordavia.ad.strategy;

import android.text.TextUtils;

import java.util.List;

/**
 * One ad network's ids and units: an entry of "adAppIds" in the config, and the config each
 * adapter (app.ads.AdManager) holds.
 */
public class AdAppIds {
    private String adName;
    private String appId;
    private String appKey;
    private String appSecret;
    private List<AdUnit> adUnits;

    public AdAppIds() {
    }

    public String getAdName() {
        return adName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public List<AdUnit> getAdUnits() {
        return adUnits;
    }

    /**
     * The first unit of this ad type, with this name when one is given.
     */
    public AdUnit findUnit(String unitName, String adType) {
        if (adUnits != null) {
            for (AdUnit unit : adUnits) {
                if (TextUtils.equals(unit.getAdType(), adType)
                        && (TextUtils.isEmpty(unitName) || unitName.equals(unit.getUnitName()))) {
                    return unit;
                }
            }
        }
        return null;
    }
}
