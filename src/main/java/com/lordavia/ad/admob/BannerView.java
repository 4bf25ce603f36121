/*
 * Banner view backed by the Google Mobile Ads SDK AdView, which it adds as its child, sized from
 * banner dimension resources. loadAd builds the view and a request once, and later calls reuse
 * both. The SDK listener routes success and failure into the base class notifications, so
 * registered listeners receive the shared AdInfo. The lifecycle methods forward to the AdView only
 * once it exists, so calling them before loadAd does nothing.
 */
package com.lordavia.ad.admob;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lordavia.ad.adapter.BaseBannerView;
import com.lordavia.ad.log.AdLog;

public class BannerView extends BaseBannerView {
    private AdView adView;
    private AdRequest adRequest;

    public BannerView(Context context) {
        super(context);
        // This name is recorded in the AdInfo that listeners receive.
        setAdName("admob");
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdName("admob");
    }

    /**
     * The AdView is created, given the unit id and added only on the first call, as the SDK sets a
     * view's unit id once. Later calls reuse it and just reload.
     */
    @Override
    public void loadAd(String adKey) {
        if (adView == null) {
            adView = new AdView(getContext());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(adKey);
            // The layout box comes from dimension resources, while the requested ad size stays
            // fixed at BANNER.
            LayoutParams params = new LayoutParams(
                    getContext().getResources().getDimensionPixelOffset(R.dimen.ad_banner_width),
                    getContext().getResources().getDimensionPixelOffset(R.dimen.ad_banner_height));
            adView.setLayoutParams(params);
            addView(adView);
        }
        // The request and the SDK listener are set up together, so the listener is attached only
        // on the first load.
        if (adRequest == null) {
            adRequest = new AdRequest.Builder()
                    .build();
            adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    notifyAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Only the log sees the error code; listeners receive just the AdInfo, with no
                    // reason.
                    AdLog.error("AdMob BannerView", "errorCode:" + errorCode);
                    notifyAdFailed();
                }
            });
        }
        adView.loadAd(adRequest);
    }

    @Override
    public void onResume()
    {
        if (adView != null)
        {
            adView.resume();
        }
    }

    @Override
    public void onPause()
    {
        if (adView != null)
        {
            adView.pause();
        }
    }

    @Override
    public void onDestroy()
    {
        // Listeners are cleared before the AdView is destroyed, so any later SDK callback finds an
        // empty list.
        super.onDestroy();
        if (adView != null)
        {
            adView.destroy();
        }
    }
}
