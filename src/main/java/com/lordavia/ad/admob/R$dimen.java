package com.lordavia.ad.admob;

/**
 * Dimension resource ids for the banner size. This class is only a holder of constants.
 */
public final class R$dimen {
    public static int ad_banner_height = 0x7f070055;
    public static int ad_banner_width = 0x7f070056;
    private R$dimen() {

    }
}
