/*
 * Top-level Jackson target for the daily forecast response. The DailyForecasts array binds to a
 * list of DailyForecastImpl entries, and transform rejects a response in which that array was
 * absent.
 */
package com.alravik.android.content.news.weather.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.weather.entities.DailyForecast;
import com.alravik.android.content.news.weather.entities.DailyForecasts;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DailyForecastsImpl implements DailyForecasts, Transformable {
    private static final long serialVersionUID = -5833452906943002444L;

    private List<DailyForecastImpl> dailyForecasts;

    @Override
    public List<? extends DailyForecast> getDailyForecasts() {
        return dailyForecasts;
    }

    @JsonProperty("DailyForecasts")
    public void setDailyForecasts(List<DailyForecastImpl> dailyForecasts) {
        this.dailyForecasts = dailyForecasts;
    }

    @Override
    public void transform() throws InvalidEntityException {
        // Only a missing array fails; an empty list passes. This method does not call transform on
        // any of the entries.
        if(dailyForecasts == null) {
            throw new InvalidEntityException("No daily forecasts");
        }
    }
}
