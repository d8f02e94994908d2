/*
 * Read-only view of one hour's forecast, deserialized as HourlyForecastImpl. Temperature and
 * precipitation chance are strings, and the weather icon is an int.
 */
package com.alravik.android.content.news.weather.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.weather.impl.HourlyForecastImpl;

import java.io.Serializable;

@JsonDeserialize(as = HourlyForecastImpl.class)
public interface HourlyForecast extends Serializable {

    String getTime();
    int getIcon();
    String getTemperature();
    String getPrecipitation();
}
