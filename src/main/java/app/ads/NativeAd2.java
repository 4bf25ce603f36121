/*
 * Base for native ads drawn into a container through NativeAdRenderer, with layout and refresh
 * settings inherited from SizedAd.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

public abstract class NativeAd2 extends SizedAd implements NativeAdRenderer {
    protected String adUnitId;
    protected Context appContext;
    protected ConnectivityManager connectivityManager;
    protected NativeAdContainerListener listener;

    public abstract boolean isNativeReady();

    /**
     * Only the layout names native_small, native_big and native_middle initialise the ad. Any
     * other name leaves the context, unit id, connectivity manager and info type null. The info
     * type is set to the layout name itself.
     */
    public NativeAd2(Context context, String adUnitId, String layoutName) {
        if ("native_small".equals(layoutName) || "native_big".equals(layoutName) || "native_middle".equals(layoutName)) {
            this.appContext = context;
            this.adUnitId = adUnitId;
            this.setInfoType(layoutName);
            if (this.appContext != null) {
                this.connectivityManager = (ConnectivityManager) this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            }

        }
    }

    public void setListener(NativeAdContainerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    /**
     * A no-op, so listeners added through AdBase are not removed.
     */
    @Override
    public void clearListeners() {
    }

    /**
     * Always renders with layout type 1, whatever the layoutType field holds, and does not clear
     * the loaded flag.
     */
    @Override
    public void attachContainer(ViewGroup container) {
        this.renderNativeAd(container, 1);
    }

    public interface NativeAdContainerListener {
    }
}
