/*
 * Builds one navigation tree node from JSON, accepting both capitalized and lowercase keys for
 * name, attributes and children, and answers most NavModule getters from its Attributes. transform
 * validates the node after deserialization, then links each direct child back to this node and
 * builds name and type lookup maps over the children. Until transform has run, getParent,
 * getModuleByName and getModulesByType return null. Two static settings, AR support and a URL
 * checker, are shared by all instances and are read only inside transform, so they must be set
 * before nodes are transformed.
 */
package com.alravik.android.content.nav.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.articles.entities.Content.ContentType;
import com.alravik.android.content.utils.NavigationUtils.NavModuleUrlChecker;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.GeneralUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NavModuleImpl implements NavModule, Transformable {
	
	/** 
	 * Cache time used when timeToCacheInMinutes is missing or unparseable.
	 */
	private static final long CACHE_TTL = 240000; // 240000 millisecond = 4 minutes
	private static final int MILLIS_IN_MINUTE = 60 * 1000;
	private static final long serialVersionUID = 5738412249543483064L;
	/**
	 * Process-wide flag; while it is false, every AR node fails transform.
	 */
	private static boolean arSupported = false;
	/**
	 * While this is null, PROMO nodes skip the deep-link check in transform.
	 */
	private static NavModuleUrlChecker navModuleUrlChecker = null;
	
	private String name;
	private Attributes attributes;
	private List<NavModuleImpl> children;
	private NavModule parent;
	/**
	 * Both maps are built only by transform and only for nodes that keep a children list;
	 * otherwise they stay null.
	 */
	private Map<String, NavModule> nameToModule;
	private Map<NavType, List<NavModuleImpl>> typeToModules;
	private String tags;
	private long lastUpdatedTime;
	private String altlabel;
	
	public static void setARSupported(boolean supported) {
		arSupported = supported;
	}
	
	public static void setNavModuleUrlChecker(NavModuleUrlChecker checker) {
		navModuleUrlChecker = checker;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getTags() {
		return this.attributes.getTags();
	}
	
	@JsonProperty("tags")
	public void setTags(String tags) {
		this.tags = tags;
	}
	
	/**
	 * Paired setters here and below let Jackson accept either Name or name, and likewise
	 * Attributes or attributes and Children or children. When both keys appear, the later key in
	 * the input wins.
	 */
	@JsonProperty("Name")
	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty("name")
	public void setName2(String name) {
		setName(name);
	}

	@JsonProperty("Attributes")
	public void setAttributes(Attributes attributes) {
		this.attributes = attributes;
	}

	@JsonProperty("attributes")
	public void setAttributes2(Attributes attributes) {
		setAttributes(attributes);
	}
	
	@Override
	public Attributes getAttributes() {
		return attributes;
	}

	@Override
	public List<? extends NavModule> getChildren() {
		return children;
	}

	@JsonProperty("Children")
	public void setChildren(List<NavModuleImpl> children) {
		this.children = children;
	}
	
	@JsonProperty("children")
	public void setChildren2(List<NavModuleImpl> children) {
		setChildren(children);
	}
	
	
	@Override
	public String getDisplayName() {
		return attributes.getDisplay();
	}

	@Override
	public String getIcon() {
		return attributes.getIcon();
	}
	
	@Override
	public String getHeaderColor() {
		return attributes.getHeaderColor();
	}

	/**
	 * Falls back to the node name when no tracking name was configured.
	 */
	@Override
	public String getAnalyticsTrackingName() {
		return attributes.getAnalyticsTrackingName() == null ? name : attributes.getAnalyticsTrackingName();
	}
	
	@Override
	public String getFeedUrlSuffixPhone() {
		return attributes.getFeedUrlSuffixPhone();
	}

	@Override
	public String getFeedUrlSuffixTablet() {
		return attributes.getFeedUrlSuffixTablet();
	}
	
	@Override
	public String getQuery() {
		return attributes.getQuery();
	}
	
	@Override
	public ContentType getContentType() {
		return attributes.getContentType();
	}

	@Override
	public String getUrl() {
		return attributes.getUrl();
	}

	@Override
	public String getGalleryId() {
		return attributes.getGalleryId();
	}

	@Override
	public String getGalleryTag() {
		return attributes.getGalleryTag();
	}
	
	@Override
	public String getSnapshotPollId() {
		return attributes.getSnapshotPollId();
	}
	
	@Override
	public NavType getNavigationType() {
		return attributes.getNavType();
	}

	/**
	 * Returns the first direct child of type HEADLINES in list order. It returns null when there
	 * are no children or none match, and it does not search grandchildren.
	 */
	@Override
	public NavModule getTopHeadlines() {
		if (children != null) {
			for (NavModule child : children) {
				if (child.getNavigationType() == NavType.HEADLINES) {
					return child;
				}
			}
		}
		return null;
	}

	@Override
	public NavModule getParent() {
		return parent;
	}

	@Override
	public boolean isFree() {
		return attributes.isFree();
	}
	
	/**
	 * Parses the configured minutes, and any exception, including one from a null or non-integer
	 * value, returns CACHE_TTL. Casting to long before multiplying avoids int overflow: "5" gives
	 * 300000 and "60000" gives 3600000000.
	 */
	@Override
	public long getTimeToCacheInMillis() { 
		int minutes = 0;
		try {
			minutes =  Integer.parseInt(attributes.getTimeToCacheInMinutes());
		} catch (Exception e) {
			return CACHE_TTL;
		}
		return (long) minutes * MILLIS_IN_MINUTE;
	}
	
	@Override
	public long getLastUpdatedTime() {
		return lastUpdatedTime;
	}
	
	public void setLastUpdatedTime(long lastUpdatedTime) {
		this.lastUpdatedTime = lastUpdatedTime;
	}
	
	@Override
	public NavModule getModuleByName(String name) {
		if (nameToModule == null) {
			return null;
		}
		return nameToModule.get(name);
	}

	/**
	 * Hashes only name and parent, so the hash walks up the parent chain. Attributes are left out,
	 * which stays consistent with equals because equal nodes also share name and parent.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((parent == null) ? 0 : parent.hashCode());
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
		NavModuleImpl other = (NavModuleImpl) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (parent == null) {
			if (other.parent != null)
				return false;
		} else if (!parent.equals(other.parent))
			return false;
		if (attributes == null) {
			if (other.attributes != null)
				return false;
		} else if (!attributes.equals(other.attributes))
			return false;
		
		return true;
	}

	/**
	 * Uses altLabel when it is set, otherwise the display name.
	 */
	@Override
	public String getAltDisplayName() {
		String altlabel = this.attributes.getAltlabel();
		return altlabel == null ? getDisplayName() : altlabel;	
	}

	/**
	 * Checks run in order, each throwing InvalidEntityException: missing name, missing attributes,
	 * null or UNKNOWN type, AR while unsupported, and a PROMO URL the checker cannot handle. This
	 * method does not call transform on the children.
	 */
	@Override
	public void transform() throws InvalidEntityException {
		if (GeneralUtilities.isNull(this.name)) {
			throw new InvalidEntityException("Name cannot be null");
		}
		if (this.attributes == null) {
			throw new InvalidEntityException(getName() + ": null attributes");
		}
		if (getNavigationType() == null || getNavigationType() == NavType.UNKNOWN) {
			throw new InvalidEntityException("unknown nav type for nav module " + getDisplayName());
		}
		if (!arSupported && getNavigationType() == NavType.AR) {
			throw new InvalidEntityException("discard unsupported AR nav module " + getDisplayName());
		}
		if (getNavigationType() == NavType.PROMO) {
			if (navModuleUrlChecker != null && !navModuleUrlChecker.canHandleUrl(this.getUrl())) {
				throw new InvalidEntityException("unsupported nav deep link");
			}
		}
		// An empty children list on a non-folder is dropped so it does not trip the folder check
		// below; a FOLDER keeps an empty list and gets empty lookup maps.
		if (getNavigationType() != NavType.FOLDER && children != null && children.size() == 0) {
			children = null;
		}
		if (children != null) {
			if (getNavigationType() != NavType.FOLDER) {
				throw new InvalidEntityException("parent nav type is not folder");
			}
			for (NavModuleImpl child : children) {
				child.parent = this;
			}
			// Children with the same name collide in this map, and the later one in list order
			// replaces the earlier.
			nameToModule = new HashMap<String, NavModule>();
			for (NavModuleImpl child : children) {
				nameToModule.put(child.getName(), child);
			}
			// Groups children by type in list order; for example, children [HEADLINES a, PROMO b,
			// HEADLINES c] map HEADLINES to [a, c] and PROMO to [b].
			typeToModules = new HashMap<NavType, List<NavModuleImpl>>();
			for (NavModuleImpl child : children) {
				List<NavModuleImpl> siblings = typeToModules.get(child.getNavigationType());
				if (siblings == null) {
					siblings = new ArrayList<NavModuleImpl>();
					typeToModules.put(child.getNavigationType(), siblings);
				}
				siblings.add(child);
				// Any free child marks this folder free, and nothing here sets it back to false.
				if (child.isFree()) {
					this.attributes.setFree(true);
				}
			}
		}
	}

	@Override
	public List<? extends NavModule> getModulesByType(NavType navType) {
		if (typeToModules == null) {
			return null;
		}
		return typeToModules.get(navType);
	}
	
}
