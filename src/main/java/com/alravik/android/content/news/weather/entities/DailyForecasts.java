/*
 * Wraps a list of daily forecasts. Jackson deserializes it as DailyForecastsImpl, which reads the
 * list from the DailyForecasts JSON field.
 */
package com.alravik.android.content.news.weather.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.weather.impl.DailyForecastsImpl;

import java.io.Serializable;
import java.util.List;

@JsonDeserialize(as = DailyForecastsImpl.class)
public interface DailyForecasts extends Serializable {
    List<? extends DailyForecast> getDailyForecasts();
}
