package com.lordavia.opensdk.core;

/**
 * Holds animation resource IDs as static int fields. The private constructor keeps the class from
 * being instantiated.
 */
public final class R$anim {
    public static int push_bottom_in = 2130772015;

    public static int push_bottom_out = 2130772016;

    private R$anim() {
    }
}
