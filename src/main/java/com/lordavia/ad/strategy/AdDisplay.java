package com.lordavia.ad.strategy;

/**
 * One ad a position may show: the network (adName, "*" for any), the ad type, the unit (by id, or
 * by name in the network's AdAppIds), and filters. channel and country are filters: "@a,b" shows
 * only there, "!a,b" everywhere but there, "*" everywhere.
 */
public class AdDisplay {
    private String adName;
    private String adType;
    private String unitName;
    private String unitId;
    private String version;
    private String channel;
    private String country;
    private boolean useTopMost = false;
    /** Share of the draw in a "percentage" strategy, 0 to 1. */
    private float rate;

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getVersion() {
        return version;
    }

    public String getChannel() {
        return channel;
    }

    public String getCountry() {
        return country;
    }

    public boolean isUseTopMost() {
        return useTopMost;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
