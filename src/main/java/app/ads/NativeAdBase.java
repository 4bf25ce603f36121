/*
 * Base for native ads drawn through AdViewRenderer. It tags the info type native_small, fetches
 * the connectivity service only when a context is given, and holds title length and autoplay
 * settings.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

public abstract class NativeAdBase extends SizedAd implements AdViewRenderer {

    protected String adUnitId;
    protected Context appContext;
    protected ConnectivityManager connectivityManager;
    private int maxTitleLength = 10;
    private boolean autoPlay = false;
    private boolean loaded2 = false;

    public NativeAdBase(Context context, String adUnitId) {
        this.appContext = context;
        this.adUnitId = adUnitId;
        this.setInfoType("native_small");
        if (this.appContext != null) {
            this.connectivityManager = (ConnectivityManager) this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

    }

    public void setMaxTitleLength(int len) {
        this.maxTitleLength = len;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * A no-op, so the listener list survives this call.
     */
    @Override
    public void clearListeners() {
    }

    /**
     * Renders with layout type 1 regardless of the layoutType field and does not clear the loaded
     * flag.
     */
    @Override
    public void attachContainer(ViewGroup container) {
        this.renderAdView(container, 1);
    }
}
