/*
 * Turns a Weather object into one cell model per daily forecast for a weather list. The current
 * temperature, its icon and the current condition text are computed once and copied into every
 * cell, while the high, low, icons and weekday come from each forecast. Temperatures are treated
 * as Fahrenheit and converted only when the stored preference is Celsius. Every shown temperature
 * carries a trailing degree sign.
 */
package com.alravik.android.news.ui.view.model;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alravik.android.content.news.weather.entities.DailyForecast;
import com.alravik.android.content.news.weather.entities.Weather;
import com.alravik.android.content.news.weather.entities.Weather.TempPreference;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.WeatherUtility;

import java.util.ArrayList;
import java.util.List;

public class WeatherCellViewModel
{
    public String forecast;
    public String currentTemp;
    public String highTemp;
    public String lowTemp;
    public int    currentIconId;
    public String dayOfWeek;
    
    private int   dayIconId;
    private int   nightIconId;

    public static class Mapper
    {
        /**
         * Returns an empty list rather than null when there is no weather or no current
         * conditions, so callers can bind the result without a null check.
         */
        public static List<WeatherCellViewModel> map(@Nullable final Weather weather, Context context)
        {
            List<WeatherCellViewModel> viewModels = new ArrayList<WeatherCellViewModel>();

            // this method won't work for a null object
            if ((weather != null) && (weather.getCurrentConditions() != null))
            {
                // The preference is read once through the application context and applied alike to
                // the current, high and low temperatures.
                final TempPreference tempPref = PreferencesManager.getTempPreference(context.getApplicationContext());

                // convert fahrenheit to celcius, if needed
                int temp = weather.getCurrentConditions().getTemperature();

                if (tempPref == TempPreference.CELSIUS)
                {
                    // Only the first element of the array returned by the conversion is used as
                    // the displayed value.
                    temp = WeatherUtility.convertFahrenheitToCelcius(temp)[0];
                }

                String currentTemp = Integer.toString(temp) + "°";
                int currentIconId = WeatherUtility.compileWeatherDisplayData(weather.getCurrentConditions().getWeatherIcon()).getIconResId();

                for (DailyForecast forecast : weather.getDailyForecasts())
                {
                    int highTemp = forecast.getHighTemperature();
                    int lowTemp = forecast.getLowTemperature();

                    // convert fahrenheit to celcius, if needed
                    if (tempPref == TempPreference.CELSIUS)
                    {
                        highTemp = WeatherUtility.convertFahrenheitToCelcius(highTemp)[0];
                        lowTemp = WeatherUtility.convertFahrenheitToCelcius(lowTemp)[0];
                    }

                    WeatherCellViewModel model = new WeatherCellViewModel();

                    model.currentTemp = currentTemp;
                    model.currentIconId = currentIconId;
                    model.forecast = weather.getCurrentConditions().getWeatherText();
                    model.highTemp = Integer.toString(highTemp) + "°";
                    model.lowTemp = Integer.toString(lowTemp) + "°";
                    model.dayIconId = forecast.getDayIcon();
                    model.nightIconId = forecast.getNightIcon();
                    // The weekday is cut to its first three characters, so every day code must be
                    // at least three characters long or substring throws.
                    model.dayOfWeek = forecast.getDayCode().substring(0, 3);

                    viewModels.add(model);
                }
            }

            return viewModels;
        }
    }
}
