/*
 * Overlays an AngleView dial on a camera preview and rotates the dial and its readout from
 * accelerometer tilt. The camera is driven through the shared CameraController2 instance, which
 * onCreate obtains with the application. The surface callbacks, resume and pause, and the two
 * switches open, stop and release it. The open switch shows or hides the preview and its controls.
 * Turning the lock switch off freezes the view by taking a picture. The shutter either captures
 * the live preview with the dial, or, when frozen, saves the dial onto the picture already taken.
 * The save callback then reports the result and restarts the sensor.
 */
package com.lordavia.camerarange;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.camerarange.db.xddistance.PictureInfo;
import com.lordavia.camerarange.view.AngleView;
import com.lordavia.camerarange.view.ToggleImageButton;
import com.lordavia.common.act.BaseActivity;

import java.io.IOException;

import app.camera.CameraController2;

public class AngleMeasureActivity extends BaseActivity implements AngleView.AngleListener, SensorEventListener, SurfaceHolder.Callback, CompoundButton.OnCheckedChangeListener {
    private Sensor accelerometer;
    private SensorManager sensorManager;
    private boolean surfaceReady;
    SurfaceView surfaceView;
    private ToggleImageButton openSwitch;
    private ToggleImageButton lockSwitch;
    private TextView angleText;
    private AngleView angleView;
    private ImageButton takePhotoButton;
    private ImageButton flashButton;
    private ImageView backButton;
    private ViewGroup rootLayout;
    /**
     * Starts true because no listener is registered yet, and must always match the registration
     * state.
     */
    private boolean sensorPaused = true;
    /**
     * Tells the save callback whether restarting the sensor is wanted; while paused the sensor
     * stays unregistered.
     */
    private boolean activityResumed = false;

    CameraController2 cameraController;

