package com.lordavia.userdatacollection.core;

/**
 * Drawable resource ids. The values come from the resource build, so do not edit them by hand.
 */
public final class R$drawable {
    public static int page_back = 2131231176;
    public static int udc_btn_bg = 2131231280;
    public static int udc_btn_bg_hl = 2131231281;
    public static int udc_round_rect = 2131231282;
    public static int udc_round_rect_hl = 2131231283;
    public static int udc_round_rect_hl_p = 2131231284;
    public static int udc_round_rect_p = 2131231285;

    private R$drawable() {
    }
}
