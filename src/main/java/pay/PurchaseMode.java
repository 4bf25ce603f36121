package pay;

public class PurchaseMode {

    /**
     * A one-time purchase or a subscription.
     */
    public enum PurchaseType {
        PURCHASE, SUBSCRIBE
    }
}
