/*
 * Builds an ordered map of weather view models, keyed by location id, from the displayed locations
 * and the fetched weather. It stores that map and hands it to the view when one is set.
 */
package com.alravik.android.news.ui.presenters;

import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.content.news.weather.entities.Weather;
import com.alravik.android.news.ui.view.model.WeatherLocationViewModel;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ActivityWeatherPresenter {

    /**
     * Null until setData runs.
     */
    protected Map<String, WeatherLocationViewModel> weatherLocationViewModelMap;
    private ActivityWeatherPresenter.ViewInterface viewInterface;

    public ActivityWeatherPresenter(ActivityWeatherPresenter.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
    }

    public void setData(List<Location> displayedLocations, Map<String, Weather> weatherList) {

        this.weatherLocationViewModelMap = getWeatherLocationViewModelMap(displayedLocations, weatherList);

        if(viewInterface != null) {
            viewInterface.displayWeather(weatherLocationViewModelMap);
        }
    }

    public Map<String, WeatherLocationViewModel> getWeatherLocationViewModelMap() {
        return this.weatherLocationViewModelMap;
    }

    /**
     * Iterates the location list, so the LinkedHashMap keeps display order. Locations with no
     * weather entry are skipped, and a repeated id overwrites its value while keeping its first
     * position. For example, locations A, B, C with weather for C and A give {A, C} in that order.
     * Either argument being null gives an empty map, not null.
     */
    public static Map<String, WeatherLocationViewModel> getWeatherLocationViewModelMap(List<Location> locationList, Map<String, Weather> weatherList) {

        Map<String, WeatherLocationViewModel> weatherLocationViewModelMap = new LinkedHashMap<>();

        if (locationList == null || weatherList == null) {
            return weatherLocationViewModelMap;
        }

        for (Location currentLocation : locationList) {
            String accuWeatherId = currentLocation.getAccuWeatherLocationId();
            if (weatherList.containsKey(accuWeatherId)) {
                weatherLocationViewModelMap.put(accuWeatherId, WeatherLocationViewModel.getInstance(weatherList.get(accuWeatherId)));
            }
        }

        return weatherLocationViewModelMap;
    }

    public interface ViewInterface {
        void displayWeather(Map<String, WeatherLocationViewModel> weatherLocationViewModelMap);
    }
}
