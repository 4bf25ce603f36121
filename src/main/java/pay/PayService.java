package pay;

import paymodel.OrderInfo;

/**
 * One pay channel (Google Play here). It answers each pay call once through the callback.
 */
public interface PayService {

    void pay(OrderInfo orderInfo, PayManager.PayCallback callback);

    Boolean isSupported(PurchaseMode.PurchaseType purchaseType);

    void handlePurchaseToken(String purchaseToken);
}
