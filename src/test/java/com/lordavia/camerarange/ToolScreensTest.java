/*
 * Robolectric tests drive the ruler, spirit level, picture-hanging level and help dialog with
 * faked touches and accelerometer readings, then check what the views draw or how the screens
 * react. setUp registers a shadow accelerometer, and gravity pushes one reading to whatever
 * listeners are registered at that moment, so it only reaches a screen that was set up first.
 * textsDrawn records the strings a view's draw pass writes, and cornerPixel renders the view to
 * sample a colour; both build a bitmap of the view's size, so the view must already be laid out
 * with a non-zero width and height. CameraX's process-wide provider is shut down both before and
 * after each test.
 */
package com.lordavia.camerarange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.SensorManager;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.viewpager.widget.ViewPager;

import com.lordavia.camerarange.view.HelpDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import lordavia.backend.TestBackend;

import java.util.ArrayList;
import java.util.List;

/** Ruler, spirit level, picture-hanging level and the help pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolScreensTest {
    /**
     * Shadow of the application's sensor manager; sensors are added and readings are sent through
     * it.
     */
    private ShadowSensorManager sensors;
    /**
     * Kept so that every faked reading names the same sensor the screens registered for.
     */
    private Sensor accelerometer;

    @Before
    public void setUp() {
        sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.addSensor(accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Running the shutdown here as well clears any provider that an earlier test class left in
        // the process.
        cameraXOff();
    }

    /** CameraX is a process-wide singleton: none is left from or for another test. */
    @After
    public void cameraXOff() {
        // Polls until the future returned by shutdown reports done, so the next test never binds
        // to a camera that is still closing.
        TestBackend.waitFor(ProcessCameraProvider.shutdown()::isDone);
    }

    /**
     * Values are accelerations in m/s² along the device's x, y and z axes, and the timestamp is
     * fixed at 1; for example (0, 0, 9.81) is a phone lying flat with its screen up.
     */
    private void gravity(double x, double y, double z) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[]{(float) x, (float) y, (float) z}).setTimestamp(1).build());
    }

    /** The texts a view draws. */
    private static List<String> textsDrawn(View view) {
        List<String> texts = new ArrayList<>();
        // Only the drawText(String, float, float, Paint) overload is overridden, so text drawn
        // through the other overloads is not recorded.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private static int cornerPixel(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Samples pixel (2, 2), which sits just inside the top-left corner, where the level's
        // background colour shows.
        return bitmap.getPixel(2, 2);
    }

    @Test
    public void theRulersUnitSwitchChangesTheReading() {
        RulerActivity activity = Robolectric.setupActivity(RulerActivity.class);
        View ruler = activity.findViewById(R.id.ruler_ruleract);
        // xdpi pixels make one physical inch, so a tap at that y position is expected to read
        // exactly 1.00 in.
        float inch = activity.getResources().getDisplayMetrics().xdpi;
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, inch, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, inch, 0));
        assertTrue(textsDrawn(ruler).contains("1.00 in"));

        // With the ruler left at the same spot, switching to centimetres turns 1 in into 2.54 cm,
        // which is shown with one decimal as 2.5 cm.
        activity.findViewById(R.id.radio_tv_ruler_cm).performClick();
        List<String> texts = textsDrawn(ruler);
        assertTrue(texts.contains("2.5 cm"));
        assertFalse(texts.contains("1.00 in"));
    }

    @Test
    public void theDoubleRulerReadsBetweenItsPointersAndBackLeavesIt() {
        RulerActivity activity = Robolectric.setupActivity(RulerActivity.class);
        View ruler = activity.findViewById(R.id.ruler_ruleract_double);
        activity.findViewById(R.id.mbtn_ruler_double).performClick();
        // Runs the posted work, so that the ruler swap triggered by the click has taken effect
        // before the visibilities are read.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, ruler.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ruler_ruleract).getVisibility());

        float inch = activity.getResources().getDisplayMetrics().xdpi;
        // Two pointers are placed at y = 20 and y = 20 + inch/2, and the double ruler reads the
        // gap between them, so the reading is 0.50 in whatever the starting offset.
        for (float y : new float[]{20, 20 + inch / 2}) {
            ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y, 0));
            ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, y, 0));
        }
        assertTrue(textsDrawn(ruler).contains("0.50 in"));

        // While the double ruler shows, back returns to the single ruler instead of finishing the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, ruler.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ruler_ruleract).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void theLevelTurnsGreenOnlyWhenTheDeviceLiesFlat() {
        SpiritLevelActivity activity = Robolectric.setupActivity(SpiritLevelActivity.class);
        View level = activity.findViewById(R.id.spiritlevel);
        gravity(0, 0, 9.81);
        int flat = cornerPixel(level);
        // When the phone lies flat, the corner is drawn strongly green: the green channel is above
        // 200 and the red channel below 150.
        assertTrue(Color.green(flat) > 200 && Color.red(flat) < 150);

        // about 18° off flat
        gravity(0, 3.0, 9.3);
        // Tilted by roughly 18°, because atan(3.0 / 9.3) ≈ 17.9°, the same corner is drawn plain
        // black.
        assertEquals(Color.BLACK, cornerPixel(level));
    }

    @Test
    public void thePaintingTiltTextFollowsTheSensor() {
        // a phone with a back camera
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        // A single camera "0" is described as back-facing, backward compatible, at FULL hardware
        // level and mounted at 90°, which gives CameraX a usable back camera in the shadow camera
        // manager.
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES,
                new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        shadowOf(back).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        // Integer arithmetic gives 16:9 sizes: 1920×1080, 1280×720, 640×360 and 320×180.
        for (int width : new int[]{1920, 1280, 640, 320}) {
            sizes.addOutputSize(new Size(width, width * 9 / 16));
        }
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        shadowOf((CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        PaintingActivity activity = Robolectric.setupActivity(PaintingActivity.class);
        View painting = activity.findViewById(R.id.paintingview);
        // The drawn tilt text is this prefix followed directly by the angle in whole degrees.
        String tilt = activity.getString(R.string.tilt);
        // upright, turned 30° clockwise
        gravity(9.81 * Math.sin(Math.toRadians(30)), 9.81 * Math.cos(Math.toRadians(30)), 0);
        // x = 9.81·sin 30° ≈ 4.905 and y = 9.81·cos 30° ≈ 8.496, so the angle between gravity and
        // the y axis is 30°.
        assertTrue(textsDrawn(painting).contains(tilt + "30°"));
        // turned 10° the other way
        gravity(-9.81 * Math.sin(Math.toRadians(10)), 9.81 * Math.cos(Math.toRadians(10)), 0);
        // With x negative the roll is −10°, yet the drawn text is "10°", so the tilt is shown
        // without a sign.
        assertTrue(textsDrawn(painting).contains(tilt + "10°"));
        // the torch answers once CameraX has bound the back camera
        View flash = activity.findViewById(R.id.flash);
        // Binding the camera happens asynchronously, so the click is retried until isTorchOn
        // reports true.
        TestBackend.waitFor(() -> {
            flash.performClick();
            return activity.isTorchOn();
        });
        // One more click after the torch came on switches it off again.
        flash.performClick();
        assertFalse(activity.isTorchOn());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given text exactly,
     * or null when none matches; callers use the result without a null check, so a missing title
     * fails the test with an exception.
     */
    private static TextView title(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = title(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theHelpPagesPageAndCloseOnceTheLastWasSeen() {
        HelpActivity activity = Robolectric.setupActivity(HelpActivity.class);
        HelpDialog help = new HelpDialog(activity);
        help.show();
        ShadowLooper.idleMainLooper();
        ViewPager pager = help.findViewById(R.id.viewpage);
        View indicator = help.findViewById(R.id.magicindicator);

        // Closing before the last page has been seen leaves the dialog open and shows the
        // help_readclose toast.
        help.findViewById(R.id.tv_close).performClick();
        assertTrue(help.isShowing());
        assertEquals(activity.getString(R.string.help_readclose), ShadowToast.getTextOfLatestToast());

        // Indicator titles count from 1 and pager items from 0, so "3" selects item 2 and "5"
        // selects item 4; once item 4 has been shown, close dismisses the dialog.
        title(indicator, "3").performClick();
        assertEquals(2, pager.getCurrentItem());
        title(indicator, "5").performClick();
        assertEquals(4, pager.getCurrentItem());
        help.findViewById(R.id.tv_close).performClick();
        assertFalse(help.isShowing());
    }
}
