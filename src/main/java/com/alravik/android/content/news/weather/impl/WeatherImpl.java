/*
 * Mutable container that gathers current conditions, radar images and forecasts into one Weather
 * object. The lists start empty and every list setter ignores null. The list getters therefore
 * return an empty list unless a wrapper object itself supplies null. Current conditions stay null
 * until they are set.
 */
package com.alravik.android.content.news.weather.impl;

import com.alravik.android.content.news.weather.entities.CurrentConditions;
import com.alravik.android.content.news.weather.entities.DailyForecast;
import com.alravik.android.content.news.weather.entities.DailyForecasts;
import com.alravik.android.content.news.weather.entities.HourlyForecast;
import com.alravik.android.content.news.weather.entities.RadarImages;
import com.alravik.android.content.news.weather.entities.Weather;

import java.util.ArrayList;
import java.util.List;

public class WeatherImpl implements Weather {
    private static final long serialVersionUID = -7260003439163774934L;

    private CurrentConditions currentConditions = null;
    private List<String> radarImages = new ArrayList<>();
    private List<? extends DailyForecast> dailyForecasts = new ArrayList<>();
    private List<? extends HourlyForecast> hourlyForecasts = new ArrayList<>();

    @Override
    public CurrentConditions getCurrentConditions() {
        return currentConditions;
    }

    @Override
    public List<String> getRadarImages() {
        return radarImages;
    }

    @Override
    public List<? extends DailyForecast> getDailyForecasts() {
        return dailyForecasts;
    }

    @Override
    public List<? extends HourlyForecast> getHourlyForecasts() {
        return hourlyForecasts;
    }

    /**
     * Keeps only the first element of the list, so a two-element list stores element 0. A null or
     * empty list leaves the current value unchanged.
     */
    public void setCurrentConditions(List<CurrentConditions> currentConditions) {
        if (currentConditions != null && !currentConditions.isEmpty()) {
            this.currentConditions = currentConditions.get(0);
        }
    }

    /**
     * Unlike the list overload, this one stores null as given.
     */
    public void setCurrentConditions(CurrentConditions currentConditions) {
        this.currentConditions = currentConditions;
    }

    /**
     * Unwraps the wrapper to its URL list and stores that list as returned, even when it is null.
     */
    public void setRadarImages(RadarImages radarImages) {
        if (radarImages != null) {
            this.radarImages = radarImages.getRadarImages();
        }
    }

    public void setRadarImages(List<String> radarImages) {
        if (radarImages != null) {
            this.radarImages = radarImages;
        }
    }

    public void setHourlyForecasts(List<? extends HourlyForecast> hourlyForecasts) {
        if (hourlyForecasts != null) {
            this.hourlyForecasts = hourlyForecasts;
        }
    }

    /**
     * Unwraps the wrapper the same way as for radar images: its list is stored as returned.
     */
    public void setDailyForecasts(DailyForecasts dailyForecasts) {
        if (dailyForecasts != null) {
            this.dailyForecasts = dailyForecasts.getDailyForecasts();
        }
    }

    /**
     * A null list is ignored, so the previous forecasts, or the initial empty list, stay in place.
     */
    public void setDailyForecasts(List<? extends DailyForecast> dailyForecasts) {
        if (dailyForecasts != null) {
            this.dailyForecasts = dailyForecasts;
        }
    }
}
