/*
 * Holds the ad configuration: app id lists, placements keyed by position that each carry a
 * strategy of display entries, a sample flag and an update cycle. getSampleAdConfiguration builds
 * a default config with one placement per known position, and infers each display type from
 * substrings of the position name. addStrategyDisplay and updateStrategyDisplay find a placement's
 * strategy by position. They then replace its displays with entries parsed from a compact
 * "key:value,key:value;..." string through Gson. getUpdateCycle fills in a one-day cycle when none
 * was set.
 */
package com.lordavia.ad.strategy;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告配置数据
 *
 */
public class AdsConfig {

    private List<AdAppIds> adAppIds;
    private List<AdPlacement> ads;
    private boolean sample;//是否为样例数据，默认为false
    private AdUpdateCycle updateCycle;         //广告更新周期，默认为1天


    /**
     * Scans placements in list order and returns the strategy of the first whose position equals
     * the argument, so duplicate positions resolve to the earliest one. Returns null when ads is
     * null, empty or has no match.
     */
    @Nullable
    private AdStrategy findAdStrategy(String position) {
        if (ads != null && ads.size() > 0) {
            for (AdPlacement placement : ads) {
                if (placement.getPosition().equals(position)) {
                    return placement.getStrategy();
                }
            }
        }
        return null;
    }

    /**
     * Takes the first matching substring in a fixed order, so the order matters: "item_list_big"
     * contains "list" and becomes native_small, and "interstitial_window" is tested inside the
     * interstitial branch because it also contains "interstitial". A position matching nothing
     * still yields one entry, with only the "*" name set. The returned list always holds exactly
     * one entry.
     */
    private static List<AdDisplay> getAdDisplay(String position) {
        List<AdDisplay> list = new ArrayList<>();
        AdDisplay add = new AdDisplay();
        if (position.contains("splash")) {
            add.setAdType("splash");
        } else if (position.contains("banner")) {
            add.setAdType("banner");
        } else if (position.contains("list")) {
            add.setAdType("native_small");
        } else if (position.contains("setting")) {
            add.setAdType("native_big");
        } else if (position.contains("exit")) {
            add.setAdType("native_small");
        } else if (position.contains("interstitial")) {
            if (position.contains("interstitial_window")) {
                add.setAdType("interstitial_window");
            } else {
                add.setAdType("interstitial");
            }
        } else if (position.contains("float")) {
            add.setAdType("float_button");
        } else if (position.contains("reward")) {
            add.setAdType("reward");
        }
        add.setAdName("*");
        list.add(add);
        return list;
    }

    /**
     * Returns true for every position; the argument is not read.
     */
    public boolean canAnalysisAd(String position) {
        return true;
    }

    /**
     * 获取样例的AdsConfig数据，sample字段为true
     */
    public static AdsConfig getSampleAdConfiguration(String appName) {
        AdsConfig config = new AdsConfig();
        // The sample uses 24 hours, while getUpdateCycle supplies a one-day default only when the
        // cycle is null.
        AdUpdateCycle updateCycle = new AdUpdateCycle();
        updateCycle.setUnit("hour");
        updateCycle.setValue(24);
        config.setUpdateCycle(updateCycle);

        List<AdPlacement> adPlacementList = new ArrayList<>();
        String[] positions = new String[]{
                "splash",
                "main_banner",
                "reward",
                "exit_menu",
                "setting_page",
                "item_list",
                "item_list_big",
                "interstitial",
                "interstitial_window",
                "float_button",
                "preview_banner",
                "editor_banner"
        };
        for (String position : positions) {
            AdPlacement adPlacement = new AdPlacement();
            adPlacement.setPosition(position);

            AdStrategy adStrategy = new AdStrategy();
            adStrategy.setName("normal");

            List<AdDisplay> list = getAdDisplay(position);
            adStrategy.setDisplay(list);

            adPlacement.setStrategy(adStrategy);

            if("main_banner".equals(position)){
            }

            adPlacementList.add(adPlacement);
        }
        config.setAds(adPlacementList);
        // Written through the field directly, as the class has no setter for it.
        config.sample = true;
        return config;
    }

