/*
 * Wraps an AdMob app open ad as a splash ad. attachContainer records the hosting activity and
 * shows a cached ad if one is fresh; otherwise it starts a load, and the ad is shown when it
 * arrives. After each show the cached ad and its load time are cleared, and a background load
 * (loadOnly) refills the cache for the next attach. Full-screen events and load failures are
 * passed to the base class notify methods. attachContainer must run before any load, since it
 * builds the shared adRequest that every load uses.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.ads.AdBase;
import app.ads.SplashAd;

import java.lang.ref.WeakReference;
import java.util.Date;

public class AdmobAppOpenAd extends SplashAd {
    private AppOpenAd appOpenAd;
    /**
     * Epoch milliseconds when appOpenAd was loaded; 0 means none, which makes isWithinHours false
     * for any present-day clock.
     */
    private long loadTime = 0;
    private AdRequest adRequest;
    private Context appContext;
    /**
     * Weak so the ad does not keep a finished activity alive; showAppOpenAd checks it for null and
     * for a destroyed activity before showing.
     */
    private WeakReference activityRef;

    public AdmobAppOpenAd(Activity context, String splashName) {
        super(context, splashName);
        // Loads use the application context, which outlives the passed activity, so a load started
        // after that activity ends still has a context.
        this.appContext = context.getApplicationContext();
        setInfoName("facebook");
    }

    @Override
    public void clearListeners() {
        super.clearListeners();
    }

    /**
     * 为容器绑定广告视图
     *
     * @param container 容器
     */
    @Override
    public void attachContainer(ViewGroup container) {
        // Taken on every attach so the ad shows on whichever activity currently hosts the
        // container.
        activityRef = new WeakReference(AdBase.getActivity(container.getContext()));

        if (adRequest == null)
            adRequest = new AdRequest.Builder().build();

        // A fresh cached ad is shown at once. Only when none is available does a load start, and
        // that load shows the ad on arrival because loadOnly is false.
        if (showAppOpenAd())
            return;

        loadAppOpenAd(false);
    }

    private boolean isAdAvailable() {
        // An ad counts as available only if it is cached and was loaded under 4 hours ago. For
        // example, an ad loaded 3 hours back gives 10,800,000 ms, which is below 14,400,000, so
        // the result is true.
        return appOpenAd != null && isWithinHours(4);
    }

    private void loadAppOpenAd(final boolean loadOnly) {
        AppOpenAd.load(
                appContext, adUnitId, adRequest,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                super.onAdClicked();
                                notifyShown();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                super.onAdDismissedFullScreenContent();
                                notifyTimeout();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                super.onAdFailedToShowFullScreenContent(adError);
                                notifyError(adError.getMessage());
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                super.onAdImpression();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                super.onAdShowedFullScreenContent();
                                notifyLoaded();
                            }
                        });

                        // Caching and stamping happen before showing, since showAppOpenAd reads
                        // both through isAdAvailable.
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                        // Background refills pass loadOnly true, so the next ad waits in the cache
                        // instead of showing over the current one.
                        if (!loadOnly)
                            showAppOpenAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        new StringBuilder().append("onAdFailedToLoad: ").append(loadAdError.getMessage());
                        notifyError(loadAdError.getMessage());
                    }
                });
    }

    /** Shows the ad if one is available; returns whether one was available. */
    private boolean showAppOpenAd() {
        // Availability is returned even when no live activity exists, so the caller then skips
        // loading and the ad stays cached for a later attach.
        boolean available = isAdAvailable();
        if (available) {
            if (activityRef != null) {
                Activity activity = (Activity) activityRef.get();
                if (activity != null && !activity.isDestroyed()) {
                    appOpenAd.show(activity);
                    // Clearing before the reload keeps the shown ad from being shown again and
                    // lets the refill's result take its place.
                    loadTime = 0;
                    appOpenAd = null;

                    loadAppOpenAd(true);
                }
            }
        }

        return available;
    }

    /** Utility method to check if ad was loaded less than n hours ago. */
    private boolean isWithinHours(long hours) {
        // With loadTime 0 the difference is the full current epoch time, far above any hour limit.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * hours));
    }

}
