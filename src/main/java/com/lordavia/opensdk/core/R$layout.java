package com.lordavia.opensdk.core;

/**
 * Layout resource IDs for the pay progress and pay selection screens. This class is never
 * instantiated.
 */
public final class R$layout {
    public static int pay_process = 2131493106;

    public static int pay_progress_layout = 2131493107;

    public static int pop_pay_select = 2131493117;

    public static int sdk_process = 2131493125;

    private R$layout() {
    }
}
