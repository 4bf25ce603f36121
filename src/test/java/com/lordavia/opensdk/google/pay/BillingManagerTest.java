/*
 * Starts the BillingManager singleton under Robolectric, where no store billing service is
 * present, and checks how a SKU query fails. The error should reach a registered listener's
 * onError exactly once, the SKU callback should never run, and no purchase state should be
 * reported. The listener is removed after the looper is run.
 */
package com.lordavia.opensdk.google.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    @Test
    public void withoutAStoreAPurchaseQueryAnswersBillingUnavailable() {
        // onError adds response codes, and the SKU callback adds 0 if it is ever called, so the
        // single-item assertion below also shows that the callback never ran.
        final List<Integer> errors = new ArrayList<>();
        BillingManager manager = BillingManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(), "YOUR_BASE64_LICENSE_PUBLIC_KEY");
        BillingManager.BillingListener listener = new BillingManager.BillingListener() {
            @Override
            public void onPurchased(List<Purchase> purchases) {
            }

            @Override
            public void onError(int responseCode, String debugMessage) {
                errors.add(responseCode);
            }
        };
        manager.addListener(listener);
        manager.querySkuDetails("subs", Collections.singletonList("no_ad_monthly"), (result, details, skuDetails) -> errors.add(0));
        // Running the main looper delivers the billing client's answers to the listener.
        shadowOf(Looper.getMainLooper()).idle();
        // The manager is a singleton, so the listener is removed to keep it from collecting errors
        // in later tests.
        manager.removeListener(listener);

        // Exactly one error, BILLING_UNAVAILABLE, and no 0 from the SKU callback.
        assertEquals(Collections.singletonList(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE), errors);
        // nothing was bought: no product reads as owned
        assertTrue(manager.getPurchaseStates(Collections.singletonList("no_ad_monthly")).isEmpty());
    }
}
