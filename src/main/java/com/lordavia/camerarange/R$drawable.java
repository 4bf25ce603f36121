package com.lordavia.camerarange;

/**
 * Drawable ids, all with type byte 0x07. For example, action_setting = 2131230805 = 0x7F070055.
 * Resolve them with ContextCompat.getDrawable(context, id) or pass them to setImageResource. The
 * values are not contiguous, so never derive one drawable id from another by adding an offset.
 */
public final class R$drawable {
    public static int action_setting = 2131230805;
    public static int ad_main = 2131230806;
    public static int add = 2131230808;
    public static int adjust_1 = 2131230809;
    public static int adjust_2 = 2131230810;
    public static int ar = 2131230814;
    public static int ar_last = 2131230815;
    public static int ar_post = 2131230816;
    /**
     * back here is 0x7F070063 and is a different id from R$id.back (0x7F08007F). The type byte
     * tells them apart, so a drawable id passed where a view id is expected finds nothing.
     */
    public static int back = 2131230819;
    public static int back_black = 2131230820;
    public static int back_detail = 2131230821;
    public static int background_main = 2131230822;
    public static int become_vip_scrollview = 2131230823;
    public static int become_vip_user = 2131230824;
    public static int bg_exit_toolbarcolor = 2131230826;
    public static int bg_ruler_radio = 2131230827;
    public static int bg_ruler_rbtn_left = 2131230828;
    public static int bg_ruler_rbtn_left_false = 2131230829;
    public static int bg_ruler_rbtn_left_true = 2131230830;
    public static int bg_ruler_rbtn_right = 2131230831;
    public static int bg_ruler_rbtn_right_false = 2131230832;
    public static int bg_ruler_rbtn_right_true = 2131230833;
    public static int bg_skiptime = 2131230834;
    public static int bg_splash = 2131230835;
    public static int bg_toolbarcolor = 2131230836;
    public static int bgskip_normal = 2131230838;
    public static int bgskip_press = 2131230839;
    public static int bigwheel = 2131230840;
    public static int bigwheelbg = 2131230841;
    public static int bkgnd_content_menu_selector = 2131230842;
    public static int blue_corner_bg = 2131230843;
    public static int blue_pop_background = 2131230844;
    public static int bottom_dialog_bg = 2131230845;
    public static int btn_bg_vip_price = 2131230852;
    public static int btn_light_normal_sharp = 2131230858;
    public static int btn_light_selector = 2131230859;
    public static int btn_normal_sharp = 2131230860;
    public static int btn_pressed_sharp = 2131230861;
    public static int btn_selector = 2131230866;
    public static int buypro = 2131230870;
    public static int calendar_card_bg = 2131230871;
    public static int camera = 2131230872;
    public static int camera_a = 2131230873;
    public static int camera_help = 2131230874;
    public static int camera_off = 2131230875;
    public static int camera_on = 2131230876;
    public static int color_item = 2131230881;
    public static int common_dialog_bg = 2131230910;
    public static int coupon = 2131230931;
    public static int dector = 2131230935;
    public static int default_image = 2131230936;
    public static int delect_detail = 2131230938;
    public static int delect_item = 2131230939;
    public static int dialog_bg = 2131230946;
    public static int divide_pad = 2131230982;
    public static int dlg_btn_bg_selector = 2131230983;
    public static int doctor = 2131230984;
    public static int edit_text_background = 2131230985;
    public static int fab_ruler_bg = 2131230988;
    public static int feedback = 2131230990;
    public static int five_star = 2131230997;
    public static int flash = 2131230998;
    public static int flash_off = 2131230999;
    public static int flash_on = 2131231000;
    public static int gangjin_help = 2131231001;
    public static int getmore = 2131231003;
    public static int height_man = 2131231010;
    public static int help_bg = 2131231011;
    public static int help_img_1 = 2131231012;
    public static int help_img_10 = 2131231013;
    public static int help_img_2 = 2131231014;
    public static int help_img_3 = 2131231015;
    public static int help_img_4 = 2131231016;
    public static int help_img_5 = 2131231017;
    public static int help_img_6 = 2131231018;
    public static int help_img_7 = 2131231019;
    public static int help_img_8 = 2131231020;
    public static int help_tips_title_bg = 2131231021;
    public static int help_title = 2131231022;
    public static int help_title_vivo = 2131231023;
    public static int home = 2131231024;
    public static int huawei_check_updata = 2131231027;
    public static int ic_ad_close = 2131231028;
    public static int ic_angle_lock = 2131231029;
    public static int ic_angle_open = 2131231030;
    public static int ic_delete_forever = 2131231032;
    public static int ic_distancemi = 2131231033;
    public static int ic_gangjin = 2131231035;
    public static int ic_heightmi = 2131231036;
    /**
     * Not the same resource as R$mipmap.ic_launcher. This field is 0x7F07013E, while the mipmap is
     * 0x7F0D0000.
     */
    public static int ic_launcher = 2131231038;
    public static int ic_launcher_intl = 2131231039;
    public static int ic_launcher_pro = 2131231040;
    public static int ic_mode1 = 2131231044;
    public static int ic_mode2 = 2131231045;
    public static int ic_more_into_dark = 2131231046;
    public static int ic_painting = 2131231051;
    public static int ic_qianzi = 2131231052;
    public static int ic_ruler_exit = 2131231053;
    public static int icon_back = 2131231054;
    public static int icon_head = 2131231059;
    public static int icon_helpimg = 2131231060;
    public static int icon_home = 2131231061;
    public static int icon_integral = 2131231064;
    public static int img_userhelp = 2131231079;
    public static int img_userhelplong = 2131231080;
    public static int install_button_bg = 2131231081;
    public static int install_button_bg_n = 2131231082;
    public static int install_button_bg_p = 2131231083;
    public static int ios_button_bg = 2131231084;
    public static int ios_button_bg_n = 2131231085;
    public static int ios_button_bg_p = 2131231086;
    public static int item_default_selector = 2131231087;
    public static int item_select = 2131231090;
    public static int iv_angle = 2131231091;
    public static int iv_camera = 2131231092;
    public static int iv_phone = 2131231093;
    public static int iv_photo = 2131231094;
    public static int iv_spirit = 2131231095;
    public static int juanchi = 2131231096;
    public static int light = 2131231098;
    public static int locky_dialog_bg = 2131231099;
    public static int login_vip_btn_bg = 2131231100;
    public static int main_btn_bg1 = 2131231110;
    public static int main_btn_bg2 = 2131231111;
    public static int main_btn_bg3 = 2131231112;
    public static int main_btn_bg4 = 2131231113;
    public static int main_btn_bg5 = 2131231114;
    public static int main_btn_bg6 = 2131231115;
    public static int main_btn_bg7 = 2131231116;
    public static int main_btn_bg8 = 2131231117;
    /**
     * The three material_shadow_z3 fields are separate resources with separate ids. The framework
     * does not choose between them by screen density, so the caller must pick one explicitly.
     */
    public static int material_shadow_z3 = 2131231128;
    public static int material_shadow_z3_xhdpi = 2131231129;
    public static int material_shadow_z3_xxhdpi = 2131231130;
    public static int measure_long = 2131231131;
    public static int measure_short = 2131231132;
    public static int no_ad = 2131231155;
    public static int nopicture = 2131231156;
    public static int opinion = 2131231174;
    public static int other_btn_bg = 2131231175;
    public static int painting_tips_bg = 2131231177;
    public static int photo = 2131231179;
    public static int photo_black = 2131231180;
    public static int point = 2131231183;
    public static int primary_btn_bg_coner_disable = 2131231186;
    public static int primary_btn_bg_coner_normal = 2131231187;
    public static int primary_btn_bg_coner_pressed = 2131231188;
    public static int primary_btn_bg_selector = 2131231189;
    public static int privacy_policy = 2131231191;
    public static int qianzi_help = 2131231192;
    public static int qqshow = 2131231193;
    public static int question = 2131231194;
    public static int question2 = 2131231195;
    public static int reset = 2131231199;
    public static int reset_small = 2131231200;
    public static int scan = 2131231201;
    public static int score_ad = 2131231204;
    public static int score_ar = 2131231205;
    public static int score_card = 2131231206;
    public static int score_dialog_sign_in = 2131231207;
    public static int score_distance = 2131231208;
    public static int score_divide = 2131231209;
    public static int score_gangjin = 2131231210;
    public static int score_get_card = 2131231211;
    public static int score_go_share = 2131231212;
    public static int score_height = 2131231213;
    public static int score_number = 2131231214;
    public static int score_number_image = 2131231215;
    public static int score_picture = 2131231216;
    public static int score_qianzi = 2131231217;
    public static int score_share = 2131231218;
    public static int score_sign_in = 2131231219;
    public static int score_sign_in_image = 2131231220;
    public static int score_text_already = 2131231221;
    public static int score_text_get = 2131231222;
    public static int secondary_btn_bg_coner_disable = 2131231223;
    public static int secondary_btn_bg_coner_normal = 2131231224;
    public static int secondary_btn_bg_coner_pressed = 2131231225;
    public static int secondary_btn_bg_selector = 2131231226;
    public static int seek_instrucrt = 2131231227;
    public static int setting = 2131231229;
    public static int setting_divideline = 2131231230;
    public static int setting_divideline_land = 2131231231;
    public static int setting_right = 2131231232;
    public static int setting_select_back = 2131231233;
    public static int setting_select_bg = 2131231234;
    public static int setting_select_bg2 = 2131231235;
    public static int shape_rect_whtie_18 = 2131231238;
    public static int share_acitonmode = 2131231239;
    public static int share_action = 2131231240;
    public static int share_action_1 = 2131231241;
    public static int share_detail = 2131231242;
    public static int share_facebook_icon = 2131231243;
    public static int share_google_plus_icon = 2131231244;
    public static int share_twitter_icon = 2131231245;
    public static int shows = 2131231246;
    public static int storage_save = 2131231249;
    public static int suprice = 2131231250;
    public static int take_photo = 2131231251;
    public static int takephoto = 2131231252;
    public static int takephoto_default = 2131231253;
    public static int takephoto_rolate = 2131231254;
    public static int toolbar_translte = 2131231257;
    public static int tv_rulser_radio = 2131231260;
    public static int user_agreement = 2131231287;
    public static int uses_help = 2131231289;
    public static int vip_close = 2131231293;
    public static int vip_description_bg = 2131231296;
    public static int vip_dialog_bg = 2131231297;
    public static int vip_exclusive = 2131231298;
    public static int vip_image = 2131231299;
    public static int vip_login_image = 2131231300;
    public static int vip_no_ad = 2131231301;
    public static int vip_translte = 2131231309;
    public static int wheel_divider = 2131231312;
    /**
     * Drawable yes, distinct from R$id.yes (2131297437).
     */
    public static int yes = 2131231313;

    /**
     * Not instantiable; holds drawable ids only.
     */
    private R$drawable() {
    }
}
