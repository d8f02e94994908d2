/*
 * Jackson target for one entry of the daily forecast list. Setters flatten Temperature.Maximum and
 * Minimum into rounded high and low values, and take the Icon from the Day and Night objects.
 * transform then checks the raw Date text, parses it to a Calendar, and rewrites date in place as
 * a US month/day/year string. It also derives the English weekday name from the same instant.
 * Until transform has run, getDate returns the raw text and getDayCode returns null.
 */
package com.alravik.android.content.news.weather.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.weather.entities.DailyForecast;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.CalendarDateTimeUtility;
import com.alravik.android.utils.GeneralUtilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@JsonIgnoreProperties(ignoreUnknown = true)
class DailyForecastImpl implements DailyForecast, Transformable {
    private static final long serialVersionUID = -5834352906943002444L;

    private String date;
    private String dayCode;
    private int highTemperature;
    private int lowTemperature;
    private int dayIcon;
    private int nightIcon;

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public String getDayCode() {
        return dayCode;
    }

    @Override
    public int getHighTemperature() {
        return highTemperature;
    }

    @Override
    public int getLowTemperature() {
        return lowTemperature;
    }

    @Override
    public int getDayIcon() {
        return dayIcon;
    }

    @Override
    public int getNightIcon() {
        return nightIcon;
    }

    @JsonProperty("Date")
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Rounds each bound to a whole degree: Maximum 68.5 and Minimum 51.2 give a high of 69 and a
     * low of 51. Both Maximum and Minimum must be present.
     */
    @JsonProperty("Temperature")
    public void setTemperature(Temperature temp) {
        this.highTemperature = temp.getHighTemperature();
        this.lowTemperature = temp.getLowTemperature();
    }

    /**
     * Sets both bounds at once from values that are already whole, without going through the
     * Temperature holder.
     */
    public void setTemperatures(int hi, int lo) {
        this.highTemperature = hi;
        this.lowTemperature = lo;
    }

    /**
     * Only the Icon of the Day object is kept; every other daytime field is ignored.
     */
    @JsonProperty("Day")
    public void setDayIcon(DayOrNight day) {
        this.dayIcon = day.getWeatherIcon();
    }

    @JsonProperty("Night")
    public void setNightIcon(DayOrNight night) {
        this.nightIcon = night.getWeatherIcon();
    }

    @Override
    public void transform() throws InvalidEntityException {
        // Null is turned into an empty string first, so the single isEmpty check covers both a
        // missing Date and a blank one.
        date = GeneralUtilities.nullToEmpty(date);

        if(date.isEmpty()) {
            throw new InvalidEntityException("Bad timestamp");
        }

        // A null result from the parser is treated the same as a missing date.
        Calendar cal = CalendarDateTimeUtility.iso8601toCalendar(date);

        if(cal == null) {
            throw new InvalidEntityException("Bad timestamp");
        }

        // Formats in the calendar's own time zone rather than the JVM default, so the printed day
        // is the one in that zone. M/d/yyyy drops leading zeros: month 3, day 5 prints as 3/5/
        // followed by the four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("M/d/yyyy", Locale.US);
        dateFormat.setTimeZone(cal.getTimeZone());
        date = dateFormat.format(cal.getTime());

        // EEEE with Locale.US gives the full English weekday name, such as Tuesday. It uses the
        // same zone as the date so the two always agree.
        SimpleDateFormat dayCodeFormat = new SimpleDateFormat("EEEE", Locale.US);
        dayCodeFormat.setTimeZone(cal.getTimeZone());
        dayCode = GeneralUtilities.nullToEmpty(dayCodeFormat.format(cal.getTime()));
    }

    /**
     * Holder for the Temperature JSON object; both bounds use the shared Value rounding.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class Temperature {
        private Value highTemperature;
        private Value lowTemperature;

        int getHighTemperature() {
            return highTemperature.getValue();
        }

        int getLowTemperature() {
            return lowTemperature.getValue();
        }

        @JsonProperty("Maximum")
        public void setHighTemperature(Value highTemperature) {
            this.highTemperature = highTemperature;
        }

        @JsonProperty("Minimum")
        public void setLowTemperature(Value lowTemperature) {
            this.lowTemperature = lowTemperature;
        }
    }

    /**
     * Holder for a Day or Night object; only its Icon number is read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class DayOrNight {
        private int weatherIcon;

        int getWeatherIcon() {
            return weatherIcon;
        }

        @JsonProperty("Icon")
        public void setWeatherIcon(int weatherIcon) {
            this.weatherIcon = weatherIcon;
        }
    }

    /**
     * Rounds the float reading to the nearest int, with halves going upward: 51.5 gives 52.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class Value {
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
