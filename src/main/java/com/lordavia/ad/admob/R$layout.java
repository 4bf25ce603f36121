package com.lordavia.ad.admob;

/**
 * Layout resource ids. This class is only a holder of constants.
 */
public final class R$layout {
    public static int gnt_splash_template_view = 0x7f0c0099;
    public static int layout_admob_native_splash = 0x7f0c009f;
    public static int view_native_ad = 0x7f0c0128;
    private R$layout() {

    }
}
