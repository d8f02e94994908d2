/*
 * Read-only, serializable description of a place: city, state names, country, coordinates, postal
 * code, time zone and an integer city id.
 */
package com.alravik.android.news.entities.appconfig;

import java.io.Serializable;

public interface Location extends Serializable {

    public String getCity();
    public String getState();
    public String getStateLong();
    public String getCountry();
    public int getAccuweatherCityId();
    public double getLatitude();
    public double getLongitude();
    public String getZip();
    public String getTimezone();
}
