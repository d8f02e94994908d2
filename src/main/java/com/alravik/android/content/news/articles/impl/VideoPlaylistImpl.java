/*
 * Playlist asset whose child assets are its videos. transform() runs the parent transform,
 * processes populated child assets to pick a cover image, and rejects a playlist with no videos.
 * It counts the child assets when they are populated and the asset ids otherwise. Section and
 * subsection come from the inherited classification.
 */
package com.alravik.android.content.news.articles.impl;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoPlaylistImpl extends AssetImpl implements VideoPlaylist, Asset {

	private static final long serialVersionUID = -990733613543246075L;
	
	private String imageUrl;

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.VideoPlaylist#getAssetVideos()
	 */
	@Override
	@JsonIgnore
	public List<? extends Asset> getAssetVideos() {
		return getAssets();
	}

	@Override
	@JsonIgnore
	public Content.ContentType getContentType() {
		return Content.ContentType.VIDEO_PLAYLIST;
	}

	@JsonProperty("type")
	public String getType() {
		return getContentType().getCanonicalName();
	}

	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.VideoPlaylist#getSection()
	 */
	@Override
	public String getSection() {
		return getClassification().getSection();
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.entities.VideoPlaylist#getSubSection()
	 */
	@Override
	public String getSubSection() {
		return getClassification().getSubsection();
	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.news.articles.impl.AssetImpl#processAssets()
	 */
	@Override
	public void processAssets() {
		// After the parent processing, takes the cover from the first Video child that has a
		// still, or otherwise a thumbnail. Videos with neither are skipped, and an imageUrl that
		// is already set is kept.
		super.processAssets();
		for (int n = 0; n < assets.size(); n++) {
			if (getImageUrl() == null && assets.get(n) instanceof Video) {
				Video video = (Video) assets.get(n);
				if (video.getVideostill() != null) {
					imageUrl = video.getVideostill();
					break;
				}
				else if (video.getThumbnail() != null) {
					imageUrl = video.getThumbnail();
						break;
				}
			}
		}

	}

	/* (non-Javadoc)
	 * @see com.alravik.android.content.Transformable#transform()
	 */
	@Override
	public void transform() throws InvalidEntityException {
		super.transform();
		if (areAssetsPopulated()) {
			processAssets();
		}
		// Checked separately because the emptiness rule depends on which list is in use: populated
		// assets must be non-empty, otherwise the id list must be.
		if (areAssetsPopulated()) {
			if (assets == null || assets.size() == 0) throw new InvalidEntityException("No videos in video playlist");
		}
		else {
			if (assetIds == null || assetIds.size() == 0) throw new InvalidEntityException("No videos in video playlist");
		}
	}

}
