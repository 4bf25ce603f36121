/*
 * Registration point for AdEventListener, which is an empty marker interface with no callbacks.
 */
package app.ads;

public interface AdEventSource {
    void addEventListener(AdEventListener listener);

    interface AdEventListener {
    }
}
