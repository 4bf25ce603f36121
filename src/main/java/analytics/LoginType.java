package analytics;

/**
 * How a user signed in, for the analytics events.
 */
public enum LoginType {
    OPEN_QQ, OPEN_WEIXIN, OPEN_ALIPAY, PHONE_NO, EMAIL, UNDEFINED
}
