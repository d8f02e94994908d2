package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.TaboolaRecommendation;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.List;

/**
 * A Taboola recommendation response: its id, the session to send back with later events, and the
 * recommended items ("list"). Items whose url names one of our assets also go into assetsWithId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TaboolaRecommendationImpl implements TaboolaRecommendation, Transformable {

	private String id;
	private String session;
	private List<TaboolaAssetImpl> assets;
	@JsonIgnore
	private List<TaboolaAsset> assetsWithId;

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TaboolaThumbnailImpl implements TaboolaThumbnail {
		public String url;
		public int width;
		public int height;

		@Override
		public String getUrl() {
			return url;
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public int getHeight() {
			return height;
		}
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TaboolaAssetImpl implements TaboolaAsset {
		public String id;
		public String url;
		public String origin;
		public String type;
		public String branding;
		public String description;
		public String name;
		public String created;
		public String author;
		public String views;
		public String duration;
		public String rating;
		@JsonProperty("thumbnail")
		public List<TaboolaThumbnailImpl> thumbnails;

		@Override
		public String getId() {
			return id;
		}

		/**
		 * The last all-digit segment of the url's path, e.g. "12345678" in
		 * ".../story/news/2021/06/01/some-title/12345678/"; null when there is none.
		 */
		@JsonIgnore
		@Override
		public String getAssetId() {
			if (url == null) return null;
			String path = url.split("[?#]")[0];
			String[] segments = path.split("/");
			for (int i = segments.length - 1; i >= 0; i--) {
				if (segments[i].matches("\\d+")) {
					return segments[i];
				}
			}
			return null;
		}

		@Override
		public String getUrl() {
			return url;
		}

		@Override
		public String getOrigin() {
			return origin;
		}

		@Override
		public String getType() {
			return type;
		}

		@Override
		public String getBranding() {
			return branding;
		}

		@Override
		public String getDescription() {
			return description;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getCreated() {
			return created;
		}

		@Override
		public String getAuthor() {
			return author;
		}

		@Override
		public String getViews() {
			return views;
		}

		@Override
		public String getDuration() {
			return duration;
		}

		@Override
		public String getRating() {
			return rating;
		}

		@Override
		public List<? extends TaboolaThumbnail> getThumbnails() {
			return thumbnails;
		}
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	@JsonProperty("list")
	@Override
	public List<? extends TaboolaAsset> getAssets() {
		return assets;
	}

	@JsonProperty("list")
	public void setAssets(List<TaboolaAssetImpl> assets) {
		this.assets = assets;
	}

	@JsonIgnore
	@Override
	public List<? extends TaboolaAsset> getAssetsWithId() {
		return assetsWithId;
	}

	@Override
	public void setAssetsWithId(List<TaboolaAsset> assets) {
		this.assetsWithId = assets;
	}

	/**
	 * A missing list becomes empty; assetsWithId keeps the items that name an asset, in order.
	 */
	@Override
	public void transform() throws InvalidEntityException {
		if (assets == null) {
			assets = new ArrayList<>();
		}
		assetsWithId = new ArrayList<>();
		for (TaboolaAssetImpl asset : assets) {
			if (asset != null && asset.getAssetId() != null) {
				assetsWithId.add(asset);
			}
		}
	}
}
