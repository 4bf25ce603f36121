/*
 * Runs one ad slot from a strategy's ordered list of display entries. A caller passes a container
 * to show or fetchAd. bindToGroup then drops the current ad, asks the subclass's selectIndex for a
 * starting entry, and lets showAds walk the entries from there. showAds filters each entry by
 * channel and country and builds or reuses its ad in createAd. The first entry that yields an ad
 * becomes the current ad and is reported to the optional listener, and onAdFailed is called if
 * none does. The controller registers itself on the ad, so onAdError can move to the next entry
 * and call show again on the remembered container.
 */
package com.lordavia.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.ads.AdBase;
import app.ads.AdManager;
import app.ads.NativeAd2;
import app.ads.NativeAdBase;
import app.ads.SizedAd;
import app.ads.SplashAd;
import com.lordavia.ad.strategy.AdDisplay;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.ad.strategy.AdUnit;
import com.lordavia.ad.strategy.AdAppIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 一个广告位置控制器
 */
public abstract class AdSlotController implements app.ads.AdListener2 {

    /**
     * Callback for the slot's owner: onAdLoaded receives the ad picked by showAds, and onAdFailed
     * fires when no entry produced one.
     */
    public interface AdListener2 {
        void onAdLoaded(AdBase ad);
        void onAdFailed();
    }

    public abstract static class AdListenerAdapter implements AdListener2 {
    }

    protected AdStrategy strategy;
    /**
     * Index of the entry that last produced an ad; onAdError advances it by one, wrapping around,
     * before a retry.
     */
    private int displayIndex = 0;
    protected int displayCount = 0;
    /**
     * Counts errors that led to a retry; nothing here resets it, so the retry limit spans the
     * controller's whole life.
     */
    protected int retryCount = 0;
    /**
     * Cache of ads built by createAd, reused when an entry has the same ad name and type; destroy
     * empties it.
     */
    protected List ads;
    private boolean listPosition = false;
    private Class adClass;
    /**
     * Weak reference to the last bound container, so a retry can redisplay without keeping the
     * view alive.
     */
    private WeakReference containerRef;
    private boolean closeable;
    public boolean retrying = false;
    private AdBase currentAd;
    private AdListener2 listener;

    public AdSlotController(AdStrategy strategy) {
        this.strategy = strategy;
        // Positions containing "list" make native entries use the list variants in createAd.
        listPosition = (strategy.getAdPosition().contains("list") ? true : false);
        if (strategy.getDisplay() != null) {
            // Stays 0 when the strategy has no display list.
            displayCount = strategy.getDisplay().size();
        }
        ads = new ArrayList();
    }

