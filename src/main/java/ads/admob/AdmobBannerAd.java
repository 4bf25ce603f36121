/*
 * Shows an AdMob adaptive anchored banner inside a caller's container. attachContainer creates one
 * AdView on first use, makes it the container's only child, sizes it from the screen width and
 * loads it; load results go to the base class notify methods. onPause and onResume forward to the
 * view, and clearListeners destroys it so that the next attach builds a new one.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.ads.BannerAd;

import java.util.Locale;

public class AdmobBannerAd extends BannerAd {
    /**
     * Created lazily by attachContainer and reused across attaches until clearListeners sets it
     * back to null.
     */
    private AdView adView;
    private AdRequest adRequest;

    public AdmobBannerAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setInfoName("admob");
    }

    @Override
    public void clearListeners() {
        super.clearListeners();;

        // The parent is emptied of all its children, not only the banner, before the reference is
        // dropped.
        if (adView != null) {
            adView.destroy();
            adView.setAdListener(null);
            if (adView.getParent() != null)
                ((ViewGroup) adView.getParent()).removeAllViews();
            adView = null;
        }
    }

    @Override
    public void attachContainer(final ViewGroup container) {
        // The listener is set only when the view is created, so a reused view keeps reporting
        // through the same callbacks.
        if (adView == null) {
            Context context = container.getContext();
            adView = new AdView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(params);
            adView.setAdUnitId(adUnitId);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    notifyLoaded();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    getEventLogger().error("AdmobBanner", String.format(Locale.US, "%s code:%d, msg:%s", getAdName(), error.getCode(), error.getMessage()));
                    notifyError("errorCode:" + error.getMessage());
                }

                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                }

                @Override
                public void onAdImpression() {
                    // Code to be executed when an impression is recorded for the ad.
                }
            });
        }
        // Clearing first keeps the banner as the container's only child.
        container.removeAllViews();
        container.addView(adView);
        if (adRequest == null)
            adRequest = new AdRequest.Builder().build();
        // The size is recomputed on every attach, so a rotation before reattaching picks up the
        // new width.
        adView.setAdSize(calculateAdSize(container.getContext()));
        adView.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }

    private AdSize calculateAdSize(Context context) {
        // The container's context must be an Activity, or this cast fails.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive size takes the width in density-independent pixels: 1080 px at density 2.75
        // gives 392.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
}
