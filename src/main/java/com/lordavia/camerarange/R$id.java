package com.lordavia.camerarange;

/**
 * View ids, all with type byte 0x08. For example, UCropView = 2131296270 = 0x7F08000E.
 * findViewById returns null when the id is not in the inflated hierarchy, so an id must match the
 * layout actually in use. These fields are not final, so a click handler cannot switch on
 * v.getId() with them as case labels; compare with if/else instead. Ids from View.generateViewId()
 * stay below 0x00FFFFFF, so they never collide with these 0x7F-prefixed values.
 */
public final class R$id {
    public static int UCropView = 2131296270;
    public static int UI_ArSceneView = 2131296271;
    public static int UI_ContentView = 2131296272;
    public static int UI_Last = 2131296273;
    public static int UI_Post = 2131296274;
    public static int action_ad = 2131296316;
    public static int action_callback_delect = 2131296324;
    public static int action_callback_share = 2131296325;
    public static int action_movie = 2131296335;
    public static int action_setting = 2131296336;
    public static int activity_angle_measure = 2131296339;
    public static int activity_base = 2131296340;
    public static int activity_camera2 = 2131296341;
    /**
     * View id activity_main (2131296343) differs from the layout R$layout.activity_main
     * (2131492915). Passing one where the other is expected either inflates nothing or finds no
     * view.
     */
    public static int activity_main = 2131296343;
    public static int activity_photo_detail = 2131296344;
    public static int activity_ruler = 2131296345;
    public static int activity_setting = 2131296346;
    public static int ad = 2131296347;
    public static int ad_container = 2131296348;
    public static int ad_float = 2131296349;
    public static int ad_native = 2131296350;
    public static int adjust_two_list = 2131296354;
    public static int angle = 2131296365;
    public static int app_bar_layout = 2131296370;
    public static int app_icon_bg = 2131296371;
    public static int ar_tip = 2131296372;
    /**
     * View id back (0x7F08007F) is not the drawable R$drawable.back (0x7F070063).
     */
    public static int back = 2131296383;
    public static int bg = 2131296394;
    public static int bind_phone = 2131296396;
    public static int bottom = 2131296399;
    public static int bottom_navigation_bar = 2131296402;
    public static int btn_cancel = 2131296418;
    public static int btn_cancel1 = 2131296419;
    public static int btn_cancel_2 = 2131296420;
    public static int btn_cancel_main = 2131296421;
    public static int btn_cancel_save = 2131296422;
    public static int btn_negative = 2131296424;
    public static int btn_positive = 2131296426;
    /**
     * btn_sure, btn_sure1 and btn_sure_2 are three distinct ids, as are the matching btn_cancel
     * ids. A lookup must use the exact one present in the layout it searches.
     */
    public static int btn_sure = 2131296427;
    public static int btn_sure1 = 2131296428;
    public static int btn_sure_2 = 2131296429;
    public static int btn_sure_save = 2131296430;
    public static int btn_takephoto = 2131296431;
    public static int btn_takephoto2 = 2131296432;
    public static int butCancel = 2131296433;
    public static int butOK = 2131296434;
    public static int buy_failed_icon = 2131296439;
    public static int buy_now = 2131296441;
    public static int buy_success_icon = 2131296442;
    public static int buy_success_top_tip = 2131296443;
    public static int camera_swicth_lock = 2131296446;
    public static int camera_swicth_open = 2131296447;
    public static int center_bg = 2131296454;
    public static int check_updata = 2131296460;
    public static int cl_bottom = 2131296471;
    public static int cl_bottom2 = 2131296472;
    public static int cl_precaution = 2131296473;
    public static int cl_title = 2131296474;
    public static int cl_toolList = 2131296475;
    public static int cl_toolbar = 2131296476;
    public static int cl_tutorial = 2131296477;
    public static int cl_user = 2131296478;
    public static int close = 2131296483;
    public static int close_iv = 2131296484;
    public static int cm = 2131296486;
    public static int code_input = 2131296487;
    public static int countDown = 2131296518;
    public static int del_reg = 2131296540;
    public static int detail_back = 2131296550;
    public static int detail_delect = 2131296551;
    public static int detail_share = 2131296552;
    public static int dialog_camera_measure = 2131296554;
    public static int dialog_login_bg = 2131296555;
    public static int discount_tv = 2131296568;
    public static int dlgIvFiveStar = 2131296571;
    public static int edit_save = 2131296586;
    public static int et_shownum = 2131296599;
    public static int et_shownum_camera = 2131296600;
    public static int feedback = 2131296606;
    public static int feedback1 = 2131296607;
    public static int fl_bottom_view = 2131296629;
    public static int flash = 2131296630;
    public static int fpsTextView = 2131296637;
    public static int get_code = 2131296640;
    public static int get_it_now = 2131296641;
    public static int get_vip_free = 2131296642;
    public static int go_bind = 2131296646;
    public static int grid_view = 2131296650;
    public static int ib_back = 2131296666;
    public static int icon = 2131296667;
    public static int icon_tip = 2131296670;
    public static int image = 2131296674;
    public static int img_btn_delectitem = 2131296686;
    public static int img_camera_flash = 2131296687;
    public static int img_camera_help = 2131296688;
    public static int img_camera_helplong = 2131296689;
    public static int img_help = 2131296690;
    public static int img_men = 2131296691;
    public static int img_module_camera = 2131296692;
    public static int img_nopicture = 2131296693;
    public static int img_pic = 2131296694;
    public static int inch = 2131296697;
    public static int integralListView = 2131296703;
    public static int iv_ai_gangjin_icon = 2131296710;
    public static int iv_ai_gangjin_more = 2131296711;
    public static int iv_ai_qianzi_icon = 2131296712;
    public static int iv_ai_qianzi_more = 2131296713;
    public static int iv_album_photo = 2131296714;
    public static int iv_angle_icon = 2131296715;
    public static int iv_angle_more = 2131296716;
    public static int iv_back = 2131296717;
    public static int iv_camera = 2131296718;
    public static int iv_clean = 2131296719;
    public static int iv_distance_icon = 2131296720;
    public static int iv_distance_more = 2131296721;
    public static int iv_flash = 2131296722;
    public static int iv_focus = 2131296723;
    public static int iv_height_icon = 2131296724;
    public static int iv_height_more = 2131296725;
    /**
     * The iv_help_* and tv_help_* names do not form a continuous numeric series. Reference each by
     * its field rather than building the name from a loop index.
     */
    public static int iv_help_1_1 = 2131296726;
    public static int iv_help_2 = 2131296727;
    public static int iv_help_3 = 2131296728;
    public static int iv_help_4 = 2131296729;
    public static int iv_help_6 = 2131296730;
    public static int iv_help_7 = 2131296731;
    public static int iv_image = 2131296732;
    public static int iv_level_icon = 2131296733;
    public static int iv_level_more = 2131296734;
    public static int iv_map_icon = 2131296735;
    public static int iv_map_more = 2131296736;
    public static int iv_painting_icon = 2131296737;
    public static int iv_painting_more = 2131296738;
    public static int iv_photo = 2131296739;
    public static int iv_photo_reset = 2131296740;
    public static int iv_photo_yes = 2131296741;
    public static int iv_ruler_icon = 2131296742;
    public static int iv_ruler_more = 2131296743;
    public static int iv_takephoto = 2131296744;
    public static int iv_title = 2131296745;
    public static int iv_title_image = 2131296746;
    public static int iv_user_head = 2131296749;
    public static int layout_adjust_1 = 2131296755;
    public static int layout_adjust_2 = 2131296756;
    public static int layout_buypro = 2131296758;
    public static int layout_feedback = 2131296759;
    public static int layout_gdpr_cancel = 2131296760;
    public static int layout_getcoupon = 2131296761;
    public static int layout_getmore = 2131296762;
    public static int layout_giveopinion = 2131296763;
    public static int layout_mesure_long = 2131296764;
    public static int layout_mesure_short = 2131296765;
    public static int layout_privacypolicy = 2131296766;
    public static int layout_share = 2131296769;
    public static int layout_storage = 2131296770;
    public static int layout_useragreement = 2131296771;
    public static int layout_useshelp = 2131296772;
    public static int left = 2131296773;
    public static int left_bottom = 2131296775;
    public static int left_bottom_triangle = 2131296776;
    public static int left_triangle = 2131296777;
    public static int line = 2131296780;
    public static int ll = 2131296787;
    public static int llTop = 2131296789;
    public static int ll_ai_gangjin = 2131296790;
    public static int ll_ai_measurement = 2131296791;
    public static int ll_ai_qianzi = 2131296792;
    public static int ll_angle = 2131296793;
    public static int ll_ar = 2131296794;
    public static int ll_birth = 2131296795;
    public static int ll_buy_vip = 2131296796;
    public static int ll_changemodule = 2131296797;
    public static int ll_compass = 2131296798;
    public static int ll_credit_card = 2131296800;
    public static int ll_distance = 2131296801;
    public static int ll_email_phone = 2131296803;
    public static int ll_height = 2131296806;
    public static int ll_level = 2131296808;
    public static int ll_map = 2131296810;
    public static int ll_measurement = 2131296811;
    public static int ll_more_tool = 2131296812;
    public static int ll_nickName = 2131296813;
    public static int ll_painting = 2131296814;
    public static int ll_pictures = 2131296815;
    public static int ll_privilege = 2131296816;
    public static int ll_ruler = 2131296817;
    public static int ll_security = 2131296818;
    public static int ll_sex = 2131296819;
    public static int ll_share_app = 2131296820;
    public static int ll_user_img = 2131296821;
    public static int login = 2131296825;
    public static int logout = 2131296831;
    public static int look_ads = 2131296832;
    public static int lv_ad = 2131296835;
    public static int lv_back_item = 2131296836;
    public static int lv_mudule = 2131296837;
    public static int magicindicator = 2131296838;
    /**
     * The double underscore is part of the field name and must be used exactly as written.
     */
    public static int mbtn__ruleract_back = 2131296862;
    public static int mbtn_ruler_double = 2131296863;
    public static int mbtn_ruler_single = 2131296864;
    public static int mbtn_takephoto_angle = 2131296865;
    public static int measurements = 2131296866;
    public static int message = 2131296871;
    public static int my_seekbar = 2131296923;
    public static int next_time = 2131296939;
    public static int no = 2131296940;
    public static int num = 2131296953;
    public static int origin_price = 2131296967;
    public static int paintingview = 2131296974;
    public static int password_input = 2131296981;
    public static int password_input_two = 2131296982;
    public static int pay_error_reason_tv = 2131296986;
    public static int phone_input = 2131296999;
    public static int photo_album = 2131297000;
    /**
     * previewView and preview_view are two different ids, 2131297014 and 2131297015. A view
     * declared with one is not found by the other.
     */
    public static int previewView = 2131297014;
    public static int preview_view = 2131297015;
    public static int price_tv = 2131297017;
    public static int quit = 2131297026;
    public static int radio_ruler = 2131297029;
    public static int radio_tv_ruler_cm = 2131297030;
    public static int radio_tv_ruler_inch = 2131297031;
    public static int rate_prompt_layout = 2131297032;
    public static int rect_camera = 2131297035;
    public static int rect_camera2 = 2131297036;
    public static int recycler = 2131297038;
    public static int right = 2131297046;
    public static int right_bottom = 2131297048;
    public static int right_bottom_triangle = 2131297049;
    public static int right_text_1 = 2131297052;
    public static int right_text_2 = 2131297053;
    public static int right_triangle = 2131297054;
    public static int rl = 2131297055;
    public static int rl_consent = 2131297056;
    public static int rl_feedback = 2131297057;
    public static int rl_view = 2131297058;
    public static int root = 2131297059;
    public static int ruler_ruleract = 2131297064;
    public static int ruler_ruleract_double = 2131297065;
    public static int ruler_ruleract_single = 2131297066;
    public static int scaleWheelView_height = 2131297073;
    public static int scene_mesh_searchingTextView = 2131297075;
    public static int sco_view = 2131297079;
    /**
     * The score_* ids are each unique within this type. Adding an entry with an existing name
     * would clash at the field level, not just at the value level.
     */
    public static int score_day = 2131297080;
    public static int score_dialog_sign_in_close = 2131297081;
    public static int score_go_ad = 2131297082;
    public static int score_go_ad_count = 2131297083;
    public static int score_go_credit_card = 2131297084;
    public static int score_go_share_app = 2131297085;
    public static int score_go_share_app_count = 2131297086;
    public static int score_go_share_history = 2131297087;
    public static int score_go_share_history_count = 2131297088;
    public static int score_history = 2131297089;
    public static int score_preview_title = 2131297090;
    public static int score_rule = 2131297091;
    public static int score_rule_preview_back = 2131297092;
    public static int score_rule_preview_title = 2131297093;
    public static int score_rule_title_bar = 2131297094;
    public static int score_score = 2131297095;
    public static int score_scoreboard = 2131297096;
    public static int score_sign_in = 2131297097;
    public static int score_sign_in_click = 2131297098;
    public static int score_task = 2131297099;
    public static int score_title_bar = 2131297100;
    public static int score_to = 2131297101;
    public static int score_use_aigangjin = 2131297102;
    public static int score_use_aiqianzi = 2131297103;
    public static int score_use_ar = 2131297104;
    public static int score_use_dialog_close = 2131297105;
    public static int score_use_dialog_confirm = 2131297106;
    public static int score_use_distance = 2131297107;
    public static int score_use_height = 2131297108;
    public static int score_use_number = 2131297109;
    public static int score_use_picture_calibration = 2131297110;
    public static int send_integral_ll = 2131297137;
    public static int send_integral_tv = 2131297138;
    public static int shimmer_layout = 2131297146;
    public static int skip = 2131297152;
    public static int skipCounter1 = 2131297154;
    public static int sound_ll = 2131297162;
    public static int spiritlevel = 2131297166;
    public static int splash_ad_container = 2131297167;
    public static int surface = 2131297199;
    public static int surface_distance = 2131297200;
    public static int surfaceview = 2131297201;
    public static int swipe_refresh = 2131297203;
    public static int switch_btn = 2131297204;
    public static int switch_camera = 2131297205;
    public static int switch_personalize = 2131297206;
    public static int tb = 2131297221;
    public static int time = 2131297246;
    public static int tip = 2131297248;
    public static int tip_1 = 2131297249;
    public static int tip_2 = 2131297250;
    public static int tip_expire_time = 2131297251;
    public static int title = 2131297253;
    public static int toolbar_main = 2131297265;
    public static int toolbar_setting = 2131297267;
    public static int top = 2131297269;
    public static int tvTitle = 2131297283;
    public static int tv_aiNum = 2131297284;
    public static int tv_become_vip = 2131297285;
    public static int tv_beocme_vip_tip = 2131297286;
    public static int tv_birthDay = 2131297287;
    public static int tv_buy_vip = 2131297288;
    public static int tv_camera2_inputheight = 2131297289;
    public static int tv_camera_title = 2131297290;
    public static int tv_close = 2131297291;
    public static int tv_credit_card = 2131297293;
    public static int tv_credit_card_integral = 2131297294;
    public static int tv_data = 2131297295;
    public static int tv_description = 2131297296;
    public static int tv_dialog_title = 2131297297;
    public static int tv_distance = 2131297299;
    public static int tv_distance_detail = 2131297300;
    public static int tv_distance_time = 2131297301;
    public static int tv_email_phone = 2131297302;
    public static int tv_expire = 2131297305;
    public static int tv_gender = 2131297307;
    public static int tv_head = 2131297308;
    public static int tv_help_1 = 2131297309;
    public static int tv_help_2 = 2131297310;
    public static int tv_help_3 = 2131297311;
    public static int tv_help_4 = 2131297312;
    public static int tv_help_5 = 2131297313;
    public static int tv_help_6 = 2131297314;
    public static int tv_help_7 = 2131297315;
    public static int tv_help_8 = 2131297316;
    public static int tv_help_9 = 2131297317;
    public static int tv_list_caterconrner = 2131297318;
    public static int tv_list_dia = 2131297319;
    public static int tv_list_focalparameter = 2131297320;
    public static int tv_list_item = 2131297321;
    public static int tv_list_type = 2131297322;
    public static int tv_login_title = 2131297323;
    public static int tv_look_ad_integral = 2131297324;
    public static int tv_measure_result = 2131297325;
    public static int tv_message = 2131297326;
    public static int tv_module_margin = 2131297327;
    public static int tv_module_margin2 = 2131297328;
    public static int tv_module_short = 2131297329;
    public static int tv_name = 2131297330;
    public static int tv_oldsave = 2131297332;
    public static int tv_phone_email_title = 2131297335;
    public static int tv_reCrop = 2131297338;
    public static int tv_req_distance = 2131297340;
    public static int tv_req_title = 2131297341;
    public static int tv_result = 2131297342;
    public static int tv_result2 = 2131297343;
    public static int tv_result_angle = 2131297344;
    public static int tv_scan = 2131297345;
    public static int tv_score = 2131297346;
    public static int tv_score_ar = 2131297347;
    public static int tv_score_distance = 2131297348;
    public static int tv_score_gangjin = 2131297349;
    public static int tv_score_go = 2131297350;
    public static int tv_score_height = 2131297351;
    public static int tv_score_picture = 2131297352;
    public static int tv_score_qianzi = 2131297353;
    public static int tv_service = 2131297354;
    public static int tv_share_app = 2131297355;
    public static int tv_share_history = 2131297356;
    public static int tv_showheight = 2131297357;
    public static int tv_target = 2131297358;
    public static int tv_target_man = 2131297359;
    public static int tv_title = 2131297362;
    public static int tv_title_man = 2131297363;
    public static int tv_user_name = 2131297367;
    public static int tv_vip_data = 2131297370;
    public static int tv_vip_go = 2131297371;
    public static int txt_notification_content = 2131297373;
    public static int type = 2131297374;
    public static int user_head_vip = 2131297389;
    public static int user_img = 2131297390;
    public static int viewGroup = 2131297394;
    public static int viewpage = 2131297404;
    public static int vip_expire = 2131297406;
    public static int vip_expire_at = 2131297407;
    public static int vip_price_unit = 2131297408;
    public static int vip_right_tv = 2131297410;
    public static int vip_rights = 2131297411;
    public static int vip_storage = 2131297412;
    public static int vip_success_tip = 2131297415;
    public static int vip_time_tv = 2131297416;
    public static int watch_ads_group = 2131297420;
    /**
     * View id yes, distinct from R$drawable.yes (2131231313).
     */
    public static int yes = 2131297437;

    /**
     * Not instantiable; holds view ids only.
     */
    private R$id() {
    }
}
