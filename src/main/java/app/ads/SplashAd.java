/*
 * Base for splash-screen ads shown in an Activity, with info type and position both set to
 * "splash" and a 15000 ms default timeout. Unlike the other ad kinds, its shown and loaded
 * notifications go to every listener. Timeouts go only to SplashListener instances, and errors
 * follow the same split as interstitials: plain listeners first, then SplashListener ones gated on
 * retry.
 */
package app.ads;

import android.app.Activity;

import com.lordavia.ad.AdSlotController;

import java.util.Iterator;

public abstract class SplashAd extends PrioritizedAd {
    protected String adUnitId;
    protected Activity activity;
    /**
     * Timeout in milliseconds; 15000 means 15 seconds.
     */
    protected long timeoutMillis = 15000;
    private AdSlotController callback;

    public SplashAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.setInfoType("splash");
        this.setInfoPosition("splash");
    }

    public void setTargetClass(Class cls) {
    }

    @Override
    public void clearListeners() {
        super.clearListeners();
    }

    /**
     * Calls onAdShown on each listener in the list, whether it is a SplashListener or not.
     */
    protected void notifyShown() {
        if (this.listeners != null) {
            try {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 listener = (AdListener2)iterator.next();
                    listener.onAdShown();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Only SplashListener instances learn of a timeout; other listeners get no call.
     */
    protected void notifyTimeout() {
        if (this.listeners != null) {
            try {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 listener = (AdListener2)iterator.next();
                    if (listener instanceof SplashListener) {
                        ((SplashListener)listener).onTimeout();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void setCallback(AdSlotController callback) {
        this.callback = callback;
    }

    /**
     * Plain listeners get the error first. If callback.isRetrying() is true the method returns, so
     * SplashListener instances are told only when no retry is under way. It does not log or report
     * an adError event.
     */
    @Override
    protected void notifyError(String msg) {
        if (this.listeners != null) {
            try {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 listener = (AdListener2)iterator.next();
                    if (!(listener instanceof SplashListener)) {
                        listener.onAdError(msg);
                    }
                }

                if (this.callback.isRetrying()) {
                    return;
                }

                iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 listener = (AdListener2)iterator.next();
                    if (listener instanceof SplashListener) {
                        ((SplashListener)listener).onAdError(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Calls onAdLoaded on each listener without setting the loaded flag or reporting adLoaded, so
     * repeated calls notify again every time.
     */
    @Override
    protected void notifyLoaded() {
        if (this.listeners != null) {
            try {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 listener = (AdListener2)iterator.next();
                    listener.onAdLoaded();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public interface SplashListener extends AdListener2 {
        void onTimeout();
    }
}
