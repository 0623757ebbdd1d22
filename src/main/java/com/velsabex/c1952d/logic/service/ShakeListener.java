/*
 * Detects a phone shake from motion-sensor readings and reports it to the OnShakeListener. start
 * picks a sensor and a device threshold, then registers for events; each onSensorChanged scores
 * the change since the last reading and counts strong readings that are suitably spaced; stop
 * unregisters. The threshold and minimum spacing are static, so every instance shares them.
 */
package com.velsabex.c1952d.logic.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * ShakeService 传感器服务，用来判断手机摇晃的动作，回调onShake接口，来执行相应的操作<br>
 * 优先使用{@link Sensor#TYPE_LINEAR_ACCELERATION}<br>
 * 不存在时使用{@link Sensor#TYPE_ACCELEROMETER}
 */
public class ShakeListener implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    private OnShakeListener onShakeListener;
    // 加速度属性
    private float lastX, lastY, lastZ;
    // 上次检测时间
    private long lastUpdateTime;
    // 本轮计数开始时间
    private long lastCountTime;

    // 晃动计数器用于防止用户在摇晃时时断时续
    private int count = 0;

    // 摇晃检测阈值，越大越不灵敏
    private static int SPEED_SHAKE_HOLD = 700;

    // 定义触发shake的最小时间间隔
    private static int MIN_TIME = 150;

    private boolean isXiaomi;
    /**
     * 计数开始后超过3000毫秒未达到2次则重置计数
     */
    private static final int UPTATE_INTERVAL_TIME = 3000;

    /**
     * Set by start and cleared by stop, so repeated start calls register this listener only once.
     */
    private boolean isStart;

    public interface OnShakeListener {
        void onShake();
    }

    public void start(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if (sensorManager != null) {
            // Linear acceleration leaves out gravity. Without it the raw accelerometer is used,
            // and the minimum spacing drops from 150 to 50 ms for every instance.
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
            if (sensor == null) {
                MIN_TIME = 50;
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        }

        // 注册加速度传感器
        if (sensor != null && !isStart) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            isStart = true;
        }
        // The string is the lowercased "manufacturer:model". Xiaomi devices get 1000, Samsung
        // devices get 1500, and others keep the current static value.
        String manufacturer = Build.MANUFACTURER + ":" + Build.MODEL;
        manufacturer = manufacturer.toLowerCase();
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.startsWith("xiaomi")) {
                SPEED_SHAKE_HOLD = 1000;
            }
        }
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.startsWith("samsung")) {
                SPEED_SHAKE_HOLD = 1500;
            }
        }
    }

    public void stop() {
        // 应用结束后反注册监听
        sensorManager.unregisterListener(this);
        isStart = false;
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Returning here skips storing lastX/Y/Z, so the first reading after a listener is set is
        // compared with older values.
        if (onShakeListener == null) return;
        long nowTime = System.currentTimeMillis();
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - lastX;
        float deltaY = y - lastY;
        float deltaZ = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // A change of length 10.5 m/s² scores 10.5 / 150 * 10000 = 700, which is the default
        // threshold. The 1000 and 1500 thresholds need 15 and 22.5.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                * deltaZ)
                / 150.0 * 10000;
        if (speed >= SPEED_SHAKE_HOLD) {
            // The interval is measured from the previous strong reading. Strong readings closer
            // together than MIN_TIME therefore fall to the reset branch instead of counting.
            long timeInterval = nowTime - lastUpdateTime;
            lastUpdateTime = nowTime;
            if (isXiaomi) {
                count++;
                if (count >= 2) {
                    onShakeListener.onShake();
                    count = 0;
                }
            } else {
                // 达到某一时间范围内
                if (timeInterval > MIN_TIME && timeInterval <= 2000) {
                    // 记录开始时间
                    if (count == 0)
                        lastCountTime = nowTime;
                    // Traced after a quiet spell: the first strong reading is not counted. One 300
                    // ms later sets lastCountTime and count 1. Another 300 ms after that reaches
                    // 2, fires onShake and restarts.
                    count++;
                    if (count >= 2) {
                        onShakeListener.onShake();
                        count = 0;
                    }
                } else {
                    // A partial count is dropped only when an uncounted strong reading comes more
                    // than 3000 ms after counting began.
                    if (lastCountTime != 0) {
                        // 3秒内时间
                        if (nowTime - lastCountTime > UPTATE_INTERVAL_TIME) {
                            lastCountTime = 0;
                            count = 0;
                        }
                    }
                }
            }
        }
    }


}
