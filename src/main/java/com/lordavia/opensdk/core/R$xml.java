package com.lordavia.opensdk.core;

/**
 * XML resource ID for the network security configuration. The private constructor keeps the class
 * from being instantiated.
 */
public final class R$xml {
    public static int network_security_config = 2132017155;

    private R$xml() {
    }
}
