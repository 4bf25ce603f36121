package com.lordavia.userdatacollection.core;

/**
 * String resource ids. The udc_label_* and udc_desc_* pairs are used by PrivacyPolicyManager to
 * build permission descriptions. The udc_*_url entries are the fallback links used when
 * preferences hold no override.
 */
public final class R$string {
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

    private R$string() {
    }
}
