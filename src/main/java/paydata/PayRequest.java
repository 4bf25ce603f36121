/*
 * Carries the product id a pay request is for; the builder collects it and build hands it to a new
 * request, null when never set.
 */
package paydata;

public class PayRequest {
    private final String productId;

    private PayRequest(Builder builder) {
        this.productId = builder.productId;
    }

    public String getProductId() {
        return productId;
    }

    public static class Builder {
        private String productId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public PayRequest build() {
            return new PayRequest(this);
        }
    }
}
