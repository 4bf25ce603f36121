package app.ads;

import android.view.ViewGroup;

/**
 * Renders an ad view into a container.
 */
public interface AdViewRenderer {
    /**
     * layoutType uses the SizedAd numbering: 1 big, 2 small, 3 middle.
     */
    void renderAdView(ViewGroup container, int layoutType);
}
