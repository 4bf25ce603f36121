/*
 * Keeps one shared controller around a single android.hardware.Camera: open picks a picture size
 * near 2000 pixels wide, applies settings through CameraConfigurator and starts the preview, while
 * release closes the device. Each take*Picture call stores a label and asks for a JPEG; the chosen
 * callback stops the preview, then on MyApp's executor decodes the bytes, draws a red cross at the
 * centre, writes the image to a file from FileUtils and hands a PictureInfo to the PhotoListener
 * before restarting the preview. Pictures need setActivity first, since a callback with no live
 * activity drops the shot. The previewing and initialized flags keep the preview from starting
 * twice and camera defaults from being read twice.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lordavia.camerarange.db.xddistance.PictureInfo;
import com.lordavia.camerarange.view.TestHeightDialog;
import com.lordavia.common.MyApp;
import com.lordavia.core.component.AdBaseActivity;

import app.util.CameraPrefs;
import app.util.FileUtils;
import app.util.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public final class CameraController {
    private static final String TAG;
    /**
     * Parsed from Build.VERSION.SDK; if that string is not a number the value falls back to 10000,
     * above any real API level.
     */
    static final int sdkVersion;
    /**
     * True when the API level is above 3; when false, stopPreview also clears the camera's preview
     * callback.
     */
    private boolean previewCallbackSupported;
    /**
     * Created lazily by getInstance; peekInstance returns null until then.
     */
    private static CameraController instance;
    private CameraConfigurator configurator;
    private Camera camera;
    private PreviewFrameCallback previewFrameCallback;
    private AutoFocusCallbackHandler autoFocusCallback;
    /**
     * True between startPreview and stopPreview, so neither call is sent to the camera twice in a
     * row.
     */
    private boolean previewing;
    /**
     * Set on the first successful open and never cleared, not even by release.
     */
    private boolean initialized;

    /**
     * Only mirrors the last turnOnTorch, turnOffTorch or setTorch call; it is not read back from
     * the camera.
     */
    private boolean torchOn = false;

    private PhotoListener listener;
    /**
     * Read by the save task when it runs on the executor, not at the moment the picture is
     * requested, so it holds the latest label set by then.
     */
    private String pictureLabel = "";
    /**
     * Only the distance callback reads it: value 1 shows a TestHeightDialog after the file is
     * written.
     */
    private int mode;
    /**
     * Weak so the long-lived singleton does not keep the activity alive; once it is cleared,
     * pictures are discarded.
     */
    private WeakReference activityRef;

    /**
     * Maps a Surface rotation constant to degrees, e.g. ROTATION_0 to 90 and ROTATION_90 to 0.
     */
    private static final SparseIntArray orientationDegrees = new SparseIntArray();

    static {
        TAG = "c";
        int version = 10000;
        try {
            version = Integer.parseInt(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        sdkVersion = version;

        orientationDegrees.append(Surface.ROTATION_0, 90);
        orientationDegrees.append(Surface.ROTATION_90, 0);
        orientationDegrees.append(Surface.ROTATION_180, 270);
        orientationDegrees.append(Surface.ROTATION_270, 180);
    }

    /**
     * Private so instances come only from getInstance; the autofocus handler starts unarmed.
     */
    private CameraController(Context context) {
        this.configurator = new CameraConfigurator(context);
        this.previewCallbackSupported = Integer.parseInt(Build.VERSION.SDK) > 3;
        this.previewFrameCallback = new PreviewFrameCallback(this.configurator, this.previewCallbackSupported);
        this.autoFocusCallback = new AutoFocusCallbackHandler();
    }

    public static CameraController peekInstance() {
        return instance;
    }

    /**
     * Stores the application context rather than the caller's, so passing an activity does not tie
     * the singleton to it. Later calls ignore the argument and return the first instance.
     */
    public static CameraController getInstance(Context context) {
        if (instance == null) {
            instance = new CameraController(context.getApplicationContext());
        }
        return instance;
    }
    public void setListener(CameraController.PhotoListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing when no camera is open. A later open creates a new Camera, and since
     * initialized stays true only applyCameraParameters runs on it.
     */
    public void release() {
        if (this.camera != null) {
            FocusHelper.onCameraClosed();
            this.camera.release();
            this.camera = null;
        }

    }

    /**
     * The camera must be open, because its parameters are read directly; the flag changes only
     * after setParameters returns.
     */
    public void turnOffTorch() {
        Camera.Parameters parameters = this.camera.getParameters();
        parameters.setFlashMode("off");
        this.camera.setParameters(parameters);
        this.torchOn = false;
    }

    public boolean isTorchOn() {
        return this.torchOn;
    }

    /**
     * Does nothing if a camera is already held. Throws IOException when Camera.open returns null,
     * as it does on a device with no back-facing camera.
     */
    public void open(SurfaceHolder holder) throws IOException {
        if (this.camera == null) {
            this.camera = Camera.open();
            if (this.camera == null) {
                throw new IOException();
            } else {
                Camera.Parameters param = this.camera.getParameters();
                //设置连续自动对焦
                List<String> focusModes = param.getSupportedFocusModes();
                if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                // Takes the first supported size whose width is within 300 of 2000, i.e. 1701 to
                // 2299, and saves it to prefs. Example: sizes 4000x3000, 2048x1536, 1920x1080 pick
                // 2048x1536, since 48 is under 300 and the loop breaks there.
                for (int b = 0; b < param.getSupportedPictureSizes().size(); b++) {
                    if (Math.abs(param.getSupportedPictureSizes().get(b).width-2000)<300){//宽度与2000相差小于300时采用该尺寸

                            CameraPrefs.putInt3("camera_width",param.getSupportedPictureSizes().get(b).width);
                            CameraPrefs.putInt3("camera_height",param.getSupportedPictureSizes().get(b).height);
                            break;
                    }
                }
                // With no match, the size saved by an earlier open is reused, else the camera's own.
                param.setPictureSize( CameraPrefs.getInt2("camera_width",param.getPictureSize().width) ,CameraPrefs.getInt2("camera_height",param.getPictureSize().height));
                // Focus mode and picture size are committed here, ahead of the configurator's own
                // settings.
                this.camera.setParameters(param);
                this.camera.setPreviewDisplay(holder);
                // initFromCamera runs once for the life of this instance; applyCameraParameters runs
                // on every open.
                if (!this.initialized) {
                    this.initialized = true;
                    this.configurator.initFromCamera(this.camera);
                }

                this.configurator.applyCameraParameters(this.camera);
                FocusHelper.onCameraOpened();

                // Preview starts last, after the parameters and the display surface are set.
                this.startPreview();

            }

        }
    }

    /**
     * Like turnOffTorch, needs an open camera; flash mode torch keeps the flash lit continuously.
     */
    public void turnOnTorch() {
        Camera.Parameters parameters = this.camera.getParameters();
        parameters.setFlashMode("torch");
        this.camera.setParameters(parameters);
        this.torchOn = true;
    }

    public void setActivity(Activity act) {
        this.activityRef = new WeakReference(act);
    }

    /**
     * Changes only the recorded flag, without touching the camera.
     */
    public void setTorch(boolean on) {
        this.torchOn = on;
    }
    public void setMode(int mode) {
        this.mode = mode;
    }
    /**
     * Does nothing before open has set camera or while a preview is already running.
     */
    public void startPreview() {
        if (this.camera != null && !this.previewing) {
            this.camera.startPreview();
            this.previewing = true;

        }

    }

    public void stopPreview() {
        if (this.camera != null && this.previewing) {
            if (!this.previewCallbackSupported) {
                this.camera.setPreviewCallback(null);
            }

            this.camera.stopPreview();
            // Both callbacks lose their targets here, so an autofocus result arriving after this
            // sends no message.
            this.previewFrameCallback.setTarget(null, 0);
            this.autoFocusCallback.setHandler(null, 0);
            this.previewing = false;
        }

    }

    /**
     * takePicture's third argument is the JPEG callback, so the callback receives encoded bytes;
     * shutter and raw callbacks are skipped.
     */
    public void takeDistancePicture(String label) {
        pictureLabel = label;
        this.camera.takePicture(null, null,distanceCallback);
    }

    /**
     * Same flow, ending in heightCallback, whose result is reported with studentsMode true.
     */
    public void takeHeightPicture(String label) {
        pictureLabel = label;
        this.camera.takePicture(null, null,heightCallback);
    }
    /**
     * Same flow, ending in farCallback, which keeps the full captured resolution.
     */
    public void takeFarPicture(String label) {
        pictureLabel = label;
        this.camera.takePicture(null, null,farCallback);
    }

    /**
     * Saves at the captured resolution as JPEG quality 100, with a cross whose arms reach 22 sp
     * from the centre each way.
     */
    private Camera.PictureCallback farCallback = new Camera.PictureCallback(){
        @Override
        public void onPictureTaken(final byte[] data,final  Camera camera) {
            // Preview stays stopped until the save task ends and restarts it.
            camera.stopPreview();

            // With no live activity the bytes are dropped and the preview resumes at once.
            if (activityRef == null || activityRef.get() == null){
                camera.startPreview();
                return;
            }
            // Only the application context is kept for spToPx, not the activity.
            final Context context = ((Activity)activityRef.get()).getApplicationContext();
            // Decoding and writing run in the task given to MyApp.getExecutor(), not inside the camera
            // callback.
            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final File file = FileUtils.getOutputFile(1); //获取文件
                    if (file != null) {
                        try {
                            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                            // Bitmaps decoded this way are immutable and Canvas needs a mutable
                            // one, hence the ARGB_8888 copy.
                            Bitmap cpyBmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
                            //加十字架
                            Canvas canvas = new Canvas(cpyBmp);
                            Paint paint = new Paint();
                            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.RED);
                            paint.setStrokeWidth(5);
                            // Centre uses integer division; e.g. 4000x3000 gives (2000,1500), and
                            // if spToPx(context,22) were 66 the horizontal arm would span x 1934
                            // to 2066.
                            canvas.drawLine(cpyBmp.getWidth()/2 - ScreenUtils.spToPx(context,22), cpyBmp.getHeight()/2,cpyBmp.getWidth()/2 + ScreenUtils.spToPx(context,22),cpyBmp.getHeight()/2,paint);
                            canvas.drawLine(cpyBmp.getWidth()/2, cpyBmp.getHeight()/2 - ScreenUtils.spToPx(context,22),cpyBmp.getWidth()/2,cpyBmp.getHeight()/2 + ScreenUtils.spToPx(context,22),paint);
                            //原尺寸保存为jpg，质量100
                            FileOutputStream FOS = new FileOutputStream(file);
                            cpyBmp.compress(Bitmap.CompressFormat.JPEG, 100, FOS);
                            FOS.close();
                            //获取时间
                            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            PictureInfo new_picture = new PictureInfo(null, file.getPath(), pictureLabel, time, "far");

                            if (listener != null) {
                                listener.onPhotoSaved(new_picture,false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The camera may have been released while the task ran, hence the null check
                    // and the ignored errors.
                    if( CameraController.this.camera != null ) {//重开预览
                        try {
                            CameraController.this.camera.startPreview();
                        }
                        catch( Exception e ) {
                        }
                    }
                }
            });
        }
    };

    /**
     * Saves a centre-cropped 820x480 PNG with a fixed 40 px cross, and in mode 1 shows a
     * TestHeightDialog before notifying the listener.
     */
    private Camera.PictureCallback distanceCallback = new Camera.PictureCallback(){
        @Override
        public void onPictureTaken(final byte[] data,final  Camera camera) {
            camera.stopPreview();

            if (activityRef == null || activityRef.get() == null){
                camera.startPreview();
                return;
            }
            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    final File file = FileUtils.getOutputFile(1); //获取文件
                    if (file != null) {
                        try {
//                            缩小为820x480
                            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                            // extractThumbnail scales and centre-crops to exactly 820x480, so the
                            // fixed coordinates below hit the middle: centre (410,240), arms 20 px
                            // each way.
                            bitmap = ThumbnailUtils.extractThumbnail(bitmap,820,480);
                            Canvas canvas = new Canvas(bitmap);
                            Paint paint = new Paint();
                            paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                            paint.setColor(Color.RED);
                            paint.setStrokeWidth(5);
                            canvas.drawLine(390, 240,430,240,paint);
                            canvas.drawLine(410, 220,410,260,paint);
                            //  此处写磁盘，存为png，质量100
                            FileOutputStream FOS = new FileOutputStream(file);
                            // PNG is lossless and ignores the quality value, so 100 has no effect
                            // here.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, FOS);
                            FOS.close();
                            //获取时间
                            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            // activityRef is read again, since the activity may have gone while
                            // the file was written.
                            final Activity activity = activityRef != null ? (Activity) activityRef.get() : null;

                            // The dialog is shown only for a live AdBaseActivity when mode is 1.
                            if (activity != null && !activity.isDestroyed()) {
                                if (activity instanceof AdBaseActivity) {
                                    AdBaseActivity activityBase = (AdBaseActivity) activity;
                                    if(mode==1) {
                                        new TestHeightDialog().show(activity.getFragmentManager(), "1");
                                    }
                                }

                            }

                            // Reported with studentsMode false, after any dialog has been shown.
                            PictureInfo new_picture = new PictureInfo(null, file.getPath(), pictureLabel, time, "distance");
                            listener.onPhotoSaved(new_picture,false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if( CameraController.this.camera != null ) {
                        try {
                            CameraController.this.camera.startPreview();
                        }
                        catch( Exception e ) {
                        }
                    }
                }
            });
        }
    };

    /**
     * Same crop, cross and PNG output as distanceCallback, but with no dialog and studentsMode
     * true.
     */
    private Camera.PictureCallback heightCallback = new Camera.PictureCallback(){
        @Override
        public void onPictureTaken(final byte[] data,final  Camera camera) {
            camera.stopPreview();
            if (activityRef == null || activityRef.get() == null){
                camera.startPreview();
                return;
            }
            final Activity act = (Activity) activityRef.get();
            MyApp.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                            final File file = FileUtils.getOutputFile(1); //获取文件
                            if (file != null) {
                                try {
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                                    bitmap = ThumbnailUtils.extractThumbnail(bitmap,820,480);
                                    Canvas canvas = new Canvas(bitmap);
                                    Paint paint = new Paint();
                                    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                                    paint.setColor(Color.RED);
                                    paint.setStrokeWidth(5);
                                    canvas.drawLine(390, 240,430,240,paint);
                                    canvas.drawLine(410, 220,410,260,paint);
//                                  此处写磁盘，存为png，质量100
                                    FileOutputStream FOS = new FileOutputStream(file);
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, FOS);
                                    FOS.close();
                                    //获取时间
                                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                    PictureInfo new_picture = new PictureInfo(null,file.getPath(),"" + pictureLabel, time,"height");

                                    if (listener != null) {
                                        listener.onPhotoSaved(new_picture,true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if( CameraController.this.camera != null ) {
                                try {
                                    CameraController.this.camera.startPreview();
                                }
                                catch( Exception e ) {
                                }
                            }
                }
            });
        }
    };


    /**
     * Called from within the task run by MyApp.getExecutor() once the file has been written; studentsMode is
     * true only for height shots.
     */
    public interface PhotoListener{
        /**
         * info is built from the saved file's path, the label, a yyyy-MM-dd HH:mm:ss timestamp and
         * the kind far, distance or height.
         */
        void onPhotoSaved(final PictureInfo info,boolean studentsMode);
    }


}
