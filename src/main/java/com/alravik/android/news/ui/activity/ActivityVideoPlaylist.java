/*
 * Shows a playlist of videos: one player, a details panel with the current video's title, length
 * and description, and a list fragment placed in a portrait or landscape container. Launch intents
 * carry the playlist, section, exclusions and page type. onCreate does one of three things: it
 * fills in a playlist that has no videos, loads a missing playlist by id, or goes straight on. On
 * success each path reaches continueWithAssets or VideoPlaylistRetriever, which build ad params,
 * place the fragment and pick the current video. setCurrentVideo animates the details panel and
 * calls displayCurrentVideo, which replaces the ImaPlayer; the player's completion callback feeds
 * the next id back into setCurrentVideo. Rotation, back, up and fullscreen go through
 * VideoPlaylistLayoutContext, and the video id, playback position, list scroll offset and
 * first-launch flag survive recreation through the saved bundle.
 */
package com.alravik.android.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alravik.android.ads.AdParams;
import com.alravik.android.ads.AdUtility;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.exceptions.NoNetworkConnectionException;
import com.alravik.android.imaPlayer.ImaPlayer;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.ui.animations.ExpandCollapseAnimation;
import com.alravik.android.news.ui.fragment.FragmentVideoPlaylist;
import com.alravik.android.news.ui.videoPlaylistStates.VideoPlaylistLayoutContext;
import com.alravik.android.news.ui.view.InlineErrorView;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.OmnitureCategory;
import com.alravik.android.news.utils.SharingUtility;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.news.utils.VideoPlaylistTracker;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.GeneralUtilities;
import com.alravik.android.utils.ParselyUtility;
import com.alravik.android.utils.StringTags;
import com.google.android.exoplayer2.ui.PlayerView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ActivityVideoPlaylist extends ContentActivity implements VideoPlaylistTracker {

    /**
     * Default value of videoType, restored by every intent factory except the one for embedded
     * content.
     */
    final private static String PLAYLIST = "playlist";
    /**
     * Ad position handed to both the preroll lookup and the full ad id lookup in
     * displayCurrentVideo.
     */
    private static String AD_POSITION = "preroll";
    private static String LOG_TAG = "ActivityVideoPlaylist";
    private static String CONTENT_PAUSED = ActivityVideo.class.getCanonicalName() + "_CONTENT_PAUSED";
    /**
     * Static, so one value is shared by every instance and reflects whichever intent factory ran
     * last. It is passed to each new ImaPlayer and to the resize analytics call.
     */
    private static String videoType = PLAYLIST;

    /**
     * Built once the playlist is known, in continueWithAssets or VideoPlaylistRetriever, and used
     * by the preroll lookup in displayCurrentVideo.
     */
    public AdParams adParams;
    private View descriptionScrollView;
    private View descriptionGradient;
    private View arrowIcon;
    private TextView playlistName;
    private TextView videoTitle;
    private TextView videoLength;
    private TextView videoDescription;
    private View videoInfo;
    private View videoDetails;
    private Animation inAnimationVideoInfo;
    private Animation inAnimationArrow;
    private Animation outAnimationVideoInfo;
    /**
     * Written by the fragment-facing setScrollPosition and carried across recreation through the
     * saved bundle.
     */
    private int playlistScrollPosition;
    private VideoPlaylist currentPlaylist;
    /**
     * Assigned only in setCurrentVideo, through getVideoFromId, so once set it is a member of the
     * current playlist's asset videos. It stays null while the playlist is still loading.
     */
    public Video currentVideo;
    /**
     * Replaced for each video shown; displayCurrentVideo releases the previous instance before
     * creating the next one.
     */
    public ImaPlayer videoPlayer;
    private PlayerView playerView;
    private FragmentVideoPlaylist fragmentVideoPlaylist;
    private String videoPlaylistId;
    /**
     * Non-null only after recreation; it picks the video to resume instead of the first one.
     */
    public String savedVideoId;
    /**
     * Playback offset read from the player on pause and save. Any value above zero makes
     * displayCurrentVideo drop the preroll. It is narrowed to int when stored in the bundle.
     */
    private long savedVideoPosition;
    private String exclusions;
    /**
     * Position index from the launching intent, -1 when absent; passed to ImaPlayer as a string.
     */
    private int frontPosition;
    private AlphaAnimation progressFadeOut;

    /**
     * Holds the by-id load started in continueWithAssets so that onStop can cancel it.
     */
    public CancelableRequest request;

    private View articleFeedLoadScreen;
    private View progressBar;
    private InlineErrorView viewGroupInlineError;
    /**
     * Flipped only when an expand or collapse animation ends, so a tap during the animation
     * repeats the same direction.
     */
    boolean isExpanded = false;

    /**
     * True on a fresh launch; after recreation it comes from the saved bundle and is written back
     * by onSaveInstanceState.
     */
    private boolean isFirstVideo = true;

    /**
     * Receives rotation, back, up, enlarge and end-of-list events, and is created in onCreate
     * knowing whether the device is a phone.
     */
    public VideoPlaylistLayoutContext videoPlaylistStateManager;

    /**
     * Convenience overload that uses an empty front assignment and the VIDEO_ASSET page type.
     */
    private static Intent getExternalIntent(Context context, VideoPlaylist videoPlaylist, String section, OmnitureCategory category, int positionIndex, String publication, List<String> moreExclusions) {
        return getExternalIntent(context, videoPlaylist, section, category, positionIndex, publication, "", moreExclusions, AdUtility.PageType.VIDEO_ASSET);
    }

    /**
     * Merges the caller's exclusions first and the playlist's own second into a LinkedHashSet,
     * which drops duplicates and keeps first-seen order. For example, caller ["a","b"] plus
     * playlist ["b","c"] gives the set a, b, c before commaDelimit joins it.
     */
    private static Intent getExternalIntent(Context context, VideoPlaylist videoPlaylist, String section, OmnitureCategory category, int positionIndex, String publication, String frontAssignment, List<String> moreExclusions, AdUtility.PageType pageType) {
        Set<String> exclusions = new LinkedHashSet<>();

        if (moreExclusions != null) {
            exclusions.addAll(moreExclusions);
        }

        if (videoPlaylist.getExclusions() != null) {
            exclusions.addAll(videoPlaylist.getExclusions());
        }

        String commaDelimitedExclusions = GeneralUtilities.commaDelimit(exclusions.toArray(new String[0]));

        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application context,
        // start this activity.
        Intent intent = new Intent(context, ActivityVideoPlaylist.class);
        // onCreate reads this back from the intent, and continueWithAssets reads the same key as a
        // Serializable for analytics.
        intent.putExtra("VIDEO_PLAYLIST", videoPlaylist);
        intent.putExtra(StringTags.SECTION, section);
        intent.putExtra("CATEGORY", category);
        intent.putExtra(StringTags.POSITION_INDEX, positionIndex);
        intent.putExtra("PUBLICATION", publication);
        // Stored as a string because onCreate reads the id with getString on every launch path.
        intent.putExtra(StringTags.VIDEO_PLAYLIST_ID, videoPlaylist.getId());
        intent.putExtra("FRONT_ASSIGNMENT", frontAssignment);
        intent.putExtra("EXCLUSIONS", commaDelimitedExclusions);
        intent.putExtra("PAGE_TYPE", pageType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * For a playlist embedded in a story: it uses the embedded category and no position (-1), sets
     * the page type to STORY, and writes the caller's videoType into the shared static before
     * building the intent.
     */
    public static Intent getExternalIntentForContent(Context context, VideoPlaylist videoPlaylist, String section, String videoType, String frontAssignment, List<String> moreExclusions) {
        ActivityVideoPlaylist.videoType = videoType;
        return getExternalIntent(context, videoPlaylist, section, OmnitureCategory.PLAYLISTVIDEOEMBEDDED, -1, null, frontAssignment, moreExclusions, AdUtility.PageType.STORY);
    }

    /**
     * For a playlist opened from a front: it keeps the position index and publication and resets
     * videoType to the default.
     */
    public static Intent getExternalIntentForFront(Context context, VideoPlaylist videoPlaylist, String section, int positionIndex, String publication, String frontAssignment) {
        videoType = PLAYLIST;
        return getExternalIntent(context, videoPlaylist, section, OmnitureCategory.PLAYLISTVIDEO, positionIndex, publication, frontAssignment, null, AdUtility.PageType.VIDEO_ASSET);
    }

    /**
     * For deep links: there is no section or publication, the position is -1, and the only
     * exclusions are the playlist's own.
     */
    public static Intent getExternalIntentForDeepLink(Context context, VideoPlaylist videoPlaylist) {
        videoType = PLAYLIST;
        return getExternalIntent(context, videoPlaylist, null, OmnitureCategory.PLAYLISTVIDEO, -1, null, "", null, AdUtility.PageType.VIDEO_ASSET);
    }

    /**
     * Carries only the id and no VIDEO_PLAYLIST extra. onCreate therefore finds no playlist, and
     * continueWithAssets fetches it by id. The long is converted to a string to match getString.
     */
    public static Intent getIntent(Context context, long videoPlaylist) {
        videoType = PLAYLIST;
        Intent intent = new Intent(context, ActivityVideoPlaylist.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringTags.VIDEO_PLAYLIST_ID, String.valueOf(videoPlaylist));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.video_playlist_layout);

        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow without the app icon; up presses arrive in onUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        boolean isPhone = !getResources().getBoolean(R.bool.isTablet);

        // These animations are loaded once and reused for every video change, and setCurrentVideo
        // replaces their listeners each time. The arrow has its own instance so it can run
        // independently of the info panel.
        inAnimationVideoInfo = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
        inAnimationArrow = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
        outAnimationVideoInfo = AnimationUtils.loadAnimation(this, R.anim.slide_out_from_top);

        // On a fresh launch every value comes from the intent extras. After recreation only the
        // keys written in onSaveInstanceState exist here, so EXCLUSIONS reads as null and
        // POSITION_INDEX falls back to -1.
        Bundle bundle;
        if (savedInstanceState == null)
            bundle = getIntent().getExtras();
        else
            bundle = savedInstanceState;

        // getIntent(Context, long) stores the id as a string, so getString reads it on every
        // launch path.
        videoPlaylistId = bundle.getString(StringTags.VIDEO_PLAYLIST_ID);
        savedVideoId = savedInstanceState != null ? savedInstanceState.getString(StringTags.VIDEO_ID) : null;
        savedVideoPosition = savedInstanceState != null ? savedInstanceState.getInt(StringTags.VIDEO_POSITION, 0) : 0;
        playlistScrollPosition = savedInstanceState != null ? savedInstanceState.getInt(StringTags.VIDEOPLAYLIST_SCROLL_POSITION) : 0;
        // Defaults to true only when there is no saved state; a saved bundle without the key gives
        // false.
        isFirstVideo = savedInstanceState == null || savedInstanceState.getBoolean(StringTags.FROM_INITIAL_LAUNCH, false);

        // Always read from the launch intent rather than the saved bundle, because
        // onSaveInstanceState does not store the playlist and the activity keeps its launch intent
        // across recreation.
        currentPlaylist = (VideoPlaylist) getIntent().getExtras().get("VIDEO_PLAYLIST");
        exclusions = bundle.getString("EXCLUSIONS");
        frontPosition = bundle.getInt(StringTags.POSITION_INDEX, -1);

        playlistName = (TextView) findViewById(R.id.playlist_name);
        videoTitle = (TextView) findViewById(R.id.video_title);
        videoLength = (TextView) findViewById(R.id.video_length);
        videoDescription = (TextView) findViewById(R.id.video_description);
        videoInfo = findViewById(R.id.video_info);
        videoDetails = findViewById(R.id.video_playlist_details);
        descriptionScrollView = findViewById(R.id.video_description_scroll_view);
        arrowIcon = findViewById(R.id.description_arrow_icon);
        descriptionGradient = findViewById(R.id.video_description_gradient);
        articleFeedLoadScreen = findViewById(R.id.load_screen);
        progressBar = findViewById(R.id.feed_loading_progress);
        viewGroupInlineError = findViewById(R.id.viewGroupInlineError);
        playerView = (PlayerView) findViewById(R.id.player_view);

        // Created after all views are looked up, since it receives this activity.
        videoPlaylistStateManager = new VideoPlaylistLayoutContext(this, isPhone);

        // A playlist that arrives without any asset videos is filled in first, and its listener
        // then calls continueWithAssets. A null playlist goes straight to continueWithAssets,
        // which loads it by id.
        if (currentPlaylist != null && currentPlaylist.getAssetVideos().size() == 0) {
            ContentApiKt.populateContent(
                    ApiEnvironmentManager.isProduction(getApplicationContext()),
                    currentPlaylist,
                    currentPlaylist.getSiteCode(),
                    ContentRetriever.CachePolicy.PREFER_FRESH,
                    new VideoPlaylistPopulateListener(savedInstanceState, bundle, this));
        } else {
            continueWithAssets(savedInstanceState, bundle);
        }
    }

    /**
     * With a playlist already present, setup finishes synchronously here. Without one, the work
     * moves to VideoPlaylistRetriever.onResponse once the load returns. Launch analytics run in
     * both cases.
     */
    private void continueWithAssets(Bundle savedInstanceState, Bundle bundle) {
        if (currentPlaylist == null) {
            request = ContentApiKt.loadContent(
                    ApiEnvironmentManager.isProduction(getApplicationContext()),
                    videoPlaylistId,
                    ContentRetriever.CachePolicy.PREFER_FRESH,
                    new VideoPlaylistRetriever(this));
        } else {
            // Front assignment defaults to "" when absent. The last argument is "user" here and
            // "auto-continuous" in the retriever path.
            adParams = Utils.buildAdParamsForVideoPlaylist(this, currentPlaylist, bundle.getString("FRONT_ASSIGNMENT", ""), exclusions, getPageType(), "user");
            setPlaylistFragment(getResources().getConfiguration());
            // On a fresh launch the playlist's own id is passed. When no video has that id,
            // getVideoFromId returns the first video.
            if (savedVideoId == null) {
                setCurrentVideo(currentPlaylist.getId());
            } else {
                setCurrentVideo(savedVideoId);
            }

            // Fades the load screen out over 500 ms and sets it GONE; the retriever path does the
            // same.
            progressFadeOut = new AlphaAnimation(1.0f, 0.0f);
            progressFadeOut.setDuration(500);
            articleFeedLoadScreen.startAnimation(progressFadeOut);
            articleFeedLoadScreen.setVisibility(View.GONE);
        }

        // Only on a fresh launch, so recreation after rotation does not count the playlist view
        // again. Here the bundle is the intent's extras.
        if (savedInstanceState == null) {
            AnalyticsUtility.trackVideoPlaylist(getApplicationContext(),
                    (VideoPlaylist) bundle.getSerializable("VIDEO_PLAYLIST"),
                    (OmnitureCategory) bundle.getSerializable("CATEGORY"),
                    bundle.getString(StringTags.SECTION),
                    bundle.getInt(StringTags.POSITION_INDEX, -1),
                    bundle.getString("PUBLICATION"));
        }
    }

    /**
     * A static class with a WeakReference, so a pending load does not keep a finished activity
     * alive; callbacks that arrive after it is collected are dropped.
     */
    private static class VideoPlaylistRetriever implements ContentRetrievalListener<Content> {

        private WeakReference<ActivityVideoPlaylist> ref;

        private VideoPlaylistRetriever(ActivityVideoPlaylist activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(Content result) {
            ActivityVideoPlaylist activity = ref.get();
            // A null result is ignored without showing an error.
            if (activity != null && result != null) {
                // Content of any other type is routed to onError, so the user sees the generic
                // error with a retry button.
                if (!(result instanceof VideoPlaylist)) {
                    this.onError(new ClassCastException("Expected VideoPlaylist, got " + result.getClass().getSimpleName()));
                    return;
                }

                activity.currentPlaylist = (VideoPlaylist) result;
                activity.adParams = Utils.buildAdParamsForVideoPlaylist(activity, activity.currentPlaylist, "", activity.exclusions, activity.getPageType(), "auto-continuous");
                activity.setPlaylistFragment(activity.getResources().getConfiguration());
                // After a by-id load on a fresh launch, savedVideoId is null. equals(null) matches
                // no video, so the first video becomes current.
                activity.setCurrentVideo(activity.savedVideoId);


                activity.progressFadeOut = new AlphaAnimation(1.0f, 0.0f);
                activity.progressFadeOut.setDuration(500);
                activity.articleFeedLoadScreen.startAnimation(activity.progressFadeOut);
                activity.articleFeedLoadScreen.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Exception exception) {
            final ActivityVideoPlaylist activity = ref.get();
            if (activity == null)
                return;

            activity.progressBar.setVisibility(View.GONE);
            activity.viewGroupInlineError.setVisibility(View.VISIBLE);
            if (exception instanceof NoNetworkConnectionException) {
                activity.viewGroupInlineError.setErrorMessage(R.string.error_message_no_network);
            } else {
                activity.viewGroupInlineError.setErrorMessage(R.string.unknown_network_error_message, R.color.text_dark);
            }
            // The retry button starts a new by-id load with a fresh retriever, then swaps the
            // error view back for the spinner.
            activity.viewGroupInlineError.configureButton(0, R.string.error_message_dialog_retry_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentApiKt.loadContent(
                            ApiEnvironmentManager.isProduction(activity.getApplicationContext()),
                            activity.videoPlaylistId,
                            ContentRetriever.CachePolicy.PREFER_FRESH,
                            new VideoPlaylistRetriever(activity));
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.viewGroupInlineError.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * A non-static inner class, so it can assign currentPlaylist and call continueWithAssets
     * directly. It carries the two bundles captured in onCreate so setup can resume with the same
     * inputs.
     */
    private class VideoPlaylistPopulateListener implements ContentRetrievalListener<Content> {

        private WeakReference<ActivityVideoPlaylist> ref;
        private Bundle savedInstanceState;
        private Bundle bundle;

        VideoPlaylistPopulateListener(Bundle savedInstanceState, Bundle bundle, ActivityVideoPlaylist activity) {
            ref = new WeakReference<>(activity);
            this.savedInstanceState = savedInstanceState;
            this.bundle = bundle;
        }

        @Override
        public void onResponse(Content result) {
            // Replaces the empty playlist with the populated result, cast to VideoPlaylist, before
            // setup continues.
            currentPlaylist = (VideoPlaylist) result;
            continueWithAssets(savedInstanceState, bundle);
        }

        @Override
        public void onError(Exception exception) {
            final ActivityVideoPlaylist activity = ref.get();
            if (activity == null)
                return;

            activity.progressBar.setVisibility(View.GONE);
            activity.viewGroupInlineError.setVisibility(View.VISIBLE);
            if (exception instanceof NoNetworkConnectionException) {
                activity.viewGroupInlineError.setErrorMessage(R.string.error_message_no_network);
            } else {
                activity.viewGroupInlineError.setErrorMessage(R.string.unknown_network_error_message, R.color.text_dark);
            }
            activity.viewGroupInlineError.configureButton(0, R.string.error_message_dialog_retry_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentApiKt.loadContent(
                            ApiEnvironmentManager.isProduction(activity.getApplicationContext()),
                            activity.videoPlaylistId,
                            ContentRetriever.CachePolicy.PREFER_FRESH,
                            new VideoPlaylistRetriever(activity));
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.viewGroupInlineError.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout state manager applies the new orientation.
        videoPlaylistStateManager.rotate(newConfig);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.setPlayPause(false);
            savedVideoPosition = videoPlayer.getCurrentPosition();
        }
        ParselyUtility.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a by-id load still in flight so its result does not arrive while the activity is
        // stopped.
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the base class tears the activity down.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Places a new list fragment on each resume and resumes any ad. The page view uses
     * currentVideo, which is null until a playlist has loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setPlaylistFragment(getResources().getConfiguration());
        if (videoPlayer != null) {
            videoPlayer.resumeAd();
        }
        ParselyUtility.trackPageView(currentVideo);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (videoPlayer != null)
            savedVideoPosition = videoPlayer.getCurrentPosition();
        savedInstanceState.putString(StringTags.VIDEO_PLAYLIST_ID, videoPlaylistId);
        if (currentVideo != null)
            savedInstanceState.putString(StringTags.VIDEO_ID, currentVideo.getId());
        savedInstanceState.putInt(StringTags.VIDEO_POSITION, (int) savedVideoPosition);
        savedInstanceState.putInt(StringTags.VIDEOPLAYLIST_SCROLL_POSITION, playlistScrollPosition);
        savedInstanceState.putBoolean(StringTags.FROM_INITIAL_LAUNCH, isFirstVideo);
    }

    @Override
    protected void onUp() {
        // Note: do the later call if onUp hadn't been consumed
        if (!videoPlaylistStateManager.onUp())
            super.onUp();

    }

    @Override
    protected boolean onBackPressedAndHandled() {
        return videoPlaylistStateManager.onBack() || super.onBackPressedAndHandled();
    }

    @Override
    protected ActivityUpBehavior getActivityNavType() {
        return ActivityUpBehavior.BACK;
    }

    @Override
    public void setScrollPosition(int playlistScrollPosition) {
        this.playlistScrollPosition = playlistScrollPosition;
    }

    @Override
    public int getScrollPosition() {
        return playlistScrollPosition;
    }

    @Override
    public String getCurrentVideoId() {
        return currentVideo.getId();
    }

    @Override
    public Video getCurrentVideo() {
        return this.currentVideo;
    }

    @Override
    public void setCurrentVideo(String videoId) {
        currentVideo = getVideoFromId(currentPlaylist.getAssetVideos(), videoId);
        ParselyUtility.trackPageView(currentVideo);
        if (fragmentVideoPlaylist != null) {
            fragmentVideoPlaylist.highlightVideo(currentVideo);
        }

        // The listener is replaced on every call, and it reads currentVideo when the slide-out
        // ends, so the text shown is that of the latest selection.
        outAnimationVideoInfo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                String headline = (currentPlaylist != null) ? currentPlaylist.getHeadline().toUpperCase() : "";

                playlistName.setText(headline);
                videoTitle.setText(currentVideo.getHeadline());
                videoLength.setText(currentVideo.getLength());
                // The line limit is lifted so that getLineCount reflects the whole description for
                // the overflow check below.
                videoDescription.setMaxLines(Integer.MAX_VALUE);
                videoDescription.setText(currentVideo.getShortDescription());
                // Resets the description to its top and assumes it overflows, showing the gradient
                // and hiding the arrow until the slide-in ends and the text can be measured.
                descriptionScrollView.scrollTo(0, 0);
                descriptionGradient.setVisibility(View.VISIBLE);
                arrowIcon.setVisibility(View.GONE);

                inAnimationVideoInfo.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Overflow test: 6 lines of 40 px is 240, which is at least a 200 px
                        // viewport, so the arrow appears. With 4 lines (160 px) the gradient is
                        // hidden instead.
                        if (videoDescription.getLineCount() * videoDescription.getLineHeight() >= descriptionScrollView.getHeight()) {
                            arrowIcon.setVisibility(View.VISIBLE);
                            arrowIcon.startAnimation(inAnimationArrow);
                        } else {
                            descriptionGradient.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                videoInfo.startAnimation(inAnimationVideoInfo);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // displayCurrentVideo runs immediately after this, so the new player starts while the
        // panel is still animating.
        videoInfo.startAnimation(outAnimationVideoInfo);

        displayCurrentVideo();
    }

    @Override
    public VideoPlaylist getVideoPlaylist() {
        return this.currentPlaylist;
    }

    @Override
    public void resetCurrentPosition() {
        videoPlayer.stop();
        videoPlayer.currentPosition = 0L;
        savedVideoPosition = 0;
    }

    /**
     * indexOf matches by equals. For three videos, index 1 gives true and index 2 gives false. For
     * an empty list, -1 < -1 gives false.
     */
    public static boolean hasNextVideo(List<? extends Asset> assets, Video currentVideo) {
        int indexOfCurrentVideo = assets.indexOf(currentVideo);
        if (indexOfCurrentVideo < (assets.size() - 1))
            return true;
        else
            return false;
    }

    /**
     * Requires hasNextVideo to be true; the asset at index + 1 is resolved again through
     * getVideoFromId to obtain a Video.
     */
    public static Video getNextVideo(List<? extends Asset> assets, Video currentVideo) {
        Asset newCurrentVideo;
        int indexOfCurrentVideo = assets.indexOf(currentVideo);
        newCurrentVideo = assets.get(indexOfCurrentVideo + 1);

        return (getVideoFromId(assets, newCurrentVideo.getId()));
    }

    /**
     * Casts each asset to Video during the linear scan. A null id never matches and yields the
     * first video, and an empty list makes get(0) throw.
     */
    public static Video getVideoFromId(List<? extends Asset> assets, String videoId) { // find video matching videoId, otherwise return first item in playlist
        int i;
        Video currentVideo;
        for (i = 0; i < assets.size(); i++) {
            currentVideo = (Video) assets.get(i);
            if (currentVideo.getId().equals(videoId)) {
                return (currentVideo);
            }
        }
        return ((Video) assets.get(0));
    }

    /**
     * The state manager changes the layout first; the analytics call then reports the player's
     * status, ad name and size.
     */
    private void toggleFullscreen() {
        videoPlaylistStateManager.enlargeClicked();
        AnalyticsUtility.gaVideoResize(getApplicationContext(), currentVideo, videoPlayer.playerStatus, videoPlayer.adName, videoType, videoPlayer.videoSize);
    }

    public void displayCurrentVideo() {
        // Preroll is requested only when the user lacks the "ad_free" feature and the playlist has
        // ads enabled.
        displayCurrentVideo(!SubscriptionManager.hasFeatureAccess(getApplicationContext(), "ad_free") && currentPlaylist.areAdsEnabled());
    }

    /**
     * Does nothing when the video has no URL, which leaves any previous player in place.
     */
    public void displayCurrentVideo(boolean includePreroll) {
        String videoUrl = Utils.extractVideoUrl(currentVideo);

        if (videoUrl != null && !videoUrl.equals("")) {
            String bootPreroll = "";

            if (includePreroll)
                bootPreroll = AdUtility.getPrerollAd(getApplicationContext(), this.adConfig, currentVideo.getCst(), AD_POSITION, adParams);

            AnalyticsUtility.trackVideoFromPlaylist(getApplicationContext(), currentPlaylist, currentVideo);

            // Resuming mid-video drops the preroll even when one was requested.
            if (savedVideoPosition > 0)
                bootPreroll = "";

            AdUtility.getFullAdId(getApplicationContext(), adConfig, AD_POSITION, currentVideo.getCst());

            // The display's pixel size is passed to the player as its width and height.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            if (videoPlayer != null) {
                videoPlayer.release();
            }
            // The lambda given to the new player sets its playlist and start offset, attaches it
            // to playerView, and chains playback: on completion, setCurrentVideo receives the next
            // id, which wraps to the first video after the last.
            videoPlayer = new ImaPlayer(this, bootPreroll, currentVideo, videoType, width, height, () -> {
                videoPlayer.setPlaylist(currentPlaylist);
                videoPlayer.currentPosition = savedVideoPosition;
                videoPlayer.init(this, playerView, currentVideo, false, true);
                videoPlayer.setCompleteCallback(() -> setCurrentVideo(getNextVideoId()));
                videoPlayer.setFullscreen(view -> toggleFullscreen());
            }, String.valueOf(frontPosition),
                    ApplicationConfiguration.getAdConfig(this).getA9slotUuidVideo(),
                    getResources().getBoolean(R.bool.isUsat),
                    getResources().getString(R.string.comscore_c3_value),
                    getResources().getString(R.string.app_name),
                    ApplicationConfiguration.getAppConfig(getApplicationContext()).getWebsite());

            // The click lambda reads the videoPlayer field on each tap, so it controls whichever
            // player is current then.
            final View videoContainer = findViewById(R.id.video_playlist_container);
            videoContainer.setOnClickListener(view -> videoPlayer.toggleControlVisibility());
        }
    }

    /**
     * Creates a new fragment on each call and puts it in the portrait or landscape container for
     * the given orientation; nothing happens while the playlist is null. A commit after the state
     * has been saved throws IllegalStateException, which is caught and logged.
     */
    public void setPlaylistFragment(Configuration config) {
        try {
            if (currentPlaylist != null) {
                this.fragmentVideoPlaylist = FragmentVideoPlaylist.newInstance();
                this.getSupportFragmentManager()
                        .beginTransaction()
                        .replace(
                                (config.orientation == Configuration.ORIENTATION_PORTRAIT) ? R.id.playlist_container_portrait : R.id.playlist_container_landscape,
                                fragmentVideoPlaylist)
                        .commit();
            }
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "e");
        }
    }

    public void expandCollapseToggle() {
        int collapsedHeight = getResources().getDimensionPixelSize(R.dimen.video_info_height);
        // Full height is the panel height minus the description viewport plus the description's
        // full height, and never below the collapsed height. For example, a 300 px panel with a
        // 120 px viewport and a 400 px description gives 580, which the expanded height then caps.
        int fullVideoDescriptionHeight = Math.max(videoInfo.getHeight() - descriptionScrollView.getHeight() + videoDescription.getHeight(), collapsedHeight);
        int expandedHeight = getResources().getDimensionPixelSize(R.dimen.video_info__expanded_height);

        ExpandCollapseAnimation a;
        if (isExpanded) {
            // collapse
            a = new ExpandCollapseAnimation(
                    videoDetails,
                    Math.min(fullVideoDescriptionHeight, expandedHeight),
                    collapsedHeight,
                    300);
        } else {
            // expand
            a = new ExpandCollapseAnimation(
                    videoDetails,
                    collapsedHeight,
                    Math.min(fullVideoDescriptionHeight, expandedHeight),
                    300);
            // Only expansion is reported to analytics.
            AnalyticsUtility.trackAction("playlistmoretext", getApplicationContext());
        }
        a.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {
                // Restores the full, unlimited description at the start of either animation.
                videoDescription.setMaxLines(Integer.MAX_VALUE);
                videoDescription.setText(getCurrentVideo() != null ? getCurrentVideo().getShortDescription() : "");
            }

            public void onAnimationRepeat(Animation a) {
            }

            // After an expand, the arrow is turned 180 degrees around a pivot derived from its
            // height; after a collapse it returns to 0. The flag flips only here.
            public void onAnimationEnd(Animation a) {
                if (isExpanded) {
                    arrowIcon.setRotation(0f);
                } else {
                    arrowIcon.setPivotY(arrowIcon.getHeight() / 5f);
                    arrowIcon.setPivotX(arrowIcon.getHeight() / 2f);
                    arrowIcon.setRotation(180f);
                }
                isExpanded = !isExpanded;
            }
        });
        videoDetails.startAnimation(a);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_video_playlist, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem favoriteButton = menu.findItem(R.id.menuButtonBookmark);
        final MenuItem menuButtonArticleTextSize = menu.findItem(R.id.button_articleTextSize);
        final MenuItem shareButton = menu.findItem(R.id.menuButtonShareVideo);
        boolean actionBarWhite = isActionBarWhite();

        if (favoriteButton != null) {
            favoriteButton.setVisible(true);
            updateFavoriteMenuItem(actionBarWhite);
        }
        if (menuButtonArticleTextSize != null) {
            menuButtonArticleTextSize.setVisible(true);
        }
        if (shareButton != null) {
            shareButton.setVisible(true);
            shareButton.setIcon(ContextCompat.getDrawable(getApplicationContext(), actionBarWhite ? R.drawable.ic_share_black : R.drawable.ic_share_white));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menuButtonShareVideo: {
                // The share item is consumed even when the playlist has not loaded yet and nothing
                // is shared.
                if (currentPlaylist != null) {
                    startActivity(SharingUtility.createVideoShareIntent(getApplicationContext(), getCurrentVideo(), ActivityShare.ShareFrom.ARTICLE_TOP, true));
                }
                return true;
            }
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected Content getContent() {
        return this.currentPlaylist;
    }

    public void showActionBar() {
        getSupportActionBar().show();
    }

    public void hideActionBar() {
        getSupportActionBar().hide();
    }

    /**
     * Intents from getIntent(Context, long) carry no PAGE_TYPE, so those launches get VIDEO_ASSET.
     */
    public AdUtility.PageType getPageType() {
        if (getIntent().getExtras().containsKey("PAGE_TYPE")) {
            return (AdUtility.PageType) getIntent().getExtras().getSerializable("PAGE_TYPE");
        }
        return AdUtility.PageType.VIDEO_ASSET;
    }

    @Override
    protected boolean getSmallNormalPortraitOnly() {
        return false;
    }

    /**
     * At the end of the list it tells the state manager the list is complete and wraps around.
     * With three videos, finishing the third returns the first video's id, so playback loops.
     */
    private String getNextVideoId() {
        if (hasNextVideo(currentPlaylist.getAssetVideos(), currentVideo)) {
            return getNextVideo(currentPlaylist.getAssetVideos(), currentVideo).getId();
        } else {
            videoPlaylistStateManager.videoListComplete();
            return currentPlaylist.getAssetVideos().get(0).getId();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }
}
