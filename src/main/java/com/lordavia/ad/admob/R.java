package com.lordavia.ad.admob;

public final class R {

    /**
     * Colour resource ids. Each value must match the id in the packaged resource table. The private
     * constructor prevents instances.
     */
    public static final class color {
        public static int ad_action_color = 0x7f06001b;
        public static int ad_skip_color = 0x7f06001e;
        public static int download_button_background = 0x7f0600b8;
        public static int download_button_color = 0x7f0600b9;
        public static int facebook_text_disable_hint = 0x7f0600be;
        public static int facebook_text_primary = 0x7f0600bf;
        public static int facebook_text_secondary = 0x7f0600c0;
        public static int text_disable_hint_dark = 0x7f0602f8;
        public static int text_disable_hint_white = 0x7f0602f9;
        public static int text_primary_dark = 0x7f0602fc;
        public static int text_primary_white = 0x7f0602fd;
        public static int text_secondary_dark = 0x7f0602ff;
        public static int text_secondary_white = 0x7f060300;
        private color() {

        }
    }

    /**
     * Dimension resource ids for the banner size. This class is only a holder of constants.
     */
    public static final class dimen {
        public static int ad_banner_height = 0x7f070055;
        public static int ad_banner_width = 0x7f070056;
        private dimen() {

        }
    }

    /**
     * Drawable resource id. This class is only a holder of constants.
     */
    public static final class drawable {
        public static int ad_skip_background = 0x7f080057;
        private drawable() {

        }
    }

    /**
     * View ids used in the native ad layouts. Each must match the packaged id, or findViewById returns
     * null.
     */
    public static final class id {
        public static int ad_notification_view = 0x7f09005f;
        public static int background = 0x7f090080;
        public static int body = 0x7f09008e;
        public static int content = 0x7f0900fb;
        public static int cta = 0x7f09010a;
        public static int icon = 0x7f09019b;
        public static int media_view = 0x7f090264;
        public static int my_template = 0x7f09029c;
        public static int my_template_splash = 0x7f09029d;
        public static int native_ad_unit = 0x7f09029e;
        public static int native_ad_view = 0x7f09029f;
        public static int primary = 0x7f0902fa;
        public static int rating_bar = 0x7f090309;
        public static int row_two = 0x7f090327;
        public static int secondary = 0x7f090369;
        public static int view_counter = 0x7f090473;
        public static int view_skip = 0x7f090476;
        private id() {

        }
    }

    /**
     * Layout resource ids. This class is only a holder of constants.
     */
    public static final class layout {
        public static int gnt_splash_template_view = 0x7f0c0099;
        public static int layout_admob_native_splash = 0x7f0c009f;
        public static int view_native_ad = 0x7f0c0128;
        private layout() {

        }
    }
}
