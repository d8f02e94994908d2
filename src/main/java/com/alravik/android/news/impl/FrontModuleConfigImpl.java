/*
 * Holds the settings for one module on a news front, filled by Jackson from JSON or built directly
 * from a type. Numeric fields start at -1 to mark values that were not supplied, and transform
 * rejects a module that lacks a usable type or a position. The remaining fields are plain values
 * passed through the getters, with a few setters converting the incoming JSON form.
 */
package com.alravik.android.news.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.entities.FrontElementType;
import com.alravik.android.news.entities.FrontModuleConfig;
import com.alravik.android.news.entities.topics.SuggestedTopic;
import com.alravik.android.news.impl.topics.SuggestedTopicImpl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FrontModuleConfigImpl implements FrontModuleConfig, Transformable {

	private static final long serialVersionUID = 974107789734822442L;

	private FrontElementType type;
	private String displayName;
	/**
	 * -1 means no position was given; transform treats that as invalid.
	 */
	private int position = -1;
	/**
	 * -1 marks an unset count; the three-argument constructor fills it from the grouping's
	 * content-module count.
	 */
	private int itemCount = -1;
	private String contentId;
	private String deepLinkUrl;
	private Set<String> requirements;
	/**
	 * -1 when no oembedHeight is supplied.
	 */
	private int height = -1;
	private int frozenMinutes = 0;
	private String contentUrlSuffix;
	private String htmlUrl;
	private String apiKey;
	private String siteCode;
	private boolean useFeaturedTopicsList = true;
	private String featuredTopicsTag = "";
	private List<? extends SuggestedTopicImpl> topics;

	public FrontModuleConfigImpl() {
	}

	public FrontModuleConfigImpl(FrontElementType type) {
		this.type = type;
	}

	/**
	 * Used when building subsection modules, where position is the grouping's index in its layout.
	 */
	public FrontModuleConfigImpl(FrontElementType type, int itemCount, int position) {
		this(type);
		this.itemCount = itemCount;
		this.position = position;
	}

	@Override
	public FrontModuleConfigImpl clone() {
		FrontModuleConfigImpl clone = new FrontModuleConfigImpl();
		clone.type = type;
		clone.displayName = displayName;
		clone.position = position;
		clone.itemCount = itemCount;
		clone.contentId = contentId;
		clone.deepLinkUrl = deepLinkUrl;
		clone.requirements = requirements;
		clone.height = height;
		clone.frozenMinutes = frozenMinutes;
		clone.contentUrlSuffix = contentUrlSuffix;
		clone.htmlUrl = htmlUrl;
		clone.apiKey = apiKey;
		clone.siteCode = siteCode;
		clone.useFeaturedTopicsList = useFeaturedTopicsList;
		clone.featuredTopicsTag = featuredTopicsTag;
		clone.topics = topics;

		return clone;
	}

	@Override
	public FrontElementType getType() {
		return type;
	}

	@JsonProperty("useFeaturedTopicsList")
	public void setUseFeaturedTopicsList(boolean useFeaturedTopicsList) {
		this.useFeaturedTopicsList = useFeaturedTopicsList;
	}

	@JsonProperty("featuredTopicsTag")
	public void setFeaturedTopicsTag(String featuredTopicsTag) {
		this.featuredTopicsTag = featuredTopicsTag;
	}

	@Override
	public boolean useFeaturedTopicsList() {
		return this.useFeaturedTopicsList;
	}

	@Override
	public String getFeaturedTopicsTag() {
		return this.featuredTopicsTag;
	}

	@JsonProperty("type")
	public void setType(String type) {
		// The string is mapped through fromString; a value that maps to UNKNOWN or null is later
		// rejected by transform.
		this.type = FrontElementType.fromString(type);
	}

	@Override
	public String getContentId() {
		return contentId;
	}

	@JsonProperty("contentId")
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	@Override
	public String getDeepLinkUrl() {
		return deepLinkUrl;
	}

	@JsonProperty("deepLinkUrl")
	public void setDeepLinkUrl(String deepLinkUrl) {
		this.deepLinkUrl = deepLinkUrl;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@JsonProperty("displayName")
	public void setDisplayName(String name) {
		displayName = name;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@JsonProperty("position")
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int getItemCount() {
		return itemCount;
	}

	@JsonProperty("itemCount")
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	@JsonProperty("requirements")
	public void setRequirementsString(String requirementsString) {
		// The string must not be null. Entries are split on commas and trimmed, and the set drops
		// duplicates, so "a, b ,a" becomes {"a", "b"}; an empty string gives a set holding one
		// empty string.
		String[] values = requirementsString.split(",");

		requirements = new HashSet<String>();

		for (int index = 0; index < values.length; index++) {
			requirements.add(values[index].trim());
		}
	}

	@Override
	public String getContentUrlSuffix() {
		return contentUrlSuffix;
	}

	@JsonProperty("contentUrlSuffix")
	public void setContentUrlSuffix(String contentUrlSuffix) {
		this.contentUrlSuffix = contentUrlSuffix;
	}

	@Override
	public String getHtmlUrl() {
		return htmlUrl;
	}

	@JsonProperty("htmlUrl")
	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}

	@Override
	public Set<String> getRequirements() {
		return requirements;
	}

	@Override
	public int getHeight() {
		return height;
	}

	/**
	 * The JSON key for this value is oembedHeight, not height.
	 */
	@JsonProperty("oembedHeight")
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int getFrozenMinutes() {
		return frozenMinutes;
	}

	@JsonProperty("frozenMinutes")
	public void setFrozenMinutes(int frozenMinutes) {
		this.frozenMinutes = frozenMinutes;
	}

	@Override
	public String getApiKey() {
		return apiKey;
	}

	@JsonProperty("apiKey")
	public void setApiKey(String providerId) {
		this.apiKey = providerId;
	}

	@Override
	public String getSiteCode() {
		return siteCode;
	}

	@Override
	public List<? extends SuggestedTopic> getTopics() {
		return topics;
	}

	@JsonProperty("topics")
	public void setTopics(List<? extends SuggestedTopicImpl> topics) {
		this.topics = topics;
	}

	@JsonProperty("siteCode")
	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	@Override
	public void transform() throws InvalidEntityException {
		// Rejects a module with no type, an UNKNOWN type or no position; a module from the
		// single-argument constructor has position -1 and fails here unless setPosition is called.
		if (type == null || type == FrontElementType.UNKNOWN || position == -1) {
			throw new InvalidEntityException();
		}
	}

}
