/*
 * Holds one LoginMode per mode in an EnumMap, so adding a mode twice keeps only the later one.
 * login and logout find the service through getLoginService. init should run before login, since
 * the stored application is what each service's login receives, and it is null until then.
 */
package sociallogin;

import android.app.Application;

import com.lordavia.opensdk.core.login.entiy.ILordaviaLogin;
import com.lordavia.opensdk.core.login.entiy.LoginMode;

import java.util.EnumMap;
import java.util.Map;

import loginservice.AdUnitInfo;

/**
 * The app's ILordaviaLogin: keeps the sign-in service of each login mode added and signs in or out
 * through it.
 */
public class SocialLoginManager implements ILordaviaLogin {
    private static SocialLoginManager instance;
    /**
     * EnumMap keys are the Mode constants, so lookups never mix modes and a null mode cannot be
     * stored.
     */
    private final Map<LoginMode.Mode, LoginMode> loginModes = new EnumMap<>(LoginMode.Mode.class);
    private Application application;

    public static synchronized SocialLoginManager getInstance() {
        if (instance == null) {
            instance = new SocialLoginManager();
        }
        return instance;
    }

    @Override
    public void init(Application mainApplication) {
        application = mainApplication;
    }

    @Override
    public ILordaviaLogin addLoginMode(LoginMode loginMode) {
        loginModes.put(loginMode.getMode(), loginMode);
        return this;
    }

    /**
     * A mode that was never added answers -1.
     */
    @Override
    public void login(LoginMode.Mode mode, AdUnitInfo.LoginCallback loginCallback) {
        AdUnitInfo service = getLoginService(mode);
        if (service == null) {
            // With a null callback, a login for a mode never added does nothing at all.
            if (loginCallback != null) {
                loginCallback.onResult(-1, "Login mode not added: " + mode);
            }
            return;
        }
        // The callback passes straight to the service, which answers it itself.
        service.login(application, loginCallback);
    }

    @Override
    public void logout(LoginMode.Mode mode) {
        AdUnitInfo service = getLoginService(mode);
        // A mode never added logs out nothing.
        if (service != null) {
            service.logout();
        }
    }

    @Override
    public AdUnitInfo getLoginService(LoginMode.Mode mode) {
        LoginMode loginMode = loginModes.get(mode);
        // Null when the mode was never added; otherwise whatever the added mode returns.
        return loginMode == null ? null : loginMode.getLoginService();
    }
}
