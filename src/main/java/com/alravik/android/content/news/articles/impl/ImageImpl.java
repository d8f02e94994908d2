package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.impl.contentapi.Crop;
import com.alravik.android.content.news.articles.impl.contentapi.Size;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.FastlyUtils;
import com.alravik.android.utils.GeneralUtilities;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implementor of {@link Image}.
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageImpl extends AssetImpl implements Image, Transformable {

	private static final long serialVersionUID = 7711405289334021061L;

	private String caption;

	private String credit;

	private String thumbUrl;
	
	private Orientation orientation;

	private int width;

	private boolean hasWidth;

	private int height;
	
	private boolean hasHeight;

	private Map<String, String> crops;

	private boolean hasCredit;

	private boolean hasCaption;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCaption() {
		return this.caption;
	}

	/**
	 * {@inheritDoc}
	 */
	@JsonIgnore
	@Override
	public Content.ContentType getContentType() {
		return Content.ContentType.IMAGE;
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

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getCredit() {
		return this.credit;
	}

	/**
	 * @return the crops
	 */
	public Map<String, String> getCrops() {
		return this.crops;
	}
	
	/**
	 * convenience method to access crops by name.
	 * @param key
	 * 		the desired crop name.
	 * @return
	 * 		the sanitized crop URL.
	 */
	@Override
	public String getCrop(String key) {
		String crop = this.crops.get(key);
		return GeneralUtilities.sanitizeUrlString(crop);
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
	public Orientation getOrientation() {
		return this.orientation;
	}

	@Override
	public String getThumbUrl() {
		return this.thumbUrl;
	}

	/**
	 * {@inheritDoc}
	 */
	@JsonIgnore
	@Override
	public Image getPromoImage() {
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getWidth() {
		return this.width;
	}

	/**
	 * @param caption
	 *            the caption to set
	 */
	@JsonProperty("caption")
	public void setCaption(String caption) {
		this.caption = caption;
	}

	@JsonProperty("cutline")
	public void setCutline(String cutline) {
		// Only fills the caption when none is set yet, so an explicit "caption" wins over
		// "cutline" whatever order the JSON keys arrive in.
		if (GeneralUtilities.isNull(this.caption)) {
			this.caption = cutline;
		}
	}

	/**
	 * Both "author" and "credit" write the same field, so whichever key is read last decides the
	 * credit.
	 */
	@JsonProperty("author")
	@Override
	public void setAuthor(String author) {
		this.credit = author;
	}
	
	/**
	 * @param credit
	 *            the credit to set
	 */
	@JsonProperty("credit")
	public void setCredit(String credit) {
		this.credit = credit;
	}

	/**
	 * @param crops
	 *            the crops to set
	 */
	@JsonProperty("crops")
	public void setCrops(Map<String, String> crops) {
		// Any map passed here, including one built from a crop list, also sets the thumbnail from
		// its "1_1" entry when that entry exists.
		this.crops = crops;
		if (crops != null) {
			setThumbUrl(GeneralUtilities.sanitizeUrlString(crops.get("1_1")));
		}
	}

	/**
	 * Called to set the collection of available "crops". This will construct a
	 * Map of broad crop names to URLs that can be applied to different aspect
	 * ratios and sizes.
	 * 
	 * @param list
	 */
	@JsonProperty("croplist")
	public void setCropList(List<Crop> list) {
		Map<String, String> map = new HashMap<String, String>();
		String alravikCdnPrefix = "https://www.alravik-cdn.com";
		for (Crop v : list) {
			String url = v.getPath();
			if (!url.startsWith("http")) {
				url = alravikCdnPrefix + url;
			}
			map.put(v.getName(), url);
		}
		setCrops(map);
	}

	/**
	 * @param height
	 *            the height to set
	 */
	public void setHeight(int height) {
		this.height = height;
		this.hasHeight = true;
	}

	@JsonProperty("orientation")
	public void setOrientation(String orientation) {
		// Horizontal is the default, kept when the value is null, blank or not a known constant
		// name.
		this.orientation = Orientation.HORIZONTAL;
		orientation = GeneralUtilities.extraNullChecker(orientation);
		if(orientation != null){
			try {
				// Uses a fixed locale so upper-casing gives the enum constant name on every
				// device.
				this.orientation = Orientation.valueOf(orientation.toUpperCase(Locale.US));
			} catch (IllegalArgumentException e) {
				/*
				 * Do nothing if orientation isn't horizontal or vertical. We'll
				 * keep the default value of horizontal.
				 */
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param thumbUrl
	 *            the thumbUrl to set
	 */
	public void setThumbUrl(String thumbUrl) {
		// The sanitized value only decides whether a thumbnail exists. The resizer is given the
		// raw argument and asked for a 100x100 image.
		this.thumbUrl = GeneralUtilities.sanitizeUrlString(thumbUrl);
		if (this.thumbUrl != null) {
			this.thumbUrl = FastlyUtils.produceImageResizerUrl(thumbUrl, 100,
					100);
		}
	}

	/**
	 * @param width
	 *            the width to set
	 */
	public void setWidth(int width) {
		this.width = width;
		this.hasWidth = true;
	}
	
	@JsonProperty("originalSize")
	public void setSize(Size orgSize) {
		setWidth(orgSize.getWidth());
		setHeight(orgSize.getHeight());
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasSize() {
		// True only when both setters have run, even if a value set was zero.
		return hasWidth && hasHeight;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasCaption() {
		return this.hasCaption;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasCrops() {
		// Calls size() on the map, so this is only meaningful after transform(), which rejects a
		// null crop map.
		return this.crops.size() != 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean hasCredit() {
		return this.hasCredit;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void transform() throws InvalidEntityException {
		super.transform();
		// Blank-like captions and credits become null to set the has-flags, then are stored as ""
		// so the getters never return null.
		this.caption = GeneralUtilities.extraNullChecker(this.caption);
		this.hasCaption = this.caption != null;
		if(this.caption == null){
			this.caption = "";
		}
		this.credit = GeneralUtilities.extraNullChecker(this.credit);
		this.hasCredit = this.credit != null;
		if(this.credit == null){
			this.credit = "";
		}
		// Crops are required. An image without them fails validation.
		if(this.crops == null){
			throw new InvalidEntityException("null crops");
		}
		
	}
}
