package com.lordavia.core;

/**
 * Layout resource IDs. pop_permissions_tip is inflated once by showTip and reused for every
 * permission tip.
 */
public final class R$layout {
    public static int dialog_bottom_exit = 2131492968;
    public static int dialog_native_ad = 2131492988;
    public static int express_ad_view_item = 2131493003;
    public static int item_native_ad = 2131493020;
    public static int item_permission = 2131493021;
    public static int layout_comment_dialog = 2131493027;
    public static int layout_five_star = 2131493029;
    public static int no_data_view_item = 2131493087;
    public static int permission_request_dialog = 2131493108;
    public static int pop_permissions_tip = 2131493118;

    private R$layout() {}
}
