/*
 * Receives a consent request's outcome: the loaded state or a failure message.
 */
package privacy;

public interface PermissionCallback {
    void onConsentLoaded(ConsentInfo info);

    void onConsentFailed(String msg);
}
