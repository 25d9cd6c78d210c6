/*
 * Keeps the latest accelerometer reading and a per-axis angle built by summing gyroscope rates
 * over time. Both are updated from sensor listeners registered in init(). The getters return what
 * the callbacks last stored, or 0 before any reliable event. init() needs SDK's context and
 * registers new listeners on each call.
 */
package com.privilia.ads.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

@SuppressWarnings("ALL")
final class SensorInfo {
    private static float accelerometer_x = 0;
    private static float accelerometer_y = 0;
    private static float accelerometer_z = 0;
    private static float gyroscope_x = 0;
    private static float gyroscope_y = 0;
    private static float gyroscope_z = 0;

    /**
     * Converts sensor timestamps, which are in nanoseconds, to seconds.
     */
    private static final float NS2S = 1.0f / 1000000000.0f;
    private static long timestamp = 0;
    /**
     * Running rotation per axis in radians, since gyroscope values are in radians per second.
     */
    private static float[] angle = new float[3];

    static void init() {
        final SensorManager sensorManager = (SensorManager) SDK.getContext().getSystemService(Context.SENSOR_SERVICE);

        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Readings flagged unreliable are skipped, leaving the previous values in place.
                if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) return;

                accelerometer_x = event.values[0];
                accelerometer_y = event.values[1];
                accelerometer_z = event.values[2];
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        sensorManager.registerListener(new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) return;

                // The first reliable event only seeds the timestamp, because there is no interval
                // to integrate yet.
                if (timestamp == 0) {
                    timestamp = event.timestamp;
                } else {
                    // Example: events 20,000,000 ns apart give dt of 0.02 s, and a rate of 0.5
                    // rad/s on x then adds 0.01 rad to angle[0].
                    final float dt = (event.timestamp - timestamp) * NS2S;
                    timestamp = event.timestamp;
                    angle[0] += event.values[0] * dt;
                    angle[1] += event.values[1] * dt;
                    angle[2] += event.values[2] * dt;

                    // Stored as total degrees turned since the first event, not as a rate, and
                    // never wrapped to a 0 to 360 range.
                    gyroscope_x = (float) Math.toDegrees(angle[0]);
                    gyroscope_y = (float) Math.toDegrees(angle[1]);
                    gyroscope_z = (float) Math.toDegrees(angle[2]);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        }, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
    }

    static float getAccelerometerX() {
        return accelerometer_x;
    }

    static float getAccelerometerY() {
        return accelerometer_y;
    }

    static float getAccelerometerZ() {
        return accelerometer_z;
    }

    static float getGyroscopeX() {
        return gyroscope_x;
    }

    static float getGyroscopeY() {
        return gyroscope_y;
    }

    static float getGyroscopeZ() {
        return gyroscope_z;
    }
}
