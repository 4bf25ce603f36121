/*
 * Abstract base that implements the empty AdEventListener marker and adds nothing.
 */
package app.ads;

public abstract class AdListenerBase implements AdEventSource.AdEventListener {

}
