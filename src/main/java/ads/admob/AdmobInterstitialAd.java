/*
 * Loads and shows an AdMob interstitial for the base interstitial type, caching at most one loaded
 * ad in interstitialAd. showAd shows the cached ad or starts a load; a successful load calls
 * notifyLoaded, which shows the ad right away when the ad is enabled. The inherited shown flag is
 * cleared when a show is requested and set again once a load ends or the ad is dismissed. The ad
 * reference is dropped as soon as the ad is shown, fails to show or is dismissed, so each loaded
 * ad is shown at most once.
 */
package ads.admob;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.ads.InterstitialAd2;

import java.util.Locale;

/**
 * 插页广告
 */
public class AdmobInterstitialAd extends InterstitialAd2 {
    private AdRequest adRequest;
    private InterstitialAd interstitialAd;

    public AdmobInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        setInfoName("admob");
    }

    @Override
    public void showAd() {
        // Marks a request in progress; the load callbacks and dismissal set it back to true.
        shown = false;
        if (interstitialAd != null) {
            showInterstitial();
        } else {
            loadInterstitial();
        }
    }

    /**
     * The container is not used, so callers may pass null, as the dismissal callback does.
     */
    public void reloadInterstitial(ViewGroup container) {
        loadInterstitial();
    }

    @Override
    protected void notifyLoaded() {
        getEventLogger().debug("AdmobInterstitial", "onAdCallbackLoaded");
        // Showing happens before the base notification, so listeners hear of the load after the ad
        // has been put on screen.
        if (isEnabled() && interstitialAd != null) {
            showInterstitial();
        }

        super.notifyLoaded();
    }

    private void loadInterstitial() {
        adRequest = new AdRequest.Builder().build();
        // A cached ad means no new load is needed, though a fresh request is still built first.
        if (interstitialAd != null)
            return;

        InterstitialAd.load(getAppContext(), adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // Setting shown before notifyLoaded means the flag is already true while
                        // the override shows the ad.
                        shown = true;
                        notifyLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        getEventLogger().error("AdmobInterstitial", String.format(Locale.US, "%s code:%d, msg:%s", getAdName(), adError.getCode(), adError.getMessage()));
                        notifyError("errorCode:" + adError.getCode() + ",msg:" + adError.getMessage());
                        shown = true;
                    }
                });
    }

    private void showInterstitial() {
        if (interstitialAd == null)
            return;

        // Without a live activity the ad stays cached and can be shown by a later showAd.
        if (getActivityRef() == null || getActivityRef().get() == null)
            return;

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                super.onAdDismissedFullScreenContent();

                interstitialAd = null;
                shown = true;

                //受限广告的重载
                if (!isEnabled()) {
                    reloadInterstitial(null);
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                super.onAdFailedToShowFullScreenContent(adError);

                interstitialAd = null;
            }

            @Override
            public void onAdImpression() {
                // Called when an impression is recorded for an ad.
                super.onAdImpression();;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
                super.onAdShowedFullScreenContent();

                // Dropping the reference once the ad is on screen lets the next showAd start a new
                // load instead of showing this ad again.
                interstitialAd = null;
            }
        });
        interstitialAd.show((Activity) getActivityRef().get());
    }
}
