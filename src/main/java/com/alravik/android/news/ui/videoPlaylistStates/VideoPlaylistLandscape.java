/*
 * Windowed landscape state. refreshLayout shows the action bar, clears fullscreen, sizes the
 * player to half the screen width at 16:9, and fills the space below it with the details panel. It
 * shows the landscape playlist container, hides the portrait container and the portrait-only
 * decorations, and removes the expand/collapse listeners the portrait state installs. Turning to
 * portrait moves to the portrait playlist, and enlarge moves to full-screen landscape. Up and Back
 * return false, and the end of the list does nothing.
 */
package com.alravik.android.news.ui.videoPlaylistStates;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.activity.ActivityVideoPlaylist;
import com.alravik.android.news.ui.interfaces.LayoutState;

/**
 * This is the landscape orientation version, which does not have the vertical selectable details version.
 *
 */

public class VideoPlaylistLandscape implements LayoutState {

	private ActivityVideoPlaylist activity;
	private View portraitContainer;
	private View landscapeContainer;
	private ViewGroup layoutContainer;
	private View videoDetails;
	private TextView videoDescription;
	private RelativeLayout videoLayout;
	private View descriptionScrollView; // for landscape in portrait mode orientation
	private ViewGroup videoInfoDrawables; // for landscape in portrait mode orientation
	private View descriptionGradient; // for landscape in portrait mode orientation
	private View descriptionShadow; // for landscape in portrait mode orientation
	private View playlistWrapper;
	private View videoContainer;

	public VideoPlaylistLandscape(ActivityVideoPlaylist activity) {
		this.activity = activity;
		portraitContainer = activity.findViewById(R.id.playlist_container_portrait);
		landscapeContainer = activity.findViewById(R.id.playlist_container_landscape);
		// Held as a ViewGroup although only background colour is set on it below.
		layoutContainer = (ViewGroup) activity.findViewById(R.id.video_playlist_container);
		videoDetails = activity.findViewById(R.id.video_playlist_details);
		videoDescription = (TextView) activity.findViewById(R.id.video_description);
		videoLayout = (RelativeLayout) activity.findViewById(R.id.video_layout);
		descriptionScrollView = activity.findViewById(R.id.video_description_scroll_view);
		videoInfoDrawables = (ViewGroup) activity.findViewById(R.id.video_info_drawables);
		descriptionGradient = activity.findViewById(R.id.video_description_gradient);
        descriptionShadow = activity.findViewById(R.id.description_shadow);
		playlistWrapper = activity.findViewById(R.id.playlist_wrapper);
		videoContainer = activity.findViewById(R.id.player_view);
	}

	@Override
	public void refreshLayout(VideoPlaylistLayoutContext context) {

		if (activity != null) {
			activity.showActionBar();
			if (activity.getWindow() != null) {
				activity.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}

		// Size comes from the display rather than the container, so the player is half of the full
		// screen width.
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Integer halving: a 1281 px screen gives 640.
		int width = size.x / 2;
		// The float cast keeps the fraction before rounding: a width of 641 gives 641*9/16 =
		// 360.5625, which becomes 361, where integer maths would give 360. A 1920 px screen gives
		// 960 by 540.
		int height = Math.round((float) width * 9 / 16);

		RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(
				width, height);
		videoContainer.setLayoutParams(videoLayoutParams);

		// White replaces the black that the full-screen states set.
		layoutContainer.setBackgroundColor(Color.WHITE);

        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
		// Details sit under the player and, with MATCH_PARENT height, take all remaining height,
		// unlike portrait's fixed height.
		infoParams.addRule(RelativeLayout.BELOW, R.id.player_view);
		videoDetails.setLayoutParams(infoParams);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// New params with no rules drop the CENTER_IN_PARENT rule that a full-screen state may
		// have left on the wrapper.
		playlistWrapper.setLayoutParams(params);

		portraitContainer.setVisibility(View.GONE);
		landscapeContainer.setVisibility(View.VISIBLE);
		videoDetails.setVisibility(View.VISIBLE);
		// These decorations are only shown by the portrait state and must be hidden again after a
		// rotation from it.
		videoInfoDrawables.setVisibility(View.GONE);
		descriptionGradient.setVisibility(View.GONE);
		descriptionShadow.setVisibility(View.GONE);

		// TOP replaces the CENTER gravity that full-screen landscape sets, pinning the player to
		// the top.
		videoLayout.setGravity(Gravity.TOP);

		// Clears the expand/collapse listeners the portrait state attaches, so taps here do
		// nothing.
		videoDetails.setOnClickListener(null);
		videoDescription.setOnClickListener(null);

		// Called last, after the landscape container has been made visible.
		activity.setPlaylistFragment(activity.getResources().getConfiguration());
	}

	@Override
	public void rotate(VideoPlaylistLayoutContext context, int orientation) {
		// No portrait-only check here: any turn to portrait goes to the portrait playlist.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			context.setState(new VideoPlaylistPortrait(activity));
		}
	}

	@Override
	public void rotate(VideoPlaylistLayoutContext context,
			Configuration newConfig) {
		rotate(context, newConfig.orientation);
	}

	@Override
	public void enlargeClicked(VideoPlaylistLayoutContext context) {
		context.setState(new VideoFullScreenLandscape(activity));
	}

	@Override
	public boolean onUp(VideoPlaylistLayoutContext context) {
		// False: this state consumes neither Up nor Back, leaving them to the caller.
		return false;
	}

	@Override
	public boolean onBack(VideoPlaylistLayoutContext context) {
		return false;
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void videoListComplete(VideoPlaylistLayoutContext context) {
		// Do nothing
	}
}
