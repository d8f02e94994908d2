/*
 * Keeps the stored live weather location in step with the device's coordinates. On each location
 * update it compares the new coordinates with the last stored ones. When they differ, or when
 * nothing is stored, it starts a weather search for the new coordinates. The first search result
 * is saved in preferences, and an optional listener is told whether the update succeeded.
 */
package com.alravik.android.news.utils;

import android.content.Context;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.news.UsatContent;
import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.location.LocationUtility;

import java.util.Arrays;

public class WeatherLocationUpdateUtility implements LocationUtility.LocationUpdateListener, ContentRetrievalListener<Location[]> {

    private Context appContext;
    private WeatherLocationResponseListener listener;

    public WeatherLocationUpdateUtility(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public WeatherLocationUpdateUtility(Context context, WeatherLocationResponseListener listener) {
        this.appContext = context.getApplicationContext();
        this.listener = listener;
    }

    /**
     * Updates the current weather location if coordinates have changed since last update (or if
     * there is no location stored)
     *
     * @param latLong the new coordinates to match
     * @param location the location datum (unused)
     */
    @Override
    public void onLocationUpdate(double[] latLong, android.location.Location location) {
        Location currentWeatherLocation = PreferencesManager.getLastLiveWeatherLocation(this.appContext);
        double[] previousLatLong = PreferencesManager.getLastKnownLatLongDecoded(this.appContext);

        // Arrays.equals compares the doubles exactly, so any change at all in either coordinate
        // triggers a new search.
        if ( currentWeatherLocation == null || previousLatLong == null || ! Arrays.equals(latLong, previousLatLong)) {
            // Coordinates are narrowed to float before joining, so 38.8977 and -77.0365 give the
            // query "38.8977,-77.0365". latLong needs at least two elements.
            String queryUrl = UrlProducer.produceWeatherSearchUrl(this.appContext, (float) latLong[0] + "," + (float) latLong[1]);
            UsatContent.loadWeatherSearchResults(queryUrl, this);
        }
    }

    @Override
    public void onResponse(Location[] response) {
        // Only the first search result is kept. A null or empty response, or a null first entry,
        // sends no callback at all.
        if (response != null && response.length > 0) {
            if (response[0] != null) {
                PreferencesManager.setLastLiveWeatherLocation(this.appContext, response[0]);
                if (this.listener != null) {
                    this.listener.onLocationUpdateResponse(true);
                }
            }
        }
    }

    @Override
    public void onError(Exception exception) {
        if (this.listener != null) {
            this.listener.onLocationUpdateResponse(false);
        }
    }

    public interface WeatherLocationResponseListener {
        void onLocationUpdateResponse(boolean success);
    }
}
