/*
 * Holds the current layout state and forwards each UI event to it, passing itself so that a state
 * can replace itself through setState. setState swaps the state and refreshes at once, so a
 * state's refreshLayout runs whenever it becomes current. The portrait-only flag is stored here
 * and read by states to choose transitions.
 */
package com.alravik.android.news.ui.videoPlaylistStates;

import android.content.res.Configuration;

import com.alravik.android.news.ui.activity.ActivityVideoPlaylist;
import com.alravik.android.news.ui.interfaces.LayoutState;

public class VideoPlaylistLayoutContext {
	LayoutState state;
    boolean inPortraitOnlyMode;

	public VideoPlaylistLayoutContext(ActivityVideoPlaylist activity, boolean portraitOnlyMode) {
		// The flag is assigned before the first refresh because the portrait state's refreshLayout
		// reads it.
		state = getStateFromOrientation(activity);
        inPortraitOnlyMode = portraitOnlyMode;
		refreshLayout();
	}

	protected LayoutState getStateFromOrientation(
			ActivityVideoPlaylist activity) {
		LayoutState s;
		// Any orientation other than portrait, including undefined, selects the landscape state.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			s = new VideoPlaylistPortrait(activity);
		} else {
			s = new VideoPlaylistLandscape(activity);
		}
		return s;
	}

	public void enlargeClicked() {
		state.enlargeClicked(this);
	}

	public void rotate(int orientation) {
		state.rotate(this, orientation);
	}

	public void rotate(Configuration newConfig) {
		state.rotate(this, newConfig);
	}

	public void refreshLayout() {
		state.refreshLayout(this);
	}

	public void setState(LayoutState state) {
		// Replacing the state always re-lays out the views for the new state.
		this.state = state;
		refreshLayout();
	}

	public LayoutState getState() {
		return state;
	}

	public boolean onUp() {
		return state.onUp(this);
	}

	public boolean onBack() {
		return state.onBack(this);
	}

    public boolean getPortraitOnlyModeStatus() {
        return inPortraitOnlyMode;
    }

	public boolean isFullScreen() {
		return state.isFullScreen();
	}

	public void videoListComplete() {
		state.videoListComplete(this);
	}
}
