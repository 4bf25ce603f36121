package com.lordavia.userdatacollection.core;

public final class R {

    /**
     * Color resource ids for this module. The values are assigned by the Android resource build and
     * must match the packaged resources.
     */
    public static final class color {
        public static int colorAccent = 2131099720;
        public static int colorPrimary = 2131099730;
        public static int colorPrimaryDark = 2131099731;
        public static int text_disable_hint_white = 2131100409;
        public static int text_primary_white = 2131100413;
        public static int text_secondary_white = 2131100416;
        public static int udc_link_color = 2131100449;
        public static int udc_negative_button_color = 2131100450;
        public static int udc_positive_button_color = 2131100451;

        /**
         * Holds only static ids, so it is never instantiated.
         */
        private color() {
        }
    }

    /**
     * Drawable resource ids. The values come from the resource build, so do not edit them by hand.
     */
    public static final class drawable {
        public static int page_back = 2131231176;
        public static int udc_btn_bg = 2131231280;
        public static int udc_btn_bg_hl = 2131231281;
        public static int udc_round_rect = 2131231282;
        public static int udc_round_rect_hl = 2131231283;
        public static int udc_round_rect_hl_p = 2131231284;
        public static int udc_round_rect_p = 2131231285;

        private drawable() {
        }
    }

    /**
     * View ids used by the consent, tip and web page layouts. The values are assigned by the resource
     * build.
     */
    public static final class id {
        public static int alertMessage = 2131296357;
        public static int alertTitle = 2131296358;
        public static int anchor1 = 2131296363;
        public static int anchor2 = 2131296364;
        public static int attention = 2131296377;
        public static int back = 2131296383;
        public static int btn_cancel = 2131296418;
        public static int btn_confirm = 2131296423;
        public static int buttonPanel = 2131296436;
        public static int checkbox_read_policy = 2131296462;
        public static int contentPanel = 2131296508;
        public static int message1 = 2131296872;
        public static int message2 = 2131296873;
        public static int message3 = 2131296874;
        public static int msg_body = 2131296896;
        public static int msg_header = 2131296897;
        public static int myProgressBar = 2131296922;
        public static int permission_tip = 2131296996;
        public static int pp_webview = 2131297013;
        public static int scrollView = 2131297115;
        public static int titleDivider = 2131297254;
        public static int topBar = 2131297270;
        public static int topPanel = 2131297271;
        public static int tv_title = 2131297362;
        public static int webview = 2131297421;

        /**
         * Holds only static ids, so it is never instantiated.
         */
        private id() {
        }
    }

    /**
     * Layout resource ids for the dialogs and the web page screen.
     */
    public static final class layout {
        public static int activity_webview = 2131492935;
        public static int consent_dlg = 2131492949;
        public static int tip_dlg = 2131493146;
        public static int udc_compliance_dlg = 2131493155;
        public static int udc_rationale_dlg = 2131493156;
        public static int udc_web_compliance_dlg = 2131493157;

        private layout() {
        }
    }

    /**
     * String resource ids. The udc_label_* and udc_desc_* pairs are used by PrivacyPolicyManager to
     * build permission descriptions. The udc_*_url entries are the fallback links used when
     * preferences hold no override.
     */
    public static final class string {
        public static int close_conset = 2131820661;
        public static int close_conset_cancle = 2131820662;
        public static int close_conset_tip = 2131820663;
        public static int consent_Provider_list = 2131820713;
        public static int consent_content = 2131820714;
        public static int consent_label_agree = 2131820715;
        public static int consent_label_back = 2131820716;
        public static int consent_label_skip = 2131820717;
        public static int consent_more = 2131820718;
        public static int consent_title = 2131820719;
        public static int default_link_no_ad_provider = 2131820742;
        public static int label_has_read_policy = 2131820891;
        public static int privacy_policy = 2131821122;
        public static int setting_consent_close_label = 2131821215;
        public static int setting_consent_open_label = 2131821216;
        public static int udc_compliance_title = 2131821281;
        public static int udc_consent_content = 2131821282;
        public static int udc_consent_label_agree = 2131821283;
        public static int udc_consent_label_skip = 2131821284;
        public static int udc_consent_title = 2131821285;
        public static int udc_desc_access_fine_location = 2131821286;
        public static int udc_desc_access_network_state = 2131821287;
        public static int udc_desc_camera = 2131821288;
        public static int udc_desc_internet = 2131821289;
        public static int udc_desc_query_install_packages = 2131821290;
        public static int udc_desc_read_external_storage = 2131821291;
        public static int udc_desc_read_phone_state = 2131821292;
        public static int udc_desc_record_audio = 2131821293;
        public static int udc_desc_wake_lock = 2131821294;
        public static int udc_desc_write_external_storage = 2131821295;
        public static int udc_label_about_permission = 2131821296;
        public static int udc_label_access_fine_location = 2131821297;
        public static int udc_label_access_network_state = 2131821298;
        public static int udc_label_camera = 2131821299;
        public static int udc_label_cancel = 2131821300;
        public static int udc_label_confirm = 2131821301;
        public static int udc_label_internet = 2131821302;
        public static int udc_label_permission_tip_title = 2131821303;
        public static int udc_label_query_install_packages = 2131821304;
        public static int udc_label_read_external_storage = 2131821305;
        public static int udc_label_read_phone_state = 2131821306;
        public static int udc_label_record_audio = 2131821307;
        public static int udc_label_request_permission = 2131821308;
        public static int udc_label_set_permission = 2131821309;
        public static int udc_label_wake_lock = 2131821310;
        public static int udc_label_write_external_storage = 2131821311;
        public static int udc_note_attention = 2131821312;
        public static int udc_note_check_agree = 2131821313;
        public static int udc_note_compliance = 2131821314;
        public static int udc_note_compliance_1 = 2131821315;
        public static int udc_note_compliance_2 = 2131821316;
        public static int udc_note_compliance_3 = 2131821317;
        public static int udc_note_request_permission = 2131821318;
        public static int udc_note_welcome = 2131821319;
        public static int udc_privacy_policy_url = 2131821320;
        public static int udc_tip_request_permission = 2131821321;
        public static int udc_user_agreement_url = 2131821322;
        public static int user_agreement = 2131821330;

        private string() {
        }
    }

    /**
     * Theme resource id; the value comes from the resource build.
     */
    public static final class style {
        public static int AppTheme = 2131886098;

        private style() {
        }
    }
}
