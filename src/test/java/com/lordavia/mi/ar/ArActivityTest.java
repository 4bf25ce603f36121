/*
 * Tests the AR measuring screen by laying out its ArSceneView at a fixed 1000 by 2000 size and
 * dispatching taps to it. Labels are read back by walking the scene's node tree. One test places
 * points, checks the distance label, undoes, saves a photo row through the DAO, and clears the
 * scene. The other passes a missing-ARCore exception to the fragment and checks that AR is marked
 * unusable and that the dialog's OK button closes the screen. setUp clears the camera preferences
 * and rebuilds the activity before each test.
 */
package com.lordavia.mi.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.NodeParent;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.lordavia.camerarange.R;
import com.lordavia.camerarange.db.xddistance.PictureInfo;
import com.lordavia.camerarange.db.xddistance.PictureInfoDao;
import com.lordavia.common.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.measure.TextNode;
import app.util.CameraPrefs;
import app.util.MeasureCounter;
import lordavia.backend.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ArActivityTest {
    private ActivityController<ArActivity> controller;
    private MyArFragment fragment;

    @Before
    public void setUp() {
        // commit writes the cleared preferences before the activity reads them.
        CameraPrefs.getSharedPreferences().edit().clear().commit();
        // as MainFragmentt starts it from the AR tile
        controller = Robolectric.buildActivity(ArActivity.class, new Intent(RuntimeEnvironment.getApplication(), ArActivity.class)).setup();
        // The AR fragment is found by the id of its container in the activity layout.
        fragment = (MyArFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.UI_ArSceneView);
        // focal length 2000 px, centre (500, 1000)
        ArSceneView view = fragment.getArSceneView();
        // EXACTLY specs fix the view at 1000 by 2000 px, which puts the centre at (500, 1000) as
        // the tap coordinates assume.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
    }

    @Test
    public void twoTapsDrawALabelledSegmentUndoRemovesItAndTheCameraSavesARow() {
        assertEquals("a guest's opening uses one of the two free uses", 1, MeasureCounter.getArCount());
        ArSceneView view = fragment.getArSceneView();
        // 1.5 m below the camera: (500, 1600) hits (0, -1.5, -5), (900, 1400) hits (1.5, -1.5, -7.5)
        tap(view, 500, 1600);
        // The hint is hidden after the first point is placed.
        assertEquals(View.GONE, controller.get().findViewById(R.id.ar_tip).getVisibility());
        tap(view, 900, 1400);
        // sqrt(1.5² + 2.5²) = 2.9155 m
        assertEquals(List.of("291.5CM"), labels(view.getScene()));

        // Undo removes the last point, together with the segment and its label.
        controller.get().findViewById(R.id.UI_Last).performClick();
        assertEquals(List.of(), labels(view.getScene()));
        // The remaining point is the scene's only top-level node.
        assertEquals("the first point stays", 1, view.getScene().getChildren().size());

        // Robolectric's PixelCopy answers on the calling thread (the app's executor), where the
        // closing Toast cannot be made; on a device the answer comes on the main looper.
        controller.get().findViewById(R.id.iv_camera).performClick();
        PictureInfoDao dao = MyApp.getDaoSession().getPictureInfoDao();
        // The photo is written on a background executor, so the test waits for the row to appear
        // in the database.
        TestBackend.waitFor(() -> dao.count() > 0);
        PictureInfo row = dao.loadAll().get(0);
        assertEquals("ar", row.getTips());
        assertEquals(controller.get().getString(R.string.ar), row.getDistance());
        // The stored path points to a file that is not empty.
        assertTrue(new File(row.getPath()).length() > 0);

        tap(view, 500, 1600);
        tap(view, 500, 1200);
        // Clear removes every node, including the point that undo left in place.
        controller.get().findViewById(R.id.iv_clean).performClick();
        assertEquals(0, view.getScene().getChildren().size());
        // Destroying the controller ends the activity inside the test.
        controller.destroy();
    }

    @Test
    public void missingArcoreMarksArUnusableAndOkClosesTheScreen() {
        // Calls the fragment's session error handler directly with the not-installed exception.
        fragment.handleSessionException(new UnavailableArcoreNotInstalledException());
        assertFalse(MeasureCounter.isArUsable());
        // The OK button is in the dialog that handler showed, and its id comes from the commonui
        // module.
        ShadowDialog.getLatestDialog().findViewById(com.lordavia.commonui.R.id.butOK).performClick();
        assertTrue(controller.get().isFinishing());
    }

    /**
     * A down and an up at the same point, 50 ms apart, count as a tap rather than a drag.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Depth-first: a node's own label is added before the labels of its children, so the list
     * follows the order of the scene tree.
     */
    private static List<String> labels(NodeParent parent) {
        List<String> texts = new ArrayList<>();
        for (Node node : parent.getChildren()) {
            if (node instanceof TextNode) {
                texts.add(((TextView) ((ViewRenderable) node.getRenderable()).getView()).getText().toString());
            }
            texts.addAll(labels(node));
        }
        return texts;
    }
}
