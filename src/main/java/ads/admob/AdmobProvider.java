/*
 * Factory for the AdMob channel: it starts the Mobile Ads SDK and creates the AdMob-backed ad
 * objects that the AdManager base asks for. Banner, small native, native base and rewarded ads are
 * new on every call, while the interstitial and the app open splash ad are created once and handed
 * back on later calls. Requests for the plain native ad type and the alternate interstitial return
 * null.
 */
package ads.admob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.ads.AdManager;
import app.ads.BannerAd;
import app.ads.InterstitialAd2;
import app.ads.NativeAd2;
import app.ads.NativeAdBase;
import app.ads.NativeAdSmall;
import app.ads.RewardAd;
import app.ads.SplashAd;

public class AdmobProvider extends AdManager {
    private AdmobAppOpenAd appOpenAd;
    private InterstitialAd2 interstitialAd;

    public AdmobProvider() {
        super();
        setChannelName("admob");
    }

    @Override
    public void initSdk(Application application, String... param) {
        // The extra params are not read and the completion callback does nothing, so callers get
        // no signal when initialization ends.
        MobileAds.initialize(application, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
    }

    @Override
    public void release() {

    }

    @Override
    public BannerAd createBannerAd(Context context, String adUnitId, String params) {
        AdmobBannerAd bannerAd = new AdmobBannerAd(context, adUnitId);
        bannerAd.setInfoExtra(params);
        return bannerAd;
    }

    @Override
    public NativeAd2 createNativeAd(Context context, String adUnitId, String params) {
        return null;
    }

    @Override
    public InterstitialAd2 createInterstitialAd(Activity context, String interstitialName, String params) {
        // Only the first call's activity, name and params are kept; later calls get the same
        // object whatever they pass.
        if (interstitialAd == null) {
            interstitialAd = new AdmobInterstitialAd(context, interstitialName);
            interstitialAd.setInfoExtra(params);
        }
        return interstitialAd;
    }

    @Override
    public NativeAdSmall createNativeSmallAd(Context context, String adUnitId, String params) {
        AdmobNativeAd nativeAd = new AdmobNativeAd(context, adUnitId);
        nativeAd.setInfoExtra(params);
        return nativeAd;
    }

    @Override
    public NativeAdBase createNativeBaseAd(Context context, String adUnitId) {
        AdmobNativeAdManager nativeAdManager = new AdmobNativeAdManager(context, adUnitId);
        return nativeAdManager;
    }

    @Override
    public RewardAd createRewardAd(Context context, String adUnitId, String params) {
        // The params string is not applied to rewarded ads, unlike banner and native ones.
        AdmobRewardedAd rewardedAd = new AdmobRewardedAd(context, adUnitId);
        return rewardedAd;
    }

    @Override
    public SplashAd createSplashAd(Activity context, String splashName, String params) {
        // Cached like the interstitial, so the splash ad keeps the activity and name from its
        // first creation.
        if (appOpenAd == null) {
            appOpenAd = new AdmobAppOpenAd(context, splashName);
            appOpenAd.setInfoExtra(params);
        }
        return appOpenAd;
    }

    @Override
    public InterstitialAd2 createInterstitialAdAlt(Activity context, String adUnitId, String params) {
        return null;
    }
}
