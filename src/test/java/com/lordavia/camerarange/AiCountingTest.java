/*
 * Drives AI counting end to end on a local test backend. Each flow opens the camera screen with a
 * "GANGJIN" intent, picks a generated image from the album, lands on the crop screen and taps
 * Scan. setUp starts the backend, empties the prefs, grants camera and media permissions and
 * registers one back camera so the camera screen can open; tearDown stops the backend. The tests
 * then check the count shown, the backend hits per path, the free uses left in MeasureCounter and
 * the saved history row. They also cover the unlock dialog for users with no uses left, whether
 * logged in, a guest, or holding points.
 */
package com.lordavia.camerarange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import app.scoring.AppApi;
import app.util.CameraPrefs;
import app.util.MeasureCounter;
import app.util.ScoreManager;

import com.lordavia.camerarange.db.xddistance.PictureInfo;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.Start;
import com.lordavia.common.widget.UnLockDialog;
import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ResponseResult;

import io.reactivex.Observable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** AI counting from the home tile's intent: album pick, 3:4 crop, scan, result and history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiCountingTest {
    /**
     * The album pick returns this URI, and pickAndOpenCrop registers the generated photo's bytes
     * under it so the crop screen can read them.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server counts requests by path for the hits assertions and is stopped in tearDown.
        server = Start.backend();
        app = RuntimeEnvironment.getApplication();
        // the prefs singleton outlives a test's application: start from an empty file (two free uses)
        CameraPrefs.getSharedPreferences().edit().clear().commit();
        // Granted up front so the camera and album screens run without asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        // a back camera for CameraX
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(back);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        // HAL formats: 0x21 BLOB (JPEG), 0x22 implementation-defined (PRIVATE), 0x23 YUV_420_888
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        // Formats 0x21 to 0x23 inclusive give three formats, each offered at 1600x1200 and at
        // 320x240.
        for (int format = 0x21; format <= 0x23; format++) {
            sizes.addOutputSize(format, new Size(1600, 1200)).addOutputSize(format, new Size(320, 240));
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        // Registered as camera id "0" so a lookup through CameraManager finds a back-facing
        // camera.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", back);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A 600x800 photo: five dark round ends and one thin slanted streak on a light ground. */
    private static byte[] photo() {
        // Light background at 600 wide by 800 high; every shape is drawn in one dark colour with
        // anti-aliasing.
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(220, 220, 210));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(40, 40, 50));
        for (int i = 0; i < 5; i++) {
            // Radius 40. i = 0..2 lands at x 120, 300, 480 on y 200, and i = 3, 4 lands at x 120,
            // 300 on y 450.
            canvas.drawCircle(120 + (i % 3) * 180, 200 + (i / 3) * 250, 40, paint);
        }
        paint.setStrokeWidth(4);
        // A 4 px stroke from (60,640) to (540,740), so its bounding box is about 480 by 100 px.
        canvas.drawLine(60, 640, 540, 740, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the decoded colours match what was drawn.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Home tile 4 (MainFragmentt.startFeature) -> AiCameraActivity -> album pick -> crop screen. */
    private ImageCropActivity pickAndOpenCrop() {
        byte[] photo = photo();
        // The supplier builds a new stream on every call, so the image can be opened more than
        // once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(PICKED, () -> new ByteArrayInputStream(photo));
        // The "GANGJIN" type is the one whose scans hit "/gangjin" and are counted by
        // getAiGangjinCount.
        Intent tile = new Intent(app, AiCameraActivity.class).putExtra("TYPE", "GANGJIN");
        AiCameraActivity camera = Robolectric.buildActivity(AiCameraActivity.class, tile).setup().get();
        camera.findViewById(R.id.photo_album).performClick();
        // getNextStartedActivity takes intents off the started queue in order, so the later call
        // returns the crop screen's intent.
        Intent pick = shadowOf(camera).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the pick to the camera screen's onActivityResult with the URI as its data, as a
        // real album would.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        Intent crop = shadowOf(camera).getNextStartedActivity();
        return Robolectric.buildActivity(ImageCropActivity.class, crop).setup().get();
    }

    /** Taps Scan and waits for the count. */
    private static String scan(ImageCropActivity crop) {
        crop.findViewById(R.id.tv_scan).performClick();
        // The count view stays empty until the recognition result arrives, so the poll ends on the
        // first non-empty text.
        TestBackend.waitFor(() -> !text(crop, R.id.tv_aiNum).isEmpty());
        return text(crop, R.id.tv_aiNum);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedImageIsCroppedScannedCountedDrawnAndSaved() throws Exception {
        ImageCropActivity crop = pickAndOpenCrop();
        // the stand-in finds six blobs; the streak fills too little of its box to score above 0.5
        assertEquals("5", scan(crop));
        assertEquals(1, server.hits("/gangjin"));
        // Two free uses in the emptied prefs, less this scan, leaves 1.
        assertEquals(1, MeasureCounter.getAiGangjinCount());
        // The history row is written in the background, so the test polls for it.
        TestBackend.waitFor(() -> MyApp.getDaoSession().getPictureInfoDao().count() == 1);
        PictureInfo row = MyApp.getDaoSession().getPictureInfoDao().loadAll().get(0);
        assertEquals("ai", row.getTips());
        // The stored value is the count followed by the unit character.
        assertEquals("5根", row.getDistance());
        // a red circle (radius a quarter of the box width) on the first round end
        Bitmap saved = BitmapFactory.decodeFile(row.getPath());
        // Samples 14 px left of the first round end's centre, where the drawn marker should fall.
        // The check needs a red channel above 200 and a green channel below 60, and a failure
        // reports the pixel in hex.
        int pixel = saved.getPixel(120 - 14, 200);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60);

        Thread.sleep(1500); // re-crop is refused within 1.5 s of the save
        crop.findViewById(R.id.tv_reCrop).performClick();
        // Re-crop brings back the crop view and the Scan button.
        assertEquals(View.VISIBLE, crop.findViewById(R.id.UCropView).getVisibility());
        assertEquals(View.VISIBLE, crop.findViewById(R.id.tv_scan).getVisibility());
    }

    @Test
    public void failedRecognitionCostsNoUseAndRestoresTheCrop() {
        ImageCropActivity crop = pickAndOpenCrop();
        // With the server down, the recognition request fails.
        server.stop();
        crop.findViewById(R.id.tv_scan).performClick();
        TestBackend.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(crop.getString(R.string.Identification_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, crop.findViewById(R.id.UCropView).getVisibility());
        // Both free uses remain, and no history row is written.
        assertEquals(2, MeasureCounter.getAiGangjinCount());
        assertEquals(0, MyApp.getDaoSession().getPictureInfoDao().count());
    }

    @Test
    public void loggedInWithoutUsesOrPointsIsRefusedThroughTheUnlockDialog() {
        // A newly registered user has no points, and resetCounts leaves no free uses.
        logIn();
        MeasureCounter.resetCounts();

        ImageCropActivity crop = pickAndOpenCrop();
        crop.findViewById(R.id.tv_scan).performClick();
        // Runs the queued main-thread work so the dialog fragment is committed before the
        // fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();

        List<?> shown = crop.getSupportFragmentManager().getFragments();
        assertTrue(shown.toString(), shown.get(0) instanceof UnLockDialog);
        // The user is refused before any request goes out, so neither recognition nor a point
        // spend reaches the backend.
        assertEquals(0, server.hits("/gangjin"));
        assertEquals(0, server.hits("/api/v6/score/use"));
    }

    @Test
    public void guestWithoutUsesWatchesTheRewardedAdForOneMoreUse() {
        // No logIn here, so the user is a guest.
        MeasureCounter.resetCounts();
        ImageCropActivity crop = pickAndOpenCrop();
        crop.findViewById(R.id.tv_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UnLockDialog unlock = (UnLockDialog) crop.getSupportFragmentManager().getFragments().get(0);
        // The dialog's watch-ad button starts the rewarded ad.
        unlock.getView().findViewById(R.id.look_ads).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the ads stand-in's full-screen ad; its Close ends the video with the reward
        Start.press(ShadowDialog.getLatestDialog(), "Close");
        // The reward takes the reset count from 0 to 1.
        assertEquals(1, MeasureCounter.getAiGangjinCount());
        assertEquals(crop.getString(R.string.add_times), ShadowToast.getTextOfLatestToast());
        // The reward only adds a use; no scan runs on its own.
        assertEquals(0, server.hits("/gangjin"));
    }

    @Test
    public void helpSampleShowsItsCount() {
        // The "help_qianzi" extra opens a built-in sample that shows a fixed count without
        // scanning.
        Intent help = new Intent(app, ImageCropActivity.class).putExtra("type", "help_qianzi");
        ImageCropActivity sample = Robolectric.buildActivity(ImageCropActivity.class, help).setup().get();
        assertEquals("46", text(sample, R.id.tv_aiNum));
        assertEquals(View.VISIBLE, sample.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.GONE, sample.findViewById(R.id.UCropView).getVisibility());
    }

    /** Exactly the 30 points a scan costs: spent, and the scan goes ahead. */
    @Test
    public void thirtyPointsBuyAScan() {
        logIn();
        // The two rules together bring the new user to 30 points, which the next wait confirms.
        call(AppApi.getScoreManager().addScore("RULE_BIND_PHONE"));
        call(AppApi.getScoreManager().addScore("RULE_INCENTIVE_AD"));
        // The refresh completes asynchronously, hence the poll on getScore.
        ScoreManager.getInstance().refreshScore();
        TestBackend.waitFor(() -> ScoreManager.getInstance().getScore() == 30);
        MeasureCounter.resetCounts();

        assertEquals("5", scan(pickAndOpenCrop()));
        // The scan is paid for with one spend request to the backend.
        assertEquals(1, server.hits("/api/v6/score/use"));
        // The free uses stay at 0 because points paid for the scan.
        assertEquals(0, MeasureCounter.getAiGangjinCount());
    }

    /** A new user registered by phone and logged in. */
    private void logIn() {
        String phone = "13800000007";
        // The captcha response's data is the token that login needs alongside the code the backend
        // records as sent.
        Object codeToken = call(CommonApiManager.getApiService().getCaptcha(phone, 0));
        call(CommonApiManager.getUserManager().loginWithAccount(null, phone, "secret1", server.sentCode(phone), (String) codeToken, -1));
    }

    private static Object call(Observable<?> observable) {
        AtomicReference<Object> result = new AtomicReference<>();
        // On success only the response's data is kept; on error the Throwable is kept, so a
        // failure also ends the wait. A success whose data is null leaves the reference empty, and
        // the wait does not end on it.
        observable.subscribe(r -> result.set(((ResponseResult<?>) r).getData()), result::set);
        TestBackend.waitFor(() -> result.get() != null);
        return result.get();
    }
}
