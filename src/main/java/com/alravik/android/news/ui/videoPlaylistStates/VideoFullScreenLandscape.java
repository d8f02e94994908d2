/*
 * Full-screen landscape layout state. refreshLayout hides the action bar, sets the window
 * fullscreen flag, hides both playlist containers and the details panel, stretches the player to
 * fill its parent, and centres it on black. Each event hands the owning context a new state, and
 * the context's setState then runs that state's refreshLayout. Whether portrait-only mode is set
 * decides whether leaving goes back to the portrait playlist or to the landscape playlist.
 */
package com.alravik.android.news.ui.videoPlaylistStates;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.activity.ActivityVideoPlaylist;
import com.alravik.android.news.ui.interfaces.LayoutState;
import com.alravik.android.news.utils.AnalyticsUtility;

public class VideoFullScreenLandscape implements LayoutState {
	private ActivityVideoPlaylist activity;
	private View portraitContainer;
	private View landscapeContainer;
	private View layoutContainer;
	private View playlistWrapper;
	private View videoDetails;
	private TextView videoDescription;
	private View videoContainer;
	private RelativeLayout videoLayout;

	public VideoFullScreenLandscape(ActivityVideoPlaylist activity) {
		this.activity = activity;
		portraitContainer = activity.findViewById(R.id.playlist_container_portrait);
		landscapeContainer = activity.findViewById(R.id.playlist_container_landscape);
		layoutContainer = activity.findViewById(R.id.video_playlist_container);
		playlistWrapper = activity.findViewById(R.id.playlist_wrapper);
		videoDetails = activity.findViewById(R.id.video_playlist_details);
		videoDescription = (TextView) activity.findViewById(R.id.video_description);
		videoContainer = activity.findViewById(R.id.player_view);
		videoLayout = (RelativeLayout) activity.findViewById(R.id.video_layout);
	}

	@Override
	public void refreshLayout(VideoPlaylistLayoutContext context) {
		// Logged on every refresh of this state, not only on entry, so each call to refreshLayout
		// counts as one expand.
		AnalyticsUtility.trackAction("playlistvideoexpand", activity.getApplicationContext());

		if (activity != null) {
			activity.hideActionBar();
			if (activity.getWindow() != null) {
				activity.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}

		portraitContainer.setVisibility(View.GONE);
		landscapeContainer.setVisibility(View.GONE);
		videoDetails.setVisibility(View.GONE);

		// MATCH_PARENT on both axes makes the player take all the space the other hidden views
		// gave up.
		RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		videoContainer.setLayoutParams(videoLayoutParams);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, the value that verb rules such as CENTER_IN_PARENT expect.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		playlistWrapper.setLayoutParams(params);
		((RelativeLayout) videoLayout).setGravity(Gravity.CENTER);

		// Padding is cleared so the video reaches the edges, and black fills any margin the
		// video's aspect ratio leaves.
		layoutContainer.setPadding(0, 0, 0, 0);
		layoutContainer.setBackgroundColor(Color.BLACK);
	}

	@Override
	public void rotate(VideoPlaylistLayoutContext context, int orientation) {
		// Only a turn to portrait changes state; landscape events leave this state as it is.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if(context.getPortraitOnlyModeStatus()){
                context.setState(new VideoPlaylistPortrait(activity));
            }
            else{
                context.setState(new VideoFullScreenPortrait(activity));
            }
		}
	}

	@Override
	public void rotate(VideoPlaylistLayoutContext context,
			Configuration newConfig) {
		rotate(context, newConfig.orientation);
	}

	@Override
	public void enlargeClicked(VideoPlaylistLayoutContext context) {
        // Enlarge acts as a toggle here and leaves full screen, with the same target as Up.
        if(context.getPortraitOnlyModeStatus()){
            context.setState(new VideoPlaylistPortrait(activity));
        }
        else{
            context.setState(new VideoPlaylistLandscape(activity));
        }
	}

	@Override
	public boolean onUp(VideoPlaylistLayoutContext context) {
        if(context.getPortraitOnlyModeStatus()){
            context.setState(new VideoPlaylistPortrait(activity));
        }
        else{
            context.setState(new VideoPlaylistLandscape(activity));
        }
		// True reports that Up was handled by moving to a windowed state.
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
        // In portrait-only mode no state is set here: portrait orientation is only requested, and
        // the state stays full-screen landscape until a rotate call arrives.
        if(context.getPortraitOnlyModeStatus()){
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else{
            context.setState(new VideoPlaylistLandscape(activity));
        }
	}

}
