/*
 * Jackson target for one hour of forecast data. It binds DateTime, WeatherIcon, a nested
 * Temperature.Value and a precipitation percentage, converting the numbers to text. transform then
 * checks the timestamp, rewrites it as a short 12-hour label, and clamps negative icon codes.
 */
package com.alravik.android.content.news.weather.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.weather.entities.HourlyForecast;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.CalendarDateTimeUtility;
import com.alravik.android.utils.GeneralUtilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HourlyForecastImpl implements HourlyForecast, Transformable {
    private static final long serialVersionUID = -5834352906943002444L;

    private String time;
    private int icon;
    private String temperature;
    private String precipitation;

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public String getTemperature() {
        return temperature;
    }

    @Override
    public String getPrecipitation() {
        return precipitation;
    }

    @JsonProperty("DateTime")
    public void setTime(String time) {
        this.time = time;
    }

    @JsonProperty("WeatherIcon")
    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * The float Value is rounded before it is turned into text, so 72.5 is stored as "73".
     */
    @JsonProperty("Temperature")
    public void setTemperature(Temperature temp) {
        this.temperature = "" + temp.getValue();
    }

    public void setTemperature(int t) {
        this.temperature = "" + t;
    }

    /**
     * Stored as plain digits with no percent sign: 40 becomes "40".
     */
    @JsonProperty("PrecipitationProbability")
    public void setPrecipitation(int precip) {
        this.precipitation = "" + precip;
    }

    @Override
    public void transform() throws InvalidEntityException {
        // A null DateTime and an empty one both fail here, and a null from the parser fails the
        // same way.
        time = GeneralUtilities.nullToEmpty(time);

        if(time.isEmpty()) {
            throw new InvalidEntityException("Bad timestamp");
        }

        Calendar cal = CalendarDateTimeUtility.iso8601toCalendar(time);

        if(cal == null) {
            throw new InvalidEntityException("Bad timestamp");
        }

        // The "h a" pattern gives the hour with no leading zero plus an AM/PM marker, in the
        // calendar's own time zone. For example, 15:00 prints as "3 PM" and midnight as "12 AM".
        SimpleDateFormat formater = new SimpleDateFormat("h a", Locale.US);
        formater.setTimeZone(cal.getTimeZone());
        time = formater.format(cal.getTime());

        // Negative icon codes become 0, so 0 is the only non-positive icon left after transform.
        if(icon <= 0) {
            icon = 0;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class Temperature {
        private float value;

        public int getValue() {
            return Math.round(value);
        }

        @JsonProperty("Value")
        public void setValue(float value) {
            this.value = value;
        }

    }
}
