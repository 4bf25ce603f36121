package com.lordavia.camerarange;

/**
 * Layout ids for setContentView(id) or LayoutInflater.inflate(id, parent, attach). All carry type
 * byte 0x0B; for example, activity_ai_camera = 2131492893 = 0x7F0B001D and activity_main =
 * 0x7F0B0033. A layout id is not a view id: findViewById(R$layout.x) returns null.
 */
public final class R$layout {
    public static int activity_ai_camera = 2131492893;
    public static int activity_angle_measure = 2131492894;
    public static int activity_ar_google = 2131492895;
    public static int activity_base = 2131492896;
    public static int activity_buy_vip_failed = 2131492900;
    public static int activity_buy_vip_success = 2131492901;
    public static int activity_camera = 2131492902;
    public static int activity_camera2 = 2131492903;
    public static int activity_connection_app_market = 2131492904;
    public static int activity_help = 2131492910;
    public static int activity_image_crop = 2131492911;
    public static int activity_integera_history = 2131492912;
    /**
     * activity_main and activity_main_pro are separate layouts with separate ids. Each screen must
     * inflate the one whose view ids it later looks up.
     */
    public static int activity_main = 2131492915;
    public static int activity_main_pro = 2131492916;
    public static int activity_painting = 2131492920;
    public static int activity_phone_bind = 2131492921;
    public static int activity_photo = 2131492923;
    public static int activity_photo_detail = 2131492924;
    public static int activity_ruler = 2131492927;
    public static int activity_score_rule = 2131492928;
    public static int activity_setting = 2131492929;
    public static int activity_spirit_level = 2131492930;
    public static int activity_splash = 2131492931;
    public static int activity_user_info = 2131492933;
    public static int adjusttwo_list_item = 2131492937;
    public static int buy_vip_privileges = 2131492943;
    public static int default_dialog = 2131492951;
    public static int dialog_bind_phone = 2131492967;
    public static int dialog_bottom_exit = 2131492968;
    public static int dialog_buy_vip_tip = 2131492969;
    public static int dialog_camera1 = 2131492970;
    public static int dialog_camera2 = 2131492971;
    public static int dialog_default = 2131492972;
    public static int dialog_default_layout = 2131492973;
    public static int dialog_help = 2131492976;
    public static int dialog_help_long = 2131492977;
    public static int dialog_help_page_1 = 2131492978;
    public static int dialog_help_page_2 = 2131492979;
    public static int dialog_help_page_3 = 2131492980;
    public static int dialog_help_page_4 = 2131492981;
    public static int dialog_help_page_5 = 2131492982;
    public static int dialog_login = 2131492984;
    public static int dialog_login_tip = 2131492985;
    public static int dialog_main = 2131492986;
    public static int dialog_main_distance = 2131492987;
    public static int dialog_save = 2131492992;
    public static int dialog_setting_adjustone = 2131492993;
    public static int dialog_setting_adjusttwo = 2131492994;
    public static int dialog_sign_in = 2131492995;
    public static int dialog_use_score = 2131492996;
    public static int dialog_vip_expire = 2131492998;
    public static int dialog_vip_expire_tip = 2131492999;
    public static int dialog_vip_or_unlock = 2131493000;
    public static int dialog_vip_remind = 2131493001;
    public static int dlg_testheight = 2131493002;
    public static int express_ad_view_item = 2131493003;
    public static int fragment_integral = 2131493009;
    public static int fragment_main = 2131493010;
    public static int fragment_photo = 2131493011;
    public static int fragment_setting = 2131493012;
    public static int fragment_share_dialog = 2131493013;
    public static int fragment_short = 2131493014;
    public static int integral_item = 2131493019;
    public static int item_recycler_picture_info = 2131493022;
    public static int layout_buy_vip_success_privileges = 2131493025;
    public static int layout_check = 2131493026;
    public static int layout_dialog_button = 2131493028;
    public static int layout_ll_top = 2131493030;
    public static int layout_privilege = 2131493031;
    public static int layout_vip_comparison = 2131493032;
    public static int renderable_text = 2131493121;
    public static int scenemesh_activity_main = 2131493124;
    public static int vip_price_item = 2131493161;

    /**
     * Not instantiable; holds layout ids only.
     */
    private R$layout() {
    }
}
