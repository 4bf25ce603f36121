/*
 * Tests the points tab of the main screen for a member registered against a local backend. setUp
 * registers a phone number, opens the main screen, waits until the score reaches 5 from the launch
 * sign-in reward, selects the third bottom tab and waits until the balance text shows "5". open
 * clicks a row on that tab and builds the screen from the intent the click started. The backend is
 * stopped after each test.
 */
package com.lordavia.camerarange.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.camerarange.IntegralHistoryActivity;
import com.lordavia.camerarange.MainActivity;
import com.lordavia.camerarange.R;
import com.lordavia.camerarange.ScoreRuleActivity;
import com.lordavia.common.act.Start;
import com.lordavia.commonui.vip.act.BeComeVipActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.util.MeasureCounter;
import app.util.ScoreManager;
import lordavia.backend.BackendServer;
import lordavia.backend.TestBackend;

/** The points tab of a member with a phone number, who got the sign-in reward at launch. */
@RunWith(RobolectricTestRunner.class)
public class IntegralFragmentTest {
    private BackendServer server;
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private View points;

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
        Start.register(server, "13800000002");
        screen = Start.toMainScreenController();
        main = screen.get();
        // The sign-in reward arrives asynchronously, so the test waits for the score rather than
        // reading it once.
        TestBackend.waitFor(() -> ScoreManager.getInstance().getScore() == 5);
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(2).performClick();
        // Idling commits the fragment transaction, so the tab's view exists when it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        points = main.getSupportFragmentManager().findFragmentById(R.id.tb).getView();
        TestBackend.waitFor(() -> "5".equals(((TextView) points.findViewById(R.id.score_score)).getText().toString()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity open(int view, Class<? extends Activity> screen) {
        points.findViewById(view).performClick();
        // getNextStartedActivity consumes the recorded intent; building and setting up the screen
        // from it gives it real views to query. The parameter named screen hides the field of the
        // same name.
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void everyTabComesBackWhenTheMainScreenIsRecreated() {
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        // Each tab is selected in turn, so every tab's fragment exists before the recreate.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // as on turning the phone: the tabs' fragments are restored by the framework
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        View restoredPoints = null;
        for (Fragment tab : screen.get().getSupportFragmentManager().getFragments()) {
            // Each restored fragment must have a view; the fragment's class name is the failure
            // message.
            assertNotNull(tab.getClass().getName(), tab.getView());
            if (tab instanceof IntegralFragment) {
                restoredPoints = tab.getView();
            }
        }
        // restoredPoints stays null if no IntegralFragment was restored, and then this lookup
        // throws.
        TextView balance = restoredPoints.findViewById(R.id.score_score);
        TestBackend.waitFor(() -> "5".equals(balance.getText().toString()));
    }

    @Test
    public void balanceSignInHistoryRulesAndBecomingVip() {
        // The reward was already collected at launch, so the sign-in button starts disabled.
        assertFalse(points.findViewById(R.id.score_sign_in_click).isEnabled());
        RecyclerView history = open(R.id.score_history, IntegralHistoryActivity.class).findViewById(R.id.integralListView);
        // The only history entry is the sign-in reward; the wait covers the asynchronous load.
        TestBackend.waitFor(() -> history.getAdapter().getItemCount() == 1);
        open(R.id.score_rule, ScoreRuleActivity.class);
        points.findViewById(R.id.tv_become_vip).performClick();
        assertEquals(BeComeVipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spendingMorePointsThanTheBalanceIsRefused() {
        points.findViewById(R.id.score_use_distance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.score_use_dialog_confirm).performClick();
        // A balance of 5 does not cover the cost, so a shortfall toast appears and the distance
        // count stays at 2.
        assertEquals(main.getString(R.string.score_lack_score), ShadowToast.getTextOfLatestToast());
        assertEquals(2, MeasureCounter.getDistanceCount());
    }

    @Test
    public void aMemberWithoutUsesOrPointsIsSentFromTheUnlockDialogToThePointsTab() {
        // After the reset the member has no uses left, so the distance tile opens the unlock
        // dialog instead of measuring.
        MeasureCounter.resetCounts();
        Fragment pointsTab = main.getSupportFragmentManager().findFragmentById(R.id.tb);
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_distance).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tabs are hidden and shown rather than replaced, so the same fragment object can be
        // checked before and after.
        assertTrue(pointsTab.isHidden());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_score_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's score button switches back to the points tab, which becomes visible again.
        assertFalse(pointsTab.isHidden());
    }
}
