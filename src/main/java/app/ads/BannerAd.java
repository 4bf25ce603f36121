/*
 * Base for banner ads. Construction tags the info type "banner", keeps the ad unit id and fetches
 * the connectivity service from the context, which must not be null.
 */
package app.ads;

import android.content.Context;
import android.net.ConnectivityManager;

public abstract class BannerAd extends AdBase {
    protected String adUnitId;
    protected ConnectivityManager connectivityManager;

    public BannerAd(Context context, String adUnitId) {
        setInfoType("banner");
        this.adUnitId = adUnitId;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