    /**
     * Unlike updateStrategyDisplay, this appends a new placement when the position is missing,
     * creating the list if it is null. It also overwrites the displays even when parsing yields an
     * empty list.
     */
    public void addStrategyDisplay(String position, String jsonString) {
        AdStrategy adStrategy = findAdStrategy(position);

        if (adStrategy == null) {
            adStrategy = new AdStrategy();
            AdPlacement placement = new AdPlacement();
            placement.setPosition(position);
            placement.setStrategy(adStrategy);
            if (ads == null) {
                ads = new ArrayList<>();
            }
            ads.add(placement);
        }
        adStrategy.setDisplay(string2AdDisplays(jsonString));
    }



    /**
     * Turns each ';'-separated group into JSON text and hands it to Gson. For example,
     * "adType:banner,rate:50" becomes {"adType":"banner","rate":50}. Only rate and useTopMost are
     * emitted unquoted, so their values must already be JSON literals. Every other value is
     * wrapped in quotes as it stands.
     */
    private List<AdDisplay> string2AdDisplays(String str) {
        List<AdDisplay> list = new ArrayList<>();
        String[] displays = str.split(";");
        groups:
        for (String dispStr : displays) {
            String[] strs = dispStr.split(",");
            StringBuilder jstrBuilder = new StringBuilder();
            jstrBuilder.append("{");
            for (int i = 0; i < strs.length; i++) {
                String s = strs[i];
                int keyIndex = s.indexOf(":");
                // A pair without a colon discards its whole group, not just that pair, by jumping
                // to the next group.
                if (keyIndex < 0) {
                    continue groups;
                }
                String key = s.substring(0, keyIndex);
                String value = s.substring(keyIndex + 1);
                jstrBuilder.append("\"" + key + "\":");
                if (key.equals("rate") || key.equals("useTopMost")) {
                    jstrBuilder.append(value);
                } else {
                    jstrBuilder.append("\"" + value + "\"");
                }
                if (i < strs.length - 1) {
                    jstrBuilder.append(",");
                }
            }
            jstrBuilder.append("}");
            // A group Gson cannot parse is logged and dropped, so the result can be shorter than
            // the number of groups, or empty.
            try {
                AdDisplay entity = new Gson().fromJson(jstrBuilder.toString(), AdDisplay.class);
                if (entity != null) {
                    list.add(entity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Does nothing for an unknown position. It keeps the existing displays when the string yields
     * no entries, so an unparsable string leaves the strategy unchanged.
     */
    public void updateStrategyDisplay(String position, String jsonString) {
        AdStrategy adStrategy = findAdStrategy(position);
        if (adStrategy == null) {
            return;
        }
        List<AdDisplay> list = string2AdDisplays(jsonString);
        if (list.size() > 0) {
            adStrategy.setDisplay(list);
        }
    }

    public List<AdAppIds> getAdAppIds() {
        return adAppIds;
    }

    public void setAdAppIds(List<AdAppIds> adAppIds) {
        this.adAppIds = adAppIds;
    }

    public List<AdPlacement> getAds() {
        return ads;
    }

    public void setAds(List<AdPlacement> ads) {
        this.ads = ads;
    }

    /**
     * The default is stored on the object, so later calls return that same instance rather than
     * building a new one.
     */
    public AdUpdateCycle getUpdateCycle() {
        if (this.updateCycle == null) {
            this.updateCycle = new AdUpdateCycle();
            this.updateCycle.setUnit("day");
            this.updateCycle.setValue(1);
        }
        return updateCycle;
    }

    public void setUpdateCycle(AdUpdateCycle updateCycle) {
        this.updateCycle = updateCycle;
    }

    public boolean isSample() {
        return sample;
    }

}
