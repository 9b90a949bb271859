/*
 * Tracks the device's pitch angle in degrees from the accelerometer and magnetometer, through a
 * lazily created singleton. start registers for both sensors at about one-second intervals and
 * sets the shared running flag. onSensorChanged keeps the latest magnetic reading. On each
 * accelerometer reading it builds a rotation matrix, derives the orientation, stores the pitch in
 * currentAngle and notifies any listener. getAngle and isOrientationAvailable read that state, and
 * stop clears the flag and unregisters both sensors.
 */
package com.galdetix.bigdatalog.log2345.internal.higuard;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationUtils implements SensorEventListener {

    /**
     * getAngle returns this while not running. INVALID_ANGLE marks the other case, running but
     * with no angle computed yet.
     */
    public final static float ANGLE_UNAVAILABLE = -10001;
    public final static float INVALID_ANGLE = -10000;

    /**
     * Passed to registerListener as a sampling period in microseconds, so 1,000,000 asks for
     * roughly one reading per second.
     */
    private static final int SENSOR_DELAY_MICROS = 1000 * 1000; // 1秒刷新一次

    private SensorManager sensorManager = null;
    private Sensor magnetometer;
    private Sensor accelerometer;

    private float[] geomagneticValues;
    private volatile double currentAngle = INVALID_ANGLE;
    private float[] accelerometerValues;
    private float[] rotationMatrix;
    private float[] orientationAngles;

    private static volatile OrientationUtils instance;

    private static boolean running = false;

    AngleChangedListener angleListener;

    public interface AngleChangedListener {
        void onChange(float angleDegree);
    }

    private OrientationUtils() {
        /* do nothing */
    }

    public static OrientationUtils getInstance() {
        if (instance == null) {
            synchronized (OrientationUtils.class) {
                if (instance == null) {
                    instance = new OrientationUtils();
                }
            }
        }
        return instance;
    }

    public static boolean isOrientationAvailable() {
        // True only while running and once some accelerometer event has produced an angle.
        // currentAngle starts at INVALID_ANGLE and stop never resets it.
        return isRunning() && OrientationUtils.getInstance().getAngle() != INVALID_ANGLE;
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * 获取方向角度
     * @return 角度值，如果未打开则返回 -10001
     */
    public float getAngle() {
        if (running) {
            // Rounds to three decimal places: 12.34567 becomes Math.round(12345.67) = 12346, then
            // 12.346.
            return Math.round(currentAngle * 1000 ) / (float)1000 ;
        } else {
            return ANGLE_UNAVAILABLE;
        }
    }

    /**
     * 启动方向感应器
     * @param context 上下文
     */
    public void start(Context context) {
        // A null context or a missing sensor service makes start return without registering
        // anything or setting running.
        if (context == null)
            return;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null)
            return;

        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        // The buffers are allocated before registering, so onSensorChanged never finds them null.
        accelerometerValues = new float[3];
        rotationMatrix = new float[9];
        geomagneticValues = new float[3];
        orientationAngles = new float[3];

        sensorManager.registerListener(this, magnetometer, SENSOR_DELAY_MICROS);
        sensorManager.registerListener(this, accelerometer, SENSOR_DELAY_MICROS);
        running = true;
    }

    /**
     * 设置角度改变监听
     */
    public void setAngleChangedListener(AngleChangedListener angleChangedListener) {
        this.angleListener = angleChangedListener;
    }

    /**
     * 停止方向角度采集服务
     */
    public void stop() {
        running = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, magnetometer);
            sensorManager.unregisterListener(this, accelerometer);
        }
    }

    /**
     * 清理角度改变监听
     */
    public void clearAngleChangedListener() {
        this.angleListener = null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            geomagneticValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
            // If getRotationMatrix reports failure, currentAngle keeps its previous value and the
            // listener is not called.
            if (!SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues,
                    geomagneticValues)) {
                return;
            }
            SensorManager.getOrientation(rotationMatrix, orientationAngles);

            // 由于是弧度 需要转换为角度
            currentAngle = Math.toDegrees(orientationAngles[1]);

            // The listener receives the unrounded angle, unlike callers of getAngle.
            if (angleListener != null) {
                angleListener.onChange((float) currentAngle);
            }
        }
    }

}
