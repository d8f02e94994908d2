/*
 * Holds one alert tag's settings, filled in place from a string-keyed map by transform, which
 * returns the same instance. The getters then expose what was read. A value of the wrong type in
 * the map surfaces as InvalidEntityException rather than ClassCastException.
 */
package com.alravik.android.news.impl.appconfig;

import com.alravik.android.content.Transformer;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.appconfig.AlertTag;

import java.util.Map;

public class AlertTagImpl implements AlertTag, Transformer<Map<String, Object>, AlertTag> {
	private static final long serialVersionUID = 3127383495913451656L;

	private String prefKey;
	private String name;
	private String summary;
	/**
	 * Stays empty when the map has no "description" key, but becomes null if the key is present
	 * with a null value.
	 */
	private String description = "";
	private String internalName;
	private String omnitureName;
	private String analyticsName;
	/**
	 * Stays false when the map has no "onByDefault" key.
	 */
	private boolean onByDefault =  false;

	@Override
	public String getPrefKey() {
		return prefKey;
	}
	@Override
	public String getName() {
		return name;
	}
	@Override
	public String getSummary() {
		return summary;
	}
	@Override
	public String getDescription() {
		return description;
	}
	@Override
	public String getInternalName() {
		return internalName;
	}
	@Override
	public String getOmnitureName() {
		return omnitureName;
	}

	@Override
	public String getAnalyticsName() {
		return analyticsName;
	}

	@Override
	public boolean isOnByDefault() {
		return onByDefault;
	}

	@Override
	public AlertTagImpl transform(Map<String, Object> content) throws InvalidEntityException {
		try {
            this.prefKey = (String) content.get("prefKey");
            this.name = (String) content.get("name");
            this.summary = (String) content.get("summary");
			if(content.containsKey("description")) {
				this.description = (String) content.get("description");
			}
			this.internalName = (String) content.get("internalName");
			this.omnitureName = (String) content.get("omnitureName");
			this.analyticsName = (String) content.get("analyticsName");
			if(content.containsKey("onByDefault")) {
				this.onByDefault = (Boolean) content.get("onByDefault");
			}
        } catch (ClassCastException e) {
            throw new InvalidEntityException("Element is wrong type", e);
        }

        return this;
    }
}
