package sdk;

import android.app.Application;

import analytics.Analytics;
import analytics.ChannelInfo;

/**
 * Starts the tracking SDK in two steps: MyApp gives it the channel at start-up, and the splash
 * starts it once the user has agreed to the privacy policy.
 */
public class AdSdkInitializer {
    private static AdSdkInitializer instance;
    private ChannelInfo channelInfo;

    public static synchronized AdSdkInitializer getInstance() {
        if (instance == null) {
            instance = new AdSdkInitializer();
        }
        return instance;
    }

    public void init(Application application, ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void init(Application application) {
        if (channelInfo != null) {
            Analytics.getInstance().start(channelInfo);
        }
    }
}
