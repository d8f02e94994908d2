/*
 * Read-only view of current weather conditions, which Jackson builds as CurrentConditionsImpl.
 * Temperatures are whole numbers, and humidity and wind values are strings.
 */
package com.alravik.android.content.news.weather.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.weather.impl.CurrentConditionsImpl;

import java.io.Serializable;

@JsonDeserialize(as = CurrentConditionsImpl.class)
public interface CurrentConditions extends Serializable {
    int getTemperature();

    int getFeelsLike();

    String getHumidity();

    String getWeatherText();

    int getWeatherIcon();

    String getWindSpeed();

    String getWindDirection();
}
