// Stand-in for the observer SDK's DeviceInfo: reads the device's battery level.
package com.torretra.observersdk.observer;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class DeviceInfo {
    /** Percent 0..100 from the last battery broadcast, or null when none is known. */
    public static Integer getBatteryLevel(Context context) {
        Intent battery = context.getApplicationContext()
                .registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return null;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return null;
        }
        return Math.round(level * 100f / scale);
    }
}