    /**
     * Must run after bindViews, because it dereferences the views, and after cameraController is
     * set in onCreate. The save callback's body is posted with runOnUiThread, so capturing, the
     * sensor state and the toasts are handled on the main thread.
     */
    private void bindListeners() {
        openSwitch.setOnCheckedChangeListener(this);
        lockSwitch.setOnCheckedChangeListener(this);
        angleView.setAngleListener(this);
        cameraController.setSaveCallback(new CameraController2.SaveCallback() {
            @Override
            public void onResult(PictureInfo pictureInfo, final boolean saved) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        capturing = false;
                        // A live shot paused the sensor to hold the angle; resume it.
                        if (sensorPaused && activityResumed) {
                            toggleSensor();
                        }
                        if (saved) {
                            Toast.makeText(AngleMeasureActivity.this, getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AngleMeasureActivity.this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
        // The flash button handler only turns the torch on or off.
        flashButton.setOnClickListener(this::onToggleCamera);
        backButton.setOnClickListener(this::onBackClick);
    }

    private void bindViews() {
        angleText = (TextView) findViewById(R.id.tv_result_angle);
        openSwitch = (ToggleImageButton) findViewById(R.id.camera_swicth_open);
        lockSwitch = (ToggleImageButton) findViewById(R.id.camera_swicth_lock);
        // Both switches are checked, meaning preview shown and unlocked, before bindListeners
        // attaches their listeners.
        openSwitch.setChecked(true);
        lockSwitch.setChecked(true);
        surfaceView = (SurfaceView) findViewById(R.id.surface);
        angleView = (AngleView) findViewById(R.id.angle);
        takePhotoButton = (ImageButton) findViewById(R.id.mbtn_takephoto_angle);
        flashButton = (ImageButton) findViewById(R.id.img_camera_flash);
        rootLayout = (ViewGroup) findViewById(R.id.activity_angle_measure);
        backButton = (ImageView) findViewById(R.id.iv_back);
    }

    private void onToggleCamera(View view) {
        if (cameraController.isTorchOn()) {
            cameraController.turnOffTorch();
        } else {
            cameraController.turnOnTorch();
        }
    }

    private void onBackClick(View view) {
        finish();
    }


    private void openCamera(SurfaceHolder holder) {
        try {
            CameraController2.peekInstance().openCamera(holder);
        } catch (IOException | RuntimeException e) {
            // The dial and the tilt sensor still work without the camera, so the screen stays open.
            Toast.makeText(this, R.string.nocamera, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake while measuring; requestWindowFeature has to come before
        // setContentView, so the window setup runs first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        setContentView(R.layout.activity_angle_measure);
        // Obtained before bindListeners, which registers the save callback on this controller.
        cameraController = CameraController2.getInstance(getApplication());
        cameraController.setActivity(this);
        surfaceReady = false;
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        bindViews();
        bindListeners();
        SharedPreferences sharedPreferences = getSharedPreferences("measurements_number", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int num = sharedPreferences.getInt("number", 3);
    }

    @Override
    protected void onDestroy() {
        CameraController2.peekInstance().stopPreview();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityResumed = false;
        // A shot in progress may already have paused the sensor, so it is only unregistered when
        // currently registered.
        if (!sensorPaused) {
            toggleSensor();
        }
        // The camera is stopped and released on every pause, and onResume reopens it through
        // startPreview.
        stopPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
        if (sensorPaused) {
            toggleSensor();
        }
        startPreview();
    }

    /**
     * Showing re-checks the lock switch so the preview comes back unlocked, then opens the camera.
     * Hiding also stops and releases the camera.
     */
    private void setPreviewVisible(boolean on) {
        if (on) {
            if (surfaceView != null) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            lockSwitch.setChecked(true);
            takePhotoButton.setVisibility(View.VISIBLE);
            lockSwitch.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.VISIBLE);
            startPreview();
        } else {
            if (surfaceView != null) {
                surfaceView.setVisibility(View.INVISIBLE);
            }
            takePhotoButton.setVisibility(View.GONE);
            lockSwitch.setVisibility(View.GONE);
            flashButton.setVisibility(View.GONE);
            stopPreview();
        }
    }

    /**
     * Unlocking clears frozen, re-checks the open switch so the preview is visible, and restarts
     * it. Locking sets frozen and has the controller take the picture that angletakephoto later
     * draws the dial onto.
     */
    private void setLockMode(boolean on) {
        if (on) {
            frozen = false;
            if (surfaceView != null) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            openSwitch.setChecked(true);
            takePhotoButton.setVisibility(View.VISIBLE);
            flashButton.setVisibility(View.VISIBLE);
            startPreview();
        } else {
            frozen = true;
            flashButton.setVisibility(View.GONE);
            CameraController2.peekInstance().takePicture();
        }
    }

    /**
     * Flips rather than sets, so callers check sensorPaused first. It starts paused, so onResume
     * registers and onPause unregisters.
     */
    private void toggleSensor() {
        if (sensorPaused) {
            sensorManager.registerListener(this, accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL);
            sensorPaused = false;
        } else {
            sensorManager.unregisterListener(this);
            sensorPaused = true;
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }

    /**
     * accelValues keeps the latest accelerometer reading, so an event from another sensor type
     * reuses the previous values.
     */
    float accelValues[] = new float[3];
    float gravityValues[] = new float[3];
    float rotationMatrix[] = new float[9];
    float lastAccelValues[] = new float[3];


    @Override
    public void onSensorChanged(SensorEvent event) {
        // Derives the tilt in the screen plane from the x and y gravity components. acos(y /
        // sqrt(x²+y²)) gives 0 to π, and a negative x mirrors it to π to 2π, covering the full
        // circle. For example, x = −9.81 and y = 0 give cos 0 and angle π/2, then 2π − π/2 = 3π/2,
        // which is 270°.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelValues = event.values.clone();
        }
        lastAccelValues = accelValues;
        float x = lastAccelValues[0];
        float y = lastAccelValues[1];
        double cosValue = y / Math.sqrt(x * x + y * y);
        // 限制在acos的定义域内
        if (cosValue > 1.0) {
            cosValue = 1.0;
        } else if (cosValue < -1.0) {
            cosValue = -1.0;
        }
        double angle = Math.acos(cosValue);
        if (x < 0) {
            angle = Math.PI * 2 - angle;
        }
        // The display rotation index, 0 to 3, subtracts that many quarter turns, so the angle is
        // measured against the current screen orientation.
        angle = angle - Math.PI / 2 * getWindowManager().getDefaultDisplay().getRotation();
        angleView.setRotate_radius((float) Math.toDegrees(angle));
        angleText.setRotation((float) Math.toDegrees(angle));
    }

    /**
     * Called through the listener that bindListeners registers on the AngleView; only here is the
     * readout text set.
     */
    @Override
    public void onAngleChanged(String angle) {
        angleText.setText(angle + " °");
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Skips a second open when the callback fires for a surface that is already handled;
        // surfaceDestroyed clears the flag.
        if (surfaceReady) {
            return;
        }
        surfaceReady = true;
        openCamera(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopPreview();
        surfaceReady = false;
    }

    /**
     * Opens the camera at once if the surface exists. Otherwise it registers this activity as the
     * holder callback, so surfaceCreated opens the camera later.
     */
    private void startPreview() {
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (surfaceReady) {
            openCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    private void stopPreview() {
        CameraController2.peekInstance().stopPreview();
        CameraController2.peekInstance().releaseCamera();
    }

    private boolean frozen = false;//标识当前是预览状态还是锁定状态，true为已锁定
    /**
     * True from the shutter tap until the save callback runs, blocking repeated shots.
     */
    private boolean capturing = false;

    public void angletakephoto(View view) {
        if (capturing) {
            return;
        }
        // When frozen, the picture already exists (the camera is released), so only the angle view
        // is drawn onto it. Otherwise toggleSensor stops updates, which run while resumed, so the
        // angle holds during the shot; the save callback resumes them.
        if (frozen) {
            // Set first: a failed save reports back at once, on this thread.
            capturing = true;
            CameraController2.peekInstance().saveAngleImage(angleView);
            return;
        }
        toggleSensor();
        cameraController.captureAngleView(angleView);
        capturing = true;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The boolean is the switch's new checked state: the open switch maps it to preview
        // visibility, and the lock switch to live (true) or frozen (false).
        if (compoundButton.getId() == R.id.camera_swicth_open) {
            setPreviewVisible(b);
        } else if (compoundButton.getId() == R.id.camera_swicth_lock) {
            setLockMode(b);
        }
    }
}
