/*
 * Carries the app configuration answer: the newest version record, two feature switches and a
 * fetch timestamp. Only lastGetTime has a setter, so the app stamps it after the object is built
 * while everything else is read-only here. Both classes are Serializable with a fixed
 * serialVersionUID, so a stored copy stays readable while the fields keep their shape.
 */
package com.lordavia.commonapi.entiy;

import java.io.Serializable;

/**
 * get_config answer; lastGetTime is kept by the app with its cached copy.
 */
public class Config implements Serializable {
    private static final long serialVersionUID = 1L;

    private VerisonInfo verisonInfo;
    private boolean showPhoneBind;
    private boolean applyCreditCard;
    /**
     * Nothing in this class writes it except setLastGetTime, so it reads zero until that is
     * called.
     */
    private long lastGetTime;

    public VerisonInfo getVerisonInfo() {
        return verisonInfo;
    }

    public boolean isShowPhoneBind() {
        return showPhoneBind;
    }

    public boolean isApplyCreditCard() {
        return applyCreditCard;
    }

    public long getLastGetTime() {
        return lastGetTime;
    }

    public void setLastGetTime(long lastGetTime) {
        this.lastGetTime = lastGetTime;
    }

    /**
     * The newest app version; forces: the update may not be skipped.
     */
    public static class VerisonInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private int versionCode;
        private String version;
        private boolean forces;

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersion() {
            return version;
        }

        public boolean isForces() {
            return forces;
        }
    }
}
