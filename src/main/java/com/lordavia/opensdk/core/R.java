package com.lordavia.opensdk.core;

public final class R {

    /**
     * Holds animation resource IDs as static int fields. The private constructor keeps the class from
     * being instantiated.
     */
    public static final class anim {
        public static int push_bottom_in = 2130772015;

        public static int push_bottom_out = 2130772016;

        private anim() {
        }
    }

    /**
     * Color resource IDs for the pay popup and the default button. The private constructor keeps the
     * class from being instantiated.
     */
    public static final class color {
        public static int btn_default_pressed = 2131099707;

        public static int pay_pop_line_color = 2131100348;

        public static int pay_pop_text_color = 2131100349;

        public static int pay_pop_window_bg = 2131100350;

        private color() {
        }
    }

    /**
     * Drawable resource IDs for the payment and login icons. The private constructor keeps the class
     * from being instantiated.
     */
    public static final class drawable {
        public static int btn_default_selector = 2131230857;

        public static int icon_huawei = 2131231062;

        public static int icon_huawei_r = 2131231063;

        public static int icon_qq_login = 2131231070;

        public static int icon_weixin = 2131231076;

        public static int icon_wx = 2131231077;

        public static int icon_zfb = 2131231078;

        private drawable() {
        }
    }

    /**
     * View IDs for the lines and labels in the pay selection popup. The private constructor keeps the
     * class from being instantiated.
     */
    public static final class id {
        public static int man = 2131296839;

        public static int message = 2131296871;

        public static int pay_huawei_line = 2131296987;

        public static int pay_huawei_tv = 2131296988;

        public static int pay_weixin_line = 2131296989;

        public static int pay_weixin_tv = 2131296990;

        public static int pay_zhifu_line = 2131296991;

        public static int pay_zhifu_tv = 2131296992;

        private id() {
        }
    }

    /**
     * Layout resource IDs for the pay progress and pay selection screens. This class is never
     * instantiated.
     */
    public static final class layout {
        public static int pay_process = 2131493106;

        public static int pay_progress_layout = 2131493107;

        public static int pop_pay_select = 2131493117;

        public static int sdk_process = 2131493125;

        private layout() {
        }
    }

    /**
     * String resource IDs for pay and login messages. Each int is an ID, not text, so resolve it with
     * getString before showing it. The private constructor keeps the class from being instantiated.
     */
    public static final class string {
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

        private string() {
        }
    }

    /**
     * Style resource IDs for the dialogs and the pay popup. The private constructor keeps the class
     * from being instantiated.
     */
    public static final class style {
        public static int ProgressActivityDialogStyle = 2131886426;

        public static int default_dialog = 2131887164;

        public static int pay_pop_anim = 2131887168;

        public static int pay_pop_line_style = 2131887169;

        public static int pay_pop_text_style = 2131887170;

        private style() {
        }
    }

    /**
     * XML resource ID for the network security configuration. The private constructor keeps the class
     * from being instantiated.
     */
    public static final class xml {
        public static int network_security_config = 2132017155;

        private xml() {
        }
    }
}
