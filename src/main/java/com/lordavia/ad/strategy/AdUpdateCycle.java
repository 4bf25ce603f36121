package com.lordavia.ad.strategy;

/**
 * How long a loaded config stays current: value units of unit ("hour", "day").
 */
public class AdUpdateCycle {
    private String unit;
    private int value;

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
