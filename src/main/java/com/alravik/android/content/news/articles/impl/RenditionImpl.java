/*
 * Describes one playable encoding of a media item: its URL, bit rate, duration and whether it is
 * audio only. The URL and the rate can each arrive under two JSON keys. transform() sanitizes the
 * URL and rejects the rendition if no URL remains.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Rendition;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.GeneralUtilities;

/**
 * 
 * Implementor of {@link Rendition}.
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RenditionImpl implements Rendition, Transformable {

	private static final long serialVersionUID = -7912395215042753171L;

	/**
	 * Starts at -1, so a rendition whose JSON has neither "bitrate" nor "encodingRate" can be told
	 * apart from one with a real rate.
	 */
	private long encodingRate = -1;

	private String url;

	private int length;
	
	private boolean audioOnly;
	
	@Override
	public String getUrl(){
		return this.url;
	}
	
	@Override
	public long getEncodingRate() {
		return this.encodingRate;
	}
	
	@Override
	public boolean isAudioOnly() {
		return this.audioOnly;
	}
	
	public int getLength() {
		return this.length;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	@JsonProperty("contentUrl")
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Alias of "contentUrl". If both keys appear, the one read later wins.
	 */
	@JsonProperty("videoURL")
	public void setVideoUrl(String url) {
		this.url = url;
	}

	@JsonProperty("bitrate")
	public void setBitrate(long bitrate) {
		setEncodingRate(bitrate);
	}

	@JsonProperty("encodingRate")
	public void setEncodingRate(long encodingRate) {
		this.encodingRate = encodingRate;
	}

	/**
	 * @param audioOnly
	 *            the audioOnly to set
	 */
	@JsonProperty("audioOnly")
	public void setAudioOnly(boolean audioOnly) {
		this.audioOnly = audioOnly;
	}

	@JsonProperty("duration")
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void transform() throws InvalidEntityException {
		// The rendition is invalid when the URL is absent or when sanitizing turns it into null.
		this.url = GeneralUtilities.sanitizeUriString(url);
		if (this.url == null) {
			throw new InvalidEntityException("no valid url");
		}
	}

}
