/*
 * Shows a full-screen camera preview and turns a user-entered target value and an on-screen ruler
 * height into a live estimate of either height or distance. The estimate is recomputed on every
 * accelerometer or magnetometer event, which also feeds a doubled pitch angle to the ruler view.
 * onResume and onPause must alternate, because each call flips the sensor registration and either
 * binds or releases the camera. A photo button passes the current result text to the camera
 * controller. When the photo is saved, a record is inserted into the database on a background
 * thread and a toast shows the storage path.
 */
package com.lordavia.camerarange;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lordavia.camerarange.db.xddistance.PictureInfo;
import com.lordavia.camerarange.view.LongHelpDialog;
import com.lordavia.camerarange.view.RectControlView;
import com.lordavia.camerarange.view.TargetDistanceDialog;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseActivity;

import app.camera.CameraController;
import app.util.CameraPrefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraActivity extends BaseActivity implements RectControlView.RulerListener, SensorEventListener, TargetDistanceDialog.ResultListener,SurfaceHolder.Callback {
    /**
     * Ruler scale read from CameraPrefs (default 34). The sensor formula uses factor - 23, floored
     * at 1.
     */
    private int factor;
    /**
     * Intent extra "distance_flag" (default 0), checked only in initFactor.
     */
    private int distanceFlag;

    private RectControlView rectView;

    // 标尺的高度 m
    private float rulerHeight;
    // 物体的高度m
    private float targetHeight = -1;
    // 物体的距离 m
    private float targetDistance = -1;
    // 是物体的高度还是距离 高度： true   距离:false
    private boolean isDistance = true;
    // 展示结果框文字
    private String heightResult = "-1";
    private String distanceResult = "-1";
    private TextView resultText, targetText, titleText;
    private ImageButton flashButton, takePhotoButton, helpButton;
    private boolean sensorsOff = true;//判断传感器状态是否开启
    float[] gravity = new float[3];//存储重力加速度
    float[] geomagnetic = new float[3];//存储地磁场强度
    float[] rotationMatrix = new float[9];//旋转矩阵
    float[] orientation = new float[3];//模拟方向传感器的数据（原始数据为弧度）

    private SensorManager sensorManager;
    private Sensor accelerometer;//加速度传感器
    private Sensor magnetometer;//磁场传感器
    /**
     * Holds the entered value in either mode, not only a distance. It is also shown in targetText.
     */
    private float targetValue;//目标距离
    private LongHelpDialog tipDialog;
    CameraController cameraManager;
    SurfaceView surfaceView;
    // 手机绕y轴倾斜角度的两倍（度）
    int pitchDegrees = 0;

    /**
     * Runs on the main thread's looper. Message what 0 carries a saved photo path in obj and shows
     * it in a toast after the storage label.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(CameraActivity.this, getResources().getString(R.string.storage_road) + ": " + msg.obj.toString(), Toast.LENGTH_SHORT).show();
            }
            super.handleMessage(msg);
        }
    };

    private void requestAppPermissions() {
        String[] permissionsAll = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        checkPermissions(permissionsAll);
    }

    /**
     * 检查应用权限
     */
    private void checkPermissions(String[] permissions) {
        List<String> permissionCheck = Arrays.asList(permissions);
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissionCheck) {
            if (this.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (permissionList.size() != 0) {
            String[] permissionArray = new String[permissionList.size()];
            permissionList.toArray(permissionArray);
            requestPermissions(permissionArray, 1);
        }
    }

    private void startPreview(SurfaceHolder holder)
    {
        // A failure to open the camera is reported to the user.
        try{
            // peekInstance is used here because onCreate has already created the controller with
            // getInstance(this). Any exception becomes a short toast instead of crashing the
            // activity.
            CameraController.peekInstance().open(holder);
        }catch (Exception e)
        {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and requestWindowFeature come before setContentView, since a window feature
        // can't be requested once content is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer=sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        setContentView(R.layout.activity_camera);

        // Intent defaults are distance mode, a value of 2 and flag 0. Height and distance both
        // start from the same value.
        isDistance = getIntent().getBooleanExtra("isdistance", true);
        targetValue = getIntent().getFloatExtra("float_progress", 2);
        distanceFlag = getIntent().getIntExtra("distance_flag", 0);
        targetDistance = targetHeight = targetValue;

        cameraManager = CameraController.getInstance(this);
        cameraManager.setActivity(this);

        initViews();
        initFactor();
        initListeners();


        // Decrements a stored count that defaults to 3 and never goes below 0: 3 becomes 2 on
        // first launch, and 0 stays 0. commit writes synchronously.
        SharedPreferences preferences = getSharedPreferences("measurements_number",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        int number = preferences.getInt("number", 3); //默认的测量次数
        if(number > 0){
            number--;
        }
        editor.putInt("number",number);
        editor.commit();

        //判断是否有磁场传感器,如果没有弹出对话框
        if(!hasMagneticSensor())
        {
            // The button has an empty handler, so it only dismisses the dialog. Outside touches
            // are ignored, but the activity keeps running without a magnetometer.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.sorry_without_sensor)
                    .setPositiveButton(R.string.sorry_without_sensor_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.surface_distance);
        tipDialog = new LongHelpDialog(this);

        helpButton = (ImageButton) findViewById(R.id.img_camera_helplong);
        resultText = (TextView) findViewById(R.id.tv_result);
        targetText = (TextView) findViewById(R.id.tv_target);
        titleText = (TextView) findViewById(R.id.tv_title);
        takePhotoButton = (ImageButton) findViewById(R.id.btn_takephoto);
        titleText.setAlpha(0.7f);
        targetText.setAlpha(0.7f);
        targetText.setText(targetValue + "");
        if (isDistance) {
            titleText.setText(R.string.targerheight);
        } else {
            titleText.setText(R.string.targerdistance);
        }

        rectView = (RectControlView) findViewById(R.id.rect_camera);
        flashButton = (ImageButton) findViewById(R.id.img_camera_flash);
    }

    /**
     * 计算rectview 的倍数
     */
    private void initFactor() {
        if (distanceFlag == 1) {
            factor = CameraPrefs.getInt2("factor", 34);
        } else {
            factor = CameraPrefs.getInt2("factor", 34);
        }
        // Permissions are requested here, during onCreate, after the factor is read.
        requestAppPermissions();
    }

    private void initListeners() {
        cameraManager.setListener(new CameraController.PhotoListener() {
            @Override
            public void onPhotoSaved(final PictureInfo info, boolean hasSpace) {
                // The callback may arrive off the UI thread. isDestroyed stops views and the
                // handler from being touched after the activity is gone.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isDestroyed()){
                            return;
                        }
                        // Re-enables the button that the click handler disabled, so only one
                        // capture runs at a time.
                        takePhotoButton.setClickable(true);
                        saveRecord(info); // 存储一条记录
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = info.getPath();
                        messageHandler.sendMessage(msg);
                    }
                });
            }

        });

        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until onPhotoSaved or an exception here re-enables it. The shown
                // result text is passed along with the picture.
                takePhotoButton.setClickable(false);
                try {
                    cameraManager.takeFarPicture(resultText.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    takePhotoButton.setClickable(true);
                }
            }
        });

        targetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the current mode for the dialog, whose choice comes back through
                // onTargetSet.
                CameraPrefs.putBoolean3("isdistance", isDistance);

                new TargetDistanceDialog().show(getFragmentManager(), "dialog_camera");
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.show();
            }
        });

        flashButton.setOnClickListener((v) -> toggleFlash(v));
    }

    /**
     * toggle flash
     */
    private void toggleFlash(final View view) {
        if (cameraManager.isTorchOn()) {
            cameraManager.turnOffTorch();
        } else {
            cameraManager.turnOnTorch();
        }
    }

    /**
     * toggle sensors
     */
    private void toggleSensors(){
        // Starts true, so the first onResume registers both sensors and the next onPause
        // unregisters them. Each call flips the state.
        if (sensorsOff) {
            //为传感器注册监听器
            sensorManager.registerListener(CameraActivity.this,accelerometer,SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(CameraActivity.this,magnetometer,SensorManager.SENSOR_DELAY_NORMAL);
            sensorsOff = false;
        } else {
            //关闭传感器的监听
            sensorManager.unregisterListener(CameraActivity.this);
            sensorsOff = true;
        }
    }

    private void saveRecord(final PictureInfo info) {
        String returnMsg = "";
        returnMsg += info.getPath() + " / " + info.getDistance() + " / " + info.getTime();
        // The database insert runs on a new thread so the UI thread does not block. The returned
        // row id is not used further.
        new Thread(new Runnable() {
            @Override
            public void run() {
                    long id = MyApp.getDaoSession()
                            .getPictureInfoDao().insert(info);
                    String debugStr = "";
                    debugStr += id;
                    debugStr += "pictureinfo图片插入到DB";
            }
        }).start();
    }

    private void bindPreview() {
        SurfaceHolder holder = surfaceView.getHolder();
        // If the surface already exists, the preview starts at once. Otherwise surfaceCreated
        // starts it once the surface is ready.
        if (hasSurface) {
            startPreview(holder);
        } else {
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        toggleSensors();
        // surfaceDestroyed also calls releaseCamera, so the camera may be released from both
        // paths.
        releaseCamera();
    }

    private void releaseCamera() {
        CameraController.peekInstance().stopPreview();
        CameraController.peekInstance().release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        toggleSensors();
        bindPreview();
    }

    @Override
    public void onRulerHeightChanged(float rulerHeight, Bitmap ruler) {
        String debugStr = "";
        debugStr += "targetHeight: " + targetHeight + " , rulerHeight: " + rulerHeight;
        this.rulerHeight = rulerHeight;
    }


    @Override
    public void onTargetSet(boolean isDistance, float targetValue) {
        // A single entered value serves as both height and distance. The isDistance flag decides
        // which formula onSensorChanged applies.
        targetHeight = targetValue;
        targetDistance = targetValue;
        this.isDistance = isDistance;
        this.targetValue = targetValue;
        targetText.setText(targetValue + "");
        if (isDistance) {
            titleText.setText(R.string.targerheight);
        } else {
            titleText.setText(R.string.targerdistance);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Each event replaces only its own vector. The other keeps its last value, all zeros
        // before its first event.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = sensorEvent.values.clone();//调用clone方法克隆
        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagnetic = sensorEvent.values.clone();
        }
        SensorManager.getRotationMatrix(rotationMatrix, null, gravity,
                geomagnetic);
        SensorManager.getOrientation(rotationMatrix, orientation);
        // Example: a pitch of -0.5 rad is about -28.65°, doubled to -57.3 and truncated to -57.
        pitchDegrees = (int) ((float) Math.toDegrees(orientation[1]) * 2);

        if (rectView != null) {
            rectView.setPianyix(pitchDegrees);
        }

        // xdpi is pixels per inch, so dividing by 0.0254 gives pixels per meter. Example: xdpi 400
        // gives about 15748.
        double inchesPerMeter = getResources().getDisplayMetrics().xdpi / 0.0254;
        // With the default factor 34, finalFactor is 11. Any factor of 23 or less gives 1.
        int finalFactor = factor - 23 > 0 ? factor - 23 : 1;
        if (isDistance) {
              // Height mode divides by rulerHeight, which stays 0 until onRulerHeightChanged runs.
              // Float division then yields infinity rather than throwing.
              double ruler =  (targetHeight / finalFactor / rulerHeight) * inchesPerMeter;
            DecimalFormat df = new DecimalFormat();
            // Pattern "0.00" gives two decimals. Grouping and decimal symbols follow the default
            // locale.
            df.applyPattern("0.00");
            String result = df.format(ruler);

            heightResult =  result ;
            resultText.setText(heightResult);
        } else {
              // Distance mode uses the inverse relation: target times finalFactor times
              // rulerHeight, divided by pixels per meter.
              double ruler =  (targetDistance * finalFactor * rulerHeight) /inchesPerMeter;
            DecimalFormat df = new DecimalFormat();
            df.applyPattern("0.00");
            String result = df.format(ruler);
            distanceResult = result ;
            resultText.setText(distanceResult);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * 判断手机是否有磁场传感器
     */
    public Boolean hasMagneticSensor() {
        // Scans every sensor and returns true at the first magnetic-field one.
        SensorManager sm = (SensorManager) getSystemService(this.SENSOR_SERVICE);
        List<Sensor> sensors = sm.getSensorList(Sensor.TYPE_ALL);
        for (Sensor s : sensors) {
            if (s.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set on creation and cleared on destruction, so a repeated surfaceCreated does not open the
     * camera twice and bindPreview knows whether to wait.
     */
    private boolean hasSurface;
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        new StringBuilder().append(" screentest surfaceCreated hasSurface:").append(hasSurface);
        if (!hasSurface) {
            hasSurface = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera before the surface goes away and clears the flag, so the next resume
        // re-registers the callback.
        releaseCamera();
        hasSurface = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        new StringBuilder().append(" screentest onConfigurationChanged newConfig orientation:").append(newConfig.orientation)
        .append(",screenWidthDp:").append(newConfig.screenWidthDp)
        .append(",screenHeightDp:").append(newConfig.screenHeightDp);
    }

}
