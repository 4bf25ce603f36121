package com.lordavia.opensdk.google.pay;

public final class R {

    public static final class string {
        public static int alert_already_purchased = 2131820592;

        public static int alert_error_purchase = 2131820593;

        public static int error_billing_unavailable = 2131820777;

        public static int no_product = 2131821040;

        public static int unknown = 2131821324;

        private string() {
        }
    }
}
