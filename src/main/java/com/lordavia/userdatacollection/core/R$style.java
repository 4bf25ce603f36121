package com.lordavia.userdatacollection.core;

/**
 * Theme resource id; the value comes from the resource build.
 */
public final class R$style {
    public static int AppTheme = 2131886098;

    private R$style() {
    }
}
