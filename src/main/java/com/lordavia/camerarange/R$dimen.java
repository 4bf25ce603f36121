package com.lordavia.camerarange;

/**
 * Dimension ids, not pixel sizes. Resolve them with getResources().getDimensionPixelSize(id) or
 * getDimension(id) so density scaling applies. For example, activity_horizontal_margin =
 * 2131165267 = 0x7F060053 and video_player_height = 0x7F0602E9.
 */
public final class R$dimen {
    public static int activity_horizontal_margin = 2131165267;
    public static int activity_vertical_margin = 2131165268;
    public static int ad_view_height = 2131165271;
    public static int ad_view_width = 2131165272;
    public static int detail_menu_item_height = 2131165363;
    public static int detail_menu_margin_top = 2131165364;
    public static int detail_menu_margin_top_up = 2131165365;
    public static int dialog_content_margin = 2131165366;
    public static int list_ad_margin = 2131165428;
    public static int pop_textsize = 2131165849;
    public static int splash_ad_margin_top = 2131165869;
    public static int text_ad_size = 2131165887;
    public static int text_large_size = 2131165888;
    public static int text_medium_size = 2131165890;
    public static int text_small_size = 2131165896;
    public static int unit_spacing = 2131165928;
    public static int video_player_height = 2131165929;

    private R$dimen() {
    }
}
