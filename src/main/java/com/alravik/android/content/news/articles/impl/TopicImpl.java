/*
 * Holds one topic tag read from JSON by Jackson, whose annotated setters fill the fields;
 * transform() must then run to validate and derive values from them. It rejects a missing or blank
 * id, settles the display name, and works out whether the topic is excluded from following, from
 * the feed-exclusion flag, a sponsor-style name or an empty display name. The feed-exclusion flag
 * can come from the nested tag object and is then overridden by a string "followIgnoreWhenPrimary"
 * attribute. The tag date is kept both as the raw string and as a parsed Calendar.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.content.news.articles.impl.contentapi.Tag;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.CalendarDateTimeUtility;
import com.alravik.android.utils.GeneralUtilities;

import java.util.Calendar;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * POJO implementation of Topic class
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicImpl extends Topic implements Transformable {
	
	
	private static final long serialVersionUID = 4168679132089460336L;

	/**
	 * Matched against the lower-cased name: "sponsor", at least one whitespace character, then a
	 * hyphen or en dash, then anything; so "Sponsor - Weekend Deals" matches while "Sponsored" and
	 * "sponsor-deals" do not.
	 */
	private static final Pattern SPONSOR_PATTERN = Pattern.compile("^sponsor\\s+[\\-\u2013].*");

	private String id;
	private String name;
	private String displayName;
	private String path;
	private String schema;
	private Image image;
	private String type;
	private String imageUrl;
	private boolean primary;
	private int storiesCount;
  private boolean isExcludedFromFollowing = false;
  /**
   * Raw exclusion flag taken from the tag or the attributes; isExcludedFromFollowing is the result
   * derived from it in transform().
   */
  private boolean excludedInFeed = false;

	protected Calendar dateCreated;

	private String rawDateCreated;
	private Map<String,Object> attributes;

	@JsonProperty("id")
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@JsonProperty("displayName")
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getPath() {
		return path;
	}

	@JsonProperty("path")
	public void setPath(String path) {
		this.path = path;
	}

	@JsonProperty("schema")
	public void setSchema(String schema) {
		this.schema = schema;
	}

	@JsonProperty("attributes")
	public void setAttributes(Map<String,Object> attributes) {
		this.attributes = attributes;
	}

	@Override
	public String getSchema() {
		return schema;
	}

	@Override
	public String getImageUrl() {
		// A present image wins even if it has no "16_9" crop; the plain imageUrl is used only when
		// there is no image, and an empty string is returned when extraNullChecker yields null for
		// it.
		if (image != null) {
			return image.getCrop("16_9");
		}
		else {
			return GeneralUtilities.extraNullChecker(imageUrl) != null ? imageUrl : "";
		}
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	@Override
	public int getTopicStoriesCount() {
		return storiesCount;
	}

	@JsonProperty("totalAssetCount")
	public void setStoriesCount(int storiesCount) {
		this.storiesCount = storiesCount;
	}

	@Override
	public Image getImage() {
		return image;
	}

	@JsonProperty("image")
	public void setImage(Image image) {
		this.image = image;
	}
	
	@Override
	public boolean isPrimary() {
		return primary;
	}

	@Override
	public Calendar getDateUpdated() {
		return dateCreated;
	}

	@JsonProperty("dateTagged")
	public void setInitialPublishDate(String rawDateCreated) {
		this.rawDateCreated = rawDateCreated;
		this.dateCreated = CalendarDateTimeUtility.convertDatabaseFormatDateTimeToCalendar(rawDateCreated);
	}

	@JsonProperty("dateTagged")
	public String getRawDateCreated() {
		if (this.rawDateCreated == null) {
			this.rawDateCreated = CalendarDateTimeUtility.convertCalendarToArticlesAPIDataFormat(this.dateCreated);
		}
		return rawDateCreated;
	}

	@JsonProperty("isPrimary")
	public void setPrimary(boolean isPrimary) {
		this.primary = isPrimary;
	}
	
	@JsonProperty("type")
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getType() {
		return type;
	}

	@JsonProperty("tag")
	public void setTaxoTag(Tag tag) {
		if (tag != null) {
			setDisplayName(tag.getDisplayName());
			excludedInFeed = tag.getExcludedInFeed();
		}
	}

	@Override
	public boolean isExcludedFromFollowing() {
		return isExcludedFromFollowing;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.Transformable#transform()
	 */
	@Override
	public void transform() throws InvalidEntityException {
		id = GeneralUtilities.extraNullChecker(id);
		if (id == null || "".equals(id.trim()))
			throw new InvalidEntityException("Topics cannot have a null id");
		// Runs after any tag has set excludedInFeed, so a string attribute overrides it: "TRUE" in
		// any case gives true, and any other string gives false. A non-string value such as a JSON
		// boolean is ignored.
		if (attributes != null && attributes.containsKey("followIgnoreWhenPrimary")) {
			Object isFollowIgnore = attributes.get("followIgnoreWhenPrimary");
			if (isFollowIgnore instanceof String) {
				excludedInFeed = ((String) isFollowIgnore).equalsIgnoreCase("true");
			}
		}
		final String name = GeneralUtilities.nullToEmpty(this.name);
		final String displayName = GeneralUtilities.nullToEmpty(this.displayName);
		// Falls back to the name when the display name is empty; for example, name "Sports" with
		// no display name gives display name "Sports".
		this.displayName = !displayName.isEmpty() ? displayName : name;
		final boolean isSponsored = (name != null) ? SPONSOR_PATTERN.matcher(name.toLowerCase()).matches() : false;

		// Excluded when any of the three holds. For example, name "sponsor - travel" is excluded
		// even with excludedInFeed false, and a topic whose name and display name are both empty
		// is excluded.
		this.isExcludedFromFollowing = excludedInFeed || isSponsored || this.displayName.isEmpty();

		this.schema = GeneralUtilities.extraNullChecker(this.schema);
	}

	@Override
	public Topic.TopicState getInteraction() {
		// Always returns null, since this class keeps no interaction state.
		return null;
	}

}
