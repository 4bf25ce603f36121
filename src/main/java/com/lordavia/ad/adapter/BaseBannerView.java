/*
 * Abstract RelativeLayout base for banner ad views that keeps ad metadata in a lazily created
 * AdInfo, stores per-network credentials and an analysis logger, and fans load results out to
 * registered listeners. Either constructor tags the info as a "banner" and fetches the
 * connectivity service. Subclasses set their name, do the loading and call notifyAdLoaded or
 * notifyAdFailed, which pass every listener the same AdInfo instance. onDestroy drops all
 * listeners, while onResume and onPause are empty hooks for subclasses to override.
 */
package com.lordavia.ad.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lordavia.ad.AdInfo;
import com.lordavia.ad.analysis.AnalysisLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerView extends RelativeLayout implements AdBannerLifecycle {
    protected AdInfo adInfo;
    private AnalysisLogger analysisLogger;
    private boolean allowClose;
    protected ConnectivityManager connectivityManager;
    protected List<AdLoadListener> adListeners;
    private String appId;
    private String appSecret;
    private String appKey;
    /**
     * Nothing in this class changes this value, so a subclass must assign it if callers of
     * getInitialHeight should see a fixed pixel height.
     */
    protected int initialHeight=LayoutParams.WRAP_CONTENT;

    public BaseBannerView(Context context) {
        super(context);
        // Setting the type creates the AdInfo, so adInfo already exists once either constructor
        // finishes.
        setAdType("banner");
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdType("banner");
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public int getInitialHeight() {
        return initialHeight;
    }

    public String getAdPosition() {
        return adInfo == null ? null : adInfo.getAdPosition();
    }

    public void setAdPosition(String adPosition) {
        if (adInfo == null) adInfo = new AdInfo();
        adInfo.setAdPosition(adPosition);
    }

    public String getAdType() {
        return adInfo == null ? null : adInfo.getAdType();
    }

    public void setAdType(String adType) {
        if (adInfo == null) adInfo = new AdInfo();
        adInfo.setAdType(adType);
    }

    protected void setAdName(String adName) {
        if (adInfo == null) adInfo = new AdInfo();
        adInfo.setAdName(adName);
    }

    @Deprecated
    public void setBaseAdListener(AdLoadListener adListener) {
        // Despite the name this appends rather than replaces, so two calls register two listeners.
        addAdListener(adListener);
    }

    public void addAdListener(AdLoadListener listener) {
        // The list is created even for a null argument, and duplicates are not filtered, so a
        // listener added twice is called twice per event.
        if (adListeners == null) adListeners = new ArrayList<>();
        if (listener != null){
            adListeners.add(listener);
        }
    }

    protected void notifyAdFailed() {
        // The null check covers views where no listener was ever added; a listener must not add or
        // clear listeners from inside its callback, since the for-each iterator would then throw
        // ConcurrentModificationException.
        if (adListeners != null) {
            for (AdLoadListener listener : adListeners) {
                if (listener != null)
                    listener.onAdFailed(adInfo);
            }
        }
    }

    protected void notifyAdLoaded() {
        if (adListeners != null) {
            for (AdLoadListener listener : adListeners) {
                if (listener != null)
                    listener.onAdLoaded(adInfo);
            }
        }
    }

    /**
     * 清除所有监听
     */
    public void clearAdListeners() {
        if (adListeners != null) {
            adListeners.clear();
        }
    }

    public void onDestroy() {
        // Clearing keeps the list allocated, so listeners added after destroy are still notified.
        clearAdListeners();
    }

    public void onResume() {

    }

    public void onPause() {

    }

    public AnalysisLogger getAnalysisLogger() {
        return analysisLogger;
    }

    public void setAdAnalysisLogger(AnalysisLogger analysisLogger) {
        this.analysisLogger = analysisLogger;
    }

    protected Activity getActivity() {
        Context context = getContext();
        // A view's context is often a wrapper such as a theme wrapper around the Activity, so this
        // unwraps base contexts until an Activity appears; it returns null once it reaches a
        // context that is not a wrapper, as with an application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    public void setAdAppId(String appId) {
        this.appId = appId;
    }

    public String getAdAppId() {
        return appId;
    }

    public String getAdAppSecret() {
        return appSecret;
    }

    public void setAdAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAdAppKey() {
        return appKey;
    }

    public void setAdAppKey(String appKey) {
        this.appKey = appKey;
    }
}
