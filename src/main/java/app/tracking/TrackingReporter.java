/*
 * Sink for tracking events; AdBase passes each parameter as a two-element key/value array.
 */
package app.tracking;

public interface TrackingReporter {
    void report(String eventName, String[]... params);
}
