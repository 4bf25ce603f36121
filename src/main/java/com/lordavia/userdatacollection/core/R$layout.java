package com.lordavia.userdatacollection.core;

/**
 * Layout resource ids for the dialogs and the web page screen.
 */
public final class R$layout {
    public static int activity_webview = 2131492935;
    public static int consent_dlg = 2131492949;
    public static int tip_dlg = 2131493146;
    public static int udc_compliance_dlg = 2131493155;
    public static int udc_rationale_dlg = 2131493156;
    public static int udc_web_compliance_dlg = 2131493157;

    private R$layout() {
    }
}
