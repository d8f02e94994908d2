/*
 * Concrete Location used both for JSON location-search results and for locations built through
 * Location.createLocation. Jackson maps Key to the location id, EnglishName to the city, and the
 * nested AdministrativeArea and Country objects to their English names. Equality depends only on
 * the location id, compared ignoring case. The display name is built on first request and cached.
 */
package com.alravik.android.content.news.weather.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.exceptions.InvalidEntityException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationQueryResult extends Location implements Transformable {
    private static final long serialVersionUID = -8194204334939578103L;

    private String city;
    private String adminArea;
    private String country;
    private String postalCode;
    private String locationId;
    private String locString;
    private boolean isLive;

    /**
     * No-argument constructor used for JSON binding, after which the annotated setters fill the
     * fields; isLive stays false.
     */
    LocationQueryResult() { }

    /**
     * The postal code stays null on this path.
     */
    public LocationQueryResult(String city, String adminArea, String country, String locationId, boolean isLive) {
        this.city = city;
        this.adminArea = adminArea;
        this.country = country;
        this.locationId = locationId;
        this.isLive = isLive;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public String getAdminArea() {
        return adminArea;
    }

    @Override
    public String getPostalCode() {
        return postalCode;
    }

    @Override
    public String getAccuWeatherLocationId() {
        return locationId;
    }

    @JsonProperty("EnglishName")
    public void setCity(String cityName) {
        this.city = cityName;
    }

    /**
     * Only the English name of the nested object is kept. The String overload sets the value
     * directly.
     */
    @JsonProperty("AdministrativeArea")
    public void setAdminArea(Locality adminArea) {
        this.adminArea = adminArea.getName();
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    /**
     * Same unwrapping as the admin area: the nested Country object gives only its English name.
     */
    @JsonProperty("Country")
    public void setCountry(Locality country) {
        this.country = country.getName();
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @JsonProperty("PrimaryPostalCode")
    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    @JsonProperty("Key")
    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /**
     * Computed on the first call and then cached. A United States location gives "Springfield,
     * Illinois", and any other country is added in parentheses, as in "Toronto, Ontario (Canada)".
     * Setters do not reset the cache, so city, admin area and country must be final before the
     * first call.
     */
    @Override
    public String getFullName() {
        if (locString == null) {
            locString = this.city + ", " + this.adminArea;
            if (!"United States".equals(this.country)) {
                locString += " (" + this.country + ")";
            }
        }

        return locString;
    }

    @Override
    public boolean isLiveLocation() {
        return isLive;
    }

    @Override
    public String toString() {
        return getFullName();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Location) {
            Location castOther = (Location) other;
            // Matches any Location, not only this class, by id ignoring case. Two locations with
            // the same id but different names are therefore equal.
            return getAccuWeatherLocationId().equalsIgnoreCase(castOther.getAccuWeatherLocationId());
        }

        return false;
    }

    /**
     * Every instance returns the same constant, which keeps hashCode consistent with the
     * case-insensitive id comparison in equals. Hash-based collections then put all locations in
     * one bucket.
     */
    @Override
    public int hashCode() {
        return 54322;
    }

    @Override
    public void transform() throws InvalidEntityException {
        // Only city, admin area and country are required; the postal code and location id may
        // still be null.
        if (city == null || adminArea == null || country == null) {
            throw new InvalidEntityException("null location fields");
        }
    }

    /**
     * Holder for the nested AdministrativeArea and Country objects; only EnglishName is read.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class Locality {
        private String name;

        public String getName() {
            return name;
        }

        @JsonProperty("EnglishName")
        public void setName(String name) {
            this.name = name;
        }
    }
}
