package com.alravik.android.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.alravik.android.content.utils.prefs.PreferencesManager;
import com.alravik.android.utils.GeneralUtilities;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtility {

    private static final String LOG_TAG = LocationUtility.class.getSimpleName();

    private static boolean dontUpdateLocation;

    public static void dontUpdateLocation() {
        dontUpdateLocation = true;
    }

    public interface LocationUpdateListener {
        void onLocationUpdate(double[] latLong, Location location);
    }

    private Activity context;
    private LocationUpdateListener locationUpdateListener;
    private boolean updatesRequested;
    private final FusedLocationProviderClient fusedLocationClient;

    private LocationUtility(Activity context,
                            LocationUpdateListener locationUpdateListener) {
        this.context = context;
        this.locationUpdateListener = locationUpdateListener;
        this.fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    /**
     * A new object is built on every call; nothing is cached or shared between callers.
     */
    public static LocationUtility getInstance(Activity context,
                                              LocationUpdateListener locationUpdateListener) {
        return new LocationUtility(context, locationUpdateListener);
    }

    public void updateLocation() {
        // Location updates are skipped on Amazon devices
        if (!Build.MANUFACTURER.equalsIgnoreCase("Amazon")) {
            update();
        }
    }

    /**
     * The caller must already hold location permission, since the lint check is suppressed here.
     */
    @SuppressLint("MissingPermission")
    private void update() {
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(context, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        update(location);
                    }
                });
    }

    /**
     * A null location means no cached fix; nothing is stored and the listener is not called.
     */
    private void update(Location location) {
        if (location != null) {
            double[] latLong = new double[]{location.getLatitude(), location.getLongitude()};
            double[] lastLatLong = PreferencesManager.getLastKnownLatLongDecoded(context);
            // Doubles are compared exactly, so any movement counts as a change. A missing or
            // malformed stored pair also counts as a change and triggers a new zip lookup.
            if (lastLatLong == null || lastLatLong.length != 2
                    || lastLatLong[0] != latLong[0] || lastLatLong[1] != latLong[1]) {
                PreferencesManager.setLastKnownLatLong(context, latLong);
                updateZipForLocation(location);
            }
            // Runs on every non-null fix, even when the coordinates did not change.
            if (locationUpdateListener != null) {
                locationUpdateListener.onLocationUpdate(latLong, location);
            }
        }
    }

    public static Address getAddressForLocation(Context context, double[] coordinates) {
        // Only shorter arrays fall back to the stored pair. An array of three or more is kept,
        // then rejected below, and yields null.
        if (coordinates == null || coordinates.length < 2) {
            coordinates = PreferencesManager.getLastKnownLatLongDecoded(context);
        }
        if (coordinates == null || coordinates.length != 2) {
            return null;
        }

        double latitude = coordinates[0];
        double longitude = coordinates[1];

        // getFromLocation blocks on a lookup, so this method must not run on the main thread.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude,
                    1);
            // Only US results are returned; a null country code also yields null.
            if (addresses != null && addresses.size() > 0
                    && TextUtils.equals(addresses.get(0).getCountryCode(), "US")) {
                return addresses.get(0);
            }
        } catch (IOException ioe) {

        }
        return null;
    }

    public static Address getAddressForLocation(Context context, String city, String state) {
        // For example, "Springfield" and "IL" become "Springfield,IL" with no space; a null part
        // becomes the text "null".
        String address = String.format("%1$s,%2$s", city, state);
        return getAddressForNamedLocation(context, address);
    }

    public static Address getAddressForLocation(Context context, String address) {
        return getAddressForNamedLocation(context, address);
    }

    private static Address getAddressForNamedLocation(Context context, String address) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocationName(address, 1);

            if (addresses != null && addresses.size() > 0
                    && TextUtils.equals(addresses.get(0).getCountryCode(), "US")) {
                return addresses.get(0);
            }
        } catch (Exception e) {
            // no connection, geocoder service not available...look up
            // the last known zip instead
            String zip = PreferencesManager.getLastKnownZip(context);
            if (zip != null && !zip.equals(address)) {
                return getAddressForLocation(context, zip);
            }
        }
        return null;
    }

    private void updateZipForLocation(Location location) {
        // Geocoding runs off the main thread. The zip is stored later, on the main thread, in
        // onPostExecute.
        new GetAddressTask(context).execute(location);
    }

    /**
     * Static, so it keeps no reference to LocationUtility, only to the context passed in.
     */
    private static class GetAddressTask extends AsyncTask<Location, Void, String> {
        Context context;

        public GetAddressTask(Context context) {
            super();
            this.context = context;
        }

        /**
         * Get a Geocoder instance, get the latitude and longitude, look up the
         * address, and return its postal code
         *
         * @params params One or more Location objects
         * @return A string containing the postal code of the current location, or
         * an empty string if none can be found or the lookup fails
         */
        @Override
        protected String doInBackground(Location... params) {
            // Get a new geocoding service instance, set for localized
            // addresses. Here, we use the user's default.

            Geocoder geocoder = new Geocoder(context, Locale.getDefault());

            // Get the current location from the input parameter list
            Location location = params[0];

            // Only params[0] is read; calling execute with no location throws before the try.
            try {

                // Get the current latitude and longitude of the phone
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();

                List<Address> addresses = geocoder.getFromLocation(latitude,
                        longitude, 1);

                if (addresses != null && addresses.size() > 0
                        && TextUtils.equals(addresses.get(0).getCountryCode(), "US")) {

                    // A null postal code becomes "", which is treated like a failed lookup so the
                    // stored zip is kept.
                    return GeneralUtilities.nullToEmpty(addresses.get(0).getPostalCode());
                }
            } catch (IOException ioe2) {
                // catch network problems or any other problems that cause the
                // geocoder to fail. The stored zip is kept in onPostExecute
            }
            // An empty string means no US result or a failed lookup.
            return "";

        }

        @Override
        protected void onPostExecute(String zip) {
            final String lastKnownZip = PreferencesManager.getLastKnownZip(context);
            // If we have a zip, but we found a new zip, then store it. If the new zip
            // is blank and we have an old zip, then store the old zip. Otherwise
            // use the updated zip since we don't have a previous zip value.
            String zipToStore = (zip.length() != 0 || lastKnownZip == null) ? zip : lastKnownZip;
            // For example, a result of "" with stored "12345" keeps "12345". A result of "" with
            // nothing stored saves "". Any non-empty result replaces the stored zip.
            PreferencesManager.setLastKnownZip(context, zipToStore);
        }
    }
}
