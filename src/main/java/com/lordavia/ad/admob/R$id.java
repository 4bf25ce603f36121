package com.lordavia.ad.admob;

/**
 * View ids used in the native ad layouts. Each must match the packaged id, or findViewById returns
 * null.
 */
public final class R$id {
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
    private R$id() {

    }
}
