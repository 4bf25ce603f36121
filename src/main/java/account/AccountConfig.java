package account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import common.ConsentManager;

import pay.PayChannel;
import pay.PayManager;

/**
 * The build's channel and what it decides. A channel name is the store followed by the edition:
 * "google_playFree" is the Google Play store, free edition. The Google Play build is an
 * international one (no mainland store): email accounts, the points tab, Play's developer page.
 * MyApp sets the channel with init before any screen reads it.
 */
public class AccountConfig {
    private static final String PLAY_APP_PAGE = "https://play.google.com/store/apps/details?id=";
    private static final String PLAY_DEV_PAGE = "https://play.google.com/store/apps/dev?id=";
    private static final String PLAY_DEVELOPER_PAGE = "https://play.google.com/store/apps/developer?id=";

    private static AccountConfig instance;

    private String channel = "";
    private String store = "";
    private boolean pro;

    public static void init(String channel) {
        getInstance().channel = channel;
        getInstance().refresh();
    }

    public static synchronized AccountConfig getInstance() {
        if (instance == null) {
            instance = new AccountConfig();
        }
        return instance;
    }

    /**
     * Splits the channel name into the store and the edition ("Pro" or "Free").
     */
    public void refresh() {
        pro = channel.endsWith("Pro");
        store = channel.replaceAll("(Pro|Free)$", "");
    }

    /**
     * The channel name: the ad SDK shows only the ad entries listed for it.
     */
    public String getAdKey() {
        return channel;
    }

    /**
     * Every store but Xiaomi's: those builds get the main menus and count Play's ad-free purchase.
     */
    public boolean isDefaultChannel() {
        return !store.startsWith("xiaomi");
    }

    /**
     * A mainland store, that is any store but Google Play.
     */
    public boolean isDomestic() {
        return !isGooglePlay();
    }

    public boolean isPro() {
        return pro;
    }

    /**
     * Mainland stores need a close button on banner ads.
     */
    public boolean isAdCloseable() {
        return isDomestic();
    }

    /**
     * International builds sign users in and reach them by email; mainland ones by phone.
     */
    public boolean useEmailAccount() {
        return !isDomestic();
    }

    /**
     * The "more apps" row opens a developer page on Google Play.
     */
    public boolean isMoreAppsEnabled() {
        return isGooglePlay();
    }

    public boolean isHuaweiStore() {
        return store.startsWith("huawei");
    }

    public boolean isHuaweiPay() {
        return PayManager.getInstance().isChannelAvailable(PayChannel.PayChannelType.HUAWEI_PAY);
    }

    /**
     * Huawei store builds sign in with the store's account, and the app shows none of its own
     * offers there.
     */
    public boolean isLogin() {
        return isHuaweiStore();
    }

    /**
     * Whether the privacy agreement was already given when this launch began: a first launch
     * agrees during the splash and is still asked for the required permissions.
     */
    public boolean isAgreed() {
        return !ConsentManager.getInstance().isConsentRequired();
    }

    public String getAppPageUrl(String packageName) {
        return PLAY_APP_PAGE + packageName;
    }

    /**
     * Opens the app's page in the device's store app, or on Google Play's site when no store app
     * takes market links.
     */
    public void openAppPage(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse(getAppPageUrl(packageName)));
        }
        activity.startActivity(intent);
    }

    /**
     * A numeric developer id opens Play's "dev" page; a developer name opens the page by name.
     */
    public void openDeveloperPage(Activity activity, String developer) {
        String page = TextUtils.isDigitsOnly(developer) ? PLAY_DEV_PAGE : PLAY_DEVELOPER_PAGE;
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page + Uri.encode(developer))));
    }

    private boolean isGooglePlay() {
        return store.startsWith("google");
    }
}
