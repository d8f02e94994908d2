// Stand-in for Airship's com.urbanairship.Autopilot: takes Airship off with the app's autopilot class.
package com.urbanairship;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app names its autopilot in the manifest's application meta-data "com.urbanairship.autopilot";
 * automaticTakeOff, run at app start by UrbanAirshipProvider, makes it and takes off.
 */
public class Autopilot implements UAirship.OnReadyCallback {
    static final String AUTOPILOT_MANIFEST_KEY = "com.urbanairship.autopilot";

    public static void automaticTakeOff(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String className;
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            className = metaData == null ? null : metaData.getString(AUTOPILOT_MANIFEST_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            className = null;
        }
        if (className == null) {
            return;
        }
        Autopilot autopilot;
        try {
            autopilot = (Autopilot) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Unable to create autopilot " + className, e);
        }
        UAirship.takeOff(appContext, autopilot.createAirshipConfigOptions(appContext), autopilot);
    }

    public void onAirshipReady(UAirship airship) {
    }

    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        return new AirshipConfigOptions.Builder().build();
    }
}
