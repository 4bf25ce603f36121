/*
 * Checks the ads and consent a guest meets on the main screen. These are the consent form shown on
 * arrival, the settings tab's privacy-options row that reopens it, the native ad under the
 * settings rows, and interstitials from the toolbar menu and after a return from the background.
 * setUp starts the backend and reaches the main screen through a controller, so a test can drive
 * pause, stop, start and resume itself.
 */
package com.lordavia.camerarange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.google.android.ump.UserMessagingPlatform;
import com.lordavia.common.act.Start;
import com.lordavia.core.component.AdBaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import lordavia.backend.BackendServer;

/** The ads and the ad consent a guest meets on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenAdsTest {
    private BackendServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
        controller = Start.toMainScreenController();
        main = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theConsentFormComesFirstThenTheSettingsTabOffersItAgainAndHoldsTheExitAd() {
        // Right after arrival the latest dialog is the consent form.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your privacy", shadowOf(form).getTitle().toString());
        // Accepting the form is what lets the consent information report that ads may be
        // requested.
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserMessagingPlatform.getConsentInformation(main).canRequestAds());

        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // Child 3 is the fourth tab; its fragment is placed in R.id.tb.
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View settings = main.getSupportFragmentManager().findFragmentById(R.id.tb).getView();
        View privacyOptions = settings.findViewById(R.id.layout_gdpr_cancel);
        assertEquals(View.VISIBLE, privacyOptions.getVisibility());
        privacyOptions.performClick();
        // Tapping the row shows a new form instance rather than leaving the first one as the
        // latest dialog.
        assertNotSame(form, ShadowDialog.getLatestDialog());
        assertEquals("Your privacy", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // the exit slot under the rows holds the native ad
        ViewGroup exitAd = settings.findViewById(R.id.ad_container);
        assertEquals(View.VISIBLE, exitAd.getVisibility());
        assertTrue(exitAd.getChildCount() > 0);
    }

    @Test
    public void theMenuAndAReturnAfterSixSecondsShowAnInterstitial() throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        Toolbar toolbar = main.findViewById(R.id.toolbar_main);
        // Runs the toolbar's ad item as a tap would.
        toolbar.getMenu().performIdentifierAction(R.id.action_ad, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog fromMenu = ShadowDialog.getLatestDialog();
        assertNotSame(before, fromMenu);
        assertFalse(Start.viewsWithText(fromMenu, "Close").isEmpty());
        // The ad dialog is dismissed through its Close view.
        Start.press(fromMenu, "Close");
        assertFalse(fromMenu.isShowing());

        // Pausing and stopping sends the screen to the background before the wait.
        controller.pause().stop();
        // the resume checker goes by the wall clock
        Thread.sleep(AdBaseActivity.RESUME_TIMEOUT + 500);
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog onReturn = ShadowDialog.getLatestDialog();
        // Returning after the timeout shows a new ad dialog rather than leaving the earlier one as
        // latest.
        assertNotSame(fromMenu, onReturn);
        assertTrue(onReturn.isShowing() && !Start.viewsWithText(onReturn, "Close").isEmpty());
    }
}
