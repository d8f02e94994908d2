package com.torretra.observersdk;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.core.content.PermissionChecker;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.torretra.observersdk.observer.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static final String DASHBOARD_ENDPOINT = "https://dashboard.sdk-host.example:8092/daq/";


    /**
     * TRACKING UTILS.
     */
    public static boolean isTrackingEnabled(Context context) {
        try {
            // A failed lookup (no Play services, called on the main thread, I/O error) counts as
            // tracking allowed, not limited.
            return !AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext()).isLimitAdTrackingEnabled();
        } catch (Exception e) {
            return true;
        }
    }


    public static boolean hasLocAndTrackingPerms(Context context) {
        // Location and tracking are required only when the stored "locAndTrackingOnly" flag is 1;
        // otherwise this is always true.
        return !isLocAndTrackingOnly(context) ||
                (Utils.isTrackingEnabled(context) && Utils.isLocationFullyEnabled(context));
    }

    public static boolean isBatteryAboveThreshold(int threshold, Context context) {
        // Clamp the threshold to 0..100, so 150 becomes 100 and -5 becomes 0.
        threshold = threshold > 100 ? 100 : threshold;
        threshold = threshold < 0 ? 0 : threshold;
        Integer batteryLevel = DeviceInfo.getBatteryLevel(context);
        Log.d("wr-sdk-debug", "Battery threshold is [" + threshold + "%]. Current level is [" + batteryLevel + "%]");
        // Unboxes batteryLevel, so a null level from DeviceInfo throws here.
        return batteryLevel >= threshold;
    }

    public static boolean isConnectedToWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only the active network counts; Wi-Fi that is associated but not active reports false.
        if (activeNetwork != null && activeNetwork.getType() == cm.TYPE_WIFI) {
            Log.d("wr-sdk-debug", "connected to wifi");
            return true;
        } else {
            Log.d("wr-sdk-debug", "wifi is not connected");
            return false;
        }
    }

    public static boolean isLocAndTrackingOnly(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("WR_SDK_SETTINGS", Context.MODE_PRIVATE);
        // A missing key reads as 0, which means the restriction is off.
        Integer user_passes_loc_check = prefs.getInt("locAndTrackingOnly", 0);
        return user_passes_loc_check.equals(1);
    }

    public static boolean isLocationFullyEnabled(Context context) {
        return (isLocationPermissionGranted(context) && isLocationEnabledOnDevice(context));
    }

    public static boolean isLocationPermissionGranted(Context context) {
        try {
            int fineLocationPermissionCheck = PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocationPermissionCheck = PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            // Either fine or coarse permission is enough.
            if (fineLocationPermissionCheck == PackageManager.PERMISSION_GRANTED || coarseLocationPermissionCheck == PackageManager.PERMISSION_GRANTED)
                return true;
            return false;
        } catch (Exception e) {
            Log.i("wr-sdk-debug", "Could not check for permissions: " + e.getMessage());
            return false;
        }
    }

    public static boolean isLocationEnabledOnDevice(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = false;

        // A provider lookup that throws leaves enabled false, so location counts as off.
        try {
            boolean gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            enabled = gps_enabled || network_enabled;
        } catch (Exception ex) {
        }

        return enabled;
    }


    /**
     * Entries that fail to parse are logged and dropped, so the result may be shorter than
     * queuedObs.
     */
    public static List<JSONObject> sortQueuedObs(List<String> queuedObs, boolean sortDescending) {

        List<JSONObject> obsObjects = new ArrayList<>();
        for (String obsString : queuedObs) {
            try {
                obsObjects.add(new JSONObject(obsString));
            } catch (Exception e) {
                Log.e("wr-sdk-debug", "Could not covert json string to Observation: " + e.getMessage() + " [" + obsString + "]");
            }
        }

        // Sort by timepoint, oldest first unless sortDescending is set
        Collections.sort(obsObjects, new Comparator<JSONObject>() {
            public int compare(JSONObject lhs, JSONObject rhs) {
                try {
                    // "timepoint" is a string of epoch seconds; times 1000 gives milliseconds,
                    // e.g. "1600000000" becomes 1600000000000.
                    Date lhsDate = new Date(Long.parseLong(lhs.getString("timepoint")) * 1000);
                    Date rhsDate = new Date(Long.parseLong(rhs.getString("timepoint")) * 1000);
                    if (sortDescending) {
                        return rhsDate.compareTo(lhsDate);
                    } else {
                        return lhsDate.compareTo(rhsDate);
                    }
                } catch (JSONException e) {
                    Log.e("wr-sdk-debug", "Could not compare JSON object dates, got error: " + e.getMessage());
                }
                // A missing timepoint compares equal to anything, so such entries keep no defined
                // place in the order.
                return 0;
            }
        });

        return obsObjects;
    }
}
