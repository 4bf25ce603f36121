/*
 * Runs one purchase between GooglePayChannel and Play Billing. onCreate reads the SKU and its
 * type, registers with BillingManager and queries product details, and the first product found
 * starts a purchase flow. Billing callbacks become PayResult messages. ResultHandler delivers each
 * message through the channel and then finishes the activity.
 */
package com.lordavia.opensdk.google.pay;

import com.lordavia.common.act.BaseActivity;

import pay.PayChannel;
import pay.PayManager;

import paymodel.PayResult;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GooglePayProcessActivity extends BaseActivity implements BillingManager.BillingListener {

    private String skuType;
    private String sku;
    private GooglePayChannel channel;
    ResultHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any type other than 1 means subscriptions, so the 2 sent by GooglePayChannel gives
        // "subs".
        skuType = getIntent().getIntExtra("EXTRA_SKU_TYPE", 1) == 1 ? "inapp" : "subs";
        sku = getIntent().getStringExtra("EXTRA_SKU");

        // Assumes the GOOGLE_PAY service in PayManager is a GooglePayChannel; any other type makes
        // this cast throw.
        channel = (GooglePayChannel) ((PayManager) PayManager.getInstance()).getPayService(PayChannel.PayChannelType.GOOGLE_PAY);
        handler = new GooglePayProcessActivity.ResultHandler(this);

        // Registered before the query so that errors raised during it reach onError, such as -6
        // for an empty product list.
        BillingManager.getInstance().addListener(this);
        querySku();
    }

    protected void querySku() {
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        BillingManager.getInstance().querySkuDetails(skuType, skuList, (responseCode, productDetails, skuDetails) -> {
            handleSkuDetails(responseCode, productDetails, skuDetails);
        });
    }

    private void handleSkuDetails(BillingResult responseCode, List<ProductDetails> productDetails, List<SkuDetails> skuDetails) {
        // ProductDetails arrive when the client supports them, and their flow adds an offer token
        // only for subscriptions. SkuDetails are the fallback for older clients. Only the first
        // entry is bought.
        if (productDetails != null && productDetails.size() > 0) {
            BillingManager.getInstance().purchaseSubscription(productDetails.get(0), this);
        } else if (skuDetails != null && skuDetails.size() > 0) {
            BillingManager.getInstance().purchaseInApp(skuDetails.get(0), this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // BillingManager is a singleton, so without this removal it would keep calling a finished
        // activity.
        BillingManager.getInstance().removeListener(this);
    }

    @Override
    public void onPurchased(List<Purchase> purchases) {
        // BillingManager reports all verified purchases, including those from its startup query,
        // so success counts only when this SKU is among them.
        if (!containsSku(purchases)) {
            return;
        }
        Message msg = handler.obtainMessage(1);
        msg.arg1 = 0;
        msg.obj = new PayResult(PayResult.PayResultCode.SUCCESS, 1000, "google pay success!");
        msg.sendToTarget();
    }

    private boolean containsSku(List<Purchase> purchases) {
        if (purchases == null || sku == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(sku)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onError(int responseCode, String debugMessage) {
        PayResult result = new PayResult(PayResult.PayResultCode.FAILED);
        // Example: responseCode 7 gives code 10103 with the already-purchased text. An unlisted
        // code, such as 6 from a failed signature check, gives 10102.
        switch (responseCode) {
            case 1: // user canceled
            case 4: // item unavailable
                result.setCode(1002);
                result.setMessage("cancel");
                break;
            case 7: // item already owned
                result.setCode(10103);
                result.setMessage(getString(R.string.alert_already_purchased));
                break;
            case 3: // billing unavailable
                result.setCode(10101);
                result.setMessage(getString(R.string.error_billing_unavailable));
                break;
            case -6: // no product found by the query
                result.setCode(10100);
                result.setMessage(getString(R.string.no_product));
                break;
            default:
                result.setCode(10102);
                result.setMessage(getString(R.string.unknown));
                break;
        }
        Message msg = handler.obtainMessage(1);
        msg.obj = result;
        msg.sendToTarget();
    }

    private static class ResultHandler extends Handler {
        /**
         * Held weakly so that a queued message does not keep a finished activity in memory.
         */
        private final WeakReference activityRef;

        private ResultHandler(GooglePayProcessActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GooglePayProcessActivity activity = (GooglePayProcessActivity) activityRef.get();
            // Drops messages that arrive after the activity is gone. A second result for a live
            // activity has no effect, because deliverResult already cleared the callback.
            if (activity != null && !activity.isDestroyed()) {
                if (msg.what == 1) {
                    PayResult result = (PayResult) msg.obj;
                    activity.channel.deliverResult(result);
                    activity.finish();
                }
            }
        }
    }
}
