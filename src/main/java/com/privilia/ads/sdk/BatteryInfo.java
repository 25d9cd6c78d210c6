/*
 * Keeps a process-wide snapshot of the battery state in static fields, and the getters only read
 * them. init registers a receiver for ACTION_BATTERY_CHANGED that overwrites every field on each
 * delivery. Because that broadcast is sticky, the receiver is normally called soon after
 * registration with the current state. Until the first delivery, each getter returns the default
 * set at its field. init needs SDK.getContext() to already return a usable context.
 */
package com.privilia.ads.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

final class BatteryInfo {
    /**
     * The defaults are sentinels: -1 means an unknown integer reading, and temperature starts at
     * -273.
     */
    private static int level = -1;
    private static int scale = -1;
    private static boolean present = false;
    private static String technology = "";
    private static int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
    private static int plugged = 0;
    private static int health = BatteryManager.BATTERY_HEALTH_UNKNOWN;
    private static int voltage = -1;
    private static int temperature = -273;
    private static boolean batteryLow = false;

    static void init() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // The anonymous receiver is never unregistered, so it stays active as long as the
        // registering context does. Each extra call to init adds another receiver that writes the
        // same fields.
        SDK.getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Level and scale together give the charge fraction. For example, level 45 with
                // scale 100 means 45%. Both fall back to -1 when the extra is absent.
                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
                // getStringExtra returns null when the extra is missing, so getTechnology can
                // return null after a delivery even though the field starts as an empty string.
                technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
                voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -273);
                // This value is read by a literal key rather than a BatteryManager constant, and
                // it defaults to false when absent.
                batteryLow = intent.getBooleanExtra("battery_low", false);
            }
        }, intentFilter);
    }

    static int getLevel() {
        return level;
    }

    static int getScale() {
        return scale;
    }

    static boolean isPresent() {
        return present;
    }

    static String getTechnology() {
        return technology;
    }

    static int getStatus() {
        return status;
    }

    static int getPlugged() {
        return plugged;
    }

    static int getHealth() {
        return health;
    }

    static int getVoltage() {
        return voltage;
    }

    static int getTemperature() {
        return temperature;
    }

    static boolean isBatteryLow() {
        return batteryLow;
    }
}
