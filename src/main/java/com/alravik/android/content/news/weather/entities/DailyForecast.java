/*
 * Read-only view of one day's forecast: a date, a weekday name, whole-number high and low, and day
 * and night icon codes.
 */
package com.alravik.android.content.news.weather.entities;

import java.io.Serializable;

public interface DailyForecast extends Serializable {
    String getDate();

    String getDayCode();

    int getHighTemperature();

    int getLowTemperature();

    int getDayIcon();

    int getNightIcon();
}