    /**
     * Sets currentAd for one entry; it ends up null when no manager matches the name, unit and
     * type, when no unit id is found, or when the type is none of those handled below.
     */
    private void createAd(Context context, AdDisplay adDisplay) {
        // 先找到已经创建的广告
        for (AdBase ad : (List<AdBase>) ads) {
            if (ad.getAdName().equals(adDisplay.getAdName()) &&
                    ad.getAdType().equals(adDisplay.getAdType())) {
                currentAd = ad;
                return;
            }
        }
        AdBase ad = null;
        String adName = adDisplay.getAdName();
        String unitName = adDisplay.getUnitName();
        String adType = adDisplay.getAdType();
        String version = adDisplay.getVersion();
        AdManager manager;
        // The manager found may belong to another channel, in which case the entry is renamed to
        // that channel's name.
        if ((manager = AdsManager.getInstance().findAdapterForType(adName, unitName, adType)) != null) {
            if (!adName.equals(manager.getChannelName())) {
                adDisplay.setAdName(manager.getChannelName());
            }
            String unitId = adDisplay.getUnitId();
            boolean isListNative = false;
            AdAppIds config = manager.getConfig();
            // When the entry carries no id, the unit is looked up in the manager's config; a unit
            // that is found also replaces the version and says whether it is a list native unit.
            if (TextUtils.isEmpty(unitId)) {
                AdUnit unit = config.findUnit(adDisplay.getUnitName(), adDisplay.getAdType());
                if (unit != null) {
                    unitId = unit.getUnitId();
                    version = unit.getVersion();
                    isListNative = unit.isListNative();
                }
            }
            // With no unit id this returns before currentAd is assigned, so currentAd stays null.
            if (TextUtils.isEmpty(unitId)) {
                return;
            }
            if ("banner".equals(adType)) {
                ad = AdsManager.getInstance().createDefaultAd(context, unitId, adName, version);
            } else if ("float_button".equals(adType)) {
                ad = AdsManager.getInstance().createFallbackAdForChannel(unitId, adName, version);
            } else if ("splash".equals(adType)) {
                Activity activity = AdBase.getActivity(context);
                ad = AdsManager.getInstance().createAppOpenAd(activity, unitId, adName, version);
            } else if ("interstitial".equals(adType)) {
                Activity activity = AdBase.getActivity(context);
                ad = AdsManager.getInstance().createActivityAd(activity, unitId, adName, version);
            } else if ("interstitial_window".equals(adType)) {
                Activity activity = AdBase.getActivity(context);
                ad = AdsManager.getInstance().createInterstitialAdAltForChannel(activity, unitId, adName, version);
            } else if ("reward".equals(adType)) {
                ad = AdsManager.getInstance().createRewardAdForChannel(context, unitId, adName, version);
            } else if (adType.contains("native")) {
                SizedAd nativeAd = null;
                if (listPosition) {
                    if (isListNative) {
                        nativeAd = AdsManager.getInstance().createVideoAd(context, unitId, adName, adType);
                    } else {
                        boolean topMost = adDisplay.isUseTopMost();
                        NativeAdBase sizedAd = AdsManager.getInstance().createNativeBaseAdForChannel(context, unitId, adName);
                        nativeAd = sizedAd;
                        int textLength = AdsManager.getInstance().getShowLimit();
                        // A limit of 0 leaves the title length untouched.
                        if (textLength != 0) {
                            sizedAd.setMaxTitleLength(textLength);
                        }
                        sizedAd.setAutoPlay(topMost);
                    }
                } else {
                    nativeAd = AdsManager.getInstance().createNativeSmallAdForChannel(context, unitId, adName, version);
                }
                ad = nativeAd;
                nativeAd.setLayoutByName(adType);
            }
            if (ad != null) {
                ad.setInfoType(adType);
            }
        }
        // Only non-null ads are tagged with the slot's position and cached.
        if (ad != null) {
            ad.setInfoPosition(strategy.getAdPosition());
            ads.add(ad);
        }
        currentAd = ad;
    }

    // "@" prefix: only the listed values match; "!" prefix: all but the listed values match
    private boolean matchesFilter(String filter, String value) {
        if (TextUtils.isEmpty(filter)) {
            return true;
        }
        if (filter.equals("*")) {
            return true;
        }
        // Both tests compare the value with each comma-separated entry: "@us,gb" accepts "us" but not "s".
        // A filter with neither prefix, other than "*", rejects everything.
        if (filter.startsWith("@") && listContains(filter, value)) {
            return true;
        }
        if (filter.startsWith("!") && !listContains(filter, value)) {
            return true;
        }
        return false;
    }

