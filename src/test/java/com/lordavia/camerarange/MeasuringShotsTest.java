/*
 * Drives the distance, height, far-distance and angle screens with a camera shadow that returns a
 * real JPEG, fake accelerometer and magnetometer events, and fake surface holders. It checks both
 * the values shown and the history rows saved. setUp nulls both camera controllers' static
 * instance fields so each test builds a new controller, then registers the two sensors. roll feeds
 * a tilt through the sensors, openCamera2 passes through the height dialog into the
 * distance/height screen, and enterTarget sets the far-distance target. touchDial moves the angle
 * dial, and shoot taps a shutter and waits for a new row.
 */
package com.lordavia.camerarange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lordavia.camerarange.db.xddistance.PictureInfo;
import com.lordavia.camerarange.view.AngleView;
import com.lordavia.camerarange.view.HeightSelectDialog;
import com.lordavia.common.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.List;

import app.camera.CameraController;
import app.camera.CameraController2;
import app.util.CameraPrefs;
import lordavia.backend.TestBackend;

/** Distance, height, far-distance and angle shots on the shadow camera, each saving a history row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MeasuringShotsTest.JpegCamera.class)
public class MeasuringShotsTest {

    /** Robolectric's camera hands the picture callback an empty array; this one hands it a JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Robolectric fills this with the Camera being shadowed so it can be passed back to the
         * callback.
         */
        @RealObject
        Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each shot yields a blank 1640x960 JPEG at quality 90.
            Bitmap.createBitmap(1640, 960, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Only the JPEG callback is called, on the caller's thread; the shutter and raw
            // callbacks are ignored.
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    private Sensor accelerometer;
    private Sensor magnetometer;

    @Before
    public void setUp() throws Exception {
        // A controller cached in a static field from an earlier test would otherwise be reused.
        for (Class<?> c : new Class<?>[]{CameraController.class, CameraController2.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        // Both sensors are kept in fields so that roll can send events from them and a test can
        // remove one.
        sensors.addSensor(accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors.addSensor(magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** The height dialog as the home screen's distance (0) and height (1) tiles open it. */
    private Camera2Activity openCamera2(int type) {
        // A bare activity hosts the dialog in place of the home screen.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        HeightSelectDialog select = new HeightSelectDialog();
        select.setType(type);
        select.show(home.getFragmentManager(), "mydialog_short");
        ShadowLooper.idleMainLooper();
        // The dialog starts the camera screen for a result, and that intent is taken from the
        // shadow to build the screen.
        select.getDialog().findViewById(R.id.btn_sure_2).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        return surfaceUp(Robolectric.buildActivity(Camera2Activity.class, intent).setup().get(), R.id.fl_bottom_view);
    }

    private static <A extends Activity> A surfaceUp(A activity, int surfaceId) {
        // A fake holder has no real surface, so each registered callback is told surfaceCreated as
        // a real surface would be on appearing.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(surfaceId)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return activity;
    }

    /** The phone rolled by the given degrees from lying face up (90 = upright, level with the eye). */
    private void roll(double degrees) {
        // Gravity becomes (-9.81 sin r, 0, 9.81 cos r). At 0° that is (0, 0, 9.81), face up; at
        // 90° it is (-9.81, 0, 0), upright.
        double r = Math.toRadians(degrees);
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{0, 30, -20}).setTimestamp(1).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                new float[]{(float) (-9.81 * Math.sin(r)), 0, (float) (9.81 * Math.cos(r))}).setTimestamp(2).build());
    }

    /** Types a height into the distance screen's target dialog and confirms it. */
    private static void enterTarget(Activity activity, String height) {
        activity.findViewById(R.id.tv_target).performClick();
        ShadowLooper.idleMainLooper();
        // The target dialog is looked up by its tag in the framework fragment manager.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog_camera")).getDialog();
        ((EditText) dialog.findViewById(R.id.et_shownum_camera)).setText(height);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens the angle screen and touches its dial dx, dy px from the dial's centre. */
    private static AngleMeasureActivity touchDial(float dx, float dy) {
        AngleMeasureActivity activity = surfaceUp(Robolectric.buildActivity(AngleMeasureActivity.class).setup().get(), R.id.surface);
        AngleView dial = activity.findViewById(R.id.angle);
        drawn(dial);
        float centreX = dial.getWidth() / 2f;
        // The dial's centre sits halfway between its height and half its width. For example, a
        // width of 400 and a height of 600 give 600 - (600 - 200) / 2 = 400.
        float centreY = dial.getHeight() - (dial.getHeight() - dial.getWidth() / 2f) / 2;
        // A single ACTION_DOWN, with no move or up, sets the angle.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centreX + dx, centreY + dy, 0));
        drawn(dial);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The dial as the screen draws it (it reads its size while drawing). */
    private static void drawn(View view) {
        // The canvas is sized to the view, which must already be laid out, because createBitmap
        // rejects a zero width or height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static PictureInfo shoot(Activity activity, int shutterId) {
        int before = rows().size();
        activity.findViewById(shutterId).performClick();
        TestBackend.waitFor(() -> rows().size() > before);
        // The new row is the first one after the rows that existed before the tap, in the list's
        // order.
        PictureInfo row = rows().get(before);
        // The saved image file must not be empty.
        assertTrue(new File(row.getPath()).length() > 0);
        return row;
    }

    private static List<PictureInfo> rows() {
        return MyApp.getDaoSession().getPictureInfoDao().queryBuilder().list();
    }

    @Test
    public void aDistanceShotSavesHeightTimesTanOfTheRoll() throws Exception {
        // The stored height is 150 cm, shown as "150.0".
        CameraPrefs.putInt3("height_man", 150);
        Camera2Activity activity = openCamera2(0);
        assertEquals("150.0", text(activity, R.id.tv_target_man));

        // At 60° the gravity vector is about (-8.50, 0, 4.91).
        roll(60);
        // 1.50 m x tan 60° = 2.598
        assertEquals("2.60", text(activity, R.id.tv_result2));
        PictureInfo row = shoot(activity, R.id.btn_takephoto2);
        assertEquals("2.60", row.getDistance());
        assertEquals("distance", row.getTips());
        byte[] png = Files.readAllBytes(new File(row.getPath()).toPath());
        Bitmap saved = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The saved image is half the 1640x960 JPEG in each dimension.
        assertEquals(820, saved.getWidth());
        assertEquals(480, saved.getHeight());
    }

    @Test
    public void theHeightFlowsThroughTheTestHeightDialog() {
        Camera2Activity activity = openCamera2(1);
        roll(60);
        // the first shot measures the distance: 1.70 m x tan 60° = 2.94 m
        assertEquals("2.94", shoot(activity, R.id.btn_takephoto2).getDistance());
        // The next dialog appears in the background after the first save, under the tag "1".
        TestBackend.waitFor(() -> activity.getFragmentManager().findFragmentByTag("1") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getFragmentManager().findFragmentByTag("1")).getDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The distance just measured now shows above the result.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_req_distance).getVisibility());
        assertEquals("2.94", text(activity, R.id.tv_req_distance));
        assertEquals(activity.getString(R.string.measure_result2), text(activity, R.id.tv_measure_result));

        // aimed 30° above level at the top: 1.70 + 2.944 x tan 30° = 3.40 m
        roll(120);
        // 120° is 30° past upright.
        assertEquals("3.40", text(activity, R.id.tv_result2));
        PictureInfo row = shoot(activity, R.id.btn_takephoto2);
        assertEquals("3.40", row.getDistance());
        assertEquals("height", row.getTips());
        // The save toast ends with the saved file's path.
        TestBackend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(row.getPath()));
        assertEquals(activity.getString(R.string.measure_result1), text(activity, R.id.tv_measure_result));
    }

    @Test
    public void aFarDistanceComesFromTheKnownHeightTheCalibrationAndTheRuler() {
        // A factor of 40 enters the formula below as 40 - 23 = 17.
        CameraPrefs.putInt3("factor", 40);
        CameraActivity activity = surfaceUp(Robolectric.buildActivity(CameraActivity.class).setup().get(), R.id.surface_distance);
        // The ruler is a surface of its own, so it gets its own surfaceCreated calls.
        View ruler = surfaceUp(activity, R.id.rect_camera).findViewById(R.id.rect_camera);

        enterTarget(activity, "1.8");
        assertEquals("1.8", text(activity, R.id.tv_target));
        // the upper bar dragged 100 px down from the top: the ruler spans the height less 200 px
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        // 90° holds the phone upright.
        roll(90);

        float rulerPx = ruler.getHeight() - 200;
        double pxPerMetre = activity.getResources().getDisplayMetrics().xdpi / 0.0254;
        // For example, with xdpi 160 and a 1000 px ruler: 160 / 0.0254 = 6299.2 px per metre, and
        // 1.8 / 17 / 1000 x 6299.2 = 0.667, giving "0.67". The same two-decimal format is used for
        // the screen text.
        String expected = new DecimalFormat("0.00").format((1.8f / (40 - 23) / rulerPx) * pxPerMetre);
        assertEquals(expected, text(activity, R.id.tv_result));
        PictureInfo row = shoot(activity, R.id.btn_takephoto);
        assertEquals(expected, row.getDistance());
        assertEquals("far", row.getTips());
        TestBackend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(row.getPath()));

        activity.findViewById(R.id.img_camera_helplong).performClick();
        android.app.Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // Tapping the help image closes the help dialog.
        help.findViewById(R.id.img_help).performClick();
        assertFalse(help.isShowing());

        // Sends surfaceDestroyed to the ruler's callbacks, as a surface would on going away.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) ruler).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }

    @Test
    public void aTargetHeightThatIsNoNumberFallsBackTo100() {
        CameraActivity activity = surfaceUp(Robolectric.buildActivity(CameraActivity.class).setup().get(), R.id.surface_distance);
        // the decimal keyboard lets a lone point through
        enterTarget(activity, ".");
        // A lone "." parses as no number, so the target falls back to 100, shown as "100.0".
        assertEquals("100.0", text(activity, R.id.tv_target));
    }

    @Test
    public void theAngleShutterSavesThePictureWithTheDial() {
        // one touch up and to the left of the dial's centre
        AngleMeasureActivity activity = touchDial(-80, -80);
        // Equal left and up offsets of 80 px give atan(80 / 80) = 45°.
        assertEquals("45 °", text(activity, R.id.tv_result_angle));

        PictureInfo row = shoot(activity, R.id.mbtn_takephoto_angle);
        // The row stores only the digits, without the degree sign.
        assertEquals("45", row.getDistance());
        assertEquals("angle", row.getTips());
        TestBackend.waitFor(() -> activity.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTouchBelowTheDialsBaselineIsSavedAsZeroDegrees() {
        // A touch 40 px below the centre reads as 0° rather than a negative angle.
        AngleMeasureActivity activity = touchDial(-80, 40);
        assertEquals("0 °", text(activity, R.id.tv_result_angle));
        // no tick stands at 0°, so the saved dial has no marker to draw
        assertEquals("0", shoot(activity, R.id.mbtn_takephoto_angle).getDistance());
    }

    @Test
    public void aFrozenFrameIsSavedWithTheDialAndTheCameraSwitchHidesTheShutter() {
        AngleMeasureActivity activity = surfaceUp(Robolectric.buildActivity(AngleMeasureActivity.class).setup().get(), R.id.surface);
        drawn(activity.findViewById(R.id.angle));
        View shutter = activity.findViewById(R.id.mbtn_takephoto_angle);
        ((CompoundButton) activity.findViewById(R.id.camera_swicth_open)).setChecked(false);
        assertEquals(View.GONE, shutter.getVisibility());
        ((CompoundButton) activity.findViewById(R.id.camera_swicth_open)).setChecked(true);
        assertEquals(View.VISIBLE, shutter.getVisibility());

        ((CompoundButton) activity.findViewById(R.id.camera_swicth_lock)).setChecked(false);
        // Turning the lock switch off also hides the flash button.
        assertEquals(View.GONE, activity.findViewById(R.id.img_camera_flash).getVisibility());
        // the frozen frame decodes in the background; until then the shutter reports a failed save
        String saved = activity.getString(R.string.save_success);
        TestBackend.waitFor(() -> {
            if (saved.equals(ShadowToast.getTextOfLatestToast())) {
                return true;
            }
            // The shutter is tapped again on every poll until the success toast appears.
            shutter.performClick();
            return false;
        });
        // Exactly one row must result, so the taps before the success toast saved nothing.
        TestBackend.waitFor(() -> rows().size() == 1);
        assertEquals("angle", rows().get(0).getTips());
    }

    @Test
    public void withoutAMagneticSensorTheDistanceScreenWarns() {
        // The magnetometer is removed before the screen is built, so setup alone must show the
        // warning.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).removeSensor(magnetometer);
        Robolectric.buildActivity(Camera2Activity.class).setup();
        android.app.Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sorry_without_sensor),
                shadowOf((AlertDialog) warning).getMessage().toString());
    }
}
