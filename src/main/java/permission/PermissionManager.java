package permission;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import plugin.PluginBase;
import privacy.ConsentInfo;
import privacy.PermissionCallback;

/**
 * The ad-consent info service. MyApp registers the consent plugin at start-up; the privacy
 * consent and the settings screens ask for the user's ad-consent state.
 */
public class PermissionManager {
    private static PermissionManager instance;
    private PluginBase consentListener;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public void setConsentListener(PluginBase consentListener) {
        this.consentListener = consentListener;
    }

    /**
     * Brings the consent state up to date and reports it on the main thread; fails while no
     * consent plugin is registered.
     */
    public void requestConsentInfo(Activity activity, PermissionCallback callback) {
        if (consentListener == null) {
            callback.onConsentFailed("No consent listener");
            return;
        }
        ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity);
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        information.requestConsentInfoUpdate(activity, params,
                () -> callback.onConsentLoaded(new ConsentInfo(information.getConsentStatus(), information.canRequestAds())),
                error -> callback.onConsentFailed(error.getMessage()));
    }
}
