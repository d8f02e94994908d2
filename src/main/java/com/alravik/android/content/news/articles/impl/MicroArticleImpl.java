/*
 * Holds a short article summary that Jackson binds from JSON, ignoring unknown fields, and
 * normalizes it in transform(). The setters store raw values. transform() then turns a null
 * headline into an empty string, records whether a usable description existed before blanking it,
 * and sanitizes the thumbnail URI, so the getters are meant to be read after transform() has run.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.MicroArticle;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.GeneralUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MicroArticleImpl implements MicroArticle, Transformable{

	private static final long serialVersionUID = 1666570678150202211L;
	
	protected String headline;
	protected String description;
	protected String thumbnailUrl;
	protected long id;
	/**
	 * Set only in transform(), so it stays false until then even if a description was supplied.
	 */
	protected boolean hasDescription;

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getHeadline() {
		return headline;
	}

	@Override
	public long getId() {
		return id;
	}
	
	@Override
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	@Override
	public boolean hasDescription() {
		return hasDescription;
	}

	@JsonProperty("description")
	public void setDescription(String description) {
		this.description = description;
	}

	@JsonProperty("headline")
	public void setHeadline(String headline) {
		this.headline = headline;
	}

	@JsonProperty("id")
	public void setId(long id) {
		this.id = id;
	}

	@JsonProperty("processedThumbnail")
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void transform() throws InvalidEntityException {
		this.headline = GeneralUtilities.nullToEmpty(this.headline);
		this.description = GeneralUtilities.extraNullChecker(this.description);
		// The flag must be taken before the null-to-empty step below, because after that step
		// description is never null.
		this.hasDescription = description != null;
		if(this.description == null){
			this.description = "";
		}
		this.thumbnailUrl = GeneralUtilities.sanitizeUriString(thumbnailUrl);
	}
	
}
