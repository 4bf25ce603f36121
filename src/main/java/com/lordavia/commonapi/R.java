package com.lordavia.commonapi;

public final class R {

    /**
     * Holds the network_security_config resource id. The private constructor prevents instances.
     */
    public static final class xml {
        public static int network_security_config = 2132017155;
        private xml() {
        }
    }
}
