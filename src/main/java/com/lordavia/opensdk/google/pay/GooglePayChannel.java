/*
 * Google Play payment channel for the pay framework. Construction starts the shared
 * BillingManager. pay checks the order and opens GooglePayProcessActivity with the SKU. That
 * activity later returns the outcome through deliverResult to the callback that pay stored.
 */
package com.lordavia.opensdk.google.pay;

import pay.PayManager;
import pay.PayService;
import pay.PurchaseMode;

import paymodel.OrderInfo;
import paymodel.PayResult;

import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.Map;

public class GooglePayChannel implements PayService {
    private final Context context;
    private final boolean enabled;
    private PayManager.PayCallback callback;

    public GooglePayChannel(Context application, String publicKey, boolean enabled) {
        this.context = application;
        this.enabled = enabled;
        // Builds the billing client and, once it connects, queries existing purchases so that
        // getPurchaseStatus has data.
        BillingManager.getInstance().init(context, publicKey);
    }

    private boolean checkOrderInfo(OrderInfo orderInfo) {
        if (orderInfo instanceof OrderInfo.GoogleOrderInfo) {
            return true;
        } else {
            deliverResult(new PayResult(PayResult.PayResultCode.FAILED, 1009, "Google订单信息有误！"));
        }

        return false;
    }

    @Override
    public void pay(OrderInfo orderInfo, PayManager.PayCallback callback) {
        // Stored before the check so that a wrong order type is reported to this call's callback
        // through deliverResult.
        this.callback = callback;
        if (!checkOrderInfo(orderInfo)) {
            return;
        }

        OrderInfo.GoogleOrderInfo googleOrderInfo = (OrderInfo.GoogleOrderInfo) orderInfo;
        // sku type 2 makes the process activity query subscriptions
        Intent googlePayIntent = new Intent(context, GooglePayProcessActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("EXTRA_SKU", googleOrderInfo.getSku())
                .putExtra("EXTRA_SKU_TYPE", 2);
        // A context that is not an activity, such as the Application, can only start an activity
        // with the NEW_TASK flag.
        context.startActivity(googlePayIntent);
    }

    @Override
    public Boolean isSupported(PurchaseMode.PurchaseType purchaseType) {
        return Boolean.TRUE;
    }

    @Override
    public void handlePurchaseToken(String purchaseToken) {

    }

    /**
     * Returns an empty map until BillingManager has handled its first purchase update. After that,
     * each ID maps to whether a verified purchase contains it.
     */
    public Map<String, Boolean> getPurchaseStatus(List<String> productIds) {
        return BillingManager.getInstance().getPurchaseStates(productIds);
    }

    /*********** 支付服务类回调 **********/
    void deliverResult(PayResult payResult) {
        // Clearing the callback means each pay call gets at most one result, even if several
        // arrive.
        if (callback != null) {
            callback.onResult(payResult);
            callback = null;
        }
    }
}
