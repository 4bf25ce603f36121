package app.ads;

import android.view.ViewGroup;

/**
 * Renders an ad into a container.
 */
public interface NativeAdRenderer {
    /**
     * layoutType uses the SizedAd numbering: 1 big, 2 small, 3 middle.
     */
    void renderNativeAd(ViewGroup container, int layoutType);
}
