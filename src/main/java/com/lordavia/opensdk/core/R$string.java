package com.lordavia.opensdk.core;

/**
 * String resource IDs for pay and login messages. Each int is an ID, not text, so resolve it with
 * getString before showing it. The private constructor keeps the class from being instantiated.
 */
public final class R$string {
    public static int alipay_no = 2131820594;

    public static int has_abnormity_order = 2131820832;

    public static int has_subscribe_order = 2131820833;

    public static int huawei = 2131820853;

    public static int in_processing = 2131820865;

    public static int no_support = 2131821042;

    public static int no_wx = 2131821044;

    public static int not_init_login_mode = 2131821047;

    public static int not_init_paymode = 2131821048;

    public static int not_support_pay_huawei = 2131821050;

    public static int open_edit_subscribe_faild = 2131821068;

    public static int order_error = 2131821069;

    public static int pay_error = 2131821080;

    public static int pay_error_has_sub = 2131821081;

    public static int select_pay = 2131821209;

    public static int weixin = 2131821415;

    public static int work_no = 2131821417;

    public static int zhifubao = 2131821425;

    private R$string() {
    }
}
