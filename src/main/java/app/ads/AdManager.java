/*
 * Abstract factory that each ad backend implements. initSdk sets up the SDK, and the create
 * methods build banner, interstitial, native, splash and reward ads for a slot and ad unit id.
 * Channel name and the AdAppIds config are shared settings that default to an empty string and a
 * fresh AdAppIds. The init and resolveSlot hooks do nothing by default.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lordavia.ad.strategy.AdAppIds;

public abstract class AdManager {
    private String channelName = "";
    private AdAppIds config = new AdAppIds();

    public abstract void initSdk(Application application, String... keys);

    public void init(Activity activity, String slot) {
    }

    public abstract BannerAd createBannerAd(Context context, String slot, String adUnitId);

    public abstract InterstitialAd2 createInterstitialAd(Activity activity, String slot, String adUnitId);

    public abstract NativeAd2 createNativeAd(Context context, String slot, String adUnitId);

    public abstract NativeAdSmall createNativeSmallAd(Context context, String slot, String adUnitId);

    public abstract NativeAdBase createNativeBaseAd(Context context, String slot);

    public abstract SplashAd createSplashAd(Activity activity, String slot, String adUnitId);

    /**
     * Returns null unless a subclass overrides it, so callers must handle having no fallback ad.
     */
    public FallbackAd resolveSlot(String slot, String adUnitId) {
        return null;
    }

    public abstract InterstitialAd2 createInterstitialAdAlt(Activity activity, String slot, String adUnitId);

    public String getChannelName() {
        return this.channelName;
    }

    protected void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public AdAppIds getConfig() {
        return this.config;
    }

    public void setConfig(AdAppIds config) {
        this.config = config;
    }

    public abstract RewardAd createRewardAd(Context context, String slot, String adUnitId);

    public abstract void release();
}
