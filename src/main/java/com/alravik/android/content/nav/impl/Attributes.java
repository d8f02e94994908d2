/*
 * Holds the per-node settings parsed from navigation JSON and maps config keys onto fields through
 * annotated setters, ignoring unknown keys. Several keys differ from the field names, such as
 * cssStyle, id, tag, frontpath and rel. The type and content-type strings are converted to enums
 * as they are set. After parsing, transform validates the node and fills gaps: it rejects inactive
 * nodes, pairs up the phone and tablet feed suffixes for headline and AR types, and normalizes the
 * URL for promo and in-app browser types. NavModuleImpl answers most of its getters from this
 * object.
 */
package com.alravik.android.content.nav.impl;

import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.nav.entities.NavModule.NavType;
import com.alravik.android.content.news.articles.entities.Content.ContentType;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.GeneralUtilities;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Attributes implements Serializable, Transformable {

	private static final long serialVersionUID = 5425957776927306867L;
	
	private String display;
	/**
	 * Defaults to true, so a node without an isfree key counts as free.
	 */
	private boolean free = true;
	private String tags;
	/**
	 * Defaults to true, so only an explicit node-active false makes transform reject the node.
	 */
	private boolean nodeActive = true;
	private String icon;
	private String headerColor;
	private NavType navType;
	private String analyticsTrackingName;
	private String feedUrlSuffixPhone;
	private String feedUrlSuffixTablet;
	private String query;
	private ContentType contentType;
	private String url;
	private String galleryId;
	private String galleryTag;
	private String snapshotPollId;
	private String altlabel;
	private String shortcutTarget;
	/**
	 * Kept as the raw string; NavModuleImpl.getTimeToCacheInMillis parses it and falls back to its
	 * default when the value is missing or not an integer.
	 */
	private String timeToCacheInMinutes;

	public boolean isFree() {
		return free;
	}

	@JsonProperty("isfree")
	public void setFree(boolean free) {
		this.free = free;
	}

	public String getDisplay() {
		return display;
	}
	
	@JsonProperty("tags")
	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getTags() {
		return tags;
	}

	@JsonProperty("display")
	public void setDisplay(String displayName) {
		this.display = displayName;
	}

	public String getIcon() {
		return icon;
	}

	@JsonProperty("icon")
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getHeaderColor() {
		return headerColor;
	}
	
	@JsonProperty("cssStyle")
	public void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
	}

	public NavType getNavType() {
		return navType;
	}
	
	/**
	 * Scans every NavType without stopping at the first hit, so the last case-insensitive match
	 * wins. Null or unmatched input leaves UNKNOWN; for example "VideoGallery" becomes VIDEOINDEX
	 * and "gallery" becomes UNKNOWN.
	 */
	@JsonProperty("type")
	public void setNavType(String navType) {
		this.navType = NavType.UNKNOWN;
		for (NavType n : NavType.values()) {
			if (n.getNameInConfig().equalsIgnoreCase(navType)) {
				this.navType = n;
			}
		}
	}

	public boolean isNodeActive() {
		return nodeActive;
	}
	
	@JsonProperty("node-active")
	public void setNodeActive(boolean nodeActive) {
		this.nodeActive = nodeActive;
	}
	
	public String getTimeToCacheInMinutes() {
		return timeToCacheInMinutes;
	}

	@JsonProperty("timeToCacheInMinutes")
	public void setTimeToCacheInMinutes(String timeToCacheInMinutes) {
		this.timeToCacheInMinutes = timeToCacheInMinutes;
	}

	public String getAnalyticsTrackingName() {
		return analyticsTrackingName;
	}

	@JsonProperty("analyticsTrackingName")
	public void setAnalyticsTrackingName(String analyticsTrackingName) {
		this.analyticsTrackingName = analyticsTrackingName;
	}

	public String getFeedUrlSuffixPhone() {
		return feedUrlSuffixPhone;
	}
	
	@JsonProperty("feedUrlSuffixPhone")
	public void setFeedUrlSuffixPhone(String feedUrlSuffixPhone) {
		this.feedUrlSuffixPhone = feedUrlSuffixPhone;
	}

	public String getFeedUrlSuffixTablet() {
		return feedUrlSuffixTablet;
	}
	
	@JsonProperty("feedUrlSuffixTablet")
	public void setFeedUrlSuffixTablet(String feedUrlSuffixTablet) {
		this.feedUrlSuffixTablet = feedUrlSuffixTablet;
	}
	
	public String getQuery() {
		return query;
	}
	
	@JsonProperty("query")
	public void setQuery(String query) {
		this.query = query;
	}
	
	public ContentType getContentType() {
		return contentType;
	}

	@JsonProperty("contentType")
	public void setContentType(String contentType) {
		this.contentType = ContentType.fromString(contentType);
	}
	
	public String getUrl() {
		return url;
	}

	@JsonProperty("url")
	public void setUrl(String url) {
		this.url = url;
	}

	public String getGalleryId() {
		return galleryId;
	}
	
	@JsonProperty("id")
	public void setGalleryId(String galleryId) {
		this.galleryId = galleryId;
	}
	
	public String getGalleryTag() {
		return galleryTag;
	}

	@JsonProperty("tag")
	public void setGalleryTag(String galleryTag) {
		this.galleryTag = galleryTag;
	}

	public String getSnapshotPollId() {
		return snapshotPollId;
	}
	
	@JsonProperty("frontpath")
	public void setSnapshotPollId(String snapshotPollId) {
		this.snapshotPollId = snapshotPollId;
	}

	public String getAltlabel() {
		return altlabel;
	}

	@JsonProperty("altLabel")
	public void setAltLabel(String altLabel) {
		this.altlabel = altLabel;
	}

	public String getShortcutTarget() {
		return shortcutTarget;
	}

	@JsonProperty("rel")
	public void setShortcutTarget(String target) {
		this.shortcutTarget = target;
	}

	/**
	 * Covers the same eight fields that equals compares. It leaves out free, tags, icon,
	 * headerColor, query, contentType, galleryTag, altlabel, shortcutTarget, nodeActive and the
	 * cache time, so objects that differ only in those are equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((analyticsTrackingName == null) ? 0 : analyticsTrackingName
						.hashCode());
		result = prime * result + ((display == null) ? 0 : display.hashCode());
		result = prime
				* result
				+ ((feedUrlSuffixPhone == null) ? 0 : feedUrlSuffixPhone
						.hashCode());
		result = prime
				* result
				+ ((feedUrlSuffixTablet == null) ? 0 : feedUrlSuffixTablet
						.hashCode());
		result = prime * result
				+ ((galleryId == null) ? 0 : galleryId.hashCode());
		result = prime * result
				+ ((navType == null) ? 0 : navType.hashCode());
		result = prime
				* result
				+ ((snapshotPollId == null) ? 0 : snapshotPollId.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Attributes other = (Attributes) obj;
		if (analyticsTrackingName == null) {
			if (other.analyticsTrackingName != null)
				return false;
		} else if (!analyticsTrackingName.equals(other.analyticsTrackingName))
			return false;
		if (display == null) {
			if (other.display != null)
				return false;
		} else if (!display.equals(other.display))
			return false;
		if (feedUrlSuffixPhone == null) {
			if (other.feedUrlSuffixPhone != null)
				return false;
		} else if (!feedUrlSuffixPhone.equals(other.feedUrlSuffixPhone))
			return false;
		if (feedUrlSuffixTablet == null) {
			if (other.feedUrlSuffixTablet != null)
				return false;
		} else if (!feedUrlSuffixTablet.equals(other.feedUrlSuffixTablet))
			return false;
		if (galleryId == null) {
			if (other.galleryId != null)
				return false;
		} else if (!galleryId.equals(other.galleryId))
			return false;
		// Enum constants are singletons, so a reference comparison is enough, and two null types
		// count as equal.
		if (navType != other.navType)
			return false;
		if (snapshotPollId == null) {
			if (other.snapshotPollId != null)
				return false;
		} else if (!snapshotPollId.equals(other.snapshotPollId))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}

	/**
	 * Must run after all setters, because it reads the parsed type and rewrites display, the two
	 * suffixes and url in place; every failure is reported as an InvalidEntityException.
	 */
	@Override
	public void transform() throws InvalidEntityException {
		// FORYOU nodes are forced active before the check below, so they are never rejected as
		// inactive even when the config says node-active false.
		if (navType == NavType.FORYOU) {
			nodeActive = true;
		}
		if (!isNodeActive()) {
			throw new InvalidEntityException("Inactive node");
		}
		// These three fields pass through GeneralUtilities.nullToEmpty before the suffix checks,
		// so those checks see the converted values.
		this.display = GeneralUtilities.nullToEmpty(display);
		this.feedUrlSuffixPhone = GeneralUtilities.nullToEmpty(feedUrlSuffixPhone);
		this.feedUrlSuffixTablet = GeneralUtilities.nullToEmpty(feedUrlSuffixTablet);
		// Headline and AR nodes need at least one feed suffix. When GeneralUtilities.isNull
		// reports one side missing, that side takes the other's value; for example, with phone
		// "/top" and isNull true only for the tablet suffix, both end as "/top".
		if (navType == NavType.HEADLINES || navType == NavType.AR) {
			if (GeneralUtilities.isNull(feedUrlSuffixPhone) && GeneralUtilities.isNull(feedUrlSuffixTablet)) {
				throw new InvalidEntityException("feedUrlSuffixPhone and feedUrlSuffixTablet are both null");
			} else if (GeneralUtilities.isNull(feedUrlSuffixTablet)) {
				feedUrlSuffixTablet = feedUrlSuffixPhone;
			} else if (GeneralUtilities.isNull(feedUrlSuffixPhone)) {
				feedUrlSuffixPhone = feedUrlSuffixTablet;
			}
		}
		if (navType == NavType.PROMO || navType == NavType.INAPPBROWSER) {
			url = GeneralUtilities.sanitizeUrlString(url);
			if (url == null) {
				throw new InvalidEntityException("Url cannot be null for type : " + navType);
			}
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			// Any exception from Uri.parse becomes an InvalidEntityException so callers handle a
			// single failure type. The parsed result is discarded, and url keeps its string form.
			try {
				Uri.parse(url);
			} catch (Exception e) {
				throw new InvalidEntityException("Unparseable URI " + url);
			}
		}
	}
}
