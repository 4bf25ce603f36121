package com.lordavia.camerarange;

/**
 * Style and theme ids, type byte 0x11. For example, AppTheme = 2131886098 = 0x7F110012.
 * Activity.setTheme(id) must run before setContentView; views already inflated keep their old
 * theme. Dialog styles such as ContextMenuDialog are passed to the dialog constructor.
 */
public final class R$style {
    public static int ActionSheetDialogStyle = 2131886081;
    public static int AdFullActivityStyle = 2131886082;
    public static int AppCompatAlertDialogStyle = 2131886092;
    public static int AppCompatAlertDialogStyleTransparent = 2131886093;
    public static int AppTheme = 2131886098;
    public static int ContextMenuDialog = 2131886375;
    public static int FullHeightDialog = 2131886377;
    public static int LuckyRollerFragmentDialog = 2131886378;
    public static int RulerViewStyle = 2131886444;
    public static int ScoreDialog = 2131886445;
    public static int ScoreShareText = 2131886446;
    public static int Sign_In_dialog = 2131886479;
    public static int Widget_CardContent = 2131886874;
    public static int acionmode_style = 2131887149;
    public static int audio_detail_button_style = 2131887151;
    public static int audio_detail_light_button_style = 2131887152;
    public static int button_style = 2131887153;
    public static int default_dialog = 2131887164;
    public static int detail_light_button_style = 2131887165;
    public static int dialog_button_style = 2131887166;
    public static int menu_divider_style = 2131887167;
    public static int popwindow_bottom_menu = 2131887174;
    public static int splashstyle = 2131887175;
    public static int text_big_style = 2131887176;
    public static int text_main_style = 2131887177;
    public static int text_second_style = 2131887178;
    public static int text_small_style = 2131887179;
    public static int uikit_text_main = 2131887205;
    public static int uikit_text_small = 2131887206;

    /**
     * Not instantiable; holds style ids only.
     */
    private R$style() {
    }
}
