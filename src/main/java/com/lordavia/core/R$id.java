package com.lordavia.core;

/**
 * View IDs. showTip in AdBaseActivity looks up msg inside pop_permissions_tip, so that layout must
 * keep a TextView with this ID.
 */
public final class R$id {
    public static int ad_container = 2131296348;
    public static int btn_cancel = 2131296418;
    public static int btn_ok = 2131296425;
    public static int btn_sure = 2131296427;
    public static int list1 = 2131296784;
    public static int msg = 2131296895;
    public static int rate_prompt_layout = 2131297032;
    public static int root = 2131297059;
    public static int title = 2131297253;
    public static int tvTip = 2131297282;
    public static int tv_message = 2131297326;
    public static int tv_text = 2131297360;
    public static int tv_tips = 2131297361;
    public static int tv_title = 2131297362;
    public static int txt_notification_content = 2131297373;

    private R$id() {}
}
