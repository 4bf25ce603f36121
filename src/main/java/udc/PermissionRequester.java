package udc;

import android.app.Activity;
import android.content.Context;

import com.lordavia.userdatacollection.core.entiy.UpdateData;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Privacy-policy consent, permission rationale and policy links (PrivacyPolicyManager).
 */
public interface PermissionRequester {
    /** Emits the new policy when the server has one; every other outcome is an error. */
    Observable<UpdateData> checkPolicyVersion(Context context, int versionCode, String platform);

    String getPrivacyPolicyUrl(Context context);

    /** Emits true when the user has agreed to the privacy policy, asking when needed. */
    Observable<Boolean> showConsent(Activity activity, boolean requireConsent, List permissions);

    /** Emits true when the user lets the app ask for the permissions (keys) with their tips (values). */
    Observable<Boolean> showPermissionDialog(Activity activity, Map permissionTips);

    String getPermissionDescription(Context context, String permission, Map permissionTips);

    String getLocalPolicyUrl(Context context);

    String getUserAgreementUrl(Context context);
}
