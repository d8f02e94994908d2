/*
 * Fills a location entity in place from a string-keyed map and returns it. The text fields are
 * cast directly. The latitude, longitude and weather city id are passed as raw objects to
 * Converter parsing helpers, so their accepted formats and fallbacks come from those helpers. The
 * getters expose the stored values.
 */
package com.alravik.android.news.impl.appconfig;

import com.alravik.android.content.Transformer;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.appconfig.Location;
import com.alravik.android.news.utils.Converter;

import java.util.Map;

public class LocationImpl implements Location, Transformer<Map<String, Object>, Location> {
	private static final long serialVersionUID = 3127383495913451656L;

	private String timezone;
	private String zip;
	private String city;
	private String state;
	private String stateLong;
	private String country;
	/**
	 * Primitive fields, so they read 0 until transform sets them.
	 */
	private double latitude;
	private double longitude;
	private int accuweatherCityId;
	

	@Override
	public String getTimezone() {
		return timezone;
	}
	@Override
	public String getZip() {
		return zip;
	}
	@Override
	public String getCity() {
		return city;
	}
	@Override
	public String getState() {
		return state;
	}
	@Override
	public String getStateLong() {
		return stateLong;
	}
	@Override
	public String getCountry() {
		return country;
	}
	@Override
	public double getLatitude() {
		return latitude;
	}
	@Override
	public double getLongitude() {
		return longitude;
	}
	@Override
	public int getAccuweatherCityId() {
		return accuweatherCityId;
	}
	
	@Override
	public LocationImpl transform(Map<String, Object> content) throws InvalidEntityException {
		try {
            // Absent text keys leave the fields null, while a non-String value throws
            // ClassCastException, which is wrapped below.
            this.timezone = (String) content.get("timezone");
            this.zip = (String) content.get("zip");
            this.city = (String) content.get("city");
            this.state = (String) content.get("state");
            this.stateLong = (String) content.get("stateLong");
            this.country = (String) content.get("country");
            // Passed uncast, so the numeric values are not checked here, and the boolean argument
            // chooses each helper's behaviour.
            this.latitude = Converter.tryParseDouble(content.get("latitude"), false);
            this.longitude = Converter.tryParseDouble(content.get("longitude"), false);
            this.accuweatherCityId = Converter.tryParseInt(content.get("accuweatherCityId"), true);
        } catch (ClassCastException e) {
            throw new InvalidEntityException("Element is wrong type", e);
        }

        return this;
	}

}
