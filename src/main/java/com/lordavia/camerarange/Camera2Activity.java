/*
 * Shows a camera preview and turns accelerometer and magnetometer readings into a live distance or
 * height estimate, based on a height in centimetres taken from the launching intent or a dialog.
 * In level mode, each sensor event computes a distance from the roll angle. Pressing the shutter
 * freezes that distance into tiltOffset and captures a photo. After onOkClicked switches to
 * vertical mode, the same roll angle plus the frozen distance gives a height. onResume and onPause
 * pair up to register and unregister sensors and to open and release the camera, with the preview
 * surface's lifecycle deciding when the camera opens. Saved photo records are inserted into the
 * database off the UI thread.
 */
package com.lordavia.camerarange;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.camerarange.db.xddistance.PictureInfo;
import com.lordavia.camerarange.view.HeightInputDialog;
import com.lordavia.camerarange.view.HelpDialog;
import com.lordavia.camerarange.view.RectControlView2;
import com.lordavia.camerarange.view.TestHeightDialog;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.camera.CameraController;

import app.scoring.AppApi;

import app.util.MeasureCounter;

public class Camera2Activity
        extends BaseActivity
        implements SurfaceHolder.Callback, TestHeightDialog.TestHeightListener, RectControlView2.OnRulerHeightChangedListener, SensorEventListener, HeightInputDialog.HeightInputListener {

    /**
     * Set in onCreate for mode, listener, torch and capture calls, while opening and releasing the
     * camera go through CameraController.peekInstance().
     */
    CameraController cameraController;

    private SurfaceView previewSurface;
    private RectControlView2 rectControlView;
    private TextView distanceText;
    private ImageButton takePhotoButton;
    private ImageView backButton;
    private ImageButton helpButton;
    private ImageButton flashButton;
    private TextView measureResultText;
    private String lastResult = "-1";

    private TextView requireDistanceText;
    private TextView requireTitleText;
    private TextView targetManText;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    /**
     * True while no sensor listener is registered. toggleSensors flips it, so calls must
     * alternate: onResume registers and onPause unregisters.
     */
    private boolean sensorsIdle = true;

    /**
     * Hold the latest readings of each sensor, cloned per event, plus the rotation matrix and the
     * orientation output (azimuth, pitch, roll in radians) reused on every event.
     */
    float[] accelerometerValues = new float[3];
    float[] magneticFieldValues = new float[3];
    float[] rotationMatrix = new float[9];
    float[] values = new float[3];

    /**
     * Held as a double, so heightCm / 100 in onSensorChanged divides without truncation, for
     * example 170 gives 1.7.
     */
    private double heightCm;
    /**
     * Latest level-mode distance in metres, copied into tiltOffset when the shutter is pressed.
     */
    private double computedDistance;
    //校准值
    int pitch = 0;

    /**
     * True for distance measurement; false for height measurement after onOkClicked; set back to
     * true by onCancelClicked or a save reported with showPath.
     */
    private boolean levelMode = true;
    /**
     * Horizontal distance frozen at the last level-mode shutter press; it is the baseline for
     * every vertical-mode height.
     */
    private double tiltOffset;

    /**
     * Called from surfaceCreated on a new surface, or from onResume when the surface survived a
     * pause.
     */
    private void startCameraPreview(SurfaceHolder surfaceHolder) {
        try {
            // A failure to open the camera is reported to the user.
            CameraController.peekInstance().open(surfaceHolder);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Intent extra "type": 0 is charged as a distance measurement in onCreate, any other value as
     * a height measurement, and it is passed to the controller as its mode.
     */
    int type = 0;

    private void requestCameraPermissions() {
        List<String> permissions = Arrays.asList(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        );

        // Only permissions not yet granted are requested, under request code 2; when all are
        // granted no request is made.
        List<String> permissionsNeeded = new ArrayList<>();
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != checkSelfPermission(permission)) {
                permissionsNeeded.add(permission);
            }
        }


        if (permissionsNeeded.size() != 0) {
            String permissionsArray[] = new String[permissionsNeeded.size()];
            permissionsNeeded.toArray(permissionsArray);
            requestPermissions(permissionsArray, 2);
        }
    }


    private void toggleSensors() {
        if (sensorsIdle) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
            sensorsIdle = false;
        } else {
            sensorManager.unregisterListener(this);
            sensorsIdle = true;
        }
    }

    @Override
    public void onHeightChanged(float height, Bitmap cameraBitmap) {

    }
