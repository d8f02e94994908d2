/*
 * Bundles current conditions, radar image URLs, and daily and hourly forecasts into one object.
 * TempPreference names the two temperature scales.
 */
package com.alravik.android.content.news.weather.entities;

import java.io.Serializable;
import java.util.List;

public interface Weather extends Serializable {

    enum TempPreference {
        FAHRENHEIT, CELSIUS
    }

    CurrentConditions getCurrentConditions();
    List<String> getRadarImages();
    List<? extends DailyForecast> getDailyForecasts();
    List<? extends HourlyForecast> getHourlyForecasts();
}
