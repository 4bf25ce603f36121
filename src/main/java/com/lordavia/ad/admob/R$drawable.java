package com.lordavia.ad.admob;

/**
 * Drawable resource id. This class is only a holder of constants.
 */
public final class R$drawable {
    public static int ad_skip_background = 0x7f080057;
    private R$drawable() {

    }
}
