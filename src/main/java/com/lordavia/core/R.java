package com.lordavia.core;

public final class R {

    /**
     * Animation resource IDs. Fields are static but not final, so other classes read the value at run
     * time instead of copying the number in.
     */
    public static final class anim {
        public static int fade_in = 2130771997;
        public static int fade_in_out_reverse = 2130771999;
        public static int fade_out = 2130772000;
        public static int fade_pop_in_from_center = 2130772002;
        public static int fade_pop_out_to_center = 2130772003;
        public static int slide_in_from_bottom = 2130772018;
        public static int slide_in_from_left = 2130772019;
        public static int slide_in_from_right = 2130772020;
        public static int slide_in_from_top = 2130772021;
        public static int slide_out_to_bottom = 2130772024;
        public static int slide_out_to_left = 2130772025;
        public static int slide_out_to_right = 2130772026;
        public static int slide_out_to_top = 2130772027;
        public static int slide_pop_in_from_bottom = 2130772029;
        public static int slide_pop_out_to_bottom = 2130772030;

        /**
         * Private constructor: the class only holds IDs and is never instantiated.
         */
        private anim() {}
    }

    /**
     * Color resource IDs, not ARGB values. Resolve one through the context's resources before passing
     * it to a setter that expects a color int. Passing the raw ID as a color would give a wrong colour
     * without any error.
     */
    public static final class color {
        public static int ad_background = 2131099676;
        public static int ad_background_light = 2131099677;
        public static int btn_color = 2131099701;
        public static int btn_color_disabled = 2131099702;
        public static int btn_color_disabled_light = 2131099703;
        public static int btn_color_light = 2131099704;
        public static int btn_color_pressed = 2131099705;
        public static int btn_color_pressed_light = 2131099706;
        public static int colorAccent = 2131099720;
        public static int colorPrimary = 2131099730;
        public static int colorPrimaryDark = 2131099731;
        public static int colorPrimaryLight = 2131099734;
        public static int colorPrimaryLighter = 2131099735;
        public static int colorPrimaryTranslucent = 2131099736;
        public static int dark_color_selector = 2131099776;
        public static int file_color_selector = 2131099841;
        public static int google_divider_dark = 2131099854;
        public static int google_divider_white = 2131099855;
        public static int item_divider_dark = 2131099859;
        public static int item_press_dark = 2131099860;
        public static int item_press_light = 2131099861;
        public static int light_color_selector = 2131099871;
        public static int page_background = 2131100346;
        public static int page_background_translucent = 2131100347;
        public static int splash_container_background = 2131100390;
        public static int text_disable_hint_dark = 2131100408;
        public static int text_disable_hint_white = 2131100409;
        public static int text_mask_white = 2131100410;
        public static int text_primary_dark = 2131100412;
        public static int text_primary_white = 2131100413;
        public static int text_secondary_dark = 2131100415;
        public static int text_secondary_white = 2131100416;

        /**
         * Private constructor: the class only holds IDs and is never instantiated.
         */
        private color() {}
    }

    /**
     * Dimension resource IDs. Each field is an identifier, not a size. Resolve it through
     * getResources() to get pixels.
     */
    public static final class dimen {
        public static int actionbar_height = 2131165266;
        public static int activity_horizontal_margin = 2131165267;
        public static int activity_vertical_margin = 2131165268;
        public static int ad_banner_height = 2131165269;
        public static int ad_banner_width = 2131165270;
        public static int appbar_elevation = 2131165273;
        public static int dialog_max_height = 2131165367;
        public static int divider_size = 2131165371;
        public static int shadow_radius = 2131165850;
        public static int text_mark_bitmap_margin = 2131165889;
        public static int text_size_11 = 2131165891;
        public static int text_size_12 = 2131165892;
        public static int text_size_13 = 2131165893;
        public static int text_size_14 = 2131165894;
        public static int text_size_16 = 2131165895;
        public static int thumbnail_size = 2131165897;

        private dimen() {}
    }

