package com.lordavia.core;

/**
 * Animation resource IDs. Fields are static but not final, so other classes read the value at run
 * time instead of copying the number in.
 */
public final class R$anim {
    public static int fade_in = 2130771997;
    public static int fade_in_out_reverse = 2130771999;
    public static int fade_out = 2130772000;
    public static int fade_pop_in_from_center = 2130772002;
    public static int fade_pop_out_to_center = 2130772003;
    public static int slide_in_from_bottom = 2130772018;
    public static int slide_in_from_left = 2130772019;
    public static int slide_in_from_right = 2130772020;
    public static int slide_in_from_top = 2130772021;
    public static int slide_out_to_bottom = 2130772024;
    public static int slide_out_to_left = 2130772025;
    public static int slide_out_to_right = 2130772026;
    public static int slide_out_to_top = 2130772027;
    public static int slide_pop_in_from_bottom = 2130772029;
    public static int slide_pop_out_to_bottom = 2130772030;

    /**
     * Private constructor: the class only holds IDs and is never instantiated.
     */
    private R$anim() {}
}
