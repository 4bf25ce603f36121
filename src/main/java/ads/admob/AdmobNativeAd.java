/*
 * Loads one small AdMob native ad and renders it into a caller's container through a native
 * template layout. attachContainer builds an AdLoader bound to that container, or reuses the last
 * one if the container is the same, then starts a load with a request that is built once and
 * reused. On success the template view is filled and notifyLoaded is called; a failure reports its
 * error code through notifyError.
 */
package ads.admob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.lordavia.ad.admob.R;

import app.ads.NativeAdSmall;

import java.util.Locale;

/**
 * 小型原生广告(单个)
 */
public class AdmobNativeAd extends NativeAdSmall {
    /**
     * Built on the first attach and reused for every later load.
     */
    private AdRequest adRequest;
    private AdLoader adLoader;
    /**
     * The container the current adLoader was built for, compared by identity to decide whether to
     * rebuild.
     */
    private ViewGroup loaderContainer;

    public AdmobNativeAd(Context context, String adUnitId) {
        super(context, adUnitId);
        setInfoName("admob");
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
    public void attachContainer(final ViewGroup container) {
        super.attachContainer(container);
        // The loader's listener captures its container, so a new loader is built whenever the
        // container changes. Later attaches to the same container reuse it.
        if (adLoader == null || loaderContainer != container) {
            loaderContainer = container;
            adLoader = new AdLoader.Builder(container.getContext(), adUnitId)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            LayoutInflater li = LayoutInflater.from(container.getContext());
                            // Inflating with a root attaches the layout to the container and
                            // returns the container itself, so the lookup below searches the whole
                            // container.
                            View adView = li.inflate(R.layout.view_native_ad, container);

                            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                            TemplateView template = adView.findViewById(R.id.my_template);
                            // Default template styles are applied before the ad, so the template
                            // draws with them when the ad is set.
                            template.setStyles(styles);
                            template.setNativeAd(nativeAd);

                            notifyLoaded();
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            String.format(Locale.US, "%s code:%d, msg:%s", getAdName(), adError.getCode(), adError.getMessage());
                            // Only the numeric code reaches listeners, for example "errorCode:3".
                            notifyError("errorCode:" + adError.getCode());
                        }
                    })
                    .withNativeAdOptions(new NativeAdOptions.Builder().build())
                    .build();
        }
        if (adRequest == null)
            adRequest = new AdRequest.Builder().build();
        // A load starts on every attach, even when the loader is reused.
        adLoader.loadAd(adRequest);
    }

    /**
     * 在暂停时做事情
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 在恢复暂停时做事情
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
