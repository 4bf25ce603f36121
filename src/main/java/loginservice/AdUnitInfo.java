package loginservice;

import android.content.Context;

import com.lordavia.commonapi.entiy.LoginingInfo;
import com.lordavia.opensdk.core.login.entiy.LoginMode;

import providersignin.ProviderSignIn;

/**
 * The sign-in service of one login mode (QQ, WeChat, Alipay or Huawei). login asks the mode's
 * provider to sign the user in and keeps what it hands back as the LoginingInfo that
 * UserSessionManager.login sends to the backend's login_by_* endpoint; the callback then gets 0.
 */
public class AdUnitInfo {
    private final LoginMode.Mode mode;
    private LoginingInfo loginingInfo;

    public AdUnitInfo(LoginMode.Mode mode) {
        this.mode = mode;
    }

    public LoginMode.Mode getMode() {
        return mode;
    }

    /**
     * Null until a sign-in succeeds, and again after logout.
     */
    public LoginingInfo getLoginingInfo() {
        return loginingInfo;
    }

    /**
     * The login types are those of LoginingInfo: 0 QQ, 1 WeChat, 2 Alipay, 4 Huawei. The callback
     * may be null.
     */
    public void login(Context context, LoginCallback callback) {
        LoginingInfo info;
        switch (mode) {
            case QQ:
                info = new LoginingInfo(null, null, 0);
                info.getThreeLoginInfo().setQqAccessToken(ProviderSignIn.signIn(context, ProviderSignIn.QQ));
                break;
            case WECHAT:
                info = new LoginingInfo(null, null, 1);
                info.getThreeLoginInfo().setWeicinCode(ProviderSignIn.signIn(context, ProviderSignIn.WECHAT));
                break;
            case ZHIFUBAO:
                info = new LoginingInfo(null, null, 2);
                info.getThreeLoginInfo().setZfbAuthCode(ProviderSignIn.signIn(context, ProviderSignIn.ALIPAY));
                break;
            default:
                info = new LoginingInfo(null, null, 4);
                info.getThreeLoginInfo().setHuaweiIdToken(ProviderSignIn.signIn(context, ProviderSignIn.HUAWEI));
                info.getThreeLoginInfo().setHuaweiOpenId(ProviderSignIn.getOpenId(context, ProviderSignIn.HUAWEI));
                break;
        }
        loginingInfo = info;
        if (callback != null) {
            callback.onResult(0, "success");
        }
    }

    public void logout() {
        loginingInfo = null;
    }

    public interface LoginCallback {
        /**
         * 0 when the provider signed the user in; msg says what happened.
         */
        void onResult(int code, String msg);
    }
}
