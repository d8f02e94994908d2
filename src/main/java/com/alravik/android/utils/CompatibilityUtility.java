/*
 * Locks an activity to portrait orientation when the screen size class is small or normal and
 * reports whether it did; allowSensorOrientation releases such a request by setting the
 * orientation back to unspecified.
 */
package com.alravik.android.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class CompatibilityUtility {

    public static boolean forcePortraitOrientationOnSmallAndNormal(Activity activity) {
        boolean result = false;

        // Masking screenLayout isolates the size class from the other layout bits packed into it.
        int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                result = true;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                result = true;
                break;
            // Large, extra-large and undefined sizes keep their orientation and the method returns
            // false.
            default:

                break;
        }

        return result;
    }

    /**
     * Unsets the requested orientation
     *
     * @param activity the activity
     */
    @SuppressWarnings("unused")
    public static void allowSensorOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
