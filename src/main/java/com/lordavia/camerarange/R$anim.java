package com.lordavia.camerarange;

/**
 * Animation resource ids. For example, award = 2130771980 = 0x7F01000C. Load one with
 * AnimationUtils.loadAnimation(context, id).
 */
public final class R$anim {
    public static int award = 2130771980;
    public static int item_delect = 2130772006;
    public static int push_bottom_in = 2130772015;
    public static int push_bottom_out = 2130772016;

    private R$anim() {
    }
}
