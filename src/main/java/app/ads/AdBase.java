/*
 * Common base for every ad kind. It holds the ad's descriptive info (name, type and position), a
 * listener list, a loaded flag, an optional tracking reporter and an event logger. Subclasses call
 * notifyLoaded, notifyError and notifyShow as the ad progresses. Each of these reports a tracking
 * event built from the ad info; load and error also fan out to the registered AdListener2
 * instances. attachContainer clears the loaded flag so that the next load is announced again.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.ViewGroup;

import app.logging.AdEventLogger;
import app.tracking.AdInfo;
import app.tracking.TrackingReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AdBase {
    /**
     * Raw list of AdListener2. It is created lazily by addListener and stays null until the first
     * add, which is why every notify path checks it.
     */
    protected List listeners;
    protected AdInfo adInfo;
    private TrackingReporter reporter;
    private String placement;
    private String subPlacement;
    private String extra;
    private String tag = null;
    private boolean loaded = false;
    private boolean ignoreLoad = false;
    private AdEventLogger eventLogger;

    /**
     * Walks down the chain of wrapped contexts through getBaseContext until it meets an Activity.
     * Activity is itself a ContextWrapper, so it is matched inside the loop. Returns null when the
     * chain ends in a context that is not a wrapper.
     */
    public static Activity getActivity(Context context) {
        for (; context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    public void removeAllListeners() {
        if (this.listeners != null) {
            this.listeners.clear();
        }

    }

    /**
     * Creates the list on first use. Null listeners are ignored, but the same listener added twice
     * is kept twice and gets each callback twice.
     */
    public void addListener(AdListener2 listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }

        if (listener != null) {
            this.listeners.add(listener);
        }

    }

    public String getTag() {
        return this.tag;
    }

    public String getAdName() {
        return this.adInfo == null ? null : this.adInfo.getAdName();
    }

    public String getAdType() {
        return this.adInfo == null ? null : this.adInfo.getAdType();
    }

    protected AdEventLogger getEventLogger() {
        return this.eventLogger;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Resets the loaded flag so the next notifyLoaded tells listeners again; the subclasses
     * override this to render or show into the container.
     */
    public void attachContainer(ViewGroup container) {
        this.setLoaded(false);
    }

    /**
     * Uses the logger set by setEventLogger, reports an adError event, then calls onAdError on
     * each non-null listener in insertion order. One try wraps the whole loop, so a listener that
     * throws ends the pass and later listeners are skipped.
     */
    protected void notifyError(String msg) {
        this.getEventLogger().log("AdCallback", "onAdCallbackError:" + msg);
        this.reportEvent("adError");
        if (this.listeners != null) {
            try {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    AdListener2 listener = (AdListener2)iterator.next();
                    if (listener != null) {
                        listener.onAdError(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The adLoaded event is reported on every call, but the log and listeners hear only the first
     * load after the flag was cleared. For example, two calls report two adLoaded events yet call
     * each onAdLoaded once, until attachContainer resets the flag.
     */
    protected void notifyLoaded() {
        this.reportEvent("adLoaded");
        if (!this.isLoaded()) {
            this.setLoaded(true);
            this.getEventLogger().log("AdCallback", "onAdCallbackLoaded");
            if (this.listeners != null) {
                try {
                    Iterator iterator = this.listeners.iterator();

                    while(iterator.hasNext()) {
                        AdListener2 listener = (AdListener2)iterator.next();
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Only logs and reports adShow; no listener is called here.
     */
    protected void notifyShow() {
        this.getEventLogger().log("AdCallback", "onAdCallbackShow:");
        this.reportEvent("adShow");
    }

    public void clearListeners() {
        this.removeAllListeners();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Does nothing without a reporter. Otherwise it sends the event with three key/value pairs for
     * name, type and position read from adInfo; one specific ad name is replaced by another before
     * sending.
     */
    private void reportEvent(String eventType) {
        if (this.reporter != null) {
            String adName = this.adInfo.getAdName();
            String adType = this.adInfo.getAdType();
            String adPosition = this.adInfo.getAdPosition();
            if (adName.equals("reaper")) {
                adName = "yifan";
            }

            this.reporter.report(eventType, new String[]{"adName", adName}, new String[]{"adType", adType}, new String[]{"adPosition", adPosition});
        }
    }

    public void setReporter(TrackingReporter reporter) {
        this.reporter = reporter;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setSubPlacement(String subPlacement) {
        this.subPlacement = subPlacement;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Each setInfo method creates the AdInfo on first use, so they may be called in any order.
     */
    public void setInfoName(String name) {
        if (this.adInfo == null) {
            this.adInfo = new AdInfo();
        }

        this.adInfo.setAdName(name);
    }

    public void setInfoPosition(String position) {
        if (this.adInfo == null) {
            this.adInfo = new AdInfo();
        }

        this.adInfo.setAdPosition(position);
    }

    public void setInfoType(String type) {
        if (this.adInfo == null) {
            this.adInfo = new AdInfo();
        }

        this.adInfo.setAdType(type);
    }

    public void setInfoExtra(String extra) {
        if (this.adInfo == null) {
            this.adInfo = new AdInfo();
        }

        this.adInfo.setAdExtra(extra);
    }

    public void setEventLogger(AdEventLogger logger) {
        this.eventLogger = logger;
    }

    public void setIgnoreLoad(boolean b) {
        this.ignoreLoad = b;
    }

    /**
     * Written by notifyLoaded and by attachContainer; isLoaded reads it.
     */
    protected void setLoaded(boolean b) {
        this.loaded = b;
    }
}
