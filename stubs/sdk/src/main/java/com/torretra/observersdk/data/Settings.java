// Stand-in for the observer SDK's Settings: the SDK settings stored in the "WR_SDK_SETTINGS" preferences.
package com.torretra.observersdk.data;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
    static final int DEFAULT_EVENT_SLEEPING_PERIOD = 15;

    /** Minutes between event update scans. */
    public int eventSleepingPeriod;

    public static Settings buildFromSharedPreferences(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("WR_SDK_SETTINGS", Context.MODE_PRIVATE);
        Settings settings = new Settings();
        settings.eventSleepingPeriod = prefs.getInt("eventSleepingPeriod", DEFAULT_EVENT_SLEEPING_PERIOD);
        return settings;
    }
}
