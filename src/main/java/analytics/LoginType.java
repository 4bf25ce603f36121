package analytics;

/**
 * How a user logged in, as analytics records it.
 */
public enum LoginType {
    PHONE_NO, EMAIL, OPEN_QQ, OPEN_WEIXIN, OPEN_ALIPAY, UNDEFINED
}
