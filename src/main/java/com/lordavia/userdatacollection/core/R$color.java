package com.lordavia.userdatacollection.core;

/**
 * Color resource ids for this module. The values are assigned by the Android resource build and
 * must match the packaged resources.
 */
public final class R$color {
    public static int colorAccent = 2131099720;
    public static int colorPrimary = 2131099730;
    public static int colorPrimaryDark = 2131099731;
    public static int text_disable_hint_white = 2131100409;
    public static int text_primary_white = 2131100413;
    public static int text_secondary_white = 2131100416;
    public static int udc_link_color = 2131100449;
    public static int udc_negative_button_color = 2131100450;
    public static int udc_positive_button_color = 2131100451;

    /**
     * Holds only static ids, so it is never instantiated.
     */
    private R$color() {
    }
}
