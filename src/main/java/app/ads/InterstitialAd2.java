/*
 * Base for full-screen interstitial ads built from an Activity. It keeps the activity only weakly
 * and the application context strongly, tags the info type as interstitial, and routes
 * attachContainer to showAd. Its error path splits listeners: plain ones are told at once, and
 * InterstitialListener ones only when the slot controller is not retrying.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lordavia.ad.AdSlotController;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public abstract class InterstitialAd2 extends AdBase {
    protected String adUnitId;
    protected int maxRetries = 1;
    /**
     * Weak so that a pending ad does not keep a finished activity alive; get() may return null
     * once the activity is gone.
     */
    private WeakReference activityRef;
    protected Context appContext;
    private boolean enabled = true;
    protected boolean shown = false;
    private AdSlotController callback;

    public InterstitialAd2(Activity activity, String adUnitId) {
        this.activityRef = new WeakReference(activity);
        this.appContext = activity.getApplicationContext();
        this.adUnitId = adUnitId;
        this.setInfoType("interstitial");
    }

    public abstract void showAd();

    public void onClose() {
    }

    public WeakReference getActivityRef() {
        return this.activityRef;
    }

    public Context getAppContext() {
        return this.appContext;
    }

    public boolean isShown() {
        return this.shown;
    }

    protected boolean isEnabled() {
        return this.enabled;
    }

    public void setCallback(AdSlotController callback) {
        this.callback = callback;
    }

    /**
     * The container is ignored. Attaching means showing, and the loaded flag is not reset as the
     * base version would do.
     */
    @Override
    public void attachContainer(ViewGroup container) {
        this.showAd();
    }

    /**
     * Unlike the base version, this neither logs nor reports an adError event. Plain listeners
     * hear every error. When callback.isRetrying() is true, the method returns before the second
     * pass, so InterstitialListener instances hear only errors raised while no retry is under way.
     */
    @Override
    protected void notifyError(String msg) {
        if (this.listeners != null) {
            try {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 adListener = (AdListener2)iterator.next();
                    if (!(adListener instanceof InterstitialListener)) {
                        adListener.onAdError(msg);
                    }
                }

                if (this.callback.isRetrying()) {
                    return;
                }

                iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 adListener = (AdListener2)iterator.next();
                    if (adListener instanceof InterstitialListener) {
                        ((InterstitialListener)adListener).onAdError(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public interface InterstitialListener extends AdListener2 {
    }
}
