/*
 * Watches the accelerometer for as long as the service exists and switches Wi-Fi to its opposite
 * state on each shake. onCreate registers this listener and onDestroy removes it, so no readings
 * arrive outside that span. onSensorChanged turns each reading into g, and lastUpdate, shared
 * across calls, holds the time of the last switch so a burst of strong readings switches only
 * once.
 */
package com.dd.androreboot;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;

/**
 * Shake to Wi-Fi: while the service runs, a shake of the device switches Wi-Fi to the state it
 * is not in.
 */
public class shakeService extends Service implements SensorEventListener {

    // A reading above this many g is a shake; one within SHAKE_PAUSE ms of the last switch is
    // ignored, so one shake switches once.
    static final double SHAKE_THRESHOLD = 2.5;
    static final long SHAKE_PAUSE = 1000;

    public SensorManager sensorManager;
    public Sensor mAccelerometer;
    private long lastUpdate;

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onDestroy() {
        // Without this the sensor manager would keep delivering readings to a destroyed service.
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are in m/s², so dividing by gravity gives g: at rest the magnitude is 1, while
        // a reading of (40, 0, 0) gives about 4.08, above the 2.5 threshold.
        float x = event.values[0] / SensorManager.GRAVITY_EARTH;
        float y = event.values[1] / SensorManager.GRAVITY_EARTH;
        float z = event.values[2] / SensorManager.GRAVITY_EARTH;
        long now = System.currentTimeMillis();
        if (Math.sqrt(x * x + y * y + z * z) > SHAKE_THRESHOLD && now - lastUpdate > SHAKE_PAUSE) {
            // lastUpdate starts at 0, so the first shake passes the pause check; storing the time
            // before switching drops any strong reading within the next 1000 ms.
            lastUpdate = now;
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            wifiManager.setWifiEnabled(!wifiManager.isWifiEnabled());
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
