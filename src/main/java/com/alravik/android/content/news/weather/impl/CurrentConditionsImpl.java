/*
 * Jackson target for the current-conditions JSON. Annotated setters unwrap nested objects
 * (Temperature.Imperial.Value, Wind.Speed, Wind.Direction.English) into flat fields. They round
 * the imperial floats to whole numbers and store humidity and wind speed as text. Unknown JSON
 * fields are ignored at every nesting level. After binding, transform passes each string field
 * through nullToEmpty so that the text getters yield empty strings in place of null.
 */
package com.alravik.android.content.news.weather.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.weather.entities.CurrentConditions;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.GeneralUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrentConditionsImpl implements CurrentConditions, Transformable {
    private static final long serialVersionUID = 3402196402390778219L;

    private int temperature;
    private int realFeel;
    private String humidity;
    private String weatherText;
    private int weatherIcon;
    private String windSpeed;
    private String windDirection;

    @Override
    public int getTemperature() {
        return temperature;
    }

    @Override
    public int getFeelsLike() {
        return realFeel;
    }

    @Override
    public String getHumidity() {
        return humidity;
    }

    @Override
    public String getWeatherText() {
        return weatherText;
    }

    @Override
    public int getWeatherIcon() {
        return weatherIcon;
    }

    @Override
    public String getWindSpeed() {
        return windSpeed;
    }

    @Override
    public String getWindDirection() {
        return windDirection;
    }

    /**
     * Only the imperial reading is used, rounded by DataElement: a Value of 71.6 is stored as 72.
     * The Imperial object must be present.
     */
    @JsonProperty("Temperature")
    public void setTemperature(DataElement elem) {
        temperature = elem.getValue();
    }

    /**
     * Overload for setting the temperature from text outside JSON binding. Integer.parseInt
     * accepts only whole numbers, so "71.6" throws NumberFormatException.
     */
    public void setTemperature(String temp) {
        temperature = Integer.parseInt(temp);
    }

    /**
     * Rounded the same way as temperature, using only the imperial value.
     */
    @JsonProperty("RealFeelTemperature")
    public void setRealFeel(DataElement elem) {
        realFeel = elem.getValue();
    }

    /**
     * Humidity arrives as an integer and is stored as its decimal text, so 65 becomes "65".
     */
    @JsonProperty("RelativeHumidity")
    public void setHumidity(int humidity) {
        this.humidity = "" + humidity;
    }

    @JsonProperty("WeatherText")
    public void setWeatherText(String weatherText) {
        this.weatherText = weatherText;
    }

    @JsonProperty("WeatherIcon")
    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    /**
     * Flattens the nested wind object. The rounded imperial speed becomes text (12.4 gives "12"),
     * and only the English label of the direction is kept.
     */
    @JsonProperty("Wind")
    public void setWind(Wind wind) {
        this.windSpeed = "" + wind.getSpeed();
        this.windDirection = wind.getDirection();
    }

    @Override
    public void transform() throws InvalidEntityException {
        humidity = GeneralUtilities.nullToEmpty(humidity);
        weatherText = GeneralUtilities.nullToEmpty(weatherText);
        windSpeed = GeneralUtilities.nullToEmpty(windSpeed);
        windDirection = GeneralUtilities.nullToEmpty(windDirection);
    }

    /**
     * Intermediate holder for the Wind JSON object. Its values are copied into the outer fields by
     * setWind.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class Wind {
        private DataElement speed;
        private String direction;

        public int getSpeed() {
            return speed.getValue();
        }

        public String getDirection() {
            return direction;
        }

        @JsonProperty("Speed")
        public void setSpeed(DataElement speed) {
            this.speed = speed;
        }

        /**
         * Keeps only the English text of the Direction object and discards the nested holder.
         */
        @JsonProperty("Direction")
        public void setDirection(Direction direction) {
            this.direction = direction.getDirection();
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        private static class Direction {
            private String direction;

            public String getDirection() {
                return direction;
            }

            @JsonProperty("English")
            public void setDirection(String direction) {
                this.direction = direction;
            }
        }
    }

    /**
     * Shared holder for measured values shaped as Imperial.Value, used by the temperature,
     * real-feel and wind-speed setters.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class DataElement {
        private Imperial imperial;

        /**
         * Math.round on a float returns an int and rounds halves upward: 71.5 gives 72, and -0.5
         * gives 0.
         */
        public int getValue() {
            return Math.round(imperial.getValue());
        }

        @JsonProperty("Imperial")
        public void setImperial(Imperial imperial) {
            this.imperial = imperial;
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        private static class Imperial {
            private float value;

            public float getValue() {
                return value;
            }


            @JsonProperty("Value")
            public void setValue(float value) {
                this.value = value;
            }
        }
    }
}
