package com.lordavia.camerarange;

/**
 * String resource ids, all with type byte 0x10. For example, app_name = 2131820602 = 0x7F10003A.
 * TextView.setText(int) resolves the id to its text, but String.valueOf(id) or setText("" + id)
 * shows the digits "2131820602". Fetch the text with getString(id), which returns the entry for
 * the current locale.
 */
public final class R$string {
    public static int AI_Count = 2131820544;
    public static int Identification_failed = 2131820545;
    public static int Measurement = 2131820546;
    public static int More_tools = 2131820547;
    public static int Renewal_VIP = 2131820548;
    public static int Resume = 2131820549;
    public static int _skip = 2131820555;
    public static int add_times = 2131820588;
    public static int adjustobject = 2131820589;
    public static int advice_problem = 2131820590;
    public static int android_version_low = 2131820596;
    public static int angle_btn_1 = 2131820598;
    public static int angle_btn_2 = 2131820599;
    public static int angle_degrees = 2131820600;
    public static int app_desc = 2131820601;
    /**
     * app_name and app_name_pro are separate entries. The caller decides which one to show;
     * nothing here selects between them.
     */
    public static int app_name = 2131820602;
    public static int app_name_pro = 2131820603;
    public static int ar = 2131820605;
    /**
     * ar_err_tips_1..5 and hw_ar_err_tips_1..5 are ten independent ids. A tip shown for one engine
     * does not carry over to the other.
     */
    public static int ar_err_tips_1 = 2131820606;
    public static int ar_err_tips_2 = 2131820607;
    public static int ar_err_tips_3 = 2131820608;
    public static int ar_err_tips_4 = 2131820609;
    public static int ar_err_tips_5 = 2131820610;
    public static int ar_tip = 2131820611;
    public static int arengine_cancel = 2131820612;
    public static int arengine_install = 2131820613;
    public static int arengine_install_app = 2131820614;
    public static int become_vip_effect = 2131820616;
    public static int become_vip_no_ad = 2131820617;
    public static int bind_success = 2131820620;
    public static int business = 2131820625;
    public static int buy_VIP = 2131820628;
    public static int buy_failed_error_msg2 = 2131820631;
    public static int buypro = 2131820633;
    public static int camera_btn_1 = 2131820634;
    public static int camera_btn_2 = 2131820635;
    public static int cancel = 2131820637;
    public static int cancle_consent_title = 2131820644;
    public static int centerball = 2131820645;
    public static int check_updata = 2131820651;
    public static int click_business = 2131820655;
    public static int concermeasure = 2131820710;
    public static int credit_card_empty = 2131820730;
    public static int credit_card_handle = 2131820731;
    public static int credit_card_handle_failed = 2131820732;
    public static int credit_card_handle_not = 2131820733;
    public static int credit_card_handle_success = 2131820734;
    public static int credit_card_handle_success_title = 2131820735;
    public static int credit_card_integral = 2131820736;
    public static int cut_fail = 2131820740;
    public static int delete_photo = 2131820743;
    public static int delete_photo_no = 2131820744;
    public static int delete_photo_yes = 2131820745;
    public static int desc_camera = 2131820748;
    public static int desc_camera_permission_rationale = 2131820749;
    public static int desc_read_media_image = 2131820752;
    public static int desc_write_external_storage2 = 2131820755;
    public static int desc_write_external_storages = 2131820756;
    public static int device_nonsupport_ar = 2131820757;
    public static int dlg_rate_notification = 2131820760;
    public static int duijiaoxian = 2131820761;
    public static int exchange_success = 2131820781;
    public static int exchange_success_tips = 2131820782;
    public static int exchange_tips = 2131820783;
    public static int exit_app = 2131820784;
    /**
     * facebook_free_id and facebook_pro_id hold string resource ids, not the identifiers those
     * strings contain. Call getString(id) to read the stored value.
     */
    public static int facebook_free_id = 2131820788;
    public static int facebook_pro_id = 2131820789;
    public static int fcousonback = 2131820793;
    public static int fcousonback_top = 2131820794;
    public static int focallenth = 2131820806;
    public static int get_score = 2131820822;
    public static int getcoupon = 2131820823;
    public static int giveopinion = 2131820824;
    public static int go_buy_pro_tip = 2131820825;
    public static int go_score = 2131820827;
    public static int go_to_rate = 2131820828;
    public static int goto_now = 2131820829;
    public static int goto_setting = 2131820830;
    public static int guangdao = 2131820831;
    public static int height_measurement = 2131820834;
    public static int help = 2131820836;
    public static int help_close = 2131820837;
    public static int help_readclose = 2131820838;
    public static int help_text_1 = 2131820839;
    public static int help_text_2 = 2131820840;
    public static int help_text_3 = 2131820841;
    public static int help_text_4 = 2131820842;
    public static int help_text_5 = 2131820843;
    public static int help_text_6 = 2131820844;
    public static int help_text_7 = 2131820845;
    public static int help_text_8 = 2131820846;
    public static int help_text_9 = 2131820847;
    public static int help_title_1 = 2131820848;
    public static int help_title_2 = 2131820849;
    public static int highly_focus = 2131820851;
    public static int home = 2131820852;
    public static int hw_ar_err_tips_1 = 2131820854;
    public static int hw_ar_err_tips_2 = 2131820855;
    public static int hw_ar_err_tips_3 = 2131820856;
    public static int hw_ar_err_tips_4 = 2131820857;
    public static int hw_ar_err_tips_5 = 2131820858;
    public static int inputheight = 2131820874;
    public static int inputmenheight = 2131820875;
    public static int inputtargerheight = 2131820876;
    public static int integral = 2131820878;
    public static int itemdata = 2131820887;
    public static int load_fail = 2131820897;
    public static int login_active_hot = 2131820901;
    public static int login_after = 2131820902;
    public static int login_after2 = 2131820903;
    public static int login_getgift = 2131820906;
    public static int login_go = 2131820908;
    public static int login_not = 2131820911;
    public static int login_title = 2131820917;
    public static int longdistance = 2131820921;
    public static int look_ad = 2131820922;
    public static int look_ad_success = 2131820923;
    public static int measure_result = 2131820971;
    public static int measure_result1 = 2131820972;
    public static int measure_result2 = 2131820973;
    public static int measure_setting = 2131820974;
    public static int measurements = 2131820975;
    public static int men_height = 2131820976;
    public static int menu_goto_no_ads = 2131820977;
    public static int meter = 2131820979;
    public static int moreapps = 2131820983;
    /**
     * Used exactly as named; the field name must match the string resource it refers to.
     */
    public static int n_n_34 = 2131821020;
    public static int no_thanks = 2131821043;
    public static int nocamera = 2131821045;
    public static int normal_focus = 2131821046;
    public static int ok = 2131821065;
    public static int old_save = 2131821066;
    public static int painting_tips = 2131821071;
    public static int painting_version_low = 2131821072;
    public static int phone_bind_tip_1 = 2131821094;
    public static int phone_version_low = 2131821100;
    public static int photo = 2131821101;
    public static int photo_album = 2131821102;
    public static int photo_btn_1 = 2131821103;
    public static int photo_btn_2 = 2131821104;
    public static int picture_calibration = 2131821114;
    public static int plus_generic_error = 2131821119;
    public static int prease_describe_adviceandproblem = 2131821120;
    public static int privilege_effect = 2131821126;
    public static int privilege_no_ad = 2131821127;
    public static int privilege_sample = 2131821128;
    public static int rebar_count = 2131821136;
    public static int register_gift = 2131821144;
    public static int register_success = 2131821147;
    public static int request_permissions = 2131821154;
    public static int ruler = 2131821160;
    public static int ruler_view_default_text = 2131821161;
    public static int save_fail = 2131821169;
    public static int save_success = 2131821170;
    public static int score_alsign_in = 2131821171;
    public static int score_dialog_score = 2131821172;
    public static int score_dialog_success = 2131821173;
    public static int score_dialog_title = 2131821174;
    public static int score_get_number = 2131821175;
    public static int score_get_skill = 2131821176;
    public static int score_get_skilled = 2131821177;
    public static int score_get_task = 2131821178;
    public static int score_go_have_received = 2131821179;
    public static int score_go_receive = 2131821180;
    public static int score_go_share = 2131821181;
    public static int score_go_watch = 2131821182;
    public static int score_history = 2131821183;
    public static int score_insufficient = 2131821184;
    public static int score_lack_score = 2131821185;
    public static int score_my_day = 2131821186;
    public static int score_my_score = 2131821187;
    public static int score_network_error = 2131821188;
    public static int score_rule = 2131821189;
    public static int score_rule_detail = 2131821190;
    public static int score_rule_explain = 2131821191;
    public static int score_sign_in = 2131821192;
    public static int score_title = 2131821193;
    public static int score_use_ai_gangjin = 2131821194;
    public static int score_use_ai_qianzi = 2131821195;
    public static int score_use_ar = 2131821196;
    public static int score_use_dialog_hint = 2131821197;
    public static int score_use_dialog_tip = 2131821198;
    public static int score_use_distance = 2131821199;
    public static int score_use_exchange = 2131821200;
    public static int score_use_height = 2131821201;
    public static int score_use_now = 2131821202;
    public static int score_use_picture = 2131821203;
    public static int score_used_number = 2131821204;
    public static int score_watch_ad_success = 2131821205;
    public static int score_word_unit = 2131821206;
    public static int setting = 2131821213;
    public static int setting_UnLogin = 2131821214;
    public static int setting_my_score = 2131821217;
    public static int setting_score = 2131821218;
    public static int share = 2131821219;
    public static int share_content = 2131821220;
    public static int share_distance_history = 2131821221;
    public static int share_failed = 2131821222;
    public static int share_success = 2131821224;
    public static int share_tip = 2131821225;
    public static int share_wx_default = 2131821227;
    public static int shareapp = 2131821228;
    public static int sharing_success = 2131821229;
    public static int short_distance = 2131821230;
    public static int show_reward_err = 2131821231;
    public static int sign_count = 2131821232;
    public static int sizein = 2131821233;
    public static int sorry_without_camera_permission = 2131821235;
    public static int sorry_without_sensor = 2131821236;
    public static int sorry_without_sensor_confirm = 2131821237;
    public static int sound_success_tip_desc2 = 2131821239;
    public static int spirit_btn_1 = 2131821241;
    public static int spirit_btn_2 = 2131821242;
    public static int splash_app_desc = 2131821243;
    public static int st_feedback = 2131821244;
    public static int start_scan = 2131821245;
    public static int storage_change = 2131821247;
    public static int storage_content = 2131821248;
    public static int storage_road = 2131821249;
    public static int sure_exit_app = 2131821260;
    public static int targerdistance = 2131821262;
    public static int targerheight = 2131821263;
    public static int testdistance = 2131821264;
    public static int testheight = 2131821265;
    public static int tilt = 2131821266;
    public static int tip_request_permission = 2131821267;
    public static int title_unlock2 = 2131821269;
    public static int tv_recorp = 2131821272;
    public static int udc_desc_camera = 2131821288;
    public static int udc_note_attention = 2131821312;
    public static int udc_note_compliance_1 = 2131821315;
    /**
     * udc_privacy_policy_url and udc_user_agreement_url give the id of the text only. The text
     * itself is read through getString at run time.
     */
    public static int udc_privacy_policy_url = 2131821320;
    public static int udc_user_agreement_url = 2131821322;
    public static int user_help = 2131821333;
    public static int user_vip_expire = 2131821339;
    public static int vip_always = 2131821349;
    public static int vip_buy = 2131821350;
    public static int vip_continue = 2131821353;
    public static int vip_expire2 = 2131821357;
    public static int vip_expire_title = 2131821365;
    public static int vip_measurement = 2131821371;
    public static int vip_no_ad = 2131821372;
    public static int vip_remind_describe = 2131821378;
    public static int vip_remind_go = 2131821379;
    public static int vip_remind_title = 2131821380;
    public static int vip_service = 2131821387;
    public static int vip_three_rights2 = 2131821399;
    public static int vip_unlock = 2131821401;
    public static int vip_unlocking = 2131821402;
    public static int vip_validity = 2131821403;
    public static int vip_vip2 = 2131821405;
    public static int vip_word = 2131821406;
    public static int watch_ad_active_hot = 2131821410;
    public static int watch_ad_get_score = 2131821411;
    public static int watch_ads_unlocking = 2131821413;

    /**
     * Not instantiable; holds string ids only.
     */
    private R$string() {
    }
}
