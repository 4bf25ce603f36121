/*
 * Drives the User Messaging Platform consent flow and starts the ad SDK once consent permits it.
 * requestConsent asks for a consent info update. On success it loads and shows the form if one is
 * required; on failure it logs the error. Both paths end in onConsentFormDismissed, which starts
 * ads and notifies the listener when ads may be requested. initAds can be reached from the
 * immediate check and from that callback, so an AtomicBoolean lets only the first call start the
 * SDK.
 */
package app.consent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.lordavia.ad.AdsManager;
import com.lordavia.ad.DefaultAnalysisCallback;

import java.util.concurrent.atomic.AtomicBoolean;

import plugin.PluginBase;
import plugin.PluginEntry;

import account.AccountConfig;

public class ConsentManager extends PluginBase {

    public static abstract class ConsentForms {
        /**
         * Process-wide flag set by the first initAds call; nothing here clears it, so later calls
         * return early.
         */
        private static final AtomicBoolean initialized = new AtomicBoolean(false);

        public interface ConsentListener {
            void onReady();
        }

        public static void requestConsent(Activity activity, ConsentListener listener) {
            // Every request declares the user not under the age of consent.
            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            ConsentInformation consentInformation =
                    UserMessagingPlatform.getConsentInformation(activity);

            // On success, the form is loaded and shown only if required. On failure, the error is
            // logged and the flow goes on with consent already stored.
            consentInformation.requestConsentInfoUpdate(
                    activity, params, () -> loadConsentForm(activity, consentInformation, listener), e -> {
                        logConsentError(e);
                        // A null FormError is passed, so the dismissal path treats the failed
                        // update like a form closed without error.
                        onConsentFormDismissed(consentInformation, activity, listener, null);
                    });
                    // Runs as soon as the request is issued, not from its callback, so it reflects
                    // consent already stored. Ads start here; the listener fires from the callback.
                    if (consentInformation.canRequestAds()) {
                        initAds(activity.getApplication());
                    }
        }

        public static void showPrivacyOptions(Activity activity) {
            // The callback runs when the form closes, and its error, which may be null, goes to
            // logPrivacyFormError.
            UserMessagingPlatform.showPrivacyOptionsForm(activity, e -> logPrivacyFormError(e));
        }

        public static void resetPrivacyOptions(Activity activity) {
        }

        private static void initAds(Application app) {
            // getAndSet makes the check and the set one atomic step, so two threads cannot both
            // pass.
            if (initialized.getAndSet(true)) {
                return;
            }
            // The key is read before refresh runs, so AdsManager receives the value held before
            // that refresh.
            String value = AccountConfig.getInstance().getAdKey();
            AccountConfig.getInstance().refresh();
            AdsManager.init(app, "config.json", value, new DefaultAnalysisCallback());
        }

        /**
         * True only for REQUIRED; NOT_REQUIRED and UNKNOWN both give false.
         */
        public static boolean isPrivacyOptionsRequired(Activity activity) {
            return UserMessagingPlatform.getConsentInformation(activity).getPrivacyOptionsRequirementStatus()
                    == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
        }

        private static void loadConsentForm(
                Activity activity,
                ConsentInformation consentInformation,
                final ConsentListener consentListener) {
            // The SDK shows the form only when consent is required; otherwise the callback fires
            // at once with a null error.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                    activity,
                    e -> onConsentFormDismissed(consentInformation, activity, consentListener, e));
        }

        private static void onConsentFormDismissed(
                ConsentInformation consentInformation,
                Activity activity,
                ConsentListener consentListener,
                FormError formError) {
            if (formError != null) {
                String.format("%s: %s", formError.getErrorCode(), formError.getMessage());
            }

            // If ads still cannot be requested, the listener is not called, so onReady never
            // arrives in that case.
            if (consentInformation.canRequestAds()) {
                initAds(activity.getApplication());

                if (consentListener != null) {
                    consentListener.onReady();
                }
            }
        }

        private static void logConsentError(FormError error) {
            // Logs at warning level as "code: message" under the ConsentManager tag.
            Log.w("ConsentManager", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
        }

        private static void logPrivacyFormError(FormError error) {
            if (error != null) {
                String logMessage = error.getMessage() + " error code:" + error.getErrorCode();
            }
        }
    }

    public ConsentManager(Context context) {
    }

    @Override
    public PluginEntry getEntry() {
        return null;
    }
}
