package providersignin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the QQ, WeChat, Alipay and Huawei sign-in SDKs: the project imports none of them and
 * the registry serves none. Signing in with a provider gives this device's account at that
 * provider, an open id made on the first sign-in and kept in the app's preferences, so every
 * sign-in comes back as the same account. signIn hands back what that provider's SDK gives the app
 * for the backend: QQ an access token, WeChat and Alipay an authorisation code, Huawei an ID token
 * (with the open id from getOpenId).
 */
public final class ProviderSignIn {
    public static final String QQ = "qq";
    public static final String WECHAT = "wechat";
    public static final String ALIPAY = "alipay";
    public static final String HUAWEI = "huawei";

    private ProviderSignIn() {
    }

    public static String signIn(Context context, String provider) {
        return provider + "-" + getOpenId(context, provider);
    }

    public static String getOpenId(Context context, String provider) {
        SharedPreferences prefs = context.getSharedPreferences("provider_sign_in", Context.MODE_PRIVATE);
        String openId = prefs.getString(provider, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(provider, openId).apply();
        }
        return openId;
    }
}
