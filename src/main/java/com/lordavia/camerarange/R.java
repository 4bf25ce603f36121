package com.lordavia.camerarange;

public final class R {

    /**
     * Animation resource ids. For example, award = 2130771980 = 0x7F01000C. Load one with
     * AnimationUtils.loadAnimation(context, id).
     */
    public static final class anim {
        public static int award = 2130771980;
        public static int item_delect = 2130772006;
        public static int push_bottom_in = 2130772015;
        public static int push_bottom_out = 2130772016;

        private anim() {
        }
    }

    /**
     * Attribute ids, all with type byte 0x04. For example, backgroundColor = 2130968647 = 0x7F040047.
     * Each value must equal its entry in the R$styleable arrays: numScale 2130969399 is
     * CustomSeekBar[0] and unit 2130969807 is RulerView[11].
     */
    public static final class attr {
        public static int backgroundColor = 2130968647;
        public static int defaultLabelText = 2130968934;
        public static int graduatedScaleBaseLength = 2130969080;
        public static int graduatedScaleWidth = 2130969081;
        public static int guideScaleTextSize = 2130969082;
        public static int labelColor = 2130969191;
        public static int labelTextSize = 2130969193;
        public static int numScale = 2130969399;
        public static int numTextColor = 2130969400;
        public static int numTextFormat = 2130969401;
        public static int numTextSize = 2130969402;
        public static int numType = 2130969403;
        public static int numbackground = 2130969404;
        public static int pointerColor = 2130969450;
        public static int pointerRadius = 2130969451;
        public static int pointerStrokeWidth = 2130969452;
        public static int scaleColor = 2130969496;
        public static int slantedBackgroundColor = 2130969531;
        public static int slantedLength = 2130969532;
        public static int slantedMode = 2130969533;
        public static int slantedText = 2130969534;
        public static int slantedTextColor = 2130969535;
        public static int slantedTextSize = 2130969536;
        public static int tib_drawable_off = 2130969706;
        public static int tib_drawable_on = 2130969707;
        public static int unit = 2130969807;

        /**
         * The private constructor stops anyone creating an instance; the class only carries static
         * ids.
         */
        private attr() {
        }
    }

    /**
     * These are color resource ids, not ARGB values. colorAccent holds 2131099720 = 0x7F050048.
     * Passing that number straight to setTextColor(int) or Paint.setColor paints an arbitrary color,
     * so resolve it first with ContextCompat.getColor(context, id).
     */
    public static final class color {
        /**
         * Every field here is public static but not final. It is therefore not a constant expression:
         * it cannot be a switch case label, and callers read its value at run time.
         */
        public static int ad_background = 2131099676;
        public static int become_vip_contact = 2131099686;
        public static int bkgnd_content_menu = 2131099689;
        public static int black = 2131099690;
        public static int btn_default_pressed = 2131099707;
        public static int btn_default_selected = 2131099708;
        public static int colorAccent = 2131099720;
        public static int colorBackground = 2131099723;
        public static int colorDivider = 2131099725;
        public static int colorError = 2131099726;
        public static int colorOnPrimary = 2131099728;
        public static int colorPrimary = 2131099730;
        public static int colorPrimaryDark = 2131099731;
        public static int colorPrimaryLight = 2131099734;
        public static int colorRulerViewBackground = 2131099739;
        public static int colorRulerViewLabel = 2131099740;
        public static int colorRulerViewPointer = 2131099741;
        public static int colorRulerViewScale = 2131099742;
        public static int colorSecond = 2131099743;
        public static int dialog_bg_color = 2131099815;
        public static int dialog_btn_pressed_bg = 2131099816;
        public static int dialog_top_bar_color = 2131099817;
        public static int divide_line = 2131099831;
        public static int download_button_background = 2131099832;
        public static int download_button_color = 2131099833;
        public static int edit_gray = 2131099834;
        public static int end_toolbar_color = 2131099835;
        public static int item_back_dark = 2131099858;
        public static int list_line_color = 2131099872;
        public static int main_color = 2131100188;
        public static int main_content_bg = 2131100189;
        public static int middle_toolbar_color = 2131100291;
        public static int page_background = 2131100346;
        public static int primary_btn_bg_disable = 2131100366;
        public static int primary_btn_bg_normal = 2131100367;
        public static int primary_btn_bg_pressed = 2131100368;
        public static int red = 2131100378;
        public static int ripple_color = 2131100379;
        public static int secondary_btn_bg_disable = 2131100382;
        public static int secondary_btn_bg_normal = 2131100383;
        public static int secondary_btn_bg_pressed = 2131100384;
        public static int setting_textcolor = 2131100389;
        public static int start_toolbar_color = 2131100391;
        public static int status_color = 2131100392;
        public static int textColorMenu = 2131100402;
        public static int textColorPrimary = 2131100403;
        public static int textColorSecondary = 2131100405;
        public static int textColorSecondaryText = 2131100406;
        public static int text_primary = 2131100411;
        public static int text_secondary = 2131100414;
        public static int toolbar_endcolor = 2131100418;
        /**
         * transparent is still an id here, not the color 0x00000000. An id of 0 means "no resource",
         * so 0 must never be used in place of this field.
         */
        public static int transparent = 2131100421;
        public static int uikitBtnBg = 2131100458;
        public static int uikitBtnBgEnabled = 2131100459;
        public static int uikitBtnBgLight = 2131100461;
        public static int uikitBtnBgStroke = 2131100462;
        public static int uikitBtnTouchMaskColor = 2131100465;
        public static int uikitColorDialogMaskLayer = 2131100467;
        public static int uikitColorLine = 2131100469;
        public static int uikitColorOnPrimaryOther = 2131100471;
        public static int uikitColorPopBg = 2131100473;
        public static int uikitLoginBtnTextColor = 2131100489;
        public static int vip_select = 2131100508;
        public static int white = 2131100513;
        public static int windowBackground = 2131100514;

