package paymodel;

/**
 * What a pay channel is asked to sell; each channel takes its own kind.
 */
public abstract class OrderInfo {

    public static class GoogleOrderInfo extends OrderInfo {
        private final String sku;

        public GoogleOrderInfo(String sku) {
            this.sku = sku;
        }

        public String getSku() {
            return sku;
        }
    }
}
