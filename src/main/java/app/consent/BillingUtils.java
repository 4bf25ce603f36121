/*
 * Wraps a payment SDK to sell and check two ad-removal products, a one-time "no_ad" and a
 * "no_ad_monthly" subscription. initBilling configures the PayManager singleton with a Google Pay
 * channel, and isAdFree and purchaseNoAdMonthly both reach that channel through the same
 * singleton. Purchase state is mirrored into the "billing_sp" preferences, which isAdFree falls
 * back to when the channel reports nothing.
 */
package app.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import app.common.BroadcastHelper;
import app.common.Logger;

import com.lordavia.opensdk.google.pay.GooglePayChannel;
import com.lordavia.opensdk.google.pay.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import paydata.PayRequest;
import paymodel.PayResult;

import pay.PayChannel;
import pay.PayManager;

import purchase.PurchaseHelper;

public abstract class BillingUtils extends PurchaseHelper {
    public static void initBilling(Context context) {
        // configure registers the single Google Pay channel, and initialize then starts the
        // manager with the same context.
        PayManager.getInstance().configure(new PayChannel.Builder().addChannel(
                new GooglePayChannel(context, "YOUR_BASE64_LICENSE_PUBLIC_KEY", false))
                .build()).initialize(context);
    }

    static public boolean isAdFree(Context context) {
        boolean flag = false;
        SharedPreferences sp = context.getSharedPreferences("billing_sp", Context.MODE_PRIVATE);
        GooglePayChannel channel = (GooglePayChannel) ((PayManager) PayManager.getInstance()).getPayService(PayChannel.PayChannelType.GOOGLE_PAY);
        // Without a registered Google Pay channel the result is false, and the cached flags are
        // not consulted.
        if (channel != null) {
            List<String> skus = new ArrayList<>();
            skus.add("no_ad");
            skus.add("no_ad_monthly");
            Map<String, Boolean> result = channel.getPurchaseStatus(skus);
            // A non-empty live answer wins: both flags are rewritten in the cache, and a missing
            // key counts as false.
            if (result != null && result.size() != 0) {
                Boolean adFree = result.get("no_ad");
                if (adFree != null && adFree) {
                    flag = true;
                }
                else {
                    flag=false;
                }

                Boolean noAdMonthly = result.get("no_ad_monthly");
                if (noAdMonthly == null || !noAdMonthly) {
                    noAdMonthly=false;
                }
                else {
                    noAdMonthly=true;
                }

                sp.edit().putBoolean("no_ad", flag).putBoolean("no_ad_monthly", noAdMonthly).apply();
                // Example: a live map of {no_ad=false, no_ad_monthly=true} stores false and true,
                // and the method returns true.
                return flag | noAdMonthly;
            } else {
                // A null or empty map falls back to the cache, giving true if either stored flag
                // is true.
                for (String sku : skus) {
                    if (context.getSharedPreferences("billing_sp", Context.MODE_PRIVATE).getBoolean(sku, false)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void onBillingScreen(Activity context, boolean show) {
    }

    public static void purchaseNoAdMonthly(Context context) {
        PayRequest.Builder builder = new PayRequest.Builder();
        builder.setProductId("no_ad_monthly");
        PayManager.getInstance().pay(PayChannel.PayChannelType.GOOGLE_PAY, builder, new PayManager.PayCallback() {
            @Override
            public void onResult(PayResult result) {
                // Code 1000 marks the subscription in the cache, so a later isAdFree fallback sees
                // it, and broadcasts a user change of type 5.
                if (result.getCode() == 1000) {
                    Toast.makeText(context, R.string.alert_already_purchased, Toast.LENGTH_LONG).show();
                    context.getSharedPreferences("billing_sp", Context.MODE_PRIVATE).edit().putBoolean("no_ad_monthly", true).apply();
                    Intent intent = new Intent();
                    intent.setAction(BroadcastHelper.userChangeAction);
                    intent.putExtra("EXTRA_USER_CHANGE_TYPE", 5);
                    BroadcastHelper.sendBroadcast2(intent);
                } else if (result.getCode() != 1002) {
                    Toast.makeText(context, context.getString(R.string.alert_error_purchase, result.getMessage()), Toast.LENGTH_LONG).show();
                    Logger.logInfo("GooglePay Error:" + context.getString(R.string.alert_error_purchase), result.getMessage());
                }
            }
        });
    }
}
