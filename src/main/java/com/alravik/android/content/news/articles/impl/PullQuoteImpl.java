/*
 * Represents a pull-quote asset whose text and attribution can each come from one of two JSON
 * keys. transform() rejects an item with no quote text before running the base asset transform.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.PullQuote;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.GeneralUtilities;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PullQuoteImpl extends AssetImpl implements PullQuote, Transformable {

	private static final long serialVersionUID = 1267860592285280746L;
	private String attribution;
	private String quote;

	/**
	 * "quote" and "assetDocumentData" write the same field, so when both appear, the one parsed
	 * last wins.
	 */
	@JsonProperty("quote")
	public void setPullQuote(String quote) {
		this.quote = quote;
	}
	
	@JsonProperty("assetDocumentData")
	public void setAssetDocumentData(String assetDocumentData) {
		this.quote = assetDocumentData;
	}
	
	@JsonProperty("author")
	public void setAttribution(String author) {
		this.attribution = author;
	}

	/**
	 * Shares the attribution field with "author", but an empty byline is stored as null rather
	 * than as an empty string.
	 */
	@Override
    @JsonProperty("byline")
    public void setByline(String byline) {
		this.attribution = GeneralUtilities.emptyToNull(byline);
	}

	@Override
	public String getPullQuote() {
		return quote;
	}

	@JsonIgnore
	@Override
	public String getAttribution() {
		return attribution;
	}

	@Override
	public Content.ContentType getContentType() {
		return Content.ContentType.PULLQUOTE;
	}
	
	/**
	 * Return {@link Content.ContentType#getCanonicalName()}.
	 * @return
	 * 		the CAPI/JSON type.
	 */
	@JsonProperty("type")
	public String getType() {
		return getContentType().getCanonicalName();
	}

	@Override
	public void transform() throws InvalidEntityException {
		// The quote check comes before super.transform(), so an item missing its quote fails
		// without the base asset transform ever running.
		if (GeneralUtilities.isNull(quote)) {
			throw new InvalidEntityException("No quote");
		}
		super.transform();
	}

}
