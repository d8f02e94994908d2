/*
 * Represents an embedded third-party item (oEmbed) inside an article, bound from JSON by Jackson.
 * Its display fields can arrive flat at the top level or grouped in a nested "oembed" object,
 * which InnerOembed reads and setOembed() copies over. transform() rejects items with no HTML,
 * sanitizes the URL and normalizes provider and type to empty strings when null, with originalType
 * falling back to the type.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Oembed;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.GeneralUtilities;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OembedImpl extends AssetImpl implements Oembed, Transformable {

	private int height;
	
	private String html;
	
	private String oembedType;
	
	private String originalType;
	
	private String provider;
	
	private int width;
	
	private static final long serialVersionUID = -5167629374437459592L;

	/** 
	 * used for a "service type" like "vimeo". Technically-speaking, it's a sub-type
	 * of rich media meant to be used with embedding a social experience rather than media.
	 */
	@Override
	public String getOriginalType() {
		return this.originalType;
	}

	/**
	 * {@inheritDoc}
	 * Always {@link Content.ContentType#OEMBED}.
	 */
	@Override
	public Content.ContentType getContentType() {
		return Content.ContentType.OEMBED;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getWidth() {
		return this.width;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getHeight() {
		return this.height;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getProvider() {
		return this.provider;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType() {
		return this.oembedType;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHtml() {
		return this.html;
	}

  @Override
  public String getUrl() {return url;}

	/**
	 * The JSON key "oembedUrl" fills the inherited url field that getUrl() returns.
	 */
	@JsonProperty("oembedUrl")
	public void setOembedUrl(String url) {
		this.url = url;
	}
	
	/**
	 * Copies all six fields at once and overwrites any values the flat setters below already
	 * stored. A flat key parsed after "oembed" overwrites the copied value in turn, so whichever
	 * is read last wins.
	 */
	@JsonProperty("oembed")
	public void setOembed(InnerOembed oembed) {
		this.height = oembed.height;
		this.width = oembed.width;
		this.html = oembed.html;
		this.provider = oembed.provider;
		this.oembedType = oembed.type;
		this.originalType = oembed.originalType;
	}
	
	@JsonProperty("width")
	public void setWidth(int width) {
		this.width = width;
	}

	@JsonProperty("height")
	public void setHeight(int height) {
		this.height = height;
	}

	@JsonProperty("providerName")
	public void setProvider(String provider) {
		this.provider = provider;
	}

	@JsonProperty("oembedType")
	public void setOembedType(String oembedType) {
		this.oembedType = oembedType;
	}

	@JsonProperty("originalType")
	public void setOriginalType(String originalType) {
		this.originalType = originalType;
	}

	@JsonProperty("html")
	public void setHtml(String html) {
		this.html = html;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void transform() throws InvalidEntityException {
		super.transform();
		// A null html is the only condition checked here that makes the item invalid. An empty
		// string passes.
		if(this.html == null){
			throw new InvalidEntityException("no HTML");
		}
		this.url = GeneralUtilities.sanitizeUrlString(url);
		this.provider = GeneralUtilities.nullToEmpty(this.provider);
		this.oembedType = GeneralUtilities.nullToEmpty(this.oembedType);
		// This runs after oembedType was normalized on the line above, so the fallback takes the
		// normalized value. For example, with originalType null and oembedType "video",
		// originalType becomes "video".
		this.originalType = this.originalType == null ? this.oembedType : GeneralUtilities.nullToEmpty(this.originalType);
	}
	
	/**
	 * Mirrors the nested "oembed" JSON object, whose keys are snake_case, such as provider_name
	 * and original_type. It only carries values for setOembed() to copy.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class InnerOembed implements Serializable {

		private static final long serialVersionUID = 5202650771043975944L;
		
		private int height;
		
		private String html;
		
		private String originalType;
		
		private String provider;
		
		private String type;
		
		private int width;
		
		@JsonProperty("width")
		public void setWidth(int width) {
			this.width = width;
		}

		@JsonProperty("height")
		public void setHeight(int height) {
			this.height = height;
		}

		@JsonProperty("provider_name")
		public void setProvider(String provider) {
			this.provider = provider;
		}

		@JsonProperty("type")
		public void setType(String type) {
			this.type = type;
		}

		@JsonProperty("original_type")
		public void setOriginalType(String originalType) {
			this.originalType = originalType;
		}

		@JsonProperty("html")
		public void setHtml(String html) {
			this.html = html;
		}
	}
}
