/*
 * Shows a weather card on the front page for the device's live location and the user's saved
 * locations. getView creates or reuses one WeatherModuleCustomView and calls updateWeather.
 * updateWeather reads the selected index from preferences, redraws with the data already held,
 * rebuilds the location list and starts a WeatherLoaderMultiLocation only when that list changed.
 * The loader reports back through updateWeather(Map) or onWeatherError, and both end in
 * displayWeather, which either fills the view or shows the promo. Once setWeather has installed
 * supplied data, later updateWeather calls on this instance no longer start the loader.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.content.news.weather.entities.Weather;
import com.alravik.android.news.ui.fragment.SectionNewsListFragment;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.WeatherModuleCustomView;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PermissionsUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.WeatherLoaderMultiLocation;
import com.alravik.android.news.utils.WeatherUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherModule extends Front.FrontModule implements WeatherLoaderMultiLocation.WeatherLoaderMultiLocationListener {

    private Context appContext;
    /**
     * Weather per key, from loader callbacks or setWeather; loader results are merged in and
     * nothing is removed, so old keys stay until setWeather clears the map.
     */
    private Map<String, Weather> weatherDataMap = new HashMap<>();
    /**
     * Null until the first updateWeather call that finds the list changed; index 0 is the live
     * location only if a last live location was stored when the list was built.
     */
    private List<Location> locations;
    private boolean weatherForced = false; // set once weather data has been supplied through setWeather
    private int selectedPage; // index of selected city to display weather from
    public WeatherModuleCustomView weatherModuleCustomView;

    public WeatherModule(Context context, SectionNewsListFragment.SectionNewsListClickListener listener) {
        super(listener);
        // Only the application context is kept, so the module does not hold on to the caller's
        // context.
        appContext = context.getApplicationContext();
    }

    @Override
    public Front.FrontModule.Type getType() {
        return Front.FrontModule.Type.WEATHER;
    }

    @Override
    public View getView(ViewGroup parentView) {
        // The custom view is built once and reused on later calls, so the same instance is handed
        // out each time.
        if (weatherModuleCustomView == null) {
            weatherModuleCustomView = new WeatherModuleCustomView(parentView.getContext());
        }
        updateWeather();
        weatherModuleCustomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtility.gaWeatherLocationModule(v.getContext());
                ((SectionNewsListFragment.SectionNewsListClickListener) newsListClickListener).onWeatherClicked(v);
            }
        });
        // The reused view may still be attached to its previous parent, and Android refuses to add
        // a child that already has one, so it is detached before being returned.
        if(weatherModuleCustomView.getParent() != null) {
            ((ViewGroup)weatherModuleCustomView.getParent()).removeView(weatherModuleCustomView);
        }

        return weatherModuleCustomView;
    }

    public void updateWeather() {

        if (PermissionsUtility.hasLocationPermissions(appContext) && !PreferencesManager.containsSelectedWeatherLocation(appContext)) {
            // with location permission and no selection yet, select index 0, the live weather location
            PreferencesManager.setSelectedWeatherLocation(appContext, 0);
        }

        selectedPage = PreferencesManager.getSelectedWeatherLocation(appContext);
        // Redraws at once with the locations and data already held, before the list is rebuilt or
        // any load begins.
        displayWeather();

        // exit if locations haven't changed
        List<Location> newLocations = WeatherUtility.getCurrentLocations(appContext);
        // The live location is prepended only with permission and a stored last position; without
        // one, a selected index of 0 points at the first saved location.
        if (PermissionsUtility.hasLocationPermissions(appContext)) {
            Location location = PreferencesManager.getLastLiveWeatherLocation(appContext);
            if (location != null) {
                List<Location> newLocationList = new ArrayList<>(newLocations.size() + 1);
                newLocationList.add(location); // FIRST ITEM IS LIVE WEATHER
                newLocationList.addAll(newLocations);
                newLocations = newLocationList;
            }
        }

        // An unchanged list keeps the data already shown and avoids a new network load on every
        // getView.
        if (!WeatherUtility.isLocationListChanged(locations, newLocations)) {
            return;
        }
        locations = newLocations;

        // supplied weather data is shown without loading
        if (weatherForced || newLocations.isEmpty()) {
            displayWeather();
            return;
        } else {
            // Loads with PREFER_FRESH, with this module as listener; the result comes back through
            // updateWeather(Map) or onWeatherError.
            WeatherLoaderMultiLocation loader = new WeatherLoaderMultiLocation.Builder(appContext)
                    .withLocations(newLocations)
                    .build();

            loader.load(ContentRetriever.CachePolicy.PREFER_FRESH, this);
        }

    }

    /**
     * Data is shown only when a selection is stored and the list is non-empty, otherwise the
     * promo. The null checks allow setWeather and loader callbacks to arrive before getView has
     * built the view.
     */
    private void displayWeather() {
        if (PreferencesManager.containsSelectedWeatherLocation(appContext)
                && locations != null && !locations.isEmpty()) {
            if (weatherModuleCustomView != null) {
                weatherModuleCustomView.setData(locations, selectedPage, weatherDataMap, (SectionNewsListFragment.SectionNewsListClickListener) newsListClickListener);
            }
        } else {
            if (weatherModuleCustomView != null) {
                weatherModuleCustomView.showPromo();
            }
        }
    }

    public void setWeather(Map<String, Weather> forcedWeatherDataMap) {
        // Clearing first makes the supplied map replace earlier data, unlike loader callbacks,
        // which merge.
        weatherDataMap.clear();
        buildWeatherDataMap(forcedWeatherDataMap);
        // Nothing here resets this flag, so every later updateWeather call skips the loader.
        weatherForced = true;
        displayWeather();
    }

    /**
     * Returns the held map itself, so changes made by a caller appear in the next redraw.
     */
    public Map<String, Weather> getWeather() {
        return weatherDataMap;
    }

    public List<Location> getLocations() {
        return locations;
    }

    @Override
    public void update(Context context) {
    }

    @Override
    public void updateWeather(Map<String, Weather> weatherDataMap) {
        buildWeatherDataMap(weatherDataMap);
        displayWeather();
    }

    private void buildWeatherDataMap(Map<String, Weather> forcedWeatherDataMap) {
        for (String key : forcedWeatherDataMap.keySet()) {
            weatherDataMap.put(key, forcedWeatherDataMap.get(key));
        }
    }

    @Override
    public void onWeatherError(Exception error) {
        // On failure the view is redrawn with whatever data is already held; the exception itself
        // is not used.
        displayWeather();
    }
}
