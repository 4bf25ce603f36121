package com.lordavia.commonapi;

/**
 * Holds the network_security_config resource id. The private constructor prevents instances.
 */
public final class R$xml {
    public static int network_security_config = 2132017155;
    private R$xml() {
    }
}
