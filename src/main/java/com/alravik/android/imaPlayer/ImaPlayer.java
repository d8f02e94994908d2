package com.alravik.android.imaPlayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alravik.android.analytics.ComScoreTracker;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.utils.AnalyticsService;
import com.alravik.android.utils.AnalyticsServiceKt;
import com.alravik.android.utils.ComScoreSidecarKt;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.comscore.streaming.StreamingAnalytics;
import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The video player of the video screens: one ExoPlayer that first plays the preroll of the ad tag
 * (IMA SDK, the ads rendered in the same player), then the video's rendition chosen by
 * {@link Utils#extractVideoUrl(Video)}. Playback, ads and milestones are reported to the analytics
 * service and to comScore streaming.
 *
 * The constructor asks for the Amazon video bid when a slot is given and calls the ready callback
 * on the main thread once the ad tag is final; the caller then wires the view through
 * {@link #init}.
 */
public class ImaPlayer {
    private static final String LOG_TAG = "ImaPlayer";
    /** Without an ad or an IMA answer within this time the video starts without its preroll. */
    static final long AD_START_TIMEOUT_MS = 8000L;
    private static final long PROGRESS_INTERVAL_MS = 250L;
    private static final int FULL_VOLUME = 100;
    private static final int[] MILESTONES = {25, 50, 75, 100};
    // comScore media types: short-form on demand content, and its preroll
    private static final int COMSCORE_CONTENT_TYPE = 112;
    private static final int COMSCORE_PREROLL_TYPE = 211;

    public interface ReadyCallback {
        void onReady();
    }

    public interface VideoStartListener {
        void onVideoStarted();
    }

    public interface CompleteCallback {
        void onComplete();
    }

    public String playerStatus = "";
    /** Content position to start from, in milliseconds. */
    public long currentPosition = 0L;
    /** Volume in percent. */
    public int currentVolume = FULL_VOLUME;
    public String adName;
    public final String videoSize;

    private final Context context;
    private String adTagUrl;
    private Video video;
    private final String videoType;
    private final boolean isUsat;
    private final String comscoreC3;
    private final String appName;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SimpleExoPlayer player;
    private PlayerView playerView;
    private VideoPlaylist playlist;
    private VideoStartListener videoStartListener;
    private CompleteCallback completeCallback;
    private boolean isReplay;
    private boolean autoPlay = true;

    private AdsLoader adsLoader;
    private AdsManager adsManager;
    private AdMediaInfo adMediaInfo;
    private final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<>();
    private boolean adPlaying;
    private boolean adStarted;
    private boolean contentStarted;
    private boolean contentEnded;
    private boolean released;
    private int nextMilestone;
    private StreamingAnalytics streamingAnalytics;

    private final Runnable adTimeout = new Runnable() {
        @Override
        public void run() {
            if (!adStarted) {
                Log.d(LOG_TAG, "No preroll in time, playing the video");
                adPlaying = false;
                destroyAds();
                playContent();
            }
        }
    };

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            if (adPlaying && adMediaInfo != null) {
                VideoProgressUpdate progress = getAdProgress();
                for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                    callback.onAdProgress(adMediaInfo, progress);
                }
            } else if (contentStarted) {
                reportMilestones();
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public ImaPlayer(Activity activity, String adTagUrl, Video video, String videoType, int width, int height,
                     ReadyCallback readyCallback, String frontPosition, String a9SlotUuid, boolean isUsat,
                     String comscoreC3, String appName, String website) {
        this.context = activity.getApplicationContext();
        this.video = video;
        this.videoType = videoType;
        this.videoSize = width + "x" + height;
        this.isUsat = isUsat;
        this.comscoreC3 = comscoreC3;
        this.appName = appName;
        this.adTagUrl = fillAdTag(adTagUrl, website);

        // The callers wire this player inside the callback, so it never runs before the
        // constructor has returned.
        if (this.adTagUrl.isEmpty() || a9SlotUuid == null || a9SlotUuid.isEmpty()) {
            handler.post(readyCallback::onReady);
            return;
        }
        DTBAdRequest bidRequest = new DTBAdRequest();
        bidRequest.setSizes(new DTBAdSize(width, height, a9SlotUuid));
        bidRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                Log.d(LOG_TAG, "No video bid: " + adError);
                handler.post(readyCallback::onReady);
            }

            @Override
            public void onSuccess(DTBAdResponse adResponse) {
                ImaPlayer.this.adTagUrl = addCustomParams(ImaPlayer.this.adTagUrl,
                        adResponse.getDefaultVideoAdsRequestCustomParamsAsString());
                handler.post(readyCallback::onReady);
            }
        });
    }

    /** The tag's page URL and cache-busting placeholders; an empty or null tag means no preroll. */
    static String fillAdTag(String adTagUrl, String website) {
        if (adTagUrl == null || adTagUrl.isEmpty()) {
            return "";
        }
        return adTagUrl.replace("[referrer_url]", encode(website == null ? "" : website))
                .replace("[timestamp]", String.valueOf(System.currentTimeMillis()));
    }

    /** Adds key-values ("k=v&k2=v2") to the tag's cust_params, creating it when missing. */
    static String addCustomParams(String adTagUrl, String keyValues) {
        if (keyValues == null || keyValues.isEmpty()) {
            return adTagUrl;
        }
        int at = adTagUrl.indexOf("cust_params=");
        if (at < 0) {
            return adTagUrl + "&cust_params=" + encode(keyValues);
        }
        int end = adTagUrl.indexOf('&', at);
        String encoded = encode("&" + keyValues);
        return end < 0 ? adTagUrl + encoded : adTagUrl.substring(0, end) + encoded + adTagUrl.substring(end);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Builds the player into the view and starts: the preroll first when there is an ad tag,
     * else the video at {@link #currentPosition}.
     */
    public void init(Activity activity, PlayerView playerView, Video video, boolean muted, boolean autoPlay) {
        this.playerView = playerView;
        this.video = video;
        this.autoPlay = autoPlay;
        if (muted) {
            currentVolume = 0;
        }
        player = new SimpleExoPlayer.Builder(activity).build();
        player.setVolume(currentVolume / (float) FULL_VOLUME);
        player.addListener(new PlayerEvents());
        playerView.setPlayer(player);
        streamingAnalytics = new StreamingAnalytics();
        handler.post(progressTick);

        if (adTagUrl.isEmpty()) {
            playContent();
        } else {
            requestAds(activity);
        }
    }

    private void requestAds(Context activity) {
        ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();
        AdDisplayContainer container = ImaSdkFactory.createAdDisplayContainer(playerView.getAdViewGroup(), new AdPlayer());
        adsLoader = sdkFactory.createAdsLoader(activity, sdkFactory.createImaSdkSettings(), container);
        adsLoader.addAdErrorListener(this::onAdError);
        adsLoader.addAdsLoadedListener(event -> {
            if (contentStarted) {
                event.getAdsManager().destroy();
                return;
            }
            adsManager = event.getAdsManager();
            adsManager.addAdErrorListener(this::onAdError);
            adsManager.addAdEventListener(this::onAdEvent);
            adsManager.init();
        });
        AdsRequest request = sdkFactory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdWillAutoPlay(autoPlay);
        request.setContentProgressProvider(() -> {
            if (player == null || !contentStarted || player.getDuration() == C.TIME_UNSET) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
            return new VideoProgressUpdate(player.getCurrentPosition(), player.getDuration());
        });
        handler.postDelayed(adTimeout, AD_START_TIMEOUT_MS);
        adsLoader.requestAds(request);
    }

    private void onAdError(AdErrorEvent event) {
        Log.d(LOG_TAG, "Ad error: " + event.getError().getMessage());
        handler.removeCallbacks(adTimeout);
        adPlaying = false;
        destroyAds();
        playContent();
    }

    private void onAdEvent(AdEvent event) {
        Ad ad = event.getAd();
        AnalyticsService analytics = AnalyticsServiceKt.getInstance();
        switch (event.getType()) {
            case LOADED:
                adsManager.start();
                break;
            case CONTENT_PAUSE_REQUESTED:
                adPlaying = true;
                if (player != null && contentStarted && adMediaInfo == null) {
                    currentPosition = player.getCurrentPosition();
                    player.setPlayWhenReady(false);
                }
                break;
            case STARTED:
                adStarted = true;
                handler.removeCallbacks(adTimeout);
                adName = ad != null ? ad.getTitle() : null;
                if (analytics != null) {
                    analytics.videoAdStart(context, video, playerStatus, adName, videoType, videoSize);
                }
                ComScoreSidecarKt.playVideoAdvertisement(streamingAnalytics, contentLabels(), COMSCORE_PREROLL_TYPE);
                break;
            case SKIPPED:
                if (analytics != null) {
                    analytics.videoAdSkip(context, video, playerStatus, adName, videoType, videoSize);
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                adPlaying = false;
                ComScoreSidecarKt.stop(streamingAnalytics);
                playContent();
                break;
            case ALL_ADS_COMPLETED:
                destroyAds();
                break;
            default:
                break;
        }
    }

    private void destroyAds() {
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }
    }

    /**
     * Puts the video into the player at currentPosition (again, after a midroll), or completes at
     * once when there is none.
     */
    private void playContent() {
        handler.removeCallbacks(adTimeout);
        if (released || player == null || contentEnded) {
            return;
        }
        if (contentStarted && adMediaInfo == null && player.getPlaybackState() != Player.STATE_IDLE) {
            return; // the video is in the player already
        }
        String url = video != null ? Utils.extractVideoUrl(video) : null;
        if (url == null || url.isEmpty()) {
            finishContent();
            return;
        }
        adMediaInfo = null;
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)), currentPosition);
        player.prepare();
        player.setPlayWhenReady(autoPlay);
        ComScoreSidecarKt.playVideoContentPart(streamingAnalytics, contentLabels(), COMSCORE_CONTENT_TYPE);
        if (contentStarted) {
            return;
        }
        contentStarted = true;
        AnalyticsService analytics = AnalyticsServiceKt.getInstance();
        if (analytics != null) {
            analytics.videoPlay(context, video, playerStatus, adName, videoType, videoSize);
            analytics.adjustTrackVideoView(context);
        }
        if (videoStartListener != null) {
            videoStartListener.onVideoStarted();
        }
    }

    private HashMap<String, String> contentLabels() {
        HashMap<String, String> labels =
                ComScoreTracker.getComScoreContentHashmap(context, video, isUsat, comscoreC3, appName);
        if (playlist != null && playlist.getTitle() != null) {
            labels.put("ns_st_pl", playlist.getTitle());
        }
        return labels;
    }

    private void finishContent() {
        contentEnded = true;
        if (adsLoader != null) {
            adsLoader.contentComplete();
        }
        if (streamingAnalytics != null) {
            ComScoreSidecarKt.stop(streamingAnalytics);
        }
        if (completeCallback != null) {
            completeCallback.onComplete();
        }
    }

    private void reportMilestones() {
        AnalyticsService analytics = AnalyticsServiceKt.getInstance();
        int percent = completionPercent();
        while (nextMilestone < MILESTONES.length && percent >= MILESTONES[nextMilestone]) {
            if (analytics != null) {
                analytics.videoComplete(context, video, playerStatus, adName, videoType, videoSize,
                        String.valueOf(MILESTONES[nextMilestone]));
            }
            nextMilestone++;
        }
    }

    private int completionPercent() {
        if (player == null || !contentStarted) {
            return 0;
        }
        long duration = player.getDuration();
        if (duration == C.TIME_UNSET || duration <= 0) {
            return 0;
        }
        if (contentEnded) {
            return 100;
        }
        return (int) Math.min(100L, player.getCurrentPosition() * 100L / duration);
    }

    private VideoProgressUpdate getAdProgress() {
        if (player == null || adMediaInfo == null || player.getDuration() == C.TIME_UNSET) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(player.getCurrentPosition(), player.getDuration());
    }

    /** Follows the one player through ads and content. */
    private class PlayerEvents implements Player.EventListener {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state != Player.STATE_ENDED) {
                return;
            }
            if (adMediaInfo != null && adPlaying) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                    callback.onEnded(adMediaInfo);
                }
            } else if (contentStarted && !contentEnded) {
                reportMilestones();
                finishContent();
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.e(LOG_TAG, "Playback error", error);
            if (adMediaInfo != null && adPlaying) {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                    callback.onError(adMediaInfo);
                }
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            AnalyticsService analytics = AnalyticsServiceKt.getInstance();
            if (reason == Player.DISCONTINUITY_REASON_SEEK && contentStarted && !adPlaying && analytics != null) {
                analytics.videoSeek(context, video, playerStatus, adName, videoType, videoSize);
            }
        }
    }

    /** IMA's ad player: the ads play in the same ExoPlayer as the video. */
    private class AdPlayer implements VideoAdPlayer {
        @Override
        public void loadAd(AdMediaInfo info, AdPodInfo podInfo) {
            adMediaInfo = info;
            adPlaying = true;
            player.setMediaItem(MediaItem.fromUri(Uri.parse(info.getUrl())));
            player.prepare();
            for (VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                callback.onLoaded(info);
            }
        }

        @Override
        public void playAd(AdMediaInfo info) {
            boolean resumed = player.getCurrentPosition() > 0;
            player.setPlayWhenReady(true);
            for (VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                if (resumed) {
                    callback.onResume(info);
                } else {
                    callback.onPlay(info);
                }
            }
        }

        @Override
        public void pauseAd(AdMediaInfo info) {
            player.setPlayWhenReady(false);
            for (VideoAdPlayerCallback callback : new ArrayList<>(adCallbacks)) {
                callback.onPause(info);
            }
        }

        @Override
        public void stopAd(AdMediaInfo info) {
            player.stop();
            adMediaInfo = null;
        }

        @Override
        public void release() {
        }

        @Override
        public void addCallback(VideoAdPlayerCallback callback) {
            adCallbacks.add(callback);
        }

        @Override
        public void removeCallback(VideoAdPlayerCallback callback) {
            adCallbacks.remove(callback);
        }

        @Override
        public VideoProgressUpdate getAdProgress() {
            return ImaPlayer.this.getAdProgress();
        }

        @Override
        public int getVolume() {
            return getCurrentVolume();
        }
    }

    public void setVideoStartListener(VideoStartListener videoStartListener) {
        this.videoStartListener = videoStartListener;
    }

    public void setCompleteCallback(CompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
    }

    public void setPlaylist(VideoPlaylist playlist) {
        this.playlist = playlist;
    }

    public boolean isReplay() {
        return isReplay;
    }

    public void setIsReplay(boolean isReplay) {
        this.isReplay = isReplay;
    }

    /** Plays or pauses what is showing, the preroll or the video. */
    public void setPlayPause(boolean play) {
        if (player == null) {
            return;
        }
        if (adPlaying) {
            if (adsManager != null) {
                if (play) {
                    adsManager.resume();
                } else {
                    adsManager.pause();
                }
            }
            return;
        }
        if (player.getPlayWhenReady() == play) {
            return;
        }
        player.setPlayWhenReady(play);
        AnalyticsService analytics = AnalyticsServiceKt.getInstance();
        if (contentStarted) {
            if (play) {
                ComScoreSidecarKt.playVideoContentPart(streamingAnalytics, contentLabels(), COMSCORE_CONTENT_TYPE);
            } else {
                ComScoreSidecarKt.stop(streamingAnalytics);
            }
            if (analytics != null) {
                if (play) {
                    analytics.videoResume(context, video, playerStatus, adName, videoType, videoSize);
                } else {
                    analytics.videoPause(context, video, playerStatus, adName, videoType, videoSize);
                }
            }
        }
    }

    /** Resumes a preroll that was paused with the screen; the video itself stays paused. */
    public void resumeAd() {
        if (adPlaying && adsManager != null) {
            adsManager.resume();
        }
    }

    /** The video's position in milliseconds. */
    public long getCurrentPosition() {
        if (player != null && contentStarted && !adPlaying) {
            return player.getCurrentPosition();
        }
        return currentPosition;
    }

    public int getCurrentVolume() {
        if (player != null) {
            return Math.round(player.getVolume() * FULL_VOLUME);
        }
        return currentVolume;
    }

    /** How much of the video was played, in percent. */
    public String getCompletionPercent() {
        return String.valueOf(completionPercent());
    }

    /** Back to the start of the video, paused, for a replay. */
    public void reset() {
        if (player == null || !contentStarted) {
            return;
        }
        contentEnded = false;
        nextMilestone = 0;
        currentPosition = 0L;
        player.setPlayWhenReady(false);
        player.seekTo(0L);
        if (playerView != null) {
            playerView.showController();
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
        if (streamingAnalytics != null) {
            ComScoreSidecarKt.stop(streamingAnalytics);
        }
    }

    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        destroyAds();
        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
        }
        if (player != null) {
            stop();
            if (playerView != null) {
                playerView.setPlayer(null);
            }
            player.release();
            player = null;
        }
    }

    /** A full-screen control over the top end of the video, shown with the playback controls. */
    public void setFullscreen(View.OnClickListener listener) {
        if (playerView == null || playerView.getOverlayFrameLayout() == null) {
            return;
        }
        TextView button = new TextView(playerView.getContext());
        button.setText("Full screen");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(0x99000000);
        int padding = Math.round(8 * playerView.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        playerView.getOverlayFrameLayout().addView(button, params);
        button.setVisibility(playerView.isControllerVisible() ? View.VISIBLE : View.GONE);
        playerView.setControllerVisibilityListener(visibility -> button.setVisibility(visibility));
    }

    public void toggleControlVisibility() {
        if (playerView == null) {
            return;
        }
        if (playerView.isControllerVisible()) {
            playerView.hideController();
        } else {
            playerView.showController();
        }
    }
}
