/*
 * Robolectric tests of the app's start from its launcher intent, each run against a backend server
 * that setUp starts and tearDown stops. The Start helper drives the shared steps: launch shows the
 * consent dialog, agree answers it and grants the permission request, and toMainScreen also closes
 * the splash ad. The tests check which activity is started next and whether the splash finishes.
 * They also check that a stored no_ad_monthly flag in billing_sp skips the ad, even when the
 * launch falls due while the splash is stopped.
 */
package com.lordavia.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.lordavia.camerarange.MainActivity;
import com.lordavia.camerarange.R;
import com.lordavia.camerarange.fragment.MainFragmentt;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lordavia.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void agreeingLeadsThroughTheSplashToTheMainScreenWithItsTabs() throws Exception {
        MainActivity main = Start.toMainScreen();
        BottomNavigationBar bar = main.findViewById(R.id.bottom_navigation_bar);
        ViewGroup tabs = bar.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // The bar's item container holds one child per tab, so four tabs are expected.
        assertEquals(4, tabs.getChildCount());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tb) instanceof MainFragmentt);
        // the banner under the tabs' content, for a user who is no VIP
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.lv_ad)).getChildCount());

        // back twice to leave
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows the exit toast and leaves the activity running; the
        // second one finishes it.
        assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void anAdFreeUserGoesStraightToTheMainScreen() throws Exception {
        // the no-ads subscription as the billing cache remembers it
        RuntimeEnvironment.getApplication().getSharedPreferences("billing_sp", Context.MODE_PRIVATE).edit().putBoolean("no_ad_monthly", true).commit();
        // Only the consent dialog is up here; with the no-ads flag set, agreeing is enough to
        // reach MainActivity, with no ad to close.
        Activity splash = Start.launch().get();
        Start.agree(splash);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaunchDueWhileTheUserIsAwayHappensOnReturn() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("billing_sp", Context.MODE_PRIVATE).edit().putBoolean("no_ad_monthly", true).commit();
        ActivityController<? extends Activity> launched = Start.launch();
        Activity splash = launched.get();
        // the user leaves while the permission answer and the launch come in
        launched.pause().stop();
        Start.agree(splash);
        // Three seconds pass while the splash is stopped; the assertion below shows it neither
        // finishes nor moves on in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(splash.isFinishing());
        // Bringing the splash back to started and resumed is what lets the due launch run.
        launched.start().resume();
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeingEndsTheApp() throws Exception {
        Activity splash = Start.launch().get();
        ShadowDialog.getLatestDialog().findViewById(com.lordavia.userdatacollection.core.R.id.btn_cancel).performClick();
        // Idling runs the work the cancel click posted, after which the splash is finishing and no
        // activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
