/*
 * Minimal concrete ad that only stores an ad unit id on top of AdBase.
 */
package app.ads;

public class FallbackAd extends AdBase {
    protected String adUnitId;

    public FallbackAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
