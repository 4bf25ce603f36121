/*
 * Bundles what a login attempt needs. The account and password serve phone or email logins, the
 * numeric type picks the channel, and a ThreeLoginInfo holds the tokens of a third-party sign-in.
 * The constructor values and the ThreeLoginInfo reference are final, so callers fill the tokens in
 * place through getThreeLoginInfo rather than replacing the holder.
 */
package com.lordavia.commonapi.entiy;

/**
 * What a login screen hands to UserSessionManager.login: type -1 phone, 0 QQ, 1 WeChat,
 * 2 Alipay, 3 email, 4 Huawei.
 */
public class LoginingInfo {
    private final String phoneOrEmail;
    private final String pwd;
    private final int type;
    /**
     * Created with the object, so getThreeLoginInfo never returns null. For phone or email logins
     * its fields simply stay null.
     */
    private final ThreeLoginInfo threeLoginInfo = new ThreeLoginInfo();
    /**
     * No constructor argument or setter in this class writes this flag, so it keeps its default of
     * false here.
     */
    private boolean huaweiInti;

    public LoginingInfo(String phoneOrEmail, String pwd, int type) {
        this.phoneOrEmail = phoneOrEmail;
        this.pwd = pwd;
        this.type = type;
    }

    public String getPhoneOrEmail() {
        return phoneOrEmail;
    }

    public String getPwd() {
        return pwd;
    }

    public int getType() {
        return type;
    }

    public ThreeLoginInfo getThreeLoginInfo() {
        return threeLoginInfo;
    }

    public boolean isHuaweiInti() {
        return huaweiInti;
    }

    /**
     * Credentials from a third-party sign-in.
     */
    public static class ThreeLoginInfo {
        /**
         * Each field stays null until its setter is called.
         */
        private String qqAccessToken;
        private String weicinCode;
        private String zfbAuthCode;
        private String huaweiIdToken;
        private String huaweiOpenId;

        public String getQqAccessToken() {
            return qqAccessToken;
        }

        public String getWeicinCode() {
            return weicinCode;
        }

        public String getZfbAuthCode() {
            return zfbAuthCode;
        }

        public String getHuaweiIdToken() {
            return huaweiIdToken;
        }

        public String getHuaweiOpenId() {
            return huaweiOpenId;
        }

        public void setQqAccessToken(String qqAccessToken) {
            this.qqAccessToken = qqAccessToken;
        }

        public void setWeicinCode(String weicinCode) {
            this.weicinCode = weicinCode;
        }

        public void setZfbAuthCode(String zfbAuthCode) {
            this.zfbAuthCode = zfbAuthCode;
        }

        public void setHuaweiIdToken(String huaweiIdToken) {
            this.huaweiIdToken = huaweiIdToken;
        }

        public void setHuaweiOpenId(String huaweiOpenId) {
            this.huaweiOpenId = huaweiOpenId;
        }
    }
}
