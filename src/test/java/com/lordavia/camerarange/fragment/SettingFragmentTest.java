/*
 * Tests the settings tab, which is the fourth bottom tab, and the separate SettingActivity for a
 * guest against a local backend. setUp clears a static model list through reflection and also
 * clears the intents started during launch, so each test sees only the screens that it starts
 * itself. open clicks a row, idles the main looper, then finds the support DialogFragment by tag;
 * settingsTab returns the view of the tab fragment in R.id.tb.
 */
package com.lordavia.camerarange.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lordavia.camerarange.HelpActivity;
import com.lordavia.camerarange.MainActivity;
import com.lordavia.camerarange.R;
import com.lordavia.camerarange.db.xddistance.CameraInfoImpl;
import com.lordavia.common.act.SettingActivity;
import com.lordavia.common.act.Start;
import com.lordavia.commonui.LordaviaWebViewActivity;
import com.lordavia.commonui.feedback.FeedbackActivity;
import com.lordavia.commonui.account.act.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.util.CameraPrefs;
import lordavia.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private BackendServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
        // the model list keeps the files dir of an earlier test's application
        java.lang.reflect.Field models = CameraInfoImpl.class.getDeclaredField("CameraInfoImpl");
        models.setAccessible(true);
        models.set(null, null);
        main = Start.toMainScreen();
        // Launch may have started screens; clearing them keeps getNextStartedActivity aligned with
        // the rows clicked below.
        shadowOf(main).clearNextStartedActivities();
    }

    /** Opens the settings tab; returns its view. */
    private View settingsTab() {
        ViewGroup tabs = main.findViewById(com.ashokvarma.bottomnavigation.R.id.bottom_navigation_bar_item_container);
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.tb).getView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static DialogFragment open(FragmentActivity activity, View row, String tag) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void calibrationTwoStoresTheChosenModelsFactorForTheFarDistance() {
        ListView models = open(main, settingsTab().findViewById(R.id.layout_adjust_2), "adjust_2").getDialog().findViewById(R.id.adjust_two_list);
        // row 3: focal parameter 4.44 mm
        models.performItemClick(null, 3, 3);
        // Idling lets the confirmation dialog tagged "two_check" appear; after its confirm, the
        // stored factor reads 35, and the default of 34 would only be returned if nothing had been
        // written.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("two_check")).getDialog().findViewById(R.id.btn_sure).performClick();
        // the factor CameraActivity.initFactor reads for its next far-distance result
        assertEquals(35, CameraPrefs.getInt2("factor", 34));
    }

    @Test
    public void rowsOpenTheirPages() {
        View settings = settingsTab();
        // rows and pages are parallel arrays of six entries; the agreement, privacy and feedback
        // rows all open the web-view page, and each getNextStartedActivity call consumes one
        // recorded intent.
        int[] rows = {R.id.layout_useshelp, R.id.layout_useragreement, R.id.layout_privacypolicy, R.id.layout_feedback, R.id.iv_user_head, R.id.rl_feedback};
        Class<?>[] pages = {HelpActivity.class, LordaviaWebViewActivity.class, LordaviaWebViewActivity.class, LordaviaWebViewActivity.class, LoginActivity.class, FeedbackActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent page = shadowOf(main).getNextStartedActivity();
            assertEquals(pages[i].getName(), page.getComponent().getClassName());
        }
    }

    @Test
    public void theMainMenuOpensSettingActivity() {
        Toolbar toolbar = main.findViewById(R.id.toolbar_main);
        // Runs the menu item as if it had been selected in the toolbar's menu.
        toolbar.getMenu().performIdentifierAction(R.id.action_setting, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // open works on SettingActivity too, because it accepts any FragmentActivity.
        assertNotNull(open(setting, setting.findViewById(R.id.layout_adjust_1), "adjust_1"));
        // A guest tapping the VIP row is sent to login first.
        setting.findViewById(R.id.ll_buy_vip).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClosedSettingScreenNoLongerFollowsTheUser() {
        ActivityController<SettingActivity> closed = Robolectric.buildActivity(SettingActivity.class).setup();
        TextView name = closed.get().findViewById(R.id.tv_user_name);
        assertEquals(main.getString(R.string.setting_UnLogin), name.getText().toString());
        // Registering only after the screen is destroyed checks that the destroyed screen's name
        // view stays unchanged.
        closed.pause().stop().destroy();
        Start.register(server, "13800000002");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.setting_UnLogin), name.getText().toString());
    }
}
