/*
 * Callbacks an ad uses to announce load, error, display and click.
 */
package app.ads;

public interface AdListener2 {
    void onAdLoaded();

    void onAdError(String message);

    void onAdShown();

    void onAdClicked();
}
