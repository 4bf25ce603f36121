package analytics;

import android.content.Context;

/**
 * The channel the app was published on and the app's id there.
 */
public class ChannelInfo {
    private final String channel;
    private final int appType;

    public ChannelInfo(Context context, String channel, int appType) {
        this.channel = channel;
        this.appType = appType;
    }

    public String getChannel() {
        return channel;
    }

    public int getAppType() {
        return appType;
    }
}
