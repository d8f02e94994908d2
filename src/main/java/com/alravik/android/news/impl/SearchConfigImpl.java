/*
 * Search settings read from JSON: the config name, whether search is on, how many results to show
 * and an ad interval.
 */
package com.alravik.android.news.impl;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.SearchConfig;

public class SearchConfigImpl implements SearchConfig, Transformable {

	private static final long serialVersionUID = -3203712417938241829L;
	
	private String name;
	/**
	 * Defaults to 30 results when JSON gives no numSearchResultsToDisplay; searchEnabled defaults
	 * to false and adInterval to 0.
	 */
	private int numSearchResultsToDisplay = 30;
	private boolean searchEnabled;
	private int adInterval;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getNumSearchResultsToDisplay() {
		return numSearchResultsToDisplay;
	}

	@Override
	public boolean searchEnabled() {
		return searchEnabled;
	}

	@Override
	public int getAdInterval() {
		return adInterval;
	}

	/**
	 * Nothing to validate, so this never throws and any deserialized search config is accepted.
	 */
	@Override
	public void transform() throws InvalidEntityException {

	}
	
	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("numSearchResultsToDisplay")
	public void setNumSearchResultsToDisplay(int numSearchResultsToDisplay) {
		this.numSearchResultsToDisplay = numSearchResultsToDisplay;
	}

	@JsonProperty("searchEnabled")
	public void setSearchEnabled(boolean searchEnabled) {
		this.searchEnabled = searchEnabled;
	}

	@JsonProperty("adInterval")
	public void setAdInterval(int adInterval) {
		this.adInterval = adInterval;
	}
}
