package com.lordavia.userdatacollection.core;

/**
 * View ids used by the consent, tip and web page layouts. The values are assigned by the resource
 * build.
 */
public final class R$id {
    public static int alertMessage = 2131296357;
    public static int alertTitle = 2131296358;
    public static int anchor1 = 2131296363;
    public static int anchor2 = 2131296364;
    public static int attention = 2131296377;
    public static int back = 2131296383;
    public static int btn_cancel = 2131296418;
    public static int btn_confirm = 2131296423;
    public static int buttonPanel = 2131296436;
    public static int checkbox_read_policy = 2131296462;
    public static int contentPanel = 2131296508;
    public static int message1 = 2131296872;
    public static int message2 = 2131296873;
    public static int message3 = 2131296874;
    public static int msg_body = 2131296896;
    public static int msg_header = 2131296897;
    public static int myProgressBar = 2131296922;
    public static int permission_tip = 2131296996;
    public static int pp_webview = 2131297013;
    public static int scrollView = 2131297115;
    public static int titleDivider = 2131297254;
    public static int topBar = 2131297270;
    public static int topPanel = 2131297271;
    public static int tv_title = 2131297362;
    public static int webview = 2131297421;

    /**
     * Holds only static ids, so it is never instantiated.
     */
    private R$id() {
    }
}
