package com.lordavia.opensdk.core;

/**
 * Style resource IDs for the dialogs and the pay popup. The private constructor keeps the class
 * from being instantiated.
 */
public final class R$style {
    public static int ProgressActivityDialogStyle = 2131886426;

    public static int default_dialog = 2131887164;

    public static int pay_pop_anim = 2131887168;

    public static int pay_pop_line_style = 2131887169;

    public static int pay_pop_text_style = 2131887170;

    private R$style() {
    }
}