    /**
     * Entries after the prefix are trimmed but not lower-cased, while showAds lower-cases channel
     * and country, so entries must be lower case to match; a null value matches no entry, so "@"
     * rejects it and "!" accepts it.
     */
    private boolean listContains(String filter, String value) {
        for (String entry : filter.substring(1).split(",")) {
            if (entry.trim().equals(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null group leaves the controller unchanged.
     */
    private void bindToGroup(ViewGroup group) {
        if (group == null) {
            return;
        }
        containerRef = new WeakReference(group);
        // The current ad is detached and removed from the cache, so createAd builds a fresh
        // instance instead of reusing it.
        if (getCurrentAd() != null) {
            getCurrentAd().removeAllListeners();
            getCurrentAd().onPause();
            getCurrentAd().clearListeners();
            if (this.ads != null) {
                this.ads.remove(getCurrentAd());
            }
            currentAd = null;
        }
        int index = selectIndex();
        Context context = group.getContext();
        showAds(context, index);
        if (getCurrentAd() != null) {
            // Registering here routes this ad's errors to onAdError.
            getCurrentAd().addListener(this);
        }

    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdError(String error) {
        int maxRetry;
        retrying = false;
        maxRetry = getStrategy().getRetryTimes();
        // With retryTimes 0 this check limits retries by the entry count, but the next check
        // returns once retryCount reaches 1, so one retry is allowed. With retryTimes 2, errors at
        // retryCount 0, 1 and 2 each retry, three in all.
        if (maxRetry == 0 && retryCount > displayCount) {
            return;
        }
        if (retryCount > maxRetry) {
            return;
        }
        if (getStrategy().canRetry() && containerRef != null && containerRef.get() != null) {
            retrying = true;
            retryCount++;
            // With 3 entries, index 2 wraps to 0. SequentialAdController starts from this entry,
            // while PercentageAdController draws afresh and ignores it.
            displayIndex = (displayIndex + 1) % displayCount;
            ViewGroup adLayout = (ViewGroup) containerRef.get();
            // show rebinds, which replaces the failed ad and registers this listener on the new
            // one.
            show(adLayout);
        }
        String.format(Locale.getDefault(), "strategy adPosition:%s, retryTimes:%d", getStrategy().getAdPosition(), retryCount);
    }

    protected abstract int selectIndex();

    /**
     * Starting at index, tries each entry at most once in wrap-around order; with 3 entries and
     * index 2 the order is 2, 0, 1. An index at or past the list size tries nothing and reports
     * failure.
     */
    protected void showAds(Context context, int index) {
        // Channel and country are lower-cased before they are matched against the entry filters.
        String channel = AdsManager.getInstance().getChannel();
        if (channel != null) {
            channel = channel.toLowerCase();
        }
        String country = Locale.getDefault().getCountry();
        if (country != null) {
            country = country.toLowerCase();
        }
        List<AdDisplay> list = getStrategy().getDisplay();
        int max = 0;
        while (list != null && index < list.size()) {
            max++;
            if (max > list.size()) {
                break;
            }
            boolean showAd = true;
            AdDisplay adDisplay = list.get(index);
            // A null entry is skipped, and a null channel or country filter allows every value.
            if (adDisplay == null) {
                showAd = false;
            }
            if (showAd) {
                String adChannel = adDisplay.getChannel();
                if (adChannel != null) {
                    showAd = matchesFilter(adChannel, channel);
                }
            }
            if (showAd) {
                String adCountry = adDisplay.getCountry();
                if (adCountry != null) {
                    showAd = matchesFilter(adCountry, country);
                }
            }
            if (showAd) {
                createAd(context, adDisplay);
                if (getCurrentAd() != null) {
                    // Recording the index lets the sequential controller and retries resume from
                    // this entry.
                    displayIndex = index;
                    String.format(Locale.getDefault(), "active spaceAd adName:%s adtype:%s  unitName:%s",
                            adDisplay.getAdName(),
                            adDisplay.getAdType(),
                            adDisplay.getUnitName());
                    if (listener != null) {
                        listener.onAdLoaded(getCurrentAd());
                    }
                    break;
                }
            }
            index ++;
            index %= list.size();
        }
        // Also reached when every entry was filtered out or failed to build.
        if (getCurrentAd() == null) {
            if (listener != null) {
                listener.onAdFailed();
            }
        }
    }


    //显示广告
    public NativeAd2 fetchAd(ViewGroup group) {
        // Selects and builds the ad without attaching it to the group; only a NativeAd2 is
        // returned, and null otherwise.
        bindToGroup(group);
        if (getCurrentAd() != null && getCurrentAd() instanceof NativeAd2) {
            return (NativeAd2) getCurrentAd();
        } else {
            return null;
        }
    }

    /**
     * Strips listeners from every cached ad and empties the cache; the container reference and
     * retry count are kept.
     */
    public void destroy() {
        if (ads != null) {
            for (AdBase ad : ((List<AdBase>) ads)) {
                if (ad != null) {
                    ad.clearListeners();
                    ad.removeAllListeners();
                }
            }
            ads.clear();
            this.currentAd = null;
        }
    }

    public AdBase getCurrentAd() {
        return currentAd;
    }

    protected int getDisplayIndex() {
        return displayIndex;
    }

    public AdStrategy getStrategy() {
        return strategy;
    }

    public boolean isRetrying() {
        return retrying;
    }

    public void show(ViewGroup container) {
        bindToGroup(container);
        // When binding yields no ad, nothing is attached.
        if (getCurrentAd() != null) {
            if (getCurrentAd().getAdType().contains("native")) {
                ViewGroup.LayoutParams params = container.getLayoutParams();
                // Native ads size the container to their content height.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                container.setLayoutParams(params);
            }
            // The closeable flag is handed to the ad as its ignore-load setting.
            getCurrentAd().setIgnoreLoad(closeable);
            // adClass reaches only splash ads, as their target class, so it must be set before
            // show.
            if (getCurrentAd() instanceof SplashAd) {
                ((SplashAd)getCurrentAd()).setTargetClass(adClass);
            }
            getCurrentAd().attachContainer(container);
        }
    }

    public void pause() {
        if (getCurrentAd() != null) {
            getCurrentAd().onPause();
        }
    }

    public void resume() {
        if (getCurrentAd() != null) {
            getCurrentAd().onResume();
        }
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public void setAdClass(Class adClass) {
        this.adClass = adClass;
    }
}
