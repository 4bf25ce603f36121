package com.lordavia.core;

/**
 * String resource IDs, looked up with getString(id). request_permissions and label_set_permission
 * label the permission settings dialog. getTipHtml appends two line breaks to the text it
 * resolves.
 */
public final class R$string {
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
    private R$string() {}
}
