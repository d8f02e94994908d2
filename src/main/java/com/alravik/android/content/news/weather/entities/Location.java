/*
 * Abstract location value that Jackson deserializes as LocationQueryResult. createLocation builds
 * the same concrete type from plain fields for locations that are not read from JSON. Subclasses
 * must supply toString and equals, because both are redeclared abstract here.
 */
package com.alravik.android.content.news.weather.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.weather.impl.LocationQueryResult;

import java.io.Serializable;

@JsonDeserialize(as = LocationQueryResult.class)
public abstract class Location implements Serializable {
    private static final long serialVersionUID = -8194204334939578103L;

    /**
     * locationState becomes the admin area and isLiveLocation is passed through as given. No
     * postal code is taken, so getPostalCode on a location built here returns null.
     */
    public static Location createLocation(String locationCity,
                                          String locationState,
                                          String locationCountry,
                                          String locationId,
                                          boolean isLiveLocation) {
        return new LocationQueryResult(locationCity, locationState, locationCountry, locationId, isLiveLocation);
    }

    public abstract String getAccuWeatherLocationId();

    public abstract String getCity();

    public abstract String getAdminArea();

    public abstract String getCountry();

    public abstract String getPostalCode();

    public abstract String getFullName();

    public abstract boolean isLiveLocation();

    @Override
    public abstract String toString();

    @Override
    public abstract boolean equals(Object obj);
}
