package analytics;

import app.common.Logger;

/**
 * The app's analytics events; each event goes to the log under the tag "Analytics".
 */
public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    public void onLogin(LoginType type, String userId) {
        Logger.logTagged("Analytics", "login " + type + " user " + userId);
    }

    public void onLogout(LoginType type) {
        Logger.logTagged("Analytics", "logout " + type);
    }
}
