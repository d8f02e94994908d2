package com.alravik.android.news.utils;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

/**
 * Utility for permissions requests.
 */
public class PermissionsUtility {

    /**
     * Public only so the class compiles as a holder of static helpers; any instantiation,
     * including by reflection, fails with an AssertionError.
     */
    public PermissionsUtility() {
        throw new AssertionError();
    }

    /**
     * Request code for {@code Activity#onRequestPermissionsResult}.
     */
    public static final int PERMISSIONS_REQUEST = 3;

    /**
     * Possible states of a permission request.
     */
    public enum PermissionState {
        ALLOWED, DENIED, BLOCKED
    }

    /**
     * Checks the permission specified for the context specified.
     * @param context the context being checked against.
     * @param permission the permission to check for.
     * @return true if the context specified has the permission specified.
     */
    public static boolean hasPermission(@NonNull final Context context, @NonNull final String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks all of the permissions specified for the context specified.
     * @param context the context being checked against.
     * @param permissions the permissions to check for.
     * @return true if the context specified has all of the permissions specified.
     */
    public static boolean hasPermissions(@NonNull final Context context, @NonNull final String[] permissions) {

        // Returns false on the first permission not granted, so later permissions are not checked.
        // An empty array grants vacuously and returns true.
        boolean permissionsState = false;
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return permissionsState;
            }
        }
        permissionsState = true;
        return permissionsState;
    }

    /**
     * Requests the permission specified for the activity specified using the request code specified.
     * @param activity the activity to request the permission for.
     * @param permission the permission to request for the specified activity.
     * @param requestCode the request code to use for the permission request.
     */
    public static void requestPermission(@NonNull final Activity activity,
                                         @NonNull final String permission,
                                         final int requestCode) {
        // Skips the system prompt when the permission is already granted, so no result callback
        // arrives for that request code in that case.
        if (hasPermission(activity, permission)) {
            return;
        }

        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /* Location Permission Requests */

    /**
     * Permissions the app needs to fetch the user's location.
     */
    private static final String[] locationPermissions = new String[]{ACCESS_COARSE_LOCATION};

    /**
     * Checks the permissions necessary to fetch a user's location.
     * @param context the context being checked against.
     * @return true if the context specified has permission to fetch the user's location.
     */
    public static boolean hasLocationPermissions(@NonNull final Context context) {
        return PermissionsUtility.hasPermissions(context, locationPermissions);
    }

    /**
     * Requests the permissions necessary to fetch a user's location for the activity specified using
     * the request code specified.
     *
     * @param activity the activity to request the permission for.
     * @param requestCode the request code to use for the permission request.
     */
    public static void requestLocationPermission(@NonNull final Activity activity, final int requestCode) {
        // Requests only the coarse permission, matching the single entry in locationPermissions.
        PermissionsUtility.requestPermission(activity, ACCESS_COARSE_LOCATION, requestCode);
    }
}
