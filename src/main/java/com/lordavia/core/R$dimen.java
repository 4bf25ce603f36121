package com.lordavia.core;

/**
 * Dimension resource IDs. Each field is an identifier, not a size. Resolve it through
 * getResources() to get pixels.
 */
public final class R$dimen {
    public static int actionbar_height = 2131165266;
    public static int activity_horizontal_margin = 2131165267;
    public static int activity_vertical_margin = 2131165268;
    public static int ad_banner_height = 2131165269;
    public static int ad_banner_width = 2131165270;
    public static int appbar_elevation = 2131165273;
    public static int dialog_max_height = 2131165367;
    public static int divider_size = 2131165371;
    public static int shadow_radius = 2131165850;
    public static int text_mark_bitmap_margin = 2131165889;
    public static int text_size_11 = 2131165891;
    public static int text_size_12 = 2131165892;
    public static int text_size_13 = 2131165893;
    public static int text_size_14 = 2131165894;
    public static int text_size_16 = 2131165895;
    public static int thumbnail_size = 2131165897;

    private R$dimen() {}
}
