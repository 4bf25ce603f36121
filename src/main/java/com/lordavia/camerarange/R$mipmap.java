package com.lordavia.camerarange;

/**
 * Mipmap ids, type byte 0x0D. ic_launcher = 0x7F0D0000 and ic_launcher_round = 0x7F0D0001.
 */
public final class R$mipmap {
    public static int ic_launcher = 2131623936;
    public static int ic_launcher_round = 2131623937;

    private R$mipmap() {
    }
}
