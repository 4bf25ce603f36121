package analytics;

import app.common.Logger;

/**
 * Event tracking. Nothing is tracked until AdSdkInitializer starts it, once the user has agreed
 * to the privacy policy.
 */
public class Analytics {
    private static Analytics instance;
    private ChannelInfo channelInfo;

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void start(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    /**
     * Records an event with its {name, value} pairs, e.g. track("adShow", {"adName", "admob"}).
     */
    public void track(String event, String[]... params) {
        if (channelInfo == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(event);
        sb.append(" channel=").append(channelInfo.getChannel()).append(" app=").append(channelInfo.getAppType());
        for (String[] pair : params) {
            if (pair != null && pair.length == 2) {
                sb.append(' ').append(pair[0]).append('=').append(pair[1]);
            }
        }
        Logger.logTagged("Analytics", sb.toString());
    }

    public void logEvent(String event, String key, float value) {
        track(event, new String[]{key, String.valueOf(value)});
    }

    public void onLogin(LoginType type, String userId) {
        track("login", new String[]{"type", type.name()}, new String[]{"userId", userId});
    }

    public void onLogout(LoginType type) {
        track("logout", new String[]{"type", type.name()});
    }
}
