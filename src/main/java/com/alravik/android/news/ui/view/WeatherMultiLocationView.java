/*
 * Hosts a weather screen with two stacked pagers: an upper one with one page per saved location,
 * and a lower tabbed one showing ten-day and hourly forecasts for whichever location is current.
 * setData stores the positions, the temperature preference, the location list and the per-location
 * maps, then builds both adapters. After that, a settled swipe on the location pager updates
 * locationPagerPosition, notifies the LocationChangeListener, and refills the lower pager from the
 * matching view model without recreating it. The temperature click listener must be set before
 * setData, because it is read only when the location adapter is built. Both pager positions are
 * exposed so a host can save them and pass them back to setData.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.content.news.weather.entities.Weather;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.weather.WeatherDayToHourPagerAdapter;
import com.alravik.android.news.adapter.weather.WeatherLocationPagerAdapter;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.model.WeatherLocationViewModel;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.google.android.material.tabs.TabLayout;

import java.util.List;
import java.util.Map;

public class WeatherMultiLocationView extends FrameLayout {
    public static final String CST = "weather";    
    private LocationChangeListener locationChangeListener;
    private int locationPagerPosition;
    private int tenDaysToHourlyPagerPosition;
    private Weather.TempPreference tempPreference;
    private List<Location> locations;
    private Toolbar toolbar;
    private Toolbar toolbarUnderlay;
    private ViewPager locationViewPager;
    private CirclePageIndicator circlePageIndicator;
    private MenuItem temperatureMenuItem;
    private Map<String, Weather> cachedWeatherMap;

    private ViewPager tenDaysAndHourlyViewPager;
    private TabLayout tabLayout;

    private boolean multiColumn;

    private WeatherLocationPagerAdapter weatherLocationPagerAdapter;
    private WeatherLocationPagerAdapter.OnTempClickListener onTempClickListener;
    private final WeatherLocationPageChangeListener weatherLocationPageChangeListener = new WeatherLocationPageChangeListener();

    private WeatherDayToHourPagerAdapter weatherDayToHourPagerAdapter;
    private Map<String, WeatherLocationViewModel> weatherLocationViewModelMap;
    private NavModule module;
    private AdConfiguration adConfig;
    private Context context;

    public WeatherMultiLocationView(Context context) {
        super(context);
        init(context);
    }

    public WeatherMultiLocationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherMultiLocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WeatherMultiLocationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        if(!isInEditMode()) {
            // In the layout editor preview the application configuration is not loaded, so
            // adConfig stays null there.
            this.adConfig = ApplicationConfiguration.getAppConfig(context.getApplicationContext()).getAdConfiguration();
        }

        LayoutInflater.from(context).inflate(R.layout.weather_multi_location_view, this);
        toolbar = findViewById(R.id.weather_toolbar);
        toolbarUnderlay = findViewById(R.id.weather_toolbar_underlay);
        locationViewPager = findViewById(R.id.current_forecast_pager);
        circlePageIndicator = findViewById(R.id.current_forecast_pager_indicator);
        tenDaysAndHourlyViewPager = findViewById(R.id.day_to_hour_forecast_pager);
        tabLayout = findViewById(R.id.day_to_hour_forecast_tab_layout);
    }

    /**
     * Keeps references to the given list and maps rather than copying them; locations and
     * weatherLocationViewModelMap are looked up again through getCurrentLocationId on every
     * settled swipe.
     */
    public void setData(int locationPagerPosition, int tenDaysToHourlyPagerPosition, Weather.TempPreference tempPreference, List<Location> locations,
                        Map<String, Weather> cachedWeatherMap, Map<String, WeatherLocationViewModel> weatherLocationViewModelMap, boolean isMultiColumnTablet,
                        NavModule module) {
        this.locationPagerPosition = locationPagerPosition;
        this.tenDaysToHourlyPagerPosition = tenDaysToHourlyPagerPosition;
        this.tempPreference = tempPreference;
        this.locations = locations;
        this.cachedWeatherMap = cachedWeatherMap;
        this.weatherLocationViewModelMap = weatherLocationViewModelMap;
        this.multiColumn = isMultiColumnTablet;
        this.module = module;
        // Passing true forces both adapters to be rebuilt, so a second setData replaces everything
        // the first one showed.
        displayWeatherForCurrentLocation(true);
    }

    /**
     * With resetAdapter false, existing adapters are reused and only the lower pager's lists are
     * swapped; the location adapter is created here only if it has never been built.
     */
    private void displayWeatherForCurrentLocation(boolean resetAdapter) {
        if (weatherLocationPagerAdapter == null || resetAdapter) {
            weatherLocationPagerAdapter = new WeatherLocationPagerAdapter(context.getApplicationContext(), tempPreference,
                    locations, cachedWeatherMap);
            weatherLocationPagerAdapter.setTempClickListener(onTempClickListener);
            locationViewPager.setAdapter(weatherLocationPagerAdapter);
            
            circlePageIndicator.setViewPager(locationViewPager);
            // The single page listener is removed before being added again, so repeated setData
            // calls keep only one listener on the pager.
            locationViewPager.removeOnPageChangeListener(weatherLocationPageChangeListener);
            locationViewPager.addOnPageChangeListener(weatherLocationPageChangeListener);
        }

        // Moves the upper pager to the stored location index, e.g. 2 shows the third location.
        locationViewPager.setCurrentItem(locationPagerPosition);

        // Finds the forecast model by the current location's id; with no model for that id the
        // lower pager keeps what it showed before, or stays without an adapter on the first build.
        WeatherLocationViewModel viewModel = weatherLocationViewModelMap.get(getCurrentLocationId());
        if (viewModel != null) {
            if (weatherDayToHourPagerAdapter == null || resetAdapter) {
                weatherDayToHourPagerAdapter = new WeatherDayToHourPagerAdapter(context, adConfig, module,
                        viewModel.getTenDaysItemModelList(), viewModel.getHoursModelList(), tempPreference, multiColumn);
                tenDaysAndHourlyViewPager.setAdapter(weatherDayToHourPagerAdapter);
                // Records the chosen tab into tenDaysToHourlyPagerPosition so the same tab can be
                // restored later.
                tenDaysAndHourlyViewPager.addOnPageChangeListener(new WeatherTenDaysToHourlyPageChangeListener());
                tabLayout.setupWithViewPager(tenDaysAndHourlyViewPager);
            } else {
                // Same adapter with new lists, so switching location keeps the tab the user had
                // selected.
                weatherDayToHourPagerAdapter.updateData(viewModel.getTenDaysItemModelList(), viewModel.getHoursModelList());
            }
        }

        // Reapplies the stored tab index, which the tab page listener keeps in step with the
        // user's choice.
        tenDaysAndHourlyViewPager.setCurrentItem(tenDaysToHourlyPagerPosition);
    }

    /**
     * Before setData no adapter exists yet, so the preference is only stored and then used when
     * the adapters are built.
     */
    public void updateTempPreference(Weather.TempPreference tempPreference) {
        this.tempPreference = tempPreference;
        if (weatherLocationPagerAdapter != null) {
            weatherLocationPagerAdapter.updateTempPreference(tempPreference);
        }
        if(weatherDayToHourPagerAdapter != null) {
            weatherDayToHourPagerAdapter.updateTempPreference(tempPreference);
        }
    }
    
    public void setLocationChangeListener(LocationChangeListener listener) {
        this.locationChangeListener = listener;
    }

    public void setOnTempClickListener(WeatherLocationPagerAdapter.OnTempClickListener onTempClickListener) {
        this.onTempClickListener = onTempClickListener;
    }

    /**
     * Changes only once a swipe on the location pager comes to rest, not while the user is still
     * dragging.
     */
    public int getLocationPagerPosition() {
        return locationPagerPosition;
    }
    
    /**
     * Read from the pager itself rather than from the field.
     */
    public int getTenDaysToHourlyPagerPosition() {
        return tenDaysAndHourlyViewPager.getCurrentItem();
    }
    
    public Toolbar getToolbar() {
        return toolbar;
    }
    
    public Toolbar getToolbarUnderlay() {
        return toolbarUnderlay;
    }

    /**
     * Returns an empty string when the list is null or the position is past its end, e.g. position
     * 3 with three locations.
     */
    public String getCurrentLocationId() {
        if(locations != null && locations.size() > locationPagerPosition) {
            return locations.get(locationPagerPosition).getAccuWeatherLocationId();
        }
        return "";
    }

    private class WeatherTenDaysToHourlyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // ignore
        }

        @Override
        public void onPageSelected(int position) {
            tenDaysToHourlyPagerPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            // ignore
        }
    }

    /**
     * Turns swipes on the location pager into one location change per swipe, reported when the
     * pager comes to rest rather than on every page selection.
     */
    private class WeatherLocationPageChangeListener implements ViewPager.OnPageChangeListener {
        private int newPosition;
        private int lastPosition;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ignore
        }

        @Override
        public void onPageSelected(int position) {
            newPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Remembers the committed position when a drag starts, so a drag that settles back on
            // the same page is not reported as a change.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                lastPosition = locationPagerPosition;
            }
            // Example: at position 0 the user drags to page 2; DRAGGING records 0, onPageSelected
            // stores 2, and at IDLE 2 differs from 0, so the position becomes 2, the listener gets
            // the id at index 2 and the lower pager is refilled.
            if (state == ViewPager.SCROLL_STATE_IDLE && newPosition != lastPosition) {
                locationPagerPosition = newPosition;
                // locationChangeListener must be set before the first settled swipe, because it is
                // called here without a null check.
                locationChangeListener.onLocationChanged(getCurrentLocationId());
                displayWeatherForCurrentLocation(false);
                AnalyticsUtility.trackWeather("conditions", context.getApplicationContext());
            }
        }
    }

    /**
     * Receives the id of the location now shown, or an empty string when the position has no
     * location.
     */
    public interface LocationChangeListener {
        void onLocationChanged(String locationId);
    }
    
}
