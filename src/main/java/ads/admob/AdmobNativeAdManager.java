/*
 * Native ad base type for AdMob that keeps weak references to native ad views in a sparse array
 * and destroys any that are still alive when listeners are cleared; rendering creates the array on
 * demand and reports the ad as loaded.
 */
package ads.admob;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.google.android.gms.ads.nativead.NativeAdView;

import app.ads.NativeAdBase;

import java.lang.ref.WeakReference;

public class AdmobNativeAdManager extends NativeAdBase {
    /**
     * Keys are ints; values are WeakReference<NativeAdView>, per the cast in clearListeners.
     */
    private android.util.SparseArray nativeAdViews;

    public AdmobNativeAdManager(Context context, String adUnitId) {
        super(context, adUnitId);
        setInfoName("admob");
    }

    @Override
    public void clearListeners() {
        super.clearListeners();

        if (nativeAdViews == null)
            return;

        for (int i = 0; i < nativeAdViews.size(); i++) {
            WeakReference<NativeAdView> nativeAdViewRef = (WeakReference<NativeAdView>) nativeAdViews.valueAt(i);
            // Collected views are skipped, only live ones are destroyed, and all entries stay in
            // the array.
            if (nativeAdViewRef != null && nativeAdViewRef.get() != null) {
                nativeAdViewRef.get().destroy();
            }
        }
    }

    @Override
    public void renderAdView(ViewGroup container, int unitId) {
        if (nativeAdViews == null)
            nativeAdViews = new SparseArray<>();

        notifyLoaded();
    }
}
