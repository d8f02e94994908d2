/*
 * Asset that groups video assets, with its section, subsection and an image URL.
 */
package com.alravik.android.content.news.articles.entities;

import java.util.List;

public interface VideoPlaylist extends Asset {
    List<? extends Asset> getAssetVideos();

    String getSection();

    String getSubSection();

    String getImageUrl();
}
