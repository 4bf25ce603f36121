/*
 * Opens and shares one android.hardware.Camera for the app: it sets the focus mode and a picture
 * size near 2048 wide, and starts and stops the preview. Each photo goes to one of several JPEG
 * callbacks. Each callback stops the preview and decodes the bytes on the executor from MyApp. It
 * then either keeps the bitmap for a later save, or draws a dial or crosshair on it, writes it out
 * and reports through SaveCallback. Angle saves also insert a PictureInfo row and send
 * REFRESH_ACTION. setActivity must come before any capture, because every callback gives up and
 * restarts the preview when the weak activity reference is empty.
 */
package app.camera;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.lordavia.camerarange.db.xddistance.ImageDao;
import com.lordavia.camerarange.db.xddistance.PictureInfo;
import com.lordavia.camerarange.db.xddistance.SqliteDbHelper;
import com.lordavia.camerarange.view.AngleView;
import com.lordavia.camerarange.view.TestHeightDialog;
import com.lordavia.common.MyApp;
import com.lordavia.core.component.AdBaseActivity;

import app.common.BroadcastHelper;
import app.util.CameraPrefs;
import app.util.FileUtils;
import app.util.ImageFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class CameraController2 {
    private static final String TAG = "d";
    /**
     * Created by getInstance; peekInstance returns it without creating it, so it is null until the
     * first getInstance call.
     */
    private static CameraController2 instance;
    /**
     * Holds the platform SDK level parsed once; it stays 10000 when the SDK string is not a
     * number.
     */
    static final int sdkVersion;

    /**
     * Angle saves always pass a null info. The crosshair paths pass the PictureInfo they built.
     */
    public interface SaveCallback {
        void onResult(PictureInfo info, boolean success);
    }

    /**
     * Sent after each angle picture row is inserted, so listeners can reload the image list.
     */
    public static final String REFRESH_ACTION = BroadcastHelper.packageName + ".REFRESH_IMAGES";

    private final CameraConfigurator configurator;
    /**
     * True when the SDK level is above 3. When false, the preview callback is detached after one
     * frame and again on stopPreview.
     */
    private final boolean keepPreviewCallback;
    private Camera camera;
    private final PreviewFrameCallback previewFrameCallback;
    private final AutoFocusCallbackHandler autoFocusCallback;
    /**
     * Guards startPreview and stopPreview so that repeated calls do nothing.
     */
    private boolean previewing;
    /**
     * Makes configurator.initFromCamera run only on the first open for the whole life of the
     * singleton, even after the camera is released and reopened.
     */
    private boolean previewStarted;
    private ImageDao imageDao;

    /**
     * Put in front of the text stored with each saved picture; it starts empty.
     */
    private String distanceText = "";
    /**
     * Set by the background decode in jpegCallback and cleared by startPreview; saveAngleImage
     * fails while it is null.
     */
    private Bitmap lastBitmap;
    private SaveCallback saveCallback;

    private boolean torchOn = false;
    /**
     * Weak so that the long-lived singleton does not keep a closed Activity from being collected.
     */
    private WeakReference activityRef;
    private AngleView angleView;

    static {
        int sdk = 10000;
        try {
            sdk = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException ignored) {
            ;
        }

        sdkVersion = sdk;
    }

    /**
     * getInstance passes the application context, so the singleton holds no activity through the
     * configurator or the database helper.
     */
    private CameraController2(Context context) {
        this.configurator = new CameraConfigurator(context);
        this.keepPreviewCallback = Integer.parseInt(Build.VERSION.SDK) > 3;
        this.previewFrameCallback = new PreviewFrameCallback(this.configurator, this.keepPreviewCallback);
        this.autoFocusCallback = new AutoFocusCallbackHandler();
        imageDao = new ImageDao(SqliteDbHelper.getInstance(context));
    }

    public static CameraController2 peekInstance() {
        return instance;
    }

    /**
     * Only the context of the first call is used; later contexts are ignored once the instance
     * exists.
     */
    public static CameraController2 getInstance(Context context) {
        if (instance == null) {
            instance = new CameraController2(context.getApplicationContext());
        }
        return instance;
    }


    public void setSaveCallback(SaveCallback saveCallback) {
        this.saveCallback = saveCallback;
    }

    /**
     * Callers stop the preview first, as jpegCallback does, because previewing is not reset here.
     * Otherwise startPreview would refuse to start a reopened camera. Setting the field to null
     * lets openCamera open the camera again.
     */
    public void releaseCamera() {
        if (this.camera != null) {
            FocusHelper.onCameraClosed();
            this.camera.release();
            this.camera = null;
        }
    }

    /**
     * Does nothing when no camera is open; otherwise it switches the flash mode off and records
     * the torch as off.
     */
    public void turnOffTorch() {
        if (camera == null) {
            return;
        }
        Camera.Parameters param = camera.getParameters();
        param.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(param);
        setTorchOn(false);
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    /**
     * Does nothing if a camera is already open. Camera.open returns null when there is no
     * back-facing camera, which is reported here as an IOException.
     */
    public void openCamera(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException();
            } else {
                Camera.Parameters parameters =  camera.getParameters();
                List supportedSizes = parameters.getSupportedPictureSizes();
                supportedSizes.toString();
                List focusModes = parameters.getSupportedFocusModes();
                // Continuous picture focus is chosen only when the camera lists it; otherwise the
                // default focus mode stays.
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                // Remember the first picture size whose width is close to 2048
                for (int i = 0; i < parameters.getSupportedPictureSizes().size(); i++) {
                    Camera.Size size = (Camera.Size) parameters.getSupportedPictureSizes().get(i);
                    // Example: a width of 1920 (off by 128) is accepted and 1600 (off by 448) is
                    // not. The first match in the camera's list order wins, not the closest one.
                    if (Math.abs(size.width - 2048) < 300) {
                        CameraPrefs.putInt3("camera_width", size.width);
                        CameraPrefs.putInt3("camera_height", size.height);
                        break;
                    }
                }

                // Reads the stored size back. If no size matched, the size stored by an earlier
                // open is used, or the camera's own size when none was ever stored.
                parameters.setPictureSize(CameraPrefs.getInt2("camera_width", parameters.getPictureSize().width), CameraPrefs.getInt2("camera_height", parameters.getPictureSize().height));
                // Applied before the preview display is attached and the preview starts, so the
                // size is in force for the first capture.
                camera.setParameters(parameters);

                this.camera.setPreviewDisplay(holder);
                if (!this.previewStarted) {
                    this.previewStarted = true;
                    // initFromCamera runs once; applyCameraParameters below runs on every open.
                    this.configurator.initFromCamera(camera);
                }

                this.configurator.applyCameraParameters(camera);
                FocusHelper.onCameraOpened();
                // Starts only if previewing is false, which needs stopPreview to have run before
                // the last release.
                startPreview();
            }
        }
    }

    public void turnOnTorch() {
        if (this.camera == null) {
            return;
        }
        Camera.Parameters param = this.camera.getParameters();
        param.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        this.camera.setParameters(param);
        setTorchOn(true);
    }

    /**
     * A RuntimeException from takePicture is swallowed and nothing is captured. Otherwise the
     * result arrives in jpegCallback, which closes the camera.
     */
    public void takePicture() {
        if (this.camera != null) {
            try {
                camera.takePicture(null, null, jpegCallback);
            } catch (RuntimeException ignored) {
                return;
            }
        }
    }

    /**
     * Must be called before captures and saveAngleImage. saveAngleImage casts activityRef.get()
     * without checking it, and the callbacks skip saving without it.
     */
    public void setActivity(Activity activity) {
        activityRef = new WeakReference(activity);
    }


    public void setTorchOn(boolean torchOn) {
        this.torchOn = torchOn;
    }

    public void startPreview() {
        if (this.camera != null && !this.previewing) {
            this.camera.startPreview();
            this.previewing = true;
            // Clears the kept frame so that a later save cannot use a picture from before this
            // preview.
            lastBitmap = null;
        }

    }

    /**
     * Detaching both handlers keeps frames and focus results from reaching an old target. The
     * torch is only marked off here; the flash parameters are left unchanged.
     */
    public void stopPreview() {
        if (this.camera != null && this.previewing) {
            if (!this.keepPreviewCallback) {
                this.camera.setPreviewCallback(null);
            }
            this.camera.stopPreview();
            this.previewFrameCallback.setTarget(null, 0);
            this.autoFocusCallback.setHandler(null, 0);
            this.previewing = false;
            setTorchOn(false);
        }
    }


    /**
     * Keeps the decoded frame for saveAngleImage and closes the camera, so openCamera is needed
     * afterwards. Decoding runs on the executor, so lastBitmap can still be null just after this
     * returns, and a save made then reports failure.
     */
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            camera.stopPreview();
            // With no live activity the preview is restarted and the capture is dropped.
            if (activityRef == null || activityRef.get() == null) {
                camera.startPreview();
                return;
            }

            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    lastBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
            });
            // Runs after camera.stopPreview to reset previewing and the handlers. Without it a
            // reopened camera would never start its preview.
            stopPreview();
            releaseCamera();

        }
    };

    /**
     * Needs setActivity first. The kept bitmap is copied as mutable ARGB_8888 because
     * BitmapFactory returns immutable bitmaps and a Canvas needs a mutable one. drawDial draws on
     * the copy and returns the angle text, which is stored after distanceText.
     */
    public void saveAngleImage(final AngleView view) {
        angleView = view;
        Context oContext = ((Activity) activityRef.get()).getApplicationContext();
        final Context context = oContext;
        if (lastBitmap == null) {
            if (saveCallback != null){
                saveCallback.onResult(null, false);
            }
            return;
        }
        MyApp.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap copy = lastBitmap.copy(Bitmap.Config.ARGB_8888,true);
                Canvas canvas = new Canvas(copy);
                String angleStr = view.drawDial(canvas);
                String path = ImageFiles.saveImage(context, copy);
                // An empty or null path from saveImage means the write failed, so no database row
                // or broadcast follows.
                if (TextUtils.isEmpty(path)) {
                    if (saveCallback != null){
                        saveCallback.onResult(null, false);
                    }
                    return;
                }

                saveCallback.onResult(null, true);
                // The local time is stored as text, such as 2024-01-31 14:05:09 for a row.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                // The type tag "angle" marks rows from both angle paths.
                PictureInfo picture = new PictureInfo(null, path, distanceText + angleStr, time, "angle");

                MyApp.getDaoSession().getPictureInfoDao().insert(picture);
                Intent intent = new Intent();
                intent.setAction(REFRESH_ACTION);
                BroadcastHelper.sendBroadcast2(intent);
            }
        });
    }

    /**
     * Returns false only when takePicture throws. With no camera open nothing happens and it still
     * returns true. Autofocus is cancelled first so that the capture is not held up by a focus
     * run.
     */
    public boolean captureAngleView(AngleView view) {
        angleView = view;
        if (camera != null) {
            try {
                camera.cancelAutoFocus();
                camera.takePicture(null, null, angleCallback);
            } catch (RuntimeException ignored) {
                return false;
            }
        }
        return true;
    }


    /**
     * Works like saveAngleImage but uses this capture's own bytes instead of lastBitmap. The
     * preview restarts as soon as the task is queued, while decoding and saving continue on the
     * executor.
     */
    private Camera.PictureCallback angleCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            camera.stopPreview();
            if (activityRef == null || activityRef.get() == null) {
                camera.startPreview();
                return;
            }

            final Activity activity = (Activity) activityRef.get();
            final Context context = activity.getApplicationContext();
            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888,true);
                    Canvas canvas = new Canvas(copy);
                    // Reads the angleView field when the task runs, so a later captureAngleView
                    // call before then changes which dial is drawn.
                    String angle = angleView.drawDial(canvas);
                    String path = ImageFiles.saveImage(context, copy);
                    if (TextUtils.isEmpty(path)) {
                        if (saveCallback != null){
                            saveCallback.onResult(null, false);
                        }
                        return;
                    }

                    saveCallback.onResult(null, true);
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    PictureInfo picture = new PictureInfo(null, path, distanceText + angle, time, "angle");

                    MyApp.getDaoSession().getPictureInfoDao().insert(picture);
                    Intent intent = new Intent();
                    intent.setAction(REFRESH_ACTION);
                    BroadcastHelper.sendBroadcast2(intent);
                }
            });
            camera.startPreview();

        }
    };


    /**
     * Center-crops the shot to 820x480, draws a red crosshair in the middle and writes a PNG to
     * the output file. It opens a TestHeightDialog when the activity is alive and is an
     * AdBaseActivity, then reports the picture with the flag false. The preview is restarted from
     * the background task, after the work is done.
     */
    private Camera.PictureCallback distanceCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            camera.stopPreview();
            if (activityRef == null || activityRef.get() == null) {
                camera.startPreview();
                return;
            }

            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    // A null result skips saving, but the preview is still restarted below.
                    File imageDir = FileUtils.getOutputFile(1);

                    if (imageDir == null) {
                        // No output file available, nothing is saved
                    } else {

                        try {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                            // extractThumbnail scales and crops to exactly 820x480, so the fixed
                            // center below matches the image.
                            Bitmap defaultBitmap = ThumbnailUtils.extractThumbnail(bitmap, 820, 480);
                            int screenX = 820;
                            int screenY = 480;
                            int centerX = screenX / 2;
                            int centerY = screenY / 2;
                            // With the center at (410, 240), the horizontal stroke spans x 390 to
                            // 430 and the vertical stroke y 220 to 260, each 5 pixels wide.
                            int lineLength = 20;
                            Bitmap dialBitmap = defaultBitmap;
                            // Draw a red crosshair at the centre of the image
                            Canvas canvas = new Canvas(dialBitmap);
                            Paint paint = new Paint();
                            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.RED);
                            paint.setStrokeWidth(5);
                            canvas.drawLine(centerX - lineLength, centerY, centerX + lineLength, centerY, paint);
                            canvas.drawLine(centerX, centerY - lineLength, centerX, centerY + lineLength, paint);

                            FileOutputStream fos = new FileOutputStream(imageDir);
                            dialBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();

                            new StringBuilder().append("Finish writing , path is ").append(imageDir);

                            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

                            final Activity activity = activityRef != null ? (Activity) activityRef.get() : null;
                            // The dialog needs an activity that still exists; a destroyed one
                            // would have no usable FragmentManager.
                            if (activity != null && !activity.isDestroyed() && activity instanceof AdBaseActivity) {
                                AdBaseActivity oActivity = (AdBaseActivity) activity;
                                FragmentManager fm = activity.getFragmentManager();
                                TestHeightDialog dialog = new TestHeightDialog();
                                dialog.show(fm, "1");
                            }
                            PictureInfo picture = new PictureInfo(null, imageDir.getPath(), distanceText, time, "notips");
                            saveCallback.onResult(picture, false);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            new StringBuilder().append("pictureCallback_distance copy bitmap error. ").append(ex.getMessage());
                        }
                    }

                    if (camera != null) {
                        try {
                            camera.startPreview();
                        } catch (Exception ex) {
                            // preview could not be restarted; ignored
                        }
                    }
                }
            });

        }
    };


    /**
     * Uses the same crop, crosshair and PNG steps as distanceCallback, but shows no dialog and
     * reports success only when a save callback is set.
     */
    private Camera.PictureCallback heightCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            camera.stopPreview();
            if (activityRef == null || activityRef.get() == null) {
                camera.startPreview();
                return;
            }

            final Activity activity = (Activity) activityRef.get();
            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    File imageDir = FileUtils.getOutputFile(1);

                    if (imageDir == null) {
                        // No output file available, nothing is saved
                    } else {

                        try {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            Bitmap defaultBitmap = ThumbnailUtils.extractThumbnail(bitmap, 820, 480);
                            int screenX = 820;
                            int screenY = 480;
                            int centerX = screenX / 2;
                            int centerY = screenY / 2;
                            int lineLength = 20;
                            Bitmap dialBitmap = defaultBitmap;
                            // Draw a red crosshair at the centre of the image
                            Canvas canvas = new Canvas(dialBitmap);
                            Paint paint = new Paint();
                            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.RED);
                            paint.setStrokeWidth(5);
                            canvas.drawLine(centerX - lineLength, centerY, centerX + lineLength, centerY, paint);
                            canvas.drawLine(centerX, centerY - lineLength, centerX, centerY + lineLength, paint);

                            FileOutputStream fos = new FileOutputStream(imageDir);
                            dialBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.close();

                            new StringBuilder().append("Finish writing , path is ").append(imageDir);

                            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            PictureInfo picture = new PictureInfo(null, imageDir.getPath(), CameraController2.this.distanceText + "", time, "notips");

                            if (CameraController2.this.saveCallback != null) {
                                CameraController2.this.saveCallback.onResult(picture, true);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            new StringBuilder().append("pictureCallback_height copy bitmap error. ").append(ex.getMessage());
                        }
                    }

                    if (camera != null) {
                        try {
                            camera.startPreview();
                        } catch (Exception ex) {
                            // preview could not be restarted; ignored
                        }
                    }
                }
            });

        }
    };
}
