package pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import paydata.PayRequest;
import paymodel.OrderInfo;
import paymodel.PayResult;

/**
 * Entry to the pay channels configured at start-up (BillingUtils: Google Play only). A request
 * for a channel that is not configured answers at once as failed, billing unavailable.
 */
public class PayManager {

    public interface PayCallback {
        void onResult(PayResult result);
    }

    private static PayManager instance;

    private PayChannel channels = new PayChannel.Builder().build();
    private Context context;
    /**
     * True from a pay request until its result arrives or the caller clears it.
     */
    private boolean paying;
    /**
     * Cleared once the user has reported the abnormal orders.
     */
    private boolean abnormityHandled;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public PayManager configure(PayChannel channels) {
        this.channels = channels;
        return this;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
    }

    public PayService getPayService(PayChannel.PayChannelType type) {
        return channels.getServices().get(type);
    }

    public boolean isChannelAvailable(PayChannel.PayChannelType type) {
        return getPayService(type) != null;
    }

    public boolean isPurchaseTypeSupported(PurchaseMode.PurchaseType purchaseType) {
        return channelFor(purchaseType) != null;
    }

    public void pay(PayChannel.PayChannelType type, PayRequest.Builder request, final PayCallback callback) {
        PayService service = getPayService(type);
        if (service == null) {
            callback.onResult(new PayResult(PayResult.PayResultCode.FAILED, 10101, "pay channel unavailable"));
            return;
        }
        paying = true;
        // Google Play, the only channel this app can configure, sells by product id.
        service.pay(new OrderInfo.GoogleOrderInfo(request.build().getProductId()), new PayCallback() {
            @Override
            public void onResult(PayResult result) {
                paying = false;
                callback.onResult(result);
            }
        });
    }

    /**
     * Pays a VIP price through the first configured channel that sells its purchase type. The
     * goods are the server's order for channels that settle with the server; Google Play sells by
     * product id.
     */
    public void pay(Activity activity, PayCallback callback, String goodsJson, String productId, PurchaseMode.PurchaseType purchaseType) {
        pay(channelFor(purchaseType), new PayRequest.Builder().setProductId(productId), callback);
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /**
     * Store prices come from Huawei's channel only; without it the page keeps the server's prices.
     */
    public void queryProducts(Activity activity, List<String> productIds, List<String> subscriptionIds, ProductQueryCallback callback) {
        callback.onResult(new HashMap<String, String>());
    }

    /**
     * Abnormal orders are kept by Huawei's channel only; without it there are none.
     */
    public void queryAbnormityOrders(Activity activity, boolean sandbox, AbnormityCallback callback) {
        callback.onResult(new ArrayList());
    }

    public void setAbnormityHandled(boolean abnormityHandled) {
        this.abnormityHandled = abnormityHandled;
    }

    /**
     * A subscription is cancelled in its store's subscription page; a channel that is not
     * configured cancels nothing.
     */
    public void cancelSubscription(PayChannel.PayChannelType type) {
        if (!isChannelAvailable(type)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private PayChannel.PayChannelType channelFor(PurchaseMode.PurchaseType purchaseType) {
        for (Map.Entry<PayChannel.PayChannelType, PayService> entry : channels.getServices().entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue().isSupported(purchaseType))) {
                return entry.getKey();
            }
        }
        return null;
    }
}
