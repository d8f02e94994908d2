/*
 * Recommendation response that Jackson binds into TaboolaRecommendationImpl: an id, a session, and
 * a list of recommended assets, each carrying descriptive string fields and a list of thumbnails
 * with URL, width and height. A second asset list is kept apart from the raw assets;
 * getAssetsWithId reads it and setAssetsWithId replaces it as a whole.
 */
package com.alravik.android.content.news.articles.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.articles.impl.TaboolaRecommendationImpl;

import java.util.List;

@JsonDeserialize(as = TaboolaRecommendationImpl.class)
public interface TaboolaRecommendation {
	interface TaboolaThumbnail {
		String getUrl();

		int getWidth();

		int getHeight();
	}

	interface TaboolaAsset {
		String getId();

		String getAssetId();

		String getUrl();

		String getOrigin();

		String getType();

		String getBranding();

		String getDescription();

		String getName();

		String getCreated();

		String getAuthor();

		String getViews();

		String getDuration();

		String getRating();

		List<? extends TaboolaThumbnail> getThumbnails();
	}

	String getId();

	String getSession();

	List<? extends TaboolaAsset> getAssets();

	List<? extends TaboolaAsset> getAssetsWithId();

	void setAssetsWithId(List<TaboolaAsset> assets);
}
