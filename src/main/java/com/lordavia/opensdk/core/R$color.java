package com.lordavia.opensdk.core;

/**
 * Color resource IDs for the pay popup and the default button. The private constructor keeps the
 * class from being instantiated.
 */
public final class R$color {
    public static int btn_default_pressed = 2131099707;

    public static int pay_pop_line_color = 2131100348;

    public static int pay_pop_text_color = 2131100349;

    public static int pay_pop_window_bg = 2131100350;

    private R$color() {
    }
}
