/*
 * Checks the VIP purchase page against a backend that setUp starts and logs PHONE into before each
 * test. openVipPage builds the page and lays out its price list so that rows exist as views. The
 * tests then read the row order, the agreement link and the back action. The buying test then
 * follows the purchase through GooglePayProcessActivity to the failure screen, which shows the
 * billing error, and checks that the user is still not VIP.
 */
package com.lordavia.commonui.vip.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.common.act.Start;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.UserSessionManager;
import com.lordavia.commonui.R;
import com.lordavia.opensdk.google.pay.GooglePayProcessActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lordavia.backend.BackendServer;
import lordavia.backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BeComeVipActivityTest {
    private static final String PHONE = "13800000002";
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
        app = RuntimeEnvironment.getApplication();
        logIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void logIn() {
        AtomicReference<Object> token = new AtomicReference<>();
        // A failure stores the Throwable in token, so the String cast below throws
        // ClassCastException instead of waiting for a login.
        CommonApiManager.getApiService().getCaptcha(PHONE, 0).subscribe(r -> token.set(((com.lordavia.commonapi.entiy.ResponseResult) r).getData()), token::set);
        TestBackend.waitFor(() -> token.get() != null);
        UserSessionManager users = CommonApiManager.getUserManager();
        // The login's result and errors are ignored; the wait for isLoggedIn is the only check,
        // and it fails after 30 seconds.
        users.loginWithAccount(null, PHONE, "secret1", server.sentCode(PHONE), (String) token.get(), -1).subscribe(r -> { }, e -> { });
        TestBackend.waitFor(users::isLoggedIn);
    }

    /** The VIP page as the settings row opens it for a logged-in user, once its prices are in. */
    private ActivityController<BeComeVipActivity> openVipPage() {
        // setup runs the create, start and resume steps, so the page requests its prices at once.
        ActivityController<BeComeVipActivity> page = Robolectric.buildActivity(BeComeVipActivity.class, new Intent(app, BeComeVipActivity.class)).setup();
        RecyclerView prices = page.get().findViewById(R.id.price_rl);
        // getItemCount counts the adapter's data, which exists before any row view does.
        TestBackend.waitFor(() -> prices.getAdapter().getItemCount() > 0);
        // Robolectric lays out nothing by itself. Measuring and then laying the list out in a 2000
        // by 400 box makes it create the row views that getChildAt reads.
        prices.measure(0, 0);
        prices.layout(0, 0, 2000, 400);
        return page;
    }

    @Test
    public void thePageListsTheBackendsPricesBestSavingFirst() {
        BeComeVipActivity page = openVipPage().get();
        RecyclerView prices = page.findViewById(R.id.price_rl);
        List<String> names = new ArrayList<>();
        // Only rows that were laid out are counted, and they are read in screen order.
        for (int i = 0; i < prices.getChildCount(); i++) {
            names.add(((TextView) prices.getChildAt(i).findViewById(R.id.vip_time_tv)).getText().toString());
        }
        // the promotion price is held back without a discount
        assertEquals(List.of("VIP for ever", "VIP 12 months", "VIP 1 month"), names);
        // The first price, the best saving, is selected without a tap.
        assertTrue(prices.getChildAt(0).isSelected());

        page.findViewById(R.id.vip_agreement).performClick();
        // The agreement opens the web page whose address is passed in EXTRA_URL.
        assertEquals("https://h5.example/h5/#/pages/vip/vip", shadowOf(page).getNextStartedActivity().getStringExtra("EXTRA_URL"));
        // back runs the discount check, which offers nothing on this page
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void buyingEndsOnTheFailureScreenWithTheBillingAnswer() {
        BeComeVipActivity page = openVipPage().get();
        RecyclerView prices = page.findViewById(R.id.price_rl);
        // Index 1 is the 12-month row in the order checked above, which is why the SKU below is
        // vip12m.
        prices.getChildAt(1).performClick();
        page.findViewById(R.id.buy).performClick();
        // not agreed yet: nothing is paid
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        page.<android.widget.CheckBox>findViewById(R.id.check_agree).setChecked(true);
        page.findViewById(R.id.buy).performClick();

        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(GooglePayProcessActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("vip12m", pay.getStringExtra("EXTRA_SKU"));
        // Building the pay activity runs its billing flow; with no billing service it reports an
        // error, and the VIP page finishes.
        Robolectric.buildActivity(GooglePayProcessActivity.class, pay).setup();
        TestBackend.waitFor(page::isFinishing);

        Intent failed = shadowOf(page).getNextStartedActivity();
        assertEquals(BuyVipFailedActivity.class.getName(), failed.getComponent().getClassName());
        BuyVipFailedActivity screen = Robolectric.buildActivity(BuyVipFailedActivity.class, failed).setup().get();
        // The failure screen puts the billing-unavailable message into the pay_error_reason
        // format.
        assertEquals(app.getString(R.string.pay_error_reason, app.getString(com.lordavia.opensdk.google.pay.R.string.error_billing_unavailable)),
                ((TextView) screen.findViewById(R.id.pay_error_reason_tv)).getText().toString());
        assertFalse(CommonApiManager.getUserManager().isVip());
    }
}
