/*
 * Base for rewarded video ads. It fixes both info type and position to "reward" and adds
 * notifications for shown, clicked, video error and reward earned. Every notify method here
 * addresses only RewardListener instances, except notifyError: that one tells plain listeners
 * first and RewardListener ones only when the slot controller is not retrying. None of the
 * overrides log or report tracking events, and notifyLoaded does not set the loaded flag.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.lordavia.ad.AdSlotController;

import java.util.Iterator;

public abstract class RewardAd extends AdBase {
    protected final String adUnitId;
    protected Context appContext;
    private AdSlotController callback;
    private boolean pendingClose;

    public RewardAd(Context context, String adUnitId) {
        this.appContext = context;
        this.adUnitId = adUnitId;
        this.setInfoType("reward");
        this.setInfoPosition("reward");
    }

    public abstract void showAd(Activity activity);

    /**
     * Only RewardListener instances get onAdShown; plain AdListener2 listeners are skipped. A
     * listener that throws ends the loop for the rest.
     */
    protected void notifyShown() {
        if (this.listeners != null) {
            try {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 listener = (AdListener2)iterator.next();
                    if (listener instanceof RewardListener) {
                        ((RewardListener)listener).onAdShown();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    protected void notifyClicked() {
        if (this.listeners != null) {
            try {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 listener = (AdListener2)iterator.next();
                    if (listener instanceof RewardListener) {
                        ((RewardListener)listener).onAdClicked();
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
     * Kept separate from notifyError: it goes only to RewardListener.onVideoError and never
     * consults the retry state.
     */
    protected void notifyVideoError(String msg) {
        if (this.listeners != null) {
            try {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 listener = (AdListener2)iterator.next();
                    if (listener instanceof RewardListener) {
                        ((RewardListener)listener).onVideoError(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Calls onRewardEarned on each RewardListener in insertion order.
     */
    protected void notifyRewardEarned() {
        if (this.listeners != null) {
            try {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 listener = (AdListener2)iterator.next();
                    if (listener instanceof RewardListener) {
                        ((RewardListener)listener).onRewardEarned();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Clears the loaded flag through the base and resets pendingClose before the next show.
     */
    @Override
    public void attachContainer(ViewGroup container) {
        super.attachContainer(container);
        this.pendingClose = false;
    }

    /**
     * With no callback set, the controller check is skipped and RewardListener instances always
     * get the error. When isRetrying() is true they are skipped, so a retry stays invisible to
     * them while plain listeners see the error of each attempt.
     */
    @Override
    protected void notifyError(String msg) {
        if (this.listeners != null) {
            try {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 listener = (AdListener2)iterator.next();
                    if (!(listener instanceof RewardListener)) {
                        listener.onAdError(msg);
                    }
                }

                if (this.callback != null && this.callback.isRetrying()) {
                    return;
                }

                iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 listener = (AdListener2)iterator.next();
                    if (listener instanceof RewardListener) {
                        ((RewardListener)listener).onAdError(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Since the loaded flag is never set here, isLoaded stays false and every call reaches
     * RewardListener.onAdLoaded again.
     */
    @Override
    protected void notifyLoaded() {
        if (this.listeners != null) {
            try {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 listener = (AdListener2)iterator.next();
                    if (listener instanceof RewardListener) {
                        ((RewardListener)listener).onAdLoaded();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public interface RewardListener extends AdListener2 {
        void onRewardEarned();

        void onVideoError(String message);
    }
}
