/*
 * Base for small native ads with auto refresh switched on at construction. It tags the info type
 * native_small and fetches the connectivity service only when a context is given.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class NativeAdSmall extends SizedAd {
    protected String adUnitId;
    protected Context appContext;
    protected ConnectivityManager connectivityManager;
    private String placementOverride;
    private WeakReference containerRef;

    public NativeAdSmall(Context context, String adUnitId) {
        this.appContext = context;
        this.adUnitId = adUnitId;
        this.setInfoType("native_small");
        this.setAutoRefresh(true);
        if (this.appContext != null) {
            this.connectivityManager = (ConnectivityManager) this.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void clearListeners() {
    }

    /**
     * Stores the value in its own field, so the placement kept by AdBase is left untouched.
     */
    @Override
    public void setPlacement(String placement) {
        this.placementOverride = placement;
    }

    /**
     * Keeps the container only weakly and does not reset the loaded flag, unlike the base version.
     */
    @Override
    public void attachContainer(ViewGroup container) {
        this.containerRef = new WeakReference(container);
    }
}