        /**
         * Not instantiable; holds color ids only.
         */
        private color() {
        }
    }

    /**
     * Dimension ids, not pixel sizes. Resolve them with getResources().getDimensionPixelSize(id) or
     * getDimension(id) so density scaling applies. For example, activity_horizontal_margin =
     * 2131165267 = 0x7F060053 and video_player_height = 0x7F0602E9.
     */
    public static final class dimen {
        public static int activity_horizontal_margin = 2131165267;
        public static int activity_vertical_margin = 2131165268;
        public static int ad_view_height = 2131165271;
        public static int ad_view_width = 2131165272;
        public static int detail_menu_item_height = 2131165363;
        public static int detail_menu_margin_top = 2131165364;
        public static int detail_menu_margin_top_up = 2131165365;
        public static int dialog_content_margin = 2131165366;
        public static int list_ad_margin = 2131165428;
        public static int pop_textsize = 2131165849;
        public static int splash_ad_margin_top = 2131165869;
        public static int text_ad_size = 2131165887;
        public static int text_large_size = 2131165888;
        public static int text_medium_size = 2131165890;
        public static int text_small_size = 2131165896;
        public static int unit_spacing = 2131165928;
        public static int video_player_height = 2131165929;

        private dimen() {
        }
    }

    /**
     * Drawable ids, all with type byte 0x07. For example, action_setting = 2131230805 = 0x7F070055.
     * Resolve them with ContextCompat.getDrawable(context, id) or pass them to setImageResource. The
     * values are not contiguous, so never derive one drawable id from another by adding an offset.
     */
    public static final class drawable {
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
        private drawable() {
        }
    }

    /**
     * View ids, all with type byte 0x08. For example, UCropView = 2131296270 = 0x7F08000E.
     * findViewById returns null when the id is not in the inflated hierarchy, so an id must match the
     * layout actually in use. These fields are not final, so a click handler cannot switch on
     * v.getId() with them as case labels; compare with if/else instead. Ids from View.generateViewId()
     * stay below 0x00FFFFFF, so they never collide with these 0x7F-prefixed values.
     */
    public static final class id {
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
        private id() {
        }
    }

    /**
     * Layout ids for setContentView(id) or LayoutInflater.inflate(id, parent, attach). All carry type
     * byte 0x0B; for example, activity_ai_camera = 2131492893 = 0x7F0B001D and activity_main =
     * 0x7F0B0033. A layout id is not a view id: findViewById(R$layout.x) returns null.
     */
    public static final class layout {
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
        private layout() {
        }
    }

    /**
     * Menu ids for MenuInflater.inflate(id, menu). For example, menu_callback = 0x7F0C0000 and
     * menu_main = 0x7F0C0001.
     */
    public static final class menu {
        public static int menu_callback = 2131558400;
        public static int menu_main = 2131558401;
        public static int menu_main_intl = 2131558402;
        public static int menu_main_mi = 2131558403;
        public static int menu_main_pro = 2131558404;

        private menu() {
        }
    }

    /**
     * Mipmap ids, type byte 0x0D. ic_launcher = 0x7F0D0000 and ic_launcher_round = 0x7F0D0001.
     */
    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    /**
     * String resource ids, all with type byte 0x10. For example, app_name = 2131820602 = 0x7F10003A.
     * TextView.setText(int) resolves the id to its text, but String.valueOf(id) or setText("" + id)
     * shows the digits "2131820602". Fetch the text with getString(id), which returns the entry for
     * the current locale.
     */
    public static final class string {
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
        private string() {
        }
    }

