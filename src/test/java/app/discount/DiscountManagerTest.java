/*
 * Robolectric test of the local discount offer against a test backend. Each launch resets the
 * consent and discount singletons, loads the discount config and waits for the server to see the
 * request. The first launch shows neither the offer dialog nor the banner. The second shows both,
 * stores an expiry about thirty minutes ahead, and sends a guest who takes the offer to the login
 * screen.
 */
package app.discount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.common.PreferenceStore;

import com.lordavia.common.act.Start;
import com.lordavia.commonui.R;
import com.lordavia.commonui.account.act.LoginActivity;

import common.ConsentManager;

import lordavia.backend.BackendServer;
import lordavia.backend.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DiscountManagerTest {
    private static final String DISCOUNT = "/config/v4/config/user_get_discount";
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // This static flag outlives each test, so it starts false here whatever an earlier test
        // left.
        DiscountManager.updateDialogShowing = false;
        server = Start.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A launch in a new process, as the splash registers it, then the main screen's config load. */
    private FragmentActivity launch(FrameLayout[] banner) {
        // Nulling both singletons makes the next getInstance build fresh ones, as a new process
        // would, while the stored preferences stay.
        ReflectionHelpers.setStaticField(ConsentManager.class, "instance", null);
        ReflectionHelpers.setStaticField(DiscountManager.class, "instance", null);
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConsentManager.getInstance().setEnabled(true);
        ConsentManager.getInstance().register(main);
        banner[0] = new FrameLayout(main);
        // The hit count is read before loading, so the wait below ends only on this launch's
        // request.
        int asked = server.hits(DISCOUNT);
        DiscountManager.getInstance().loadConfig(main, banner[0]);
        TestBackend.waitFor(() -> server.hits(DISCOUNT) > asked);
        // Runs the main-thread work the answer posted, such as showing the dialog or the banner.
        ShadowLooper.idleMainLooper();
        return main;
    }

    @Test
    public void aGuestGetsTheLocalOfferFromTheSecondLaunch() {
        FrameLayout[] banner = new FrameLayout[1];
        FragmentActivity first = launch(banner);
        assertNull(first.getSupportFragmentManager().findFragmentByTag("DISCOUNT"));
        assertEquals(0, banner[0].getChildCount());

        FragmentActivity second = launch(banner);
        // shown once the answer, which the server counts on arrival, has been handled
        TestBackend.waitFor(() -> second.getSupportFragmentManager().findFragmentByTag("DISCOUNT") != null);
        DialogFragment offer = (DialogFragment) second.getSupportFragmentManager().findFragmentByTag("DISCOUNT");
        assertEquals("Limited offer", ((TextView) offer.getView().findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((TextView) banner[0].findViewById(R.id.tv_countdown)).getText().toString().startsWith("Offer ends in"));
        long left = PreferenceStore.getInstance().getLong("KEY_LOCAL_DISCOUNT_EXPIRE") - System.currentTimeMillis();
        // The expiry was stored during the launch, so the time left is just under thirty minutes
        // and never more.
        assertTrue(left > 29 * BackendServer.MINUTE && left <= 30 * BackendServer.MINUTE);

        // a guest taking the offer is asked to log in first
        offer.getView().findViewById(R.id.bg).performClick();
        // The click starts LoginActivity with EXTRA_DISCOUNT set, which is read back from the
        // activity's shadow.
        Intent login = shadowOf(second).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("EXTRA_DISCOUNT", false));
    }
}
