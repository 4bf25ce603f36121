package com.lordavia.camerarange;

/**
 * Menu ids for MenuInflater.inflate(id, menu). For example, menu_callback = 0x7F0C0000 and
 * menu_main = 0x7F0C0001.
 */
public final class R$menu {
    public static int menu_callback = 2131558400;
    public static int menu_main = 2131558401;
    public static int menu_main_intl = 2131558402;
    public static int menu_main_mi = 2131558403;
    public static int menu_main_pro = 2131558404;

    private R$menu() {
    }
}
