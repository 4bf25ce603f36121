/*
 * Shows the back camera preview under a PaintingView overlay and feeds that view two tilt angles,
 * in whole degrees, worked out from accelerometer readings. onCreate calls
 * MeasureCounter.consumePicture for users who are not logged-in VIPs. It then requests the CameraX
 * provider and binds the preview once the provider is ready, and wires up the flash and back
 * buttons. The activity is itself a sensor listener: onResume registers it and onPause removes it
 * through a shared flag, and onSensorChanged turns each reading into the two angles. The torch
 * state is kept in a local flag, and the torch methods do nothing until bindPreview has stored the
 * Camera.
 */
package com.lordavia.camerarange;

import app.common.Logger;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.lordavia.camerarange.view.PaintingView;
import com.lordavia.common.act.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.ExecutionException;

import app.scoring.AppApi;

import app.util.MeasureCounter;

/**
 * 绘制区域视图
 */
public class PaintingActivity extends BaseActivity implements SensorEventListener {

    PaintingView paintingView;
    private ListenableFuture cameraProviderFuture;
    PreviewView previewView;

    private SensorManager sensorManager;
    private Sensor accelerometer;
    Camera camera;
    /**
     * Runs from the listener added in onCreate after the future has completed, so get() returns at
     * once. A failed or interrupted lookup is logged and shown as a toast, no preview is bound,
     * and camera stays null.
     */
    private void onCameraProviderReady() {
        try {
            ProcessCameraProvider cameraProvider = (ProcessCameraProvider) cameraProviderFuture.get();
            bindPreview(cameraProvider);
        } catch (ExecutionException | InterruptedException e) {
            Logger.logException("Camera provider unavailable", e);
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    private ImageView flashButton;
    private ImageView backButton;

    /**
     * Chooses the action from the locally kept torchOn flag rather than by asking the camera.
     */
    private void onFlashClick(View view) {
        if (isTorchOn()) {
            turnOffTorch();
        } else {
            turnOnTorch();
        }
    }

    private void onBackClick(View view) {
        finish();
    }
    /**
     * True while the activity is not registered as a listener, and each toggle flips it. So
     * onResume's call registers the accelerometer and onPause's call unregisters it, and the two
     * calls must keep alternating for this pairing to hold.
     */
    private boolean sensorListening = true;
    private void toggleSensorListening() {
        if (sensorListening) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            sensorListening = false;
        } else {
            sensorManager.unregisterListener(this);
            sensorListening = true;
        }
    }

    /**
     * Binds a preview use case for the back lens to this activity's lifecycle, so CameraX starts
     * and stops it with the activity. The returned Camera is kept for torch control.
     */
    void bindPreview(ProcessCameraProvider cameraProvider) {
        Preview preview = new Preview.Builder()
                .build();

        CameraSelector cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();

        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        camera = cameraProvider.bindToLifecycle(this, cameraSelector, preview);
    }

    /**
     * 关闭闪光灯
     */
    public void turnOffTorch() {
        // There is nothing to control before bindPreview has run, or if binding failed.
        if (camera == null) return;
        camera.getCameraControl().enableTorch(false);
        // The flag records the request; the future returned by enableTorch is not awaited.
        setTorchOn(false);
    }

    /**
     * 判断闪光灯是否打开了
     *
     * @return true 已经打开了闪光灯
     */
    public boolean isTorchOn() {
        return torchOn;
    }

    /**
     * Last torch state requested through turnOnTorch or turnOffTorch; it starts false.
     */
    private boolean torchOn;

    /**
     * 打开闪光灯
     */
    public void turnOnTorch() {
        if (camera == null) return;
        camera.getCameraControl().enableTorch(true);
        setTorchOn(true);
    }

    /**
     * 设置闪光灯是否打开
     */
    public void setTorchOn(boolean on) {
        torchOn = on;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_painting);

        // Short-circuiting means getCurrentUser is only called when someone is logged in.
        // Logged-in VIP users are not counted.
        if (!AppApi.getScoreManager().isLoggedIn() || !AppApi.getScoreManager().getCurrentUser().isVip())
            MeasureCounter.consumePicture();

        cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        // The main-thread executor posts the callback, so it runs after onCreate returns, by which
        // time previewView below has been looked up.
        cameraProviderFuture.addListener(() -> onCameraProviderReady(), ContextCompat.getMainExecutor(this));
        previewView = findViewById(R.id.preview_view);
        paintingView = findViewById(R.id.paintingview);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // This second listener receives accelerometer events at UI rate. The activity's own
        // onSensorChanged is registered separately, in onResume.
        sensorManager.registerListener(magneticListener, accelerometer, SensorManager.SENSOR_DELAY_UI);

        flashButton = findViewById(R.id.flash);
        flashButton.setOnClickListener(view -> onFlashClick(view));
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(view -> onBackClick(view));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are removed here, whatever state the toggle flag is in.
        sensorManager.unregisterListener(this);
        sensorManager.unregisterListener(magneticListener);
    }
    /**
     * Listener that only reads the event's sensor type. It is added in onCreate and onResume and
     * removed in onPause and onDestroy.
     */
    SensorEventListener magneticListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            sensorEvent.sensor.getType();
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is false after onResume, so this call unregisters the activity.
        toggleSensorListening();
        sensorManager.unregisterListener(magneticListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume the flag still holds its initial true, so this call registers the
        // activity at normal delay.
        toggleSensorListening();
        sensorManager.registerListener(magneticListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    float[] accelerometerValues = new float[3];
    float[] magneticValues = new float[3];
    float[] rotationMatrix = new float[9];
    float[] orientationValues = new float[3];
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only accelerometer events replace the stored values; clone gives the activity its own
        // copy of the event's array. The angles below are recomputed from whatever values were
        // stored last.
        switch (sensorEvent.sensor.getType()){
            case Sensor.TYPE_ACCELEROMETER:
                accelerometerValues = sensorEvent.values.clone();
                break;
        }
        orientationValues = accelerometerValues;

        float agx=accelerometerValues[0];//记录当前加速数值
        float agy=accelerometerValues[1];
        float agz=accelerometerValues[2];

        // Squared length of gravity's projection onto the screen plane.
        float agxy=agx*agx+agy*agy;

        // Angle between gravity and the screen's z axis. Lying flat face up, (0, 0, 9.8) gives cos
        // 1 and 0°; upright in portrait, (0, 9.8, 0) gives cos 0 and 90°. Clamping keeps float
        // rounding from pushing acos outside its domain.
        double cos=agz/Math.sqrt(agxy+agz*agz);

        if(cos>1.0f)cos=1.0f;
        else if(cos<-1.0f)cos=-1.0f;

        double rad = Math.acos(cos);
        // A negative y reading mirrors the angle past 180°, and the fold further down maps it
        // back. For example, 90° with agy < 0 becomes 270°, then 360 − 270 = 90°, so
        // horizontalAngle ends in 0..180.
        if (agy < 0.0f) rad = Math.PI * 2 - rad;
        // Lying flat leaves no x-y projection: 0/0 would be NaN, which BigDecimal rejects.
        double cos2=agxy==0?1.0:agy/Math.sqrt(agxy);

        if(cos2>1.0f)cos2=1.0f;
        else if(cos2<-1.0f)cos2=-1.0f;

        // Direction of gravity within the screen plane, measured from the y axis. Upright portrait
        // (0, 9.8, 0) gives cos2 1 and 0°, and a negative x reading mirrors the angle into
        // 180..360°.
        double rad2 = Math.acos(cos2);

        if (agx < 0.0f)
            rad2 = Math.PI * 2 - rad2;

        // getRotation returns 0 to 3 quarter turns, so each step of display rotation subtracts
        // 90°. rad2 = 0 at rotation 1 becomes −90°, so verticalAngle can be negative.
        rad2=rad2-Math.PI/2* getWindowManager().getDefaultDisplay().getRotation();

        float horizontalAngle=(float) Math.toDegrees(rad);
        if(horizontalAngle>180)
            horizontalAngle=360-horizontalAngle;
        float verticalAngle=(float) Math.toDegrees(rad2);
        Logger.log("kovar rad2:"+Math.toDegrees(rad2));
        Logger.log("kovar angle 1 : "+new BigDecimal(horizontalAngle).setScale(0, RoundingMode.HALF_UP).floatValue());
        Logger.log("kovar angle 2 : "+new BigDecimal(verticalAngle).setScale(0, RoundingMode.HALF_UP).floatValue());
        // Both angles are rounded half-up to whole degrees before they reach the view; for
        // example, 44.5 becomes 45.
        paintingView.setAngles(
                new BigDecimal(horizontalAngle).setScale(0, RoundingMode.HALF_UP).floatValue(),
                new BigDecimal(verticalAngle).setScale(0, RoundingMode.HALF_UP).floatValue());
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
