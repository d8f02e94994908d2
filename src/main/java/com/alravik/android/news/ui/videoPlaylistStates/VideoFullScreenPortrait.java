/*
 * Full-screen state for portrait orientation. It does the same hiding, stretching and black
 * background as the landscape full-screen state, but leaves the video layout's gravity alone.
 * Turning to landscape moves to the full-screen landscape state. Enlarge, Up, Back and the end of
 * the list all return to the portrait playlist, whatever the portrait-only flag.
 */
package com.alravik.android.news.ui.videoPlaylistStates;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.activity.ActivityVideoPlaylist;
import com.alravik.android.news.ui.interfaces.LayoutState;
import com.alravik.android.news.utils.AnalyticsUtility;

/**
 * This is the fullscreen version that ONLY shows the video, forcing fullscreen mode.
 *
 */
public class VideoFullScreenPortrait implements LayoutState {
	private ActivityVideoPlaylist activity;
	private View portraitContainer;
	private View landscapeContainer;
	private View layoutContainer;
	private View playlistWrapper;
	private View videoDetails;
	private TextView videoDescription;
	private View videoContainer;

	public VideoFullScreenPortrait(ActivityVideoPlaylist activity) {
		this.activity = activity;
		portraitContainer = activity.findViewById(R.id.playlist_container_portrait);
		landscapeContainer = activity.findViewById(R.id.playlist_container_landscape);
		layoutContainer = activity.findViewById(R.id.video_playlist_container);
		playlistWrapper = activity.findViewById(R.id.playlist_wrapper);
		videoDetails = activity.findViewById(R.id.video_playlist_details);
		videoDescription = (TextView) activity.findViewById(R.id.video_description);
		videoContainer = activity.findViewById(R.id.player_view);

	}

	@Override
	public void refreshLayout(VideoPlaylistLayoutContext context) {
		// Logged on each refresh, the same expand action that the landscape full-screen state
		// logs.
		AnalyticsUtility.trackAction("playlistvideoexpand", activity.getApplicationContext());

		if (activity != null) {
			activity.hideActionBar();
			if (activity.getWindow() != null) {
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}

		// All playlist and details views are hidden, so only the player is left on screen.
		portraitContainer.setVisibility(View.GONE);
		landscapeContainer.setVisibility(View.GONE);
		videoDetails.setVisibility(View.GONE);

		RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		videoContainer.setLayoutParams(videoLayoutParams);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE; fresh params also drop any BELOW or size rules an earlier
		// state set on the wrapper.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		playlistWrapper.setLayoutParams(params);

		// Zero padding and black background make the player read as edge-to-edge video.
		layoutContainer.setPadding(0, 0, 0, 0);
		layoutContainer.setBackgroundColor(Color.BLACK);
	}

	@Override
	public void rotate(VideoPlaylistLayoutContext context, int orientation) {
		// Only landscape triggers a change; a portrait event in this state does nothing.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			context.setState(new VideoFullScreenLandscape(activity));
            context.refreshLayout();
		}
	}

	@Override
	public void rotate(VideoPlaylistLayoutContext context, Configuration newConfig) {
		rotate(context, newConfig.orientation);
	}

	@Override
	public void enlargeClicked(VideoPlaylistLayoutContext context) {
		// Unlike the landscape full-screen state, the portrait-only flag is not checked, because
		// the target is portrait either way.
		context.setState(new VideoPlaylistPortrait(activity));
	}

	@Override
	public boolean onUp(VideoPlaylistLayoutContext context) {
		context.setState(new VideoPlaylistPortrait(activity));
        context.refreshLayout();
		// True tells the caller that Up was consumed by leaving full screen.
		return true;
	}

	@Override
	public boolean onBack(VideoPlaylistLayoutContext context) {
		return onUp(context);
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	public void videoListComplete(VideoPlaylistLayoutContext context) {
		// When the list finishes, the view drops back to the windowed portrait playlist.
		context.setState(new VideoPlaylistPortrait(activity));
	}
}
