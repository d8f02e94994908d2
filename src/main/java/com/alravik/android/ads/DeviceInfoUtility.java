/*
 * Maps the device's screen-layout size class to the bucket keys "normal", "large" and "xlarge",
 * which AdUtility uses to choose ad configuration, and reads the app's version name.
 */
package com.alravik.android.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

public class DeviceInfoUtility {

    private static final String XLARGE = "xlarge";
    private static final String LARGE = "large";
    private static final String NORMAL = "normal";

    static String getScreenSize(Context context) {
        String size = NORMAL;

        // Screen size
        Resources resources = context.getResources();
        if (resources != null) {
            int layout = context.getResources().getConfiguration().screenLayout;
            int screenSize = layout & Configuration.SCREENLAYOUT_SIZE_MASK;
            // Small and normal screens share "normal", and large maps to "large"; every other
            // value, undefined included, maps to "xlarge". Null resources keep "normal".
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL || screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                size = NORMAL;
            } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                size = LARGE;
            } else {
                size = XLARGE;
            }
        }

        return size;
    }

    static String getVersion(Context context) {
        String version = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returns null if the package lookup fails.
        return version;
    }
}
