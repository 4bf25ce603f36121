package com.lordavia.core;

/**
 * Style resource IDs. Underscores stand for the dots in nested style names, as in AppTheme_AppBar.
 * permission_pop_anim is the tip popup's animation.
 */
public final class R$style {
    public static int ActionSheetDialogAnimation = 2131886080;
    public static int ActionSheetDialogStyle = 2131886081;
    public static int AppButtonTextView = 2131886091;
    public static int AppCompatAlertDialogStyle = 2131886092;
    public static int AppDividerViewStyle = 2131886094;
    public static int AppImageButtonStyle = 2131886095;
    public static int AppRecyclerViewStyle = 2131886096;
    public static int AppTabButtonStyle = 2131886097;
    public static int AppTheme = 2131886098;
    public static int AppTheme_AppBar = 2131886099;
    public static int AppTheme_AppBar_Translucent = 2131886100;
    public static int AppTheme_FullScreen = 2131886101;
    public static int AppTheme_TranslucentStatus = 2131886102;
    public static int BaseAppTheme = 2131886369;
    public static int menu_divider_style = 2131887167;
    public static int permission_pop_anim = 2131887172;
    public static int text_big_style = 2131887176;

    private R$style() {}
}
