/*
 * Adds a price-override text to the ad-free dialog settings it extends, read from the JSON key
 * priceOverride.
 */
package com.alravik.android.news.impl;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.news.entities.HideAdDialogConfig;

public class HideAdDialogConfigImpl extends AdFreeDialogConfigImpl implements HideAdDialogConfig {

	/**
	 * Placeholder text returned until JSON supplies priceOverride.
	 */
	private String priceOverrideText = "SubText Not Configured";
	
	@Override
	public String getPriceOverrideText() {	
		return priceOverrideText;
	}
	
	@JsonProperty("priceOverride")
	public void setPriceOverrideText(String priceOverrideText) {
		this.priceOverrideText = priceOverrideText;
	}

}
