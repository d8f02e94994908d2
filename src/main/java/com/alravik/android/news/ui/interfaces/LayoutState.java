/*
 * Declares what each state of the video playlist layout must handle: enlarge, list completion,
 * refresh, back, up and rotation. Each operation receives the shared VideoPlaylistLayoutContext,
 * so its behaviour can differ per state. Rotation arrives either as an int or as a Configuration.
 */
package com.alravik.android.news.ui.interfaces;

import android.content.res.Configuration;

import com.alravik.android.news.ui.videoPlaylistStates.VideoPlaylistLayoutContext;

public interface LayoutState {

    void enlargeClicked(VideoPlaylistLayoutContext context);

    void videoListComplete(VideoPlaylistLayoutContext context);

    boolean isFullScreen();

    void refreshLayout(VideoPlaylistLayoutContext context);

    boolean onBack(VideoPlaylistLayoutContext context);

    boolean onUp(VideoPlaylistLayoutContext context);

    void rotate(VideoPlaylistLayoutContext context, int rotation);

    void rotate(VideoPlaylistLayoutContext context, Configuration configuration);
}
