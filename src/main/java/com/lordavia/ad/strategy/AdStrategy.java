package com.lordavia.ad.strategy;

import java.util.List;

/**
 * 广告位策略: how one position chooses among its display entries ("strategy" in config.json).
 */
public class AdStrategy {
    /** "percentage" picks by rate, any other name in sequence (AdControllerFactory). */
    private String name;
    private String adPosition;
    private List<AdDisplay> display;
    /** How many more entries a failed ad may try; 0 means no retry. */
    private int retryTimes = 0;
    /** false turns the position off. */
    private boolean show = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public List<AdDisplay> getDisplay() {
        return display;
    }

    public void setDisplay(List<AdDisplay> display) {
        this.display = display;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public boolean canRetry() {
        return retryTimes > 0;
    }

    public boolean isShow() {
        return show;
    }
}
