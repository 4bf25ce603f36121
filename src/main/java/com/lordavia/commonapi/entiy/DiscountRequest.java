/*
 * Carries the fields of a limited-time discount request: usage count and times, a day index, VIP
 * flag and expiry, and a repTiming string, each with a getter and setter. setRecord fills the
 * usage fields from PreferenceStore and the day from ConsentManager. The VIP fields and repTiming
 * are left to the caller.
 */
package com.lordavia.commonapi.entiy;

import common.ConsentManager;
import app.common.PreferenceStore;

/**
 * s限时折扣相关请求
 *
 */
public class DiscountRequest {
    private long lastUseTime;
    private long currentUseTime;
    private int day;
    private int useCount;
    private boolean isVip;
    private String repTiming;
    private String vipExpire;

    public DiscountRequest() {

    }

    public long getCurrentUseTime() {
        return currentUseTime;
    }

    public int getDay() {
        return day;
    }

    public long getLastUseTime() {
        return lastUseTime;
    }

    public String getRepTiming() {
        return repTiming;
    }

    public int getUseCount() {
        return useCount;
    }

    public String getVipExpire() {
        return vipExpire;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setCurrentUseTime(long currentUseTime) {
        this.currentUseTime = currentUseTime;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setLastUseTime(long lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    /**
     * Overwrites useCount, lastUseTime, currentUseTime and day with the values stored at call
     * time, so calling it after those four setters discards what they set.
     */
    public void setRecord() {
        setUseCount(PreferenceStore.getInstance().getInt("KEY_USE_COUNT"));
        setLastUseTime(PreferenceStore.getInstance().getLong("KEY_LAST_USE_TIME"));
        setCurrentUseTime(PreferenceStore.getInstance().getLong("KEY_CURRENT_USE_TIME"));
        setDay(ConsentManager.getInstance().getDayIndex());
    }

    public void setRepTiming(String repTiming) {
        this.repTiming = repTiming;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }


    public void setVipExpire(String vipExpire) {
        this.vipExpire = vipExpire;
    }
}