HelpDialog loadingDialog;
    private void initViews() {
        loadingDialog = new HelpDialog(this);
        loadingDialog.setCancelable(false);

        requireDistanceText = findViewById(R.id.tv_req_distance);
        requireTitleText = findViewById(R.id.tv_req_title);
        distanceText = findViewById(R.id.tv_result2);
        takePhotoButton = findViewById(R.id.btn_takephoto2);
        previewSurface = findViewById(R.id.fl_bottom_view);
        rectControlView = findViewById(R.id.rect_camera2);
        targetManText = findViewById(R.id.tv_target_man);
        // Must run after heightCm is read from the intent, and shows the double form, for example
        // "170.0".
        targetManText.setText(heightCm + "");
        helpButton = findViewById(R.id.img_camera_help);
        flashButton = findViewById(R.id.img_camera_flash);
        // The required-distance row stays hidden until onOkClicked enters vertical mode.
        requireDistanceText.setVisibility(View.GONE);
        requireTitleText.setVisibility(View.GONE);
        measureResultText = findViewById(R.id.tv_measure_result);
        backButton = findViewById(R.id.iv_back);
    }

    private void toggleFlash(View v) {
        if (cameraController.isTorchOn()) {
            cameraController.turnOffTorch();
        } else {
            cameraController.turnOnTorch();
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    /**
     * Needs initViews to have run first, because it attaches listeners to the views found there.
     */
    private void bindListeners() {
        cameraController.setListener(new CameraController.PhotoListener() {
            @Override
            public void onPhotoSaved(final PictureInfo pictureInfo, final boolean showPath) {
                // The save callback is marshalled onto the UI thread, and the isDestroyed check
                // skips view updates once the activity is gone.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) return;
                        // Re-enables the shutter that the click handler disabled.
                        takePhotoButton.setClickable(true);
                        takePhotoButton.setEnabled(true);
                        savePictureInfo(pictureInfo);

                        Toast.makeText(Camera2Activity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                        // A save with showPath ends the vertical measurement: it hides the
                        // required distance, resets the result label and returns to level mode.
                        if (showPath) {
                            Toast.makeText(Camera2Activity.this, getString(R.string.storage_road) +
                                    ": " + pictureInfo.getPath(), Toast.LENGTH_SHORT).show();
                            requireDistanceText.setVisibility(View.GONE);
                            requireTitleText.setVisibility(View.GONE);
                            measureResultText.setText(getString(R.string.measure_result1));
                            levelMode = true;
                        }
                    }
                });
            }


        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Camera2Activity.this, HelpActivity.class);
                startActivity(intent);
            }
        });
        flashButton.setOnClickListener(this::toggleFlash);
        backButton.setOnClickListener(this::onBackClicked);

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled until onPhotoSaved or a thrown exception re-enables it, so a second
                // capture cannot start mid-save.
                takePhotoButton.setClickable(false);
                takePhotoButton.setEnabled(false);
                if (levelMode) {
                    // Freezes the current distance, for example 2.50 m, as the baseline for
                    // vertical mode, and shows the same formatted text as the required distance.
                    tiltOffset = computedDistance;
                    requireDistanceText.setText(distanceText.getText());
                    try {
                        // The displayed, already formatted reading is handed to the capture as
                        // text.
                        cameraController.takeDistancePicture(distanceText.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        takePhotoButton.setClickable(true);
                        takePhotoButton.setEnabled(true);
                    }
                } else {

                    try {
                        cameraController.takeHeightPicture(distanceText.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        takePhotoButton.setClickable(true);
                        takePhotoButton.setEnabled(true);
                    }
                }
            }
        });

        targetManText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entered value comes back through onHeightConfirmed.
                HeightInputDialog heightInputDialog = new HeightInputDialog();
                heightInputDialog.show(getFragmentManager(), "camera2_dialog");
            }
        });
    }

    private void checkPermissions() {
        requestCameraPermissions();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The window feature and flags are set before setContentView, since requestWindowFeature
        // fails once content has been added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //去除title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置成全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera2);

        // The controller gets this activity and the mode from the intent before listeners are
        // bound.
        cameraController = CameraController.getInstance(this);
        cameraController.setActivity(this);
        type = getIntent().getIntExtra("type", 0);
        cameraController.setMode(type);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Height in centimetres, 170 when the extra is absent; initViews displays it, so it is
        // read first.
        heightCm = getIntent().getIntExtra("height_men", 170);
        initViews();

        checkPermissions();
        bindListeners();
        // Logged-out or non-VIP users use up one measurement of the type chosen by the intent each
        // time the screen is created.
        if (!AppApi.getScoreManager().isLoggedIn() || !AppApi.getScoreManager().getCurrentUser().isVip()) {
            if (type == 0) {
                MeasureCounter.consumeDistance();
            } else {
                MeasureCounter.consumeHeight();
            }
        }
        // Without a magnetometer the orientation cannot be computed, so a non-cancellable-by-touch
        // notice is shown; its button only dismisses it.
        if (!hasMagneticSensor()) {
            Dialog dialog = new AlertDialog.Builder(this).setMessage(R.string.sorry_without_sensor)
                    .setPositiveButton(R.string.sorry_without_sensor_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters here, because onResume left sensorsIdle false.
        toggleSensors();
        stopCamera();
    }

    private boolean hasSurface;

    @Override
    protected void onResume() {
        super.onResume();
        toggleSensors();
        SurfaceHolder surfaceHolder = previewSurface.getHolder();

        // Set by surfaceCreated and cleared by surfaceDestroyed, so the camera is opened exactly
        // once per surface.
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            startCameraPreview(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Runs from both onPause and surfaceDestroyed, so one pause-and-destroy cycle can call it
     * twice.
     */
    private void stopCamera() {
        CameraController.peekInstance().stopPreview();
        CameraController.peekInstance().release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            startCameraPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        stopCamera();
        hasSurface = false;
    }


    /**
     * Scans every sensor and stops at the first magnetometer; an empty list returns false.
     */
    public Boolean hasMagneticSensor() {
        Boolean ret = false;
        SensorManager manager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ALL);
        for (Sensor sensor : sensors) {
            if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                ret = true;
                break;
            } else {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        float i;
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = sensorEvent.values.clone();
        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticFieldValues = sensorEvent.values.clone();
        }
        // Combines the latest reading of each sensor, so an event from either sensor recomputes
        // the orientation.
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticFieldValues);
        SensorManager.getOrientation(rotationMatrix, values);
        // Roll angle in radians, in the range -π to π, which drives both measurement modes.
        float temp = values[2];

        // camera height in metres
        double heightMeters = heightCm / 100;
        double mHeight;
        //水平测量
        if (levelMode) {
            // Distance is height times |tan(roll)|. Example: 1.7 m and roll -1.0 rad give 1.7 ×
            // 1.557 ≈ 2.65 m.
            mHeight = heightMeters * Math.abs(Math.tan(temp));
            computedDistance = mHeight;
            //竖直测量
        } else {
            // The four branches split the roll range at 0 and ±π/2. Near-upright tilts subtract
            // from the camera height and tilts past vertical add to it, each using the frozen
            // distance times the tangent of the angle from horizontal.
            if (temp < 0) {
                if (temp > -Math.PI / 2) {
                    //计算的是上半身的距离
                    mHeight = heightMeters - tiltOffset * Math.abs(Math.tan(temp + Math.PI / 2));
                } else {
                    //计算的是下半身的距离
                    mHeight = heightMeters + tiltOffset * Math.abs(Math.tan(-temp - Math.PI / 2));
                }

            } else {
                // Mirrors the negative branches for positive roll.
                if (temp < Math.PI / 2) {
                    mHeight = heightMeters - tiltOffset * Math.abs(Math.tan(Math.PI / 2 - temp));
                } else {
                    mHeight = heightMeters + tiltOffset * Math.abs(Math.tan(temp - Math.PI / 2));
                }
            }
        }

        // Shows two decimals, so 2.6505 is displayed as "2.65", and that text is what the shutter
        // passes to the capture.
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.applyPattern("0.00");
        distanceText.setText("" + decimalFormat.format(mHeight));

        // Pitch in degrees is doubled and truncated for the overlay; for example 10.7° gives 21.4,
        // passed as 21.
        i = (float) Math.toDegrees(values[1]);
        pitch = (int) (i * 2);
        if (rectControlView != null) {
            rectControlView.setPianyix(pitch);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }


    @Override
    public void onCancelClicked() {
        // Cancelling the dialog keeps or restores distance measurement.
        levelMode = true;
    }

    @Override
    public void onOkClicked() {
        // Reveals the frozen required distance and switches the sensor math to height measurement
        // using tiltOffset.
        requireDistanceText.setVisibility(View.VISIBLE);
        requireTitleText.setVisibility(View.VISIBLE);
        measureResultText.setText(getString(R.string.measure_result2));
        levelMode = false;
    }


    private void savePictureInfo(final PictureInfo info) {

        // The insert runs on a new background thread so database work stays off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyApp.getDaoSession().getPictureInfoDao().insert(info);
            }
        }).start();

    }

    @Override
    public void onHeightConfirmed(int height) {
        // The next sensor event uses this height, since heightMeters is recomputed on every event.
        heightCm = height;
        targetManText.setText(heightCm + "");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