    /**
     * Drawable resource IDs. Resolve them through the resources before drawing.
     */
    public static final class drawable {
        public static int bottom_dialog_bg = 2131230845;
        public static int bottom_dialog_window_bg = 2131230846;
        public static int btn_bg_selector_light = 2131230850;
        public static int genuine_btn_bg_selector = 2131231002;
        public static int permissions_tip_pop_bg = 2131231178;
        public static int primary_btn_bg_selector = 2131231189;
        public static int primary_btn_bg_selector_no_corner = 2131231190;
        public static int star = 2131231248;

        private drawable() {}
    }

    /**
     * View IDs. showTip in AdBaseActivity looks up msg inside pop_permissions_tip, so that layout must
     * keep a TextView with this ID.
     */
    public static final class id {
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

        private id() {}
    }

    /**
     * Layout resource IDs. pop_permissions_tip is inflated once by showTip and reused for every
     * permission tip.
     */
    public static final class layout {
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

        private layout() {}
    }

    /**
     * String resource IDs, looked up with getString(id). request_permissions and label_set_permission
     * label the permission settings dialog. getTipHtml appends two line breaks to the text it
     * resolves.
     */
    public static final class string {
        public static int _skip = 2131820555;
        public static int business_email = 2131820626;
        public static int close_app = 2131820660;
        public static int desc_access_fine_location = 2131820747;
        public static int desc_read_external_storage = 2131820751;
        public static int desc_read_phone_state = 2131820753;
        public static int desc_write_external_storage = 2131820754;
        public static int dlg_rate_notification = 2131820760;
        public static int feedback = 2131820795;
        public static int feedback_mail_tips = 2131820800;
        public static int get_more = 2131820816;
        public static int get_more_download_directly = 2131820817;
        public static int get_more_other_app = 2131820819;
        public static int get_more_request_coupon = 2131820820;
        public static int go_to_rate = 2131820828;
        public static int goto_now = 2131820829;
        public static int install_genuine = 2131820877;
        public static int invalid_package_error = 2131820882;
        public static int label_about_permission = 2131820890;
        public static int label_set_permission = 2131820892;
        public static int loading = 2131820898;
        public static int no_thanks = 2131821043;
        public static int permission_access_location = 2131821083;
        public static int plus_generic_error = 2131821119;
        public static int privacypolicy_link = 2131821123;
        public static int remove_ad = 2131821148;
        public static int request_permissions = 2131821154;
        public static int send_mail = 2131821211;
        public static int share = 2131821219;
        public static int share_content = 2131821220;
        public static int share_failed = 2131821222;
        public static int share_start = 2131821223;
        public static int share_success = 2131821224;
        public static int sure_exit_app = 2131821260;
        public static int tip_request_permission = 2131821267;
        public static int title_goto_comment = 2131821268;
        public static int un_find_email = 2131821323;
        public static int warn_request_permission = 2131821407;

        /**
         * Private constructor: the class only holds IDs and is never instantiated.
         */
        private string() {}
    }

    /**
     * Style resource IDs. Underscores stand for the dots in nested style names, as in AppTheme_AppBar.
     * permission_pop_anim is the tip popup's animation.
     */
    public static final class style {
        public static int ActionSheetDialogAnimation = 2131886080;
        public static int ActionSheetDialogStyle = 2131886081;
        public static int AppButtonTextView = 2131886091;
        public static int AppCompatAlertDialogStyle = 2131886092;
        public static int AppDividerViewStyle = 2131886094;
        public static int AppImageButtonStyle = 2131886095;
        public static int AppRecyclerViewStyle = 2131886096;
        public static int AppTabButtonStyle = 2131886097;
        public static int AppTheme = 2131886098;
        public static int AppTheme_AppBar = 2131886099;
        public static int AppTheme_AppBar_Translucent = 2131886100;
        public static int AppTheme_FullScreen = 2131886101;
        public static int AppTheme_TranslucentStatus = 2131886102;
        public static int BaseAppTheme = 2131886369;
        public static int menu_divider_style = 2131887167;
        public static int permission_pop_anim = 2131887172;
        public static int text_big_style = 2131887176;

        private style() {}
    }
}
