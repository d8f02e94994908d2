/*
 * Shows weather for the user's saved locations, with the last live location placed first when
 * location permission is granted, plus a radar map view. Each resume shows the progress view,
 * rebuilds the location list, keeps or replaces a WeatherLoaderMultiLocation, and loads with
 * PREFER_FRESH. Loader results are merged into cachedWeatherMap and passed to the presenter, while
 * displayWeather receives view models and fills the multi-location and radar views. Screens wider
 * than 800dp show the radar beside the list, and narrower screens switch between the two via the
 * toolbar and the back key. The temperature unit toggles between Celsius and Fahrenheit and is
 * saved in preferences.
 */
package com.alravik.android.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alravik.android.common.ui.view.ErrorHandlingView;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.content.news.weather.entities.Weather;
import com.alravik.android.content.news.weather.entities.Weather.TempPreference;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.weather.WeatherLocationPagerAdapter;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.ui.presenters.ActivityWeatherPresenter;
import com.alravik.android.news.ui.view.WeatherMultiLocationView;
import com.alravik.android.news.ui.view.WeatherRadarView;
import com.alravik.android.news.ui.view.model.WeatherLocationViewModel;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.DeepLinkUtilities;
import com.alravik.android.news.utils.PermissionsUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.news.utils.WeatherLoaderMultiLocation;
import com.alravik.android.news.utils.WeatherUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityWeather extends AdFreeContentActivity implements ActivityWeatherPresenter.ViewInterface,
        WeatherMultiLocationView.LocationChangeListener, WeatherLoaderMultiLocation.WeatherLoaderMultiLocationListener,
        WeatherLocationPagerAdapter.OnTempClickListener
{
    public static final String CST = "weather/main";

    /**
     * Bundle keys for the two pager positions saved in onSaveInstanceState and read back in
     * onCreate.
     */
    public static final String PARAM_LOCATION_POSITION = "weather_location_position";
    public static final String PARAM_TEN_DAYS_TO_HOURLY_POSITION = "weather_ten_days_to_hourly_position";

    public static final String AD_POSITION_WEATHER_POSTER = "section_front_top_poster";
    public static final String AD_POSITION_WEATHER_BANNER = "section_front_top_banner";

    private WeatherMultiLocationView weatherMultiLocationView;
    private WeatherRadarView weatherRadarView;
    private View weatherToolbarMapWrapper;

    /**
     * toolbar and toolbarUnderlay come from the multi-location view, but on multi-column screens
     * toolbar is replaced by the activity's own weather_toolbar.
     */
    private Toolbar toolbar, toolbarUnderlay, toolbarMap;
    private ImageView logo, logoUnderlay;
    private MenuItem temperatureMenuItem, temperatureUnderlayMenuItem;
    private View progressBar;
    private ErrorHandlingView errorHandlingView;
    /**
     * Restored from saved state. locationPosition is later overwritten from the stored selected
     * location whenever weather is presented.
     */
    private int locationPosition, tenDaysToHourlyPosition;

    private ActivityWeatherPresenter activityWeatherPresenter;
    /**
     * Stays null until the first retrieveWeather. It is reused across resumes and reset only when
     * the location list changes.
     */
    private WeatherLoaderMultiLocation loader;
    /**
     * Null until the first retrieveWeather. When a last live location is prepended it sits at
     * index 0.
     */
    private List<Location> locations;
    /**
     * Keyed by location id, as the lookups in onLocationChanged and displayWeather show. Loader
     * results accumulate here. It is cleared when the location list changes or when setWeather is
     * called.
     */
    private Map<String, Weather> cachedWeatherMap = new HashMap<String, Weather>();
    private TempPreference tempPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        activityWeatherPresenter = new ActivityWeatherPresenter(this);
        // Defaults are 0 (first page) when a key is missing.
        if (savedInstanceState != null) {
            locationPosition = savedInstanceState.getInt(PARAM_LOCATION_POSITION, 0);
            tenDaysToHourlyPosition = savedInstanceState.getInt(PARAM_TEN_DAYS_TO_HOURLY_POSITION, 0);
        }
        trackOmniture();

        // The radar is visible from the start on wide screens, so the map view is tracked at
        // creation as well.
        if (isInMultiColumn()) {
            trackOmnitureMap();
        }

        tempPreference = PreferencesManager.getTempPreference(getApplicationContext());
        uiInitViews();
        uiSetActionBar(toolbar, toolbarUnderlay, toolbarMap, tempPreference);
        // With no stored selection and location permission granted, index 0 is selected, which is
        // where retrieveWeather puts the last live location if one is stored. Without permission,
        // the locations screen opens and jumps to the live-location flow.
        if (!PreferencesManager.containsSelectedWeatherLocation(this)) {
            if (PermissionsUtility.hasLocationPermissions(getApplicationContext())) {
                PreferencesManager.setSelectedWeatherLocation(getApplicationContext(), 0);
            } else {
                launchActivityWeatherLocationsActivity(ActivityWeatherLocations.JUMP_TO_LIVE_LOCATION);
            }
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(this, Utils.getStatusBarColorForSection(this, "WEATHER")));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so edits made on the locations screen are picked up when returning
        // here.
        uiDisplayProgress();
        retrieveWeather();
    }

    @Override
    protected void onDestroy() {
        // loader is null until a first load has been started, so the cancel is guarded.
        if (loader != null) {
            loader.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Positions are read from the view rather than the fields, so any paging the user did
        // since the last data update is kept.
        outState.putInt(PARAM_LOCATION_POSITION, weatherMultiLocationView.getLocationPagerPosition());
        outState.putInt(PARAM_TEN_DAYS_TO_HOURLY_POSITION, weatherMultiLocationView.getTenDaysToHourlyPagerPosition());
    }

    @Override
    public ActivityUpBehavior getActivityNavType() {
        return ActivityUpBehavior.BACK;
    }

    @Override
    protected boolean onBackPressedAndHandled() {
        // The deep-link flag is cleared on every back press. Back is consumed only on narrow
        // screens while the radar is showing, and then it switches back to the location list.
        // Returning false leaves the default back handling in place.
        DeepLinkUtilities.setFromDeepLink(false);
        //If in radarView mode, toggle back to weatherMulti view  (only for single column devices)
        if (!isInMultiColumn()) {
            if (weatherRadarView != null && weatherRadarView.getVisibility() == View.VISIBLE) {
                if (weatherToolbarMapWrapper == null) return false;
                uiToggleWeatherMapVisibility();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onLocationChanged(String locationId) {
        // The radar follows the swiped-to location; get returns null if that location has no
        // weather yet. The new pager position is saved as the selected location, so the next
        // displayWeather opens on it.
        weatherRadarView.setData(cachedWeatherMap.get(locationId));
        PreferencesManager.setSelectedWeatherLocation(this, weatherMultiLocationView.getLocationPagerPosition());
    }

    @Override
    public void displayWeather(Map<String, WeatherLocationViewModel> viewModels) {
        // The selected position comes from preferences, so it reflects the last swipe saved by
        // onLocationChanged. The radar data is then taken from whichever location the view ends up
        // on.
        locationPosition = PreferencesManager.getSelectedWeatherLocation(this);
        weatherMultiLocationView.setData(locationPosition, tenDaysToHourlyPosition, tempPreference, locations, cachedWeatherMap, viewModels, isInMultiColumn(), currentModule);
        weatherRadarView.setData(cachedWeatherMap.get(weatherMultiLocationView.getCurrentLocationId()));
        uiDisplayWeather();
    }

    /**
     * Looks up all views. The multi-location view must be found first, because the toolbars are
     * taken from it. A logo is looked up only inside a toolbar that exists.
     */
    private void uiInitViews() {
        weatherMultiLocationView = (WeatherMultiLocationView) findViewById(R.id.weather_multi_location_view);
        weatherMultiLocationView.setLocationChangeListener(this);
        weatherMultiLocationView.setOnTempClickListener(this);
        weatherRadarView = (WeatherRadarView) findViewById(R.id.weather_radar_view);
        weatherToolbarMapWrapper = findViewById(R.id.weather_toolbar_map_wrapper);
        toolbar = weatherMultiLocationView.getToolbar();
        toolbarUnderlay = weatherMultiLocationView.getToolbarUnderlay();
        toolbarMap = (Toolbar) findViewById(R.id.weather_toolbar_map);
        progressBar = findViewById(R.id.weather_progress_bar);
        errorHandlingView = (ErrorHandlingView) findViewById(R.id.faiure_view);
        //if on multi col device, alloc the main Toolbar differently
        if (isInMultiColumn()) {
            toolbar = (Toolbar) findViewById(R.id.weather_toolbar);
        }

        if (toolbar != null) {
            logo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        }
        if (toolbarUnderlay != null) {
            logoUnderlay = (ImageView) toolbarUnderlay.findViewById(R.id.toolbar_underlay_logo);
        }

    }

    /**
     * One back listener and one menu listener are shared by all toolbars. The map toolbar gets
     * only navigation, and no menu.
     */
    private void uiSetActionBar(Toolbar toolbar, Toolbar toolbarUnderlay, Toolbar toolbarMap, TempPreference tempPreference) {
        BackClickListener backClickListener = new BackClickListener();
        ToolbarMenuClickListener toolbarMenuClickListener = new ToolbarMenuClickListener();
        if (toolbar != null) {
            logo.setImageResource(R.drawable.logo_weather);
            toolbar.inflateMenu(R.menu.activity_weather);
            temperatureMenuItem = toolbar.getMenu().findItem(R.id.weather_toolbar_menu_item_temperature);
            uiUpdateTempPreferenceMenuItem(temperatureMenuItem, tempPreference);
            toolbar.setNavigationOnClickListener(backClickListener);
            toolbar.setOnMenuItemClickListener(toolbarMenuClickListener);
        }
        if (toolbarUnderlay != null) {
            if (logoUnderlay != null) {
                logoUnderlay.setImageResource(R.drawable.logo_weather_trans);
            }
            toolbarUnderlay.inflateMenu(R.menu.activity_weather_underlay);
            temperatureUnderlayMenuItem = toolbarUnderlay.getMenu().findItem(R.id.weather_toolbar_underlay_menu_item_temperature);
            uiUpdateTempPreferenceMenuItem(temperatureUnderlayMenuItem, tempPreference);
            toolbarUnderlay.setNavigationOnClickListener(backClickListener);
            toolbarUnderlay.setOnMenuItemClickListener(toolbarMenuClickListener);
        }

        if (toolbarMap != null) {
            toolbarMap.setNavigationOnClickListener(backClickListener);
        }
    }

    /**
     * Celsius is the default, so any value other than FAHRENHEIT is shown as Celsius.
     */
    private void uiUpdateTempPreferenceMenuItem(MenuItem temperatureMenuItem, TempPreference tempPreference) {
        int drawableResourceId = R.drawable.ic_menu_temp_unit_c;
        String title = getString(R.string.settings_temperature_unit_celsius);
        if (tempPreference == TempPreference.FAHRENHEIT) {
            drawableResourceId = R.drawable.ic_menu_temp_unit_f;
            title = getString(R.string.settings_temperature_unit_fahrenheit);
        }

        temperatureMenuItem.setTitle(title);
        temperatureMenuItem.setIcon(drawableResourceId);
    }

    private void uiToggleTempPreference() {
        // Flips the unit (CELSIUS becomes FAHRENHEIT and the reverse), saves it, then updates the
        // view and whichever temperature menu items exist. An item is null when its toolbar was
        // absent.
        tempPreference = tempPreference == TempPreference.FAHRENHEIT ? TempPreference.CELSIUS : TempPreference.FAHRENHEIT;
        PreferencesManager.setTempPreference(getApplicationContext(), tempPreference);
        weatherMultiLocationView.updateTempPreference(tempPreference);
        if (temperatureMenuItem != null) {
            uiUpdateTempPreferenceMenuItem(temperatureMenuItem, tempPreference);
        }
        if (temperatureUnderlayMenuItem != null) {
            uiUpdateTempPreferenceMenuItem(temperatureUnderlayMenuItem, tempPreference);
        }
    }

    /**
     * The radar is shown only on wide screens. On narrow screens it stays hidden from
     * uiDisplayProgress until the user toggles the map.
     */
    private void uiDisplayWeather() {

        if (weatherToolbarMapWrapper != null) {
            weatherToolbarMapWrapper.setVisibility(View.GONE);
        }

        weatherMultiLocationView.setVisibility(View.VISIBLE);
        if (isInMultiColumn()) {
            weatherRadarView.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        errorHandlingView.setVisibility(View.GONE);
    }

    /**
     * Hides content and error and shows the spinner. It runs before every load: on resume and on
     * retry.
     */
    private void uiDisplayProgress() {

        if (weatherToolbarMapWrapper != null) {
            weatherToolbarMapWrapper.setVisibility(View.VISIBLE);
        }

        weatherMultiLocationView.setVisibility(View.GONE);
        weatherRadarView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        errorHandlingView.setVisibility(View.GONE);
    }

    /**
     * If at least one location exists, the failure is treated as connectivity, and the retry
     * button reloads. With no locations at all, the message explains that, and the okay button
     * opens the locations screen instead.
     */
    private void uiDisplayError() {

        if (weatherToolbarMapWrapper != null) {
            weatherToolbarMapWrapper.setVisibility(View.VISIBLE);
        }

        weatherMultiLocationView.setVisibility(View.GONE);
        if (locations != null && !locations.isEmpty()) {
            errorHandlingView.setData(getResources().getString(R.string.connectivity_title),
                    getResources().getString(R.string.connectivity_error_message),
                    true,
                    new ErrorClickListener());
        } else {
            errorHandlingView.setData(getResources().getString(R.string.no_weather_locations_title),
                    getResources().getString(R.string.error_message_weather_no_locations),
                    true,
                    new NoLocationsErrorClickListener(),
                    getResources().getString(R.string.okay_button));
        }
        errorHandlingView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The radar's current visibility decides the direction. Showing the map hides the list and
     * tracks a maps view, and hiding it does the reverse. This method uses
     * weatherToolbarMapWrapper without a null check.
     */
    private void uiToggleWeatherMapVisibility() {
        //Current state is : weatherMap not visible
        if (weatherRadarView.getVisibility() != View.VISIBLE) {
            weatherToolbarMapWrapper.setVisibility(View.VISIBLE);
            weatherRadarView.setVisibility(View.VISIBLE);
            weatherMultiLocationView.setVisibility(View.GONE);
            trackOmnitureMap();
        }
        //weatherMap visible
        else {
            weatherToolbarMapWrapper.setVisibility(View.GONE);
            weatherRadarView.setVisibility(View.GONE);
            weatherMultiLocationView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The jump mode travels as an intent extra, and ActivityWeatherLocations reads it in onCreate.
     */
    private void launchActivityWeatherLocationsActivity(int jumpMode) {
        Intent intent = new Intent(this, ActivityWeatherLocations.class);
        intent.putExtra(ActivityWeatherLocations.JUMP_TO_MODE_TAG, jumpMode);
        startActivity(intent);
    }

    //----OMNITURE------------------------------------------------------------

    private void trackOmniture() {
        AnalyticsUtility.trackWeather("conditions", getApplicationContext());
    }

    private void trackOmnitureMap() {
        AnalyticsUtility.trackWeather("maps", getApplicationContext());
    }

    /**
     * Read from the current configuration on each call. For example, 800dp counts as single column
     * and 840dp as multi column, because the test is strictly greater.
     */
    private boolean isInMultiColumn() {
        int dps = getResources().getConfiguration().screenWidthDp;
        return dps > 800;
    }

    //----DATA RETRIEVAL----------------------------------------------------------------

    private void retrieveWeather() {
        // The previous list is kept so a change can be detected. For example, saved [A, B] with a
        // stored live location L and permission become [L, A, B]. An empty result shows the
        // no-locations error and starts no load. A changed list drops the cached weather and the
        // loader, so a new loader is built for the new list. Otherwise the existing loader is
        // reused. Results come back through updateWeather or onWeatherError.
        List<Location> oldLocations = locations;

        locations = WeatherUtility.getCurrentLocations(getApplicationContext());

        if (PermissionsUtility.hasLocationPermissions(getApplicationContext())) {
            Location lastLiveWeatherLocation = PreferencesManager.getLastLiveWeatherLocation(getApplicationContext());
            if (lastLiveWeatherLocation != null) {
                List<Location> newLocations = new ArrayList<>(locations.size() + 1);
                newLocations.add(lastLiveWeatherLocation);
                newLocations.addAll(locations);
                locations = newLocations;
            }
        }
        if (locations.isEmpty()) {
            uiDisplayError();
            return;
        }

        if (WeatherUtility.isLocationListChanged(oldLocations, locations)) {
            cachedWeatherMap.clear();
            loader = null;

        }

        if (loader == null) {
            loader = new WeatherLoaderMultiLocation.Builder(getApplicationContext()).withLocations(locations).build();
        }

        loader.load(ContentRetriever.CachePolicy.PREFER_FRESH, this);
    }

    //----UPDATE WEATHER--------------------------------------------------------------

    @Override
    public void updateWeather(Map<String, Weather> data) {
        // Loader callback. The new entries are merged into the cache, not substituted for it.
        presentNewWeather(data);
    }

    /**
     * Unlike updateWeather, this clears the cache first, so only the supplied entries remain.
     */
    public void setWeather(Map<String, Weather> weatherMap) {
        cachedWeatherMap.clear();
        presentNewWeather(weatherMap);
    }

    /**
     * Returns the live map, not a copy, so callers see later merges.
     */
    public Map<String, Weather> getWeather() {
        return cachedWeatherMap;
    }

    public List<Location> getLocations() {
        return locations;
    }

    /**
     * Entries with the same location id overwrite earlier ones, and other entries are kept. The
     * presenter always receives the full location list together with the whole merged cache.
     */
    private void presentNewWeather(Map<String, Weather> weatherMap) {
        for (String key : weatherMap.keySet()) {
            cachedWeatherMap.put(key, weatherMap.get(key));
        }
        locationPosition = PreferencesManager.getSelectedWeatherLocation(this);
        activityWeatherPresenter.setData(locations, cachedWeatherMap);
    }

    @Override
    public void onWeatherError(Exception exception) {
        uiDisplayError();
    }

    @Override
    public void onTempClicked() {
        uiToggleTempPreference();
    }

    //-----INNER CLASSES-----------------------------------------------------------------

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Retries with the same sequence onResume uses: show progress, then retrieve.
     */
    private class ErrorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            uiDisplayProgress();
            retrieveWeather();
        }
    }

    /**
     * Used only when no locations exist. It opens the locations screen without any jump.
     */
    private class NoLocationsErrorClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            launchActivityWeatherLocationsActivity(ActivityWeatherLocations.JUMP_TO_NOTHING);
        }
    }


    /**
     * Both radar items and both temperature items share one action each. Every item, including
     * unknown ones, is reported as handled.
     */
    private class ToolbarMenuClickListener implements Toolbar.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.weather_toolbar_menu_item_location:
                    launchActivityWeatherLocationsActivity(ActivityWeatherLocations.JUMP_TO_NOTHING);
                    return true;
                case R.id.weather_toolbar_menu_item_radar:
                    uiToggleWeatherMapVisibility();
                    return true;
                case R.id.weather_toolbar_underlay_menu_item_radar:
                    uiToggleWeatherMapVisibility();
                    return true;
                case R.id.weather_toolbar_menu_item_temperature:
                case R.id.weather_toolbar_underlay_menu_item_temperature:
                    uiToggleTempPreference();
                    return true;
                default:
                    return true;

            }
        }
    }

    /**
     * The weather screen has no article content, so null is returned.
     */
    @Override
    protected Content getContent() {
        return null;
    }
}
