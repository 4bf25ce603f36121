/*
 * Holds one ad unit's description as plain mutable fields: an ad type, unit name, unit id, a
 * version string and a list-native flag. Values come from the three-argument constructor or from
 * the setters. Only setListNative returns the same object, so it alone can be chained after
 * construction.
 */
package com.lordavia.ad.strategy;

/**
 * 广告单元信息
 */
public class AdUnit {

    protected String adType;
    protected String unitName;
    protected String unitId;

    private String version;
    /**
     * Starts false, and only setListNative changes it.
     */
    private boolean isListNative = false;

    public AdUnit() {

    }

    public String getAdType() {
        return adType;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }


    public String getVersion() {
        return version;
    }

    public boolean isListNative() {
        return isListNative;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public AdUnit setListNative(boolean isListNative) {
        this.isListNative = isListNative;
        return this;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }


    public void setVersion(String version) {
        this.version = version;
    }

    public AdUnit(String adType, String unitName, String unitId) {
        this.adType = adType;
        this.unitName = unitName;
        this.unitId = unitId;
    }
}
