package app.ads;

/**
 * An event source whose listeners can also be removed.
 */
public interface AdEventRegistrar extends AdEventSource {
    void removeListener(AdEventListener listener);
}
