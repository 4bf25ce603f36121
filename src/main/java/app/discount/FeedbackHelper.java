/*
 * Holds the app-wide feedback contact settings, filled through chained setters on one shared
 * instance, and builds the email intent used for feedback. The email body begins with device and
 * app details gathered from the platform and the package manager. DiscountManager reads the email
 * and phone from here for its popup, and getEmail and getPhone throw until those values are set,
 * so configuration has to happen first.
 */
package app.discount;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonui.R;

/**
 * 反馈相关
 */
public class FeedbackHelper {
    public enum FeedbackStyle {
        STYLE_DEFAULT, STYLE_COMPARISON_TWO_ROW, STYLE_COMPARISON_ONE_ROW
    }

    /**
     * Created lazily by the synchronized getInstance and shared across the app.
     */
    private static FeedbackHelper instance;
    private String email;
    private String phone;
    private String secondaryContact;
    private String website;
    private String appName;
    private String wechat;
    /**
     * Defaults to STYLE_DEFAULT until setStyle replaces it.
     */
    private FeedbackStyle style = FeedbackStyle.STYLE_DEFAULT;
    private boolean configured;
    private String qrCode;
    /**
     * Holds the most recently built feedback intent.
     */
    private Intent feedbackIntent = null;

    private FeedbackHelper() {

    }

    public static synchronized FeedbackHelper getInstance() {
        if (instance == null) {
            instance = new FeedbackHelper();
        }
        return instance;
    }

    /**
     * Builds key=value lines, for example ANDROID_VERSION=13, APP_VERSION_NAME=..., APP_NAME=...,
     * BRAND=... and PHONE_MODEL=.... If the package lookup fails, the version name and app name
     * are left out, but the newline after them is still added.
     */
    private String buildDeviceInfo() {
        StringBuilder info = new StringBuilder();
        info.append("ANDROID_VERSION=").append(Build.VERSION.RELEASE).append("\n");
        info.append("APP_VERSION_NAME=");
        try {
            PackageInfo pi = CommonApiManager.getInstance().getContext().getPackageManager().getPackageInfo(CommonApiManager.getInstance().getContext().getPackageName(), PackageManager.GET_META_DATA);
            info.append(pi.versionName);
            info.append("\nAPP_NAME=").append(CommonApiManager.getInstance().getContext().getString(pi.applicationInfo.labelRes));
        } catch (PackageManager.NameNotFoundException e) {
        }
        info.append("\n");
        info.append("BRAND=").append(Build.BRAND).append("\n");
        info.append("PHONE_MODEL=").append(Build.MODEL).append("\n");
        return info.toString();
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Builds a new ACTION_SENDTO mailto intent on every call, with a fixed subject and a body of
     * device info followed by the prompt text. It stores the intent in feedbackIntent and never
     * returns null. It reads the email field directly, not through getEmail.
     */
    public Intent buildFeedbackIntent() {
        Uri mailto = Uri.parse("mailto:" + email);
        Intent intent = new Intent(Intent.ACTION_SENDTO, mailto);
        intent.putExtra(Intent.EXTRA_SUBJECT, CommonApiManager.getInstance().getContext().getString(R.string.advice_problem));
        String text = buildDeviceInfo() + CommonApiManager.getInstance().getContext().getString(R.string.prease_describe_adviceandproblem);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        feedbackIntent = intent;
        return intent;
    }

    /**
     * Throws instead of returning null, so callers must set an email first.
     */
    public String getEmail() {
        if (email == null) {
            throw new RuntimeException("未配置邮箱！");
        }
        return email;
    }

    public String getPhone() {
        if (phone == null) {
            throw new RuntimeException("未配置电话！");
        }
        return phone;
    }

    public String getSecondaryContact() {
        return secondaryContact;
    }

    public String getWebsite() {
        return website;
    }

    public FeedbackStyle getStyle() {
        return style;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getWechat() {
        return wechat;
    }

    public boolean isConfigured() {
        return configured;
    }

    /**
     * Null or empty values are ignored, so an earlier email is kept. setPhone, by contrast,
     * accepts any value, including null.
     */
    public FeedbackHelper setEmail(String email) {
        if (!TextUtils.isEmpty(email)) this.email = email;
        return this;
    }

    public FeedbackHelper setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    /** The web address put before the keys of "huawei" feedback images. */
    public FeedbackHelper setSecondaryContact(String secondaryContact) {
        this.secondaryContact = secondaryContact;
        return this;
    }

    public FeedbackHelper setWebsite(String website) {
        this.website = website;
        return this;
    }

    public FeedbackHelper setStyle(FeedbackStyle style) {
        this.style = style;
        return this;
    }

    public FeedbackHelper setQrCode(String qrCode) {
        this.qrCode = qrCode;
        return this;
    }

    public FeedbackHelper setWechat(String wechat) {
        this.wechat = wechat;
        return this;
    }

    public void clearPending(String title) {
    }

}
