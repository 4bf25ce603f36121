/*
 * Robolectric test of the monthly no-ads purchase. BillingUtils starts GooglePayProcessActivity
 * with the no_ad_monthly SKU; where billing is unavailable, that activity toasts the error,
 * finishes, and leaves the app with ads.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lordavia.opensdk.google.pay.GooglePayProcessActivity;
import com.lordavia.opensdk.google.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingUtilsTest {

    @Test
    public void theNoAdsPurchaseAnswersUnpaidAndAdsStay() {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // as the unlock dialog's VIP button does on a mainland build
        BillingUtils.purchaseNoAdMonthly(main);

        // The purchase goes out as an activity start, which is read back from the application's
        // shadow rather than run.
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(GooglePayProcessActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("no_ad_monthly", pay.getStringExtra("EXTRA_SKU"));
        GooglePayProcessActivity process = Robolectric.buildActivity(GooglePayProcessActivity.class, pay).setup().get();
        // Runs the process activity's posted main-thread work, so its toast and finish have
        // happened before the checks.
        ShadowLooper.idleMainLooper();

        assertEquals(app.getString(R.string.alert_error_purchase, app.getString(R.string.error_billing_unavailable)), ShadowToast.getTextOfLatestToast());
        assertEquals(true, process.isFinishing());
        // A failed purchase must not grant the ad-free state.
        assertFalse(BillingUtils.isAdFree(app));
    }
}
