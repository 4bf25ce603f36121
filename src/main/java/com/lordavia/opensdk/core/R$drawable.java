package com.lordavia.opensdk.core;

/**
 * Drawable resource IDs for the payment and login icons. The private constructor keeps the class
 * from being instantiated.
 */
public final class R$drawable {
    public static int btn_default_selector = 2131230857;

    public static int icon_huawei = 2131231062;

    public static int icon_huawei_r = 2131231063;

    public static int icon_qq_login = 2131231070;

    public static int icon_weixin = 2131231076;

    public static int icon_wx = 2131231077;

    public static int icon_zfb = 2131231078;

    private R$drawable() {
    }
}
