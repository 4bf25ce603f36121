/*
 * Loads and shows an AdMob rewarded video for the base reward ad type. attachContainer reads the
 * screen orientation into a request config and starts a load; the loaded ad is cached in
 * rewardedAd and reported with notifyLoaded. showAd then displays it with a callback that reports
 * clicks, the show, a show failure and, on dismissal, the reward. The reward is recorded in the
 * rewarded flag while the ad plays and is reported only once the ad is dismissed; each load resets
 * that flag.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.AdRequestConfig;
import app.ads.RewardAd;

/**
 * 激励视频广告
 */
public class AdmobRewardedAd extends RewardAd {
    private RewardedAd rewardedAd;
    /**
     * True while a load is in flight.
     */
    private boolean loading = false;
    /**
     * Set by the reward listener during playback and read on dismissal; reset at the start of each
     * load.
     */
    private boolean rewarded = false;

    public AdmobRewardedAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setInfoName("admob");
    }

    @Override
    public void showAd(Activity activity) {
        // Without a loaded ad nothing is shown and no listener is told.
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    super.onAdClicked();
                    notifyClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    super.onAdDismissedFullScreenContent();

                    // The reward is reported only after dismissal, so a viewer who closes early
                    // without earning it gets no notifyRewardEarned.
                    if (rewarded)
                        notifyRewardEarned();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    super.onAdFailedToShowFullScreenContent(adError);

                    notifyVideoError(adError.getMessage());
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

                    // A successful show fires both base notifications, in this order.
                    notifyShow();
                    notifyShown();
                }
            });
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    rewarded = true;
                }
            });
        }
    }

    public void loadRewardedAd(AdRequestConfig config) {
        // This guard stops overlapping loads from starting; each load clears it when it ends.
        if (loading)
            return;
        loading = true;
        // Cleared here so that a reward earned on an earlier ad is not reported for the next one.
        rewarded = false;
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(appContext, adUnitId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        // Ad successfully loaded.
                        super.onAdLoaded(ad);

                        loading = false;
                        rewardedAd = ad;
                        notifyLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Ad failed to load.
                        super.onAdFailedToLoad(adError);
                        // The guard is cleared on failure too, or every later load would return
                        // early.
                        loading = false;

                        notifyError(adError.getMessage());
                    }
                });
    }

    @Override
    public void clearListeners() {
        super.clearListeners();
        // Dropping the cached ad means showAd does nothing until the next load finishes.
        if (rewardedAd != null) {
            rewardedAd = null;
        }
    }

    @Override
    public void attachContainer(ViewGroup container) {
        super.attachContainer(container);
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        // Pixel sizes of the current display; for example, 2400 by 1080 is wider than tall, so
        // layout type 2 is chosen.
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        AdRequestConfig.AdRequestConfigBuilder builder = new AdRequestConfig.AdRequestConfigBuilder();
        // 2: landscape, 1: portrait
        if (width > height)
            builder.setLayoutType(2);
        else
            builder.setLayoutType(1);
        loadRewardedAd(builder.build());
    }
}
