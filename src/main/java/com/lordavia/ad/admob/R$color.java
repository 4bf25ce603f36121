package com.lordavia.ad.admob;

/**
 * Colour resource ids. Each value must match the id in the packaged resource table. The private
 * constructor prevents instances.
 */
public final class R$color {
    public static int ad_action_color = 0x7f06001b;
    public static int ad_skip_color = 0x7f06001e;
    public static int download_button_background = 0x7f0600b8;
    public static int download_button_color = 0x7f0600b9;
    public static int facebook_text_disable_hint = 0x7f0600be;
    public static int facebook_text_primary = 0x7f0600bf;
    public static int facebook_text_secondary = 0x7f0600c0;
    public static int text_disable_hint_dark = 0x7f0602f8;
    public static int text_disable_hint_white = 0x7f0602f9;
    public static int text_primary_dark = 0x7f0602fc;
    public static int text_primary_white = 0x7f0602fd;
    public static int text_secondary_dark = 0x7f0602ff;
    public static int text_secondary_white = 0x7f060300;
    private R$color() {

    }
}
