package com.lordavia.camerarange;

/**
 * XML resource ids, type byte 0x13. network_security_config = 0x7F130003 and provider_paths =
 * 0x7F130004.
 */
public final class R$xml {
    public static int network_security_config = 2132017155;
    public static int provider_paths = 2132017156;

    private R$xml() {
    }
}