    /**
     * Style and theme ids, type byte 0x11. For example, AppTheme = 2131886098 = 0x7F110012.
     * Activity.setTheme(id) must run before setContentView; views already inflated keep their old
     * theme. Dialog styles such as ContextMenuDialog are passed to the dialog constructor.
     */
    public static final class style {
        public static int ActionSheetDialogStyle = 2131886081;
        public static int AdFullActivityStyle = 2131886082;
        public static int AppCompatAlertDialogStyle = 2131886092;
        public static int AppCompatAlertDialogStyleTransparent = 2131886093;
        public static int AppTheme = 2131886098;
        public static int ContextMenuDialog = 2131886375;
        public static int FullHeightDialog = 2131886377;
        public static int LuckyRollerFragmentDialog = 2131886378;
        public static int RulerViewStyle = 2131886444;
        public static int ScoreDialog = 2131886445;
        public static int ScoreShareText = 2131886446;
        public static int Sign_In_dialog = 2131886479;
        public static int Widget_CardContent = 2131886874;
        public static int acionmode_style = 2131887149;
        public static int audio_detail_button_style = 2131887151;
        public static int audio_detail_light_button_style = 2131887152;
        public static int button_style = 2131887153;
        public static int default_dialog = 2131887164;
        public static int detail_light_button_style = 2131887165;
        public static int dialog_button_style = 2131887166;
        public static int menu_divider_style = 2131887167;
        public static int popwindow_bottom_menu = 2131887174;
        public static int splashstyle = 2131887175;
        public static int text_big_style = 2131887176;
        public static int text_main_style = 2131887177;
        public static int text_second_style = 2131887178;
        public static int text_small_style = 2131887179;
        public static int uikit_text_main = 2131887205;
        public static int uikit_text_small = 2131887206;

        /**
         * Not instantiable; holds style ids only.
         */
        private style() {
        }
    }

    /**
     * Each int[] lists attribute ids in ascending order, and each *_name constant is an index into
     * that array, not a resource id. For example, CustomSeekBar_numScale = 0 selects CustomSeekBar[0]
     * = 2130969399 = R$attr.numScale. The index constants are only valid for the array they are named
     * after. Changing the order of an array without renumbering its constants makes TypedArray reads
     * return the wrong attribute.
     */
    public static final class styleable {
        /**
         * Index 0 is a valid position here, unlike resource ids, where 0 means "no resource". Never
         * pass these indices to getString or getColor.
         */
        public static int CustomSeekBar_numScale = 0;
        public static int CustomSeekBar_numTextColor = 1;
        public static int CustomSeekBar_numTextFormat = 2;
        public static int CustomSeekBar_numTextSize = 3;
        public static int CustomSeekBar_numType = 4;
        public static int CustomSeekBar_numbackground = 5;
        /**
         * Pass this array to obtainStyledAttributes(attrs, R$styleable.CustomSeekBar), then read with
         * getInt or getColor at the CustomSeekBar_* indices. Call recycle() on the TypedArray
         * afterwards.
         */
        public static int[] CustomSeekBar = {2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404};
        public static int RulerView_backgroundColor = 0;
        public static int RulerView_defaultLabelText = 1;
        public static int RulerView_graduatedScaleBaseLength = 2;
        public static int RulerView_graduatedScaleWidth = 3;
        public static int RulerView_guideScaleTextSize = 4;
        public static int RulerView_labelColor = 5;
        public static int RulerView_labelTextSize = 6;
        public static int RulerView_pointerColor = 7;
        public static int RulerView_pointerRadius = 8;
        public static int RulerView_pointerStrokeWidth = 9;
        public static int RulerView_scaleColor = 10;
        public static int RulerView_unit = 11;
        /**
         * Twelve entries, indices 0 to 11. RulerView_unit = 11 maps to 2130969807 = R$attr.unit.
         */
        public static int[] RulerView = {2130968647, 2130968934, 2130969080, 2130969081, 2130969082, 2130969191, 2130969193, 2130969450, 2130969451, 2130969452, 2130969496, 2130969807};
        public static int SlantedTextView_slantedBackgroundColor = 0;
        public static int SlantedTextView_slantedLength = 1;
        public static int SlantedTextView_slantedMode = 2;
        public static int SlantedTextView_slantedText = 3;
        public static int SlantedTextView_slantedTextColor = 4;
        public static int SlantedTextView_slantedTextSize = 5;
        /**
         * Six entries, indices 0 to 5, in the same order as the SlantedTextView_* constants above.
         */
        public static int[] SlantedTextView = {2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536};
        public static int ToggleImageButton_tib_drawable_off = 0;
        public static int ToggleImageButton_tib_drawable_on = 1;
        /**
         * tib_drawable_off sits before tib_drawable_on because its attr id is lower: 2130969706 <
         * 2130969707.
         */
        public static int[] ToggleImageButton = {2130969706, 2130969707};

        /**
         * Not instantiable; holds styleable arrays and indices only.
         */
        private styleable() {
        }
    }

    /**
     * XML resource ids, type byte 0x13. network_security_config = 0x7F130003 and provider_paths =
     * 0x7F130004.
     */
    public static final class xml {
        public static int network_security_config = 2132017155;
        public static int provider_paths = 2132017156;

        private xml() {
        }
    }
}
