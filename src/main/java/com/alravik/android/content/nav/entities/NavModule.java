/*
 * Defines one node of a navigation tree loaded from configuration, plus the NavType values that a
 * node's type string is matched against. Each node exposes its own settings, its children and
 * parent, and lookups of its children by name or type. In NavModuleImpl the settings come from an
 * Attributes object, while the parent link and the lookup maps are filled in by transform.
 */
package com.alravik.android.content.nav.entities;

import com.alravik.android.content.nav.impl.Attributes;
import com.alravik.android.content.news.articles.entities.Content.ContentType;

import java.io.Serializable;
import java.util.List;

public interface NavModule extends Serializable {
	/**
	 * Each constant holds the exact config string that Attributes.setNavType compares
	 * case-insensitively; UNKNOWN is what a node gets when no constant matches.
	 */
	public enum NavType {
		PHOTOGALLERYINDEX("photogalleryindex"),
		TAGGALLERYINDEX("taggalleryindex"),
		VIDEOINDEX("videogallery"),
		AR("ar"),
		VRVIDEOINDEX("360video"),
		PHOTOGALLERY("photogallery"),
		HEADLINES("headlines"),
		WEATHER("weather"),
		SCORES("scores"),
		SNAPSHOTS("snapshots"),
		PROMO("promo"),
		INLINEPROMO("inlinepromo"),
		COACHESPOLL("coachespoll"),
		FOLDER("folder"),
		TRAFFIC("traffic"),
		SCHEDULE("schedule"),
		CLOSINGS("closings"),
		UGC("ugc"),
		INAPPBROWSER("inappbrowser"),
		UNKNOWN("unknown"),
		WEATHER_MAP("weather_map"),
		PROFILE("profile"),
		TOPICS("topics"),
		RECOMMENDED("recommended"),
		LOCAL("local"),
		/**
		 * The bar is part of a literal name compared with equalsIgnoreCase, not a pattern, so the
		 * config value must be exactly feature|USAT in some letter case.
		 */
		USATFEATURE("feature|USAT"),
		CROSSWORDS("crosswords"),
		SUDOKU("sudoku"),
		SHORTCUT("shortcut"),
		POPULAR("mostPopular"),
		FORYOU("forYou");

		private final String nameInConfig;

		private NavType(String nameInConfig) {
			this.nameInConfig = nameInConfig;
		}
		
		public String getNameInConfig() {
			return nameInConfig;
		}
	}

	public abstract String getName();

	public abstract String getTags();

	public abstract Attributes getAttributes();

	public abstract List<? extends NavModule> getChildren();

	public abstract String getDisplayName();
	
	public abstract String getAltDisplayName();
	
	public abstract String getIcon();
	
	public abstract String getHeaderColor();

	public abstract String getAnalyticsTrackingName();
	
	public abstract String getFeedUrlSuffixPhone();

	public abstract String getFeedUrlSuffixTablet();
	
	public abstract String getQuery();
	
	public abstract ContentType getContentType();

	public abstract String getUrl();

	public abstract String getGalleryId();

	public abstract String getGalleryTag();
	
	public abstract String getSnapshotPollId();

	public abstract NavType getNavigationType();
	
	public abstract NavModule getTopHeadlines();
	
	public abstract NavModule getParent();

	public abstract boolean isFree();
	
	public abstract long getTimeToCacheInMillis();
	
	public abstract long getLastUpdatedTime();
	
	public NavModule getModuleByName(String name);
	
	public List<? extends NavModule> getModulesByType(NavType navType);
}
