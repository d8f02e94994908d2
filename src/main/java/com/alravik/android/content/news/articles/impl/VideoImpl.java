/*
 * Video asset read from JSON by Jackson; annotated setters fill the fields, several of them
 * passing URLs through sanitizeUrlString, and transform() then validates and normalizes them.
 * transform() rejects a video with no renditions and runs the parent transform. It then works out
 * the display length and the length in milliseconds from whichever of the two is available, passes
 * the text fields through nullToEmpty, and picks the still image. The getters return these
 * normalized values, so they are meant to be read after transform().
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.IndexAsset;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.GeneralUtilities;

import java.util.List;
import java.util.Locale;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoImpl extends AssetImpl implements Video, IndexAsset, Transformable {

	private static final long serialVersionUID = -1664060151910480091L;
	private List<RenditionImpl> renditions;
	private String brightcoveId;
	private String hlsUrl;
	private String videostill;
	private String thumbnail;
	private String credit;
	private Map<String,String> crops;
	/**
	 * Display duration such as "3:07", taken from the "duration" key or built in transform() from
	 * the first rendition.
	 */
	private String length;
	/**
	 * Set only in transform(), either from the first rendition's length or by parsing length.
	 */
	private int lengthInMs;
	private String source;
	private String sourceCode;
	private String tags;
	private String webUrl;
	private String prestoDateCreated;

	@Override
	public String getAdditionalInfo() {
		// After transform() this is the "duration" text, a derived "m:ss" value, or whatever
		// nullToEmpty makes of a missing length.
		return length;
	}

	@Override
	@JsonIgnore
	public Content.ContentType getContentType() {
		return Content.ContentType.VIDEO;
	}

	@JsonProperty("type")
	public String getType() {
		// Uses the canonical name of getContentType(), so a subclass that overrides the content
		// type also changes the serialized "type".
		return getContentType().getCanonicalName();
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Video#getBrightcoveId()
	 */
	@Override
	public String getBrightcoveId() {
		return brightcoveId;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Video#getCredit()
	 */
	@Override
	public String getCredit() {
		return credit;
	}
	
	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Video#getCrop()
	 */
	@Override
	public String getCrop(String type) {
		// Looks up a crop by key such as "16_9"; the result is null when there is no crop map,
		// otherwise the looked-up URL passed through sanitizeUrlString.
		return crops == null ? null : GeneralUtilities.sanitizeUrlString(crops.get(type));
	}

	/**
	 * @param prestoDateCreated the prestoDateCreated to set
	 */
	@JsonProperty("prestoDateCreated")
	public void setPrestoDateCreated(String prestoDateCreated) {
		this.prestoDateCreated = prestoDateCreated;
	}

	/**
	 * @return the prestoDateCreated
	 */
	@Override
	public String getPrestoDateCreated() {
		return prestoDateCreated;
	}

	public Map<String, String> getCrops() {
		return crops;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Video#getShortDescription()
	 */
	@Override
	public String getShortDescription() {
		// Returns the inherited description field.
		return description;
	}

	/*(non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Video#getLength()
	 */
	@Override
	public String getLength() {
		return length;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Video#getLengthInMs()
	 */
	@Override
	public long getLengthInMs() {
		return lengthInMs;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Video#getRenditions()
	 */
	@Override
	public List<RenditionImpl> getRenditions() {
		return this.renditions;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Video#getSource()
	 */
	@Override
	public String getSource() {
		return source;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Video#getSourceCode()
	 */
	@Override
	public String getSourceCode() {
		return sourceCode;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Video#getTags()
	 */
	@Override
	public String getTags() {
		return tags;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Video#getThumbnail()
	 */
	@Override
	public String getThumbnail() {
		return thumbnail;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Video#getVideostill()
	 */
	@Override
	public String getVideostill() {
		return videostill;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.Video#getHlsUrl()
	 */
	@Override
	public String getHlsUrl() {
		return hlsUrl;
	}

	/**
	 * @param hlsUrl the hlsUrl to set
	 */
	@JsonProperty("hlsURL")
	public void setHlsUrl(String hlsUrl) {
		this.hlsUrl = hlsUrl;
	}

	/**
	 * @param brightcoveId the brightcoveId to set
	 */
	@JsonProperty("brightcoveId")
	public void setBrightcoveId(String brightcoveId) {
		this.brightcoveId = brightcoveId;
	}

	/**
	 * @param author the author to set
	 */
	@Override
	@JsonProperty("author")
	public void setAuthor(String author) {
		// Both "author" and "credit" write credit, so when a feed sends both, the one Jackson
		// applies last is kept.
		this.credit = author;
	}

	/**
	 * @param credit the credit to set
	 */
	@JsonProperty("credit")
	public void setCredit(String credit) {
		this.credit = credit;
	}

	/**
	 * @param crops the crops to set
	 */
	@JsonProperty("crops")
	public void setCrops(Map<String,String> crops) {
		this.crops = crops;
	}

	/**
	 * @param length the length to set
	 */
	@JsonProperty("duration")
	public void setLength(String length) {
		this.length = length;
	}

	/**
	 * @param renditions the renditions to set
	 */
	@JsonProperty("renditions")
	public void setRenditions(List<RenditionImpl> renditions) {
		this.renditions = renditions;
	}

	/**
	 * @param source the source to set
	 */
	@Override
	@JsonProperty("origin")
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * @param tags the tags to set
	 */
	@JsonProperty("keywords")
	public void setTags(String tags) {
		this.tags = tags;
	}

	/**
	 * @param thumbnail the thumbnail to set
	 */
	@JsonProperty("thumbnail")
	public void setThumbnail(String thumbnail) {
		this.thumbnail = GeneralUtilities.sanitizeUrlString(thumbnail);
	}

	/**
	 * @param videoStill the videostill to set
	 */
	@JsonProperty("videoStill")
	public void setVideoStill(String videoStill) {
		this.videostill = GeneralUtilities.sanitizeUrlString(videoStill);
	}

	/**
	 * @param webUrl the webUrl to set
	 */
	@JsonProperty("contentUrl")
	public void setWebUrl(String webUrl) {
		this.webUrl = GeneralUtilities.sanitizeUrlString(webUrl);
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.Transformable#transform()
	 */
	@Override
	public void transform() throws InvalidEntityException {

		// Checked before super.transform() because the length fallback below reads
		// renditions.get(0).
		if (renditions == null || renditions.isEmpty()) {
			throw new InvalidEntityException("no renditions");
		}

		super.transform();

		if (this.length == null) { 
			// Example: with no "duration" and a first rendition of 125000 ms, this gives 125 s,
			// which is 2 minutes and 5 seconds, so length becomes "2:05". A rendition length of 0
			// or less leaves length null, and it then goes through nullToEmpty below.
			lengthInMs = renditions.get(0).getLength();
			if (lengthInMs > 0) {
				int seconds = lengthInMs / 1000;
				int minutes = seconds / 60;
				seconds = seconds % 60;
				length = String.format(Locale.US, "%d:%02d", minutes, seconds);
			}
		}
		else {
			// Only the "m:ss" form is parsed: "3:07" gives (3*60+7)*1000 = 187000 ms, while
			// "1:02:03" or a non-numeric part leaves lengthInMs unchanged.
			String[] split = length.split(":");
			if (split.length == 2) {
				try { 
					lengthInMs = (Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]))*1000;
				} catch (NumberFormatException nfe) {
					// unparseable duration leaves lengthInMs unchanged
				}
			}
		}

		// Runs after the length work so that a missing length is still seen as null above.
		this.brightcoveId = GeneralUtilities.nullToEmpty(this.brightcoveId);
		this.credit = GeneralUtilities.nullToEmpty(this.credit);
		this.length = GeneralUtilities.nullToEmpty(this.length);
		this.source = GeneralUtilities.nullToEmpty(this.source);
		this.sourceCode = GeneralUtilities.nullToEmpty(this.sourceCode);
		this.tags = GeneralUtilities.nullToEmpty(this.tags);

		// A crop map always decides the still, replacing any "videoStill" value with its "16_9"
		// entry. Only without crops does the thumbnail fill a missing still, and both paths go
		// through sanitizeUrlString via setVideoStill.
		if (crops != null) {
			setVideoStill(crops.get("16_9"));
		}
		else if (videostill == null) {
			setVideoStill(getThumbnail());
		}
		
	}

}
