/*
 * Drives a bubble-level view from the accelerometer. Each reading becomes a tilt from vertical and
 * a direction in the screen plane, and both are rounded to whole degrees and passed to
 * SpiritLevel.updateAngles. The activity itself is the listener that does this math, and
 * toggleListening registers and unregisters it as onResume and onPause alternate. A second,
 * anonymous listener is registered at creation and only reads the sensor type. onDestroy
 * unregisters both listeners.
 */
package com.lordavia.camerarange;

import app.common.Logger;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lordavia.camerarange.view.SpiritLevel;
import com.lordavia.common.act.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class SpiritLevelActivity extends BaseActivity implements
        SensorEventListener{

    private SpiritLevel levelView;
    private ImageView backButton;

    private SensorManager sensorManager;
    private Sensor accelerometer;  //加速度传感器，测定手机指向
    /**
     * True means the activity is not registered yet, so the next toggleListening call registers
     * it; the first call, from onResume, therefore starts the readings.
     */
    private boolean listening = true;

    SensorEventListener sensorListener = new SensorEventListener() {    //监听传感器测量到的数据变化

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            int sensorType = event.sensor.getType();

        }

    };

    float[] gravity = new float[3];
    float[] lastValues = new float[3];
    float[] rotationMatrix = new float[9];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_spirit_level);

        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);  //示例化SensorManager传感器管理器
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);  //示例化加速度传感器

        // Registers the anonymous listener at UI rate, separately from the activity listener
        // handled by toggleListening.
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);  //注册加速度传感器监听函数


        initViews();

        SharedPreferences sp_cell = getSharedPreferences("measurements_number",MODE_PRIVATE);
        SharedPreferences.Editor editor_cellInfo = sp_cell.edit();
        int All_CellNumber = sp_cell.getInt("number", 3);
        int first_spiritNumber = sp_cell.getInt("firstSpirit", 2);
    }
    private void initViews() {

        levelView = (SpiritLevel) findViewById(R.id.spiritlevel);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(v -> onBackClicked(v));
    }
    private void onBackClicked(View v) {
        finish();
    }



    /**
     * Relies on onResume and onPause strictly alternating, since each call flips between register
     * and unregister.
     */
    private void toggleListening() {
        if(listening){
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            listening = false;
        }else{
            sensorManager.unregisterListener(this);
            listening = true;

        }

    }

    @Override
    protected  void onDestroy(){
        super.onDestroy();
        sensorManager.unregisterListener(this);
        sensorManager.unregisterListener(sensorListener);
    }

    @Override
    protected void onPause(){
        super.onPause();
        toggleListening();
    }

    @Override
    protected void onResume(){
        super.onResume();
        toggleListening();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {


    }

    float[] gravityCopy = new float[3];
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if(sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Keeps a copy of this reading; events from other sensor types leave the previous
            // vector in place.
            gravity = sensorEvent.values.clone();
        }
        gravityCopy = gravity;

        float ax=gravityCopy[0];
        float ay=gravityCopy[1];
        float az=gravityCopy[2];

        float xySquare = ax*ax + ay*ay;
        double r = Math.sqrt(xySquare);  //在xoy平面上的投影
        // Cosine of the angle between gravity and the z axis, e.g. (0, 0, 9.8) lying flat gives 1,
        // which is 0°, and (0, 9.8, 0) upright gives 0, which is 90°.
        double cosZ = az / Math.sqrt(xySquare + az*az);
        //限制在acos的定义域[-1,1]内
        if (cosZ > 1.0) {
            cosZ = 1.0;
        } else if (cosZ < -1.0) {
            cosZ = -1.0;
        }
        double tiltRad = Math.acos(cosZ);//加速度与竖直方向（Z轴的夹角）
        // The later fold of tXY above 180 undoes this for the displayed tilt, e.g. acos giving 60°
        // with ay negative becomes 300°, then 60° again.
        if(ay < 0) {
            //弧度值为π到2π之间的，图像第三四象限内
            tiltRad = 2.0 * Math.PI - tiltRad;
        }

        // Lying flat leaves no x-y projection (r = 0): 0/0 would be NaN, which BigDecimal rejects.
        double cosY = r == 0 ? 1.0 : ay / r;
        // Clamps the ratio so floating-point rounding cannot push it outside the acos domain.
        if (cosY > 1.0) {
            cosY = 1.0;
        } else if (cosY < -1.0) {
            cosY = -1.0;
        }
        //加速度投影与y轴的弧度值
        double rad1 = Math.acos(cosY);
        // Extends the in-plane direction to the full 0..2π range, e.g. (ax, ay) = (-1, 0) gives
        // acos(0) = π/2, which becomes 3π/2 because ax is negative.
        if(ax < 0) {
            rad1 = 2.0 * Math.PI - rad1;
        }

        // Rotation is 0 to 3 quarter turns, so rad2 is shifted to the screen's orientation; with
        // rotation 1 and rad1 = π/2 it becomes 0. rad2 can go as low as -3π/2.
        int displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        double rad2 = rad1 - displayRotation * (Math.PI / 2);

        //将弧度值化为角度值
        float tXY = (float) Math.toDegrees(tiltRad);

        if(tXY > 180) {
            tXY = 360 - tXY;
        }

        float tYZ = (float) Math.toDegrees(rad2);

        Logger.log("level rad2:"+Math.toDegrees (rad2));
        // Rounds both angles to whole degrees, halves away from zero, e.g. 12.5 becomes 13 and
        // -12.5 becomes -13.
        levelView.updateAngles( new BigDecimal(tXY).setScale(0, RoundingMode.HALF_UP).floatValue(),
                new BigDecimal(tYZ).setScale(0, RoundingMode.HALF_UP).floatValue());

    }
}
