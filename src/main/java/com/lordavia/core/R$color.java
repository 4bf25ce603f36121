package com.lordavia.core;

/**
 * Color resource IDs, not ARGB values. Resolve one through the context's resources before passing
 * it to a setter that expects a color int. Passing the raw ID as a color would give a wrong colour
 * without any error.
 */
public final class R$color {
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
    private R$color() {}
}
