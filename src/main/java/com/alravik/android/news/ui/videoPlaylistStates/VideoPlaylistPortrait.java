/*
 * Windowed portrait state. refreshLayout makes the player full screen width at 16:9, puts a
 * details panel of fixed height below it, shows the portrait container and decorations, and
 * attaches an expand/collapse listener to the details and description. In portrait-only mode,
 * refreshLayout locks the orientation to portrait and enlarge requests landscape instead of
 * changing state; otherwise enlarge goes to full-screen portrait. A turn to landscape picks
 * full-screen landscape in portrait-only mode and the landscape playlist otherwise.
 */
package com.alravik.android.news.ui.videoPlaylistStates;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.activity.ActivityVideoPlaylist;
import com.alravik.android.news.ui.interfaces.LayoutState;

public class VideoPlaylistPortrait implements LayoutState {
	private ActivityVideoPlaylist activity;
	private View portraitContainer;
	private View landscapeContainer;
	private View layoutContainer;
	private View playlistWrapper;
	private View videoDetails;
	private TextView videoDescription;
	private View descriptionScrollView;
	private ViewGroup videoInfoDrawables;
	private View descriptionGradient;
    private View descriptionShadow;
	private View videoContainer;
	/**
	 * One listener instance is shared by the details panel and the description.
	 */
	private ExpandCollapseClickListener clickListener;

	public VideoPlaylistPortrait(ActivityVideoPlaylist activity) {
		this.activity = activity;
		portraitContainer = activity.findViewById(R.id.playlist_container_portrait);
		landscapeContainer = activity.findViewById(R.id.playlist_container_landscape);
		layoutContainer = activity.findViewById(R.id.video_playlist_container);
		playlistWrapper = activity.findViewById(R.id.playlist_wrapper);
		videoDetails = activity.findViewById(R.id.video_playlist_details);
		videoDescription = (TextView) activity.findViewById(R.id.video_description);
		descriptionScrollView = activity.findViewById(R.id.video_description_scroll_view);
		videoInfoDrawables = (ViewGroup) activity.findViewById(R.id.video_info_drawables);
		descriptionGradient = activity.findViewById(R.id.video_description_gradient);
        descriptionShadow = activity.findViewById(R.id.description_shadow);
		videoContainer = activity.findViewById(R.id.player_view);
		clickListener = new ExpandCollapseClickListener();
	}

	@Override
	public void refreshLayout(VideoPlaylistLayoutContext context) {
        // Re-applied on every refresh, so a landscape request made by enlargeClicked is undone
        // once this state is current again.
        if(context.getPortraitOnlyModeStatus()){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

		if (activity != null) {
			activity.showActionBar();
			if (activity.getWindow() != null) {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}

		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Full width here versus half in landscape: a 1080 px screen gives 1080 by round(607.5) =
		// 608.
		int width = size.x;
		int height = Math.round((float) width * 9 / 16);

		RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(
				width,
				height);
		videoContainer.setLayoutParams(videoLayoutParams);

		layoutContainer.setBackgroundColor(Color.WHITE);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Fresh params without rules drop the full-screen CENTER_IN_PARENT rule.
		playlistWrapper.setLayoutParams(params);

        RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, activity.getResources().getDimensionPixelSize(R.dimen.video_info_height));
		infoParams.addRule(RelativeLayout.BELOW, R.id.player_view);
		videoDetails.setLayoutParams(infoParams);

		portraitContainer.setVisibility(View.VISIBLE);
		videoDetails.setVisibility(View.VISIBLE);
		landscapeContainer.setVisibility(View.GONE);
		videoInfoDrawables.setVisibility(View.VISIBLE);
		descriptionGradient.setVisibility(View.VISIBLE);
        descriptionShadow.setVisibility(View.VISIBLE);

		// Set on every refresh because the landscape state clears these listeners.
		videoDetails.setOnClickListener(clickListener);
		videoDescription.setOnClickListener(clickListener);

		activity.setPlaylistFragment(activity.getResources().getConfiguration());
	}

	@Override
	public void rotate(VideoPlaylistLayoutContext context, int orientation) {
		// In portrait-only mode, windowed landscape is never chosen; rotation goes straight to
		// full screen.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if(context.getPortraitOnlyModeStatus()){
                context.setState(new VideoFullScreenLandscape(activity));
            }
            else{
                context.setState(new VideoPlaylistLandscape(activity));
            }
		}
		// In case the dimensions have changed, refresh.
		context.refreshLayout();
	}

	@Override
	public void rotate(VideoPlaylistLayoutContext context,
			Configuration newConfig) {
		rotate(context, newConfig.orientation);
	}

	@Override
	public void enlargeClicked(VideoPlaylistLayoutContext context) {
        if(context.getPortraitOnlyModeStatus()){
            // Only an orientation request; a later rotate with landscape then selects full-screen
            // landscape.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else{
            context.setState(new VideoFullScreenPortrait(activity));
        }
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

	/**
	 * Forwards any tap to the activity's expand/collapse toggle and ignores which view was tapped.
	 */
	private class ExpandCollapseClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			activity.expandCollapseToggle();
		}
	}
}
