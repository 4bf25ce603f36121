package com.lordavia.camerarange;

/**
 * These are color resource ids, not ARGB values. colorAccent holds 2131099720 = 0x7F050048.
 * Passing that number straight to setTextColor(int) or Paint.setColor paints an arbitrary color,
 * so resolve it first with ContextCompat.getColor(context, id).
 */
public final class R$color {
    /**
     * Every field here is public static but not final. It is therefore not a constant expression:
     * it cannot be a switch case label, and callers read its value at run time.
     */
    public static int ad_background = 2131099676;
    public static int become_vip_contact = 2131099686;
    public static int bkgnd_content_menu = 2131099689;
    public static int black = 2131099690;
    public static int btn_default_pressed = 2131099707;
    public static int btn_default_selected = 2131099708;
    public static int colorAccent = 2131099720;
    public static int colorBackground = 2131099723;
    public static int colorDivider = 2131099725;
    public static int colorError = 2131099726;
    public static int colorOnPrimary = 2131099728;
    public static int colorPrimary = 2131099730;
    public static int colorPrimaryDark = 2131099731;
    public static int colorPrimaryLight = 2131099734;
    public static int colorRulerViewBackground = 2131099739;
    public static int colorRulerViewLabel = 2131099740;
    public static int colorRulerViewPointer = 2131099741;
    public static int colorRulerViewScale = 2131099742;
    public static int colorSecond = 2131099743;
    public static int dialog_bg_color = 2131099815;
    public static int dialog_btn_pressed_bg = 2131099816;
    public static int dialog_top_bar_color = 2131099817;
    public static int divide_line = 2131099831;
    public static int download_button_background = 2131099832;
    public static int download_button_color = 2131099833;
    public static int edit_gray = 2131099834;
    public static int end_toolbar_color = 2131099835;
    public static int item_back_dark = 2131099858;
    public static int list_line_color = 2131099872;
    public static int main_color = 2131100188;
    public static int main_content_bg = 2131100189;
    public static int middle_toolbar_color = 2131100291;
    public static int page_background = 2131100346;
    public static int primary_btn_bg_disable = 2131100366;
    public static int primary_btn_bg_normal = 2131100367;
    public static int primary_btn_bg_pressed = 2131100368;
    public static int red = 2131100378;
    public static int ripple_color = 2131100379;
    public static int secondary_btn_bg_disable = 2131100382;
    public static int secondary_btn_bg_normal = 2131100383;
    public static int secondary_btn_bg_pressed = 2131100384;
    public static int setting_textcolor = 2131100389;
    public static int start_toolbar_color = 2131100391;
    public static int status_color = 2131100392;
    public static int textColorMenu = 2131100402;
    public static int textColorPrimary = 2131100403;
    public static int textColorSecondary = 2131100405;
    public static int textColorSecondaryText = 2131100406;
    public static int text_primary = 2131100411;
    public static int text_secondary = 2131100414;
    public static int toolbar_endcolor = 2131100418;
    /**
     * transparent is still an id here, not the color 0x00000000. An id of 0 means "no resource",
     * so 0 must never be used in place of this field.
     */
    public static int transparent = 2131100421;
    public static int uikitBtnBg = 2131100458;
    public static int uikitBtnBgEnabled = 2131100459;
    public static int uikitBtnBgLight = 2131100461;
    public static int uikitBtnBgStroke = 2131100462;
    public static int uikitBtnTouchMaskColor = 2131100465;
    public static int uikitColorDialogMaskLayer = 2131100467;
    public static int uikitColorLine = 2131100469;
    public static int uikitColorOnPrimaryOther = 2131100471;
    public static int uikitColorPopBg = 2131100473;
    public static int uikitLoginBtnTextColor = 2131100489;
    public static int vip_select = 2131100508;
    public static int white = 2131100513;
    public static int windowBackground = 2131100514;

    /**
     * Not instantiable; holds color ids only.
     */
    private R$color() {
    }
}
