package com.alravik.android.news.impl.appconfig;

import com.alravik.android.content.Transformer;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.news.utils.Converter;

import java.util.Map;

/**
 * One local publication from the local properties config, filled by transform. Its id is the site
 * code's hashCode, which getLocalPropertyBySiteCode looks it up by, so the site code is required.
 */
public class LocalPropertyImpl implements LocalProperty, Transformer<Map<String, Object>, LocalPropertyImpl> {
	private static final long serialVersionUID = 6202155413307423961L;

	private int id;
	private int siteId;
	private String smallLogoUrl;
	private String largeLogoUrl;
	private String publicationCode;
	private String publicationName;
	private String siteCode;
	private String city;
	private String state;
	private String stateFullName;
	private String appId;
	private double latitude;
	private double longitude;
	private int reach;
	private int influence;
	private String homeFrontPhone;
	private String homeFrontTablet;
	private String publicationPrimaryColor;

	@Override
	public int getId() {
		return id;
	}
	@Override
	public int getSitedId() {
		return siteId;
	}
	@Override
	public String getSmallLogoUrl() {
		return smallLogoUrl;
	}
	@Override
	public String getLargeLogoUrl() {
		return largeLogoUrl;
	}
	@Override
	public String getPublicationCode() {
		return publicationCode;
	}
	@Override
	public String getPublicationName() {
		return publicationName;
	}
	@Override
	public String getSiteCode() {
		return siteCode;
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
	public String getStateFullName() {
		return stateFullName;
	}
	@Override
	public String getAppId() {
		return appId;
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
	public int getReach() {
		return reach;
	}
	@Override
	public int getInfluence() {
		return influence;
	}
	@Override
	public String getHomeFrontPhone() {
		return homeFrontPhone;
	}
	@Override
	public String getHomeFrontTablet() {
		return homeFrontTablet;
	}
	@Override
	public String getPublicationPrimaryColor() {
		return publicationPrimaryColor;
	}

	@Override
	public LocalPropertyImpl transform(Map<String, Object> content) throws InvalidEntityException {
		try {
			this.siteCode = (String) content.get("siteCode");
			if (siteCode == null) throw new InvalidEntityException("siteCode must not be null");
			this.id = siteCode.hashCode();
			this.siteId = Converter.tryParseInt(content.get("siteId"), false);
			this.smallLogoUrl = (String) content.get("smallLogoUrl");
			this.largeLogoUrl = (String) content.get("largeLogoUrl");
			this.publicationCode = (String) content.get("publicationCode");
			this.publicationName = (String) content.get("publicationName");
			this.city = (String) content.get("city");
			this.state = (String) content.get("state");
			this.stateFullName = (String) content.get("stateFullName");
			this.appId = (String) content.get("appId");
			// Numbers may arrive as strings or numbers, as in LocationImpl.
			this.latitude = Converter.tryParseDouble(content.get("latitude"), false);
			this.longitude = Converter.tryParseDouble(content.get("longitude"), false);
			this.reach = Converter.tryParseInt(content.get("reach"), false);
			this.influence = Converter.tryParseInt(content.get("influence"), false);
			this.homeFrontPhone = (String) content.get("homeFrontPhone");
			this.homeFrontTablet = (String) content.get("homeFrontTablet");
			this.publicationPrimaryColor = (String) content.get("publicationPrimaryColor");
		} catch (ClassCastException e) {
			throw new InvalidEntityException("Element is wrong type", e);
		}

		return this;
	}
}
