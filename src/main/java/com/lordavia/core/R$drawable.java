package com.lordavia.core;

/**
 * Drawable resource IDs. Resolve them through the resources before drawing.
 */
public final class R$drawable {
    public static int bottom_dialog_bg = 2131230845;
    public static int bottom_dialog_window_bg = 2131230846;
    public static int btn_bg_selector_light = 2131230850;
    public static int genuine_btn_bg_selector = 2131231002;
    public static int permissions_tip_pop_bg = 2131231178;
    public static int primary_btn_bg_selector = 2131231189;
    public static int primary_btn_bg_selector_no_corner = 2131231190;
    public static int star = 2131231248;

    private R$drawable() {}
}
