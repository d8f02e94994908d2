/*
 * Contract for an object that exposes a video playlist, the current video and its id, and a scroll
 * position, and that can set the current video by an id string or reset the current position.
 */
package com.alravik.android.news.utils;

import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;

public interface VideoPlaylistTracker {

    int getScrollPosition();

    void setScrollPosition(int scroll);

    /**
     * Get the video playlist
     */
    VideoPlaylist getVideoPlaylist();

    Video getCurrentVideo();

    String getCurrentVideoId();

    void setCurrentVideo(String longVuId);

    void resetCurrentPosition();
}
