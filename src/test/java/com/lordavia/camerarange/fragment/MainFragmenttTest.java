/*
 * Tests the home tab's tiles for a guest against a local backend, with the camera and media-image
 * permissions granted up front. tap clicks a tile and idles the main looper so that any dialog or
 * screen it opens is in place. confirmHeight confirms the platform DialogFragment tagged
 * "mydialog_short" and returns the screen started for a result. The distance tests exhaust a
 * guest's two free uses by building and destroying the measuring screen, which makes the third tap
 * open the unlock dialog.
 */
package com.lordavia.camerarange.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lordavia.camerarange.Camera2Activity;
import com.lordavia.camerarange.MainActivity;
import com.lordavia.camerarange.R;
import com.lordavia.common.act.Start;
import com.lordavia.common.widget.UnLockDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.util.MeasureCounter;
import lordavia.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainFragmenttTest {
    private BackendServer server;
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = Start.backend();
        screen = Start.toMainScreenController();
        main = screen.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps a home tile; returns the dialog or screen it opened. */
    private void tap(int tile) {
        main.findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the height dialog the distance tile opened; returns the measuring screen started. */
    private ShadowActivity.IntentForResult confirmHeight() {
        // The height dialog is a framework DialogFragment, so it is found through
        // getFragmentManager rather than the support manager.
        DialogFragment heights = (DialogFragment) main.getFragmentManager().findFragmentByTag("mydialog_short");
        heights.getDialog().findViewById(R.id.btn_sure_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    @Test
    public void aGuestsThirdDistanceMeetsTheUnlockDialogAndItsRewardedAdGivesOneMoreUse() {
        for (int i = 0; i < 2; i++) {
            tap(R.id.ll_distance);
            ShadowActivity.IntentForResult camera = confirmHeight();
            assertEquals(Camera2Activity.class.getName(), camera.intent.getComponent().getClassName());
            // Distance measuring is started with type 0 and request code 102; the height tile uses
            // type 1.
            assertEquals(0, camera.intent.getIntExtra("type", -1));
            assertEquals(102, camera.requestCode);
            // the measuring screen uses up a guest's free use as it opens
            Robolectric.buildActivity(Camera2Activity.class, camera.intent).setup().pause().stop().destroy();
        }

        tap(R.id.ll_distance);
        UnLockDialog unlock = null;
        // The loop keeps the last UnLockDialog it finds; if none is found, the next line throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UnLockDialog) {
                unlock = (UnLockDialog) f;
            }
        }
        unlock.getDialog().findViewById(R.id.look_ads).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the rewarded ad grants one use, so the distance count goes from 0 to 1.
        Start.press(ShadowDialog.getLatestDialog(), "Close");
        assertEquals(1, MeasureCounter.getDistanceCount());

        tap(R.id.ll_distance);
        // With that use the distance tile reaches the measuring screen again.
        assertEquals(Camera2Activity.class.getName(), confirmHeight().intent.getComponent().getClassName());
    }

    @Test
    public void theUnlockDialogIsRestoredWhenTheMainScreenIsRecreated() {
        for (int i = 0; i < 2; i++) {
            tap(R.id.ll_distance);
            Robolectric.buildActivity(Camera2Activity.class, confirmHeight().intent).setup().pause().stop().destroy();
        }
        tap(R.id.ll_distance);
        // as on turning the phone while the dialog shows
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        boolean restored = false;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            // The flag becomes true as soon as any restored fragment is an UnLockDialog.
            restored |= f instanceof UnLockDialog;
        }
        assertTrue(restored);
    }

    @Test
    public void withoutTheCameraATileExplainsThePermissionThenAsksForItUnderItsTip() {
        // With the camera denied, the tile first shows a rationale dialog that contains the camera
        // description exactly once.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        tap(R.id.ll_distance);
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals(1, Start.viewsWithText(rationale, main.getString(R.string.desc_camera)).size());
        Start.press(rationale, main.getString(com.lordavia.userdatacollection.core.R.string.udc_label_request_permission));
        // The rationale's button requests only the camera permission, and a popup tip explains it
        // while the system prompt shows.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip.isShowing());
        assertEquals("Camera: used to take photos for measuring.", ((TextView) tip.getContentView().findViewById(com.lordavia.core.R.id.msg)).getText().toString());
    }

    @Test
    public void eachTileStartsItsScreen() {
        // tiles and screens are parallel arrays of 11 entries; each expected value is the simple
        // class name, followed by a space and the TYPE extra, or else the type extra, when one is
        // present.
        int[] tiles = {R.id.ll_ruler, R.id.ll_level, R.id.ll_angle, R.id.ll_painting, R.id.ll_ar, R.id.ll_ai_gangjin,
                R.id.ll_ai_qianzi, R.id.iv_distance_more, R.id.iv_height_more, R.id.iv_ai_gangjin_more, R.id.iv_ai_qianzi_more};
        String[] screens = {"RulerActivity", "SpiritLevelActivity", "AngleMeasureActivity", "PaintingActivity", "ArActivity",
                "AiCameraActivity GANGJIN", "AiCameraActivity QIANZI", "HelpActivity", "HelpActivity",
                "ImageCropActivity help_gangjin", "ImageCropActivity help_qianzi"};
        for (int i = 0; i < tiles.length; i++) {
            tap(tiles[i]);
            Intent screen = shadowOf(main).getNextStartedActivity();
            String extra = screen.hasExtra("TYPE") ? " " + screen.getStringExtra("TYPE")
                    : screen.hasExtra("type") ? " " + screen.getStringExtra("type") : "";
            // The regex strips everything up to the last dot, so ".AiCameraActivity" becomes
            // "AiCameraActivity" before the extra is appended.
            assertEquals(screens[i], screen.getComponent().getShortClassName().replaceAll(".*\\.", "") + extra);
        }
        tap(R.id.ll_height);
        // The height tile goes through the same height dialog but starts measuring with type 1.
        assertEquals(1, confirmHeight().intent.getIntExtra("type", -1));
    }
}
