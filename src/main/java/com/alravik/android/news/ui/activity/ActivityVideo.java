/*
 * A full-screen video screen with two modes. In the first, it plays a preroll ad alone and then
 * opens a games or promo screen. In the second, it plays a news video, with an optional preroll,
 * and then shows an up-next overlay built from Taboola recommendations. Static builders pack the
 * video, ad targeting values, analytics position and page type into intent extras, and they also
 * write the static videoType that ImaPlayer and the analytics calls read. onCreate reads those
 * extras, builds ad parameters and creates an ImaPlayer. A lambda passed to the player's
 * constructor initializes it and installs a completion callback, which either shows the overlay or
 * finishes the activity. Recommendations arrive through a weakly referenced listener that stores
 * them on the activity, and the overlay's countdown or a click fetches an asset and starts a new
 * ActivityVideo for it.
 */
package com.alravik.android.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.ads.AdParams;
import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.TaboolaRecommendation;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.imaPlayer.ImaPlayer;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.ContinuousVideoListAdapter;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.appconfig.Environment;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.ui.view.UpNextVideoView;
import com.alravik.android.news.ui.view.model.ContinuousVideoViewModel;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.OmnitureCategory;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.ReaderProfileRepository;
import com.alravik.android.news.utils.TaboolaUtils;
import com.alravik.android.news.utils.TypefaceSpan;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.GeneralUtilities;
import com.alravik.android.utils.ParselyUtility;
import com.alravik.android.utils.StringTags;
import com.google.android.exoplayer2.ui.PlayerView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashSet;
import java.util.Set;

public class ActivityVideo extends AdFreeContentActivity implements ImaPlayer.VideoStartListener {
    public static final String ARG_PLAYER_TYPE = "ARG_PLAYER_TYPE";
    /**
     * Saved-state Bundle keys are prefixed with the canonical class name, which keeps them apart
     * from plain keys in the same Bundle.
     */
    private static String MUTE_STATE = ActivityVideo.class.getCanonicalName() + "MUTE_STATE";
    private static String LOG_TAG = "ActivityVideo";
    private static final int MS_TO_SEC_CONVERTER = 1000;
    /**
     * This field is static, so all instances share it. Each intent builder overwrites it just
     * before launch, so a new activity sees whatever the last builder, or
     * playVideoFromTaboolaClick, stored.
     */
    private static String videoType = "standalone";
    private static final String ENDSLATE = "endslate";
    private static final String STANDALONE = "standalone";

    private Video video;
    private PlayerView playerView;
    private static String SEEK_POSITION_TAG = ActivityVideo.class.getCanonicalName() + "_seekPos";
    private static String CURRENT_VOLUME = ActivityVideo.class.getCanonicalName() + "CURRENT_VOLUME";
    private AdParams adParams;
    private String tagUrl;
    /**
     * Starts empty. onCreate fills it from the device targeting id or the advertising id lookup,
     * and requestTaboolaRecommendations puts it into the recommendation request URL.
     */
    private String adId = "";
    private String cst;
    /**
     * processExternalIntent copies this from the video's own ad flag. onCreate combines it with
     * the ad_free feature check to decide whether a preroll tag is requested.
     */
    private boolean areAdsEnabled;
    public ImaPlayer imaPlayer;

    private static final String ARG_TABOOLA_ID = "ARG_TABOOLA_ID";
    private static final String ARG_TABOOLA_ASSET = "ARG_TABOOLA_ASSET";
    private static final String ARG_TABOOLA_VID_TITLE = "ARG_TABOOLA_VID_TITLE";
    private static final String ARG_VIDEO_START = "ARG_VIDEO_START";
    private static final String ARG_PAGE_TYPE = "ARG_PAGE_TYPE";
    private View thumbnailOverlay;
    private TextView videoTitleToolbar;
    private UpNextVideoView upNextVideoView;
    private RecyclerView upNextVideoList;
    private CoordinatorLayout overlayWrapper;
    /**
     * The completion callbacks set this to true. onResume reads it to decide whether the up-next
     * countdown should run again.
     */
    public boolean videoComplete = false;
    /**
     * createOverLay sets this to the first recommendation asset. Both the overlay click and the
     * countdown finish play this asset.
     */
    private TaboolaRecommendation.TaboolaAsset upNextTaboolaAsset;
    private CountDownTimer countDownTimer;
    private boolean isTaboolaEnabled = false;
    /**
     * request tracks the recommendation list call and is cancelled before a new one starts.
     * individualTaboolAssetRequest tracks the single-asset fetch and is cancelled in onStop.
     */
    private CancelableRequest request, individualTaboolAssetRequest;
    private TaboolaRecommendation taboolaRecommendation;
    private Environment environment;
    /**
     * These are static so the Taboola session and response id carry over to the ActivityVideo
     * instances launched from the overlay. The listeners write them, and the visibility and click
     * beacons read them.
     */
    private static String taboolaSession;
    private static String taboolaResponseId;
    private int currentOrientation;
    private boolean isVidMuted;
    private static String CONTENT_STARTED = ActivityVideo.class.getCanonicalName() + "_CONTENT_STARTED";
    private static String CONTENT_PAUSED = ActivityVideo.class.getCanonicalName() + "_CONTENT_PAUSED";
    private static final String PLAYER_STATUS = "PLAYER_STATUS";
    private String frontPosition;
    private String personalizeModuleAssetPosition;
    /**
     * The analytics status sent with the video. The PLAYER_STATUS extra replaces it, and Taboola
     * launches set that extra to "click to play" or "continuous".
     */
    public String playerStatus = "click to play";
    private static String COUNTDOWN_PROGRESS = "COUNTDOWN_PROGRESS";
    /**
     * Whole seconds left on the up-next countdown. Each tick updates it, and onSaveInstanceState
     * stores it.
     */
    private long currentProgress;

    /**
     * Builds an intent that only plays a preroll and then opens targetClass. No video is attached,
     * STANDALONE is true and the page type is GAMES.
     */
    public static Intent getExternalIntentForPreroll(Context context, String cst, String nextSection,
                                                     String currentSection, Class targetClass) {
        videoType = STANDALONE;
        Intent intent = getExternalIntent(context, null, cst, null, null,
                null, -1, null, true, nextSection,
                currentSection, targetClass, null, null);
        // FLAG_ACTIVITY_NO_HISTORY keeps this preroll screen out of the back stack once the user
        // leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Putting ARG_PAGE_TYPE again replaces the STORY value that getExternalIntent wrote.
        intent.putExtra(ARG_PAGE_TYPE, AdUtility.PageType.GAMES);

        return intent;
    }

    /**
     * Same as the preroll intent above, but it also carries articleUrl, which the completion
     * callback passes to ActivityPromo when targetClass is ActivityPromo.
     */
    public static Intent getIntentForPrerollPromo(Context context, String cst, String nextSection,
                                                  String currentSection, Class targetClass, String articleUrl) {
        videoType = STANDALONE;
        Intent intent = getExternalIntent(context, null, cst, null, null,
                null, -1, null, true, nextSection,
                currentSection, targetClass, articleUrl, null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra(ARG_PAGE_TYPE, AdUtility.PageType.GAMES);
        return intent;
    }

    private static Intent getExternalIntent(Context context, Video video, String cst, String section,
                                            OmnitureCategory category, String prefix, int position,
                                            String publication, boolean isStandAlone, String nextSection,
                                            String currentSection, Class targetClass, String articleUrl,Content content) {
        // Fills in an empty front assignment and hands off to the full builder.
        return getExternalIntent(context, video, cst, section, category, prefix, position, publication, isStandAlone, nextSection, currentSection, targetClass, articleUrl, "",content);
    }

    private static Intent getExternalIntent(Context context, Video video, String cst, String section,
                                            OmnitureCategory category, String prefix, int position,
                                            String publication, boolean isStandAlone, String nextSection,
                                            String currentSection, Class targetClass, String articleUrl, String frontAssignment,Content content) {
        // The LinkedHashSet drops duplicates and keeps first-seen order, with content exclusions
        // before video exclusions. For example, content ["a","b"] and video ["b","c"] give a, b,
        // c, which commaDelimit joins into the single EXCLUSIONS string.
        Set<String> exclusionSet = new LinkedHashSet<>();
        String exclusions;
        if (content != null && content.getExclusions() != null) {
            exclusionSet.addAll(content.getExclusions());
        }

        if (video != null && video.getExclusions() != null) {
            exclusionSet.addAll(video.getExclusions());
        }

        exclusions = GeneralUtilities.commaDelimit(exclusionSet.toArray(new String[exclusionSet.size()]));

        Intent newIntent = new Intent(context, ActivityVideo.class);
        newIntent.putExtra("VIDEO", video);
        newIntent.putExtra(StringTags.CST, cst);
        newIntent.putExtra(StringTags.SECTION, section);
        newIntent.putExtra("CATEGORY", category);
        newIntent.putExtra(StringTags.PREFIX, prefix);
        newIntent.putExtra(StringTags.POSITION_INDEX, position);
        newIntent.putExtra("PUBLICATION", publication);
        newIntent.putExtra("STANDALONE", isStandAlone);
        newIntent.putExtra("NEXT_SECTION", nextSection);
        newIntent.putExtra("CURRENT_SECTION", currentSection);
        newIntent.putExtra("TARGET_CLASS", targetClass);
        newIntent.putExtra(StringTags.URL, articleUrl);
        newIntent.putExtra("FRONT_ASSIGNMENT", frontAssignment);
        newIntent.putExtra("EXCLUSIONS", exclusions);
        // These are defaults. Builders that need another page type or start value put the same key
        // again, which replaces this value.
        newIntent.putExtra(ARG_PAGE_TYPE, AdUtility.PageType.STORY);
        newIntent.putExtra(ARG_VIDEO_START, "user");

        // Only the parent article's id travels in the intent. processExternalIntent loads the
        // article by this id to build ad parameters.
        if (content!= null) {
            newIntent.putExtra("PARENT_ARTICLE_ID", content.getId());
        }

        return newIntent;
    }

    public static Intent getExternalIntentForContent(Context context, Video video, String cst,
                                                     String section, OmnitureCategory category, String videoType, Content content) {
        // The caller's videoType goes into the static field, not into the intent.
        ActivityVideo.videoType = videoType;
        return getExternalIntent(context, video, cst, section, category, null, -1, null, false, null, null, null, null,content);
    }

    public static Intent getExternalIntentForContent(Context context, Video video, String cst,
                                                     String section, OmnitureCategory category, String videoType,
                                                     String frontAssignment, Content content, String playerType) {
        ActivityVideo.videoType = videoType;
        Intent intent = getExternalIntent(context, video, cst, section, category, null, -1, null, false, null, null, null, null,frontAssignment, content);
        // This overload also carries the player type and the front assignment. The front
        // assignment reaches ad targeting through processExternalIntent.
        intent.putExtra(ARG_PLAYER_TYPE, playerType);
        intent.putExtra(ARG_PAGE_TYPE, AdUtility.PageType.STORY);
        return intent;
    }

    public static Intent getExternalIntentForDeepLink(Context context, Video video, String prefix) {
        videoType = STANDALONE;
        // Deep-link launch: only a video and an analytics prefix are set. The position is -1 and
        // the front assignment is empty.
        Intent intent = getExternalIntent(context, video, null, null, null, prefix, -1, null, false, null, null, null, null, null);
        intent.putExtra(ARG_PAGE_TYPE, AdUtility.PageType.VIDEO_ASSET);
        return intent;
    }

    public static Intent getExternalIntentForMediaIndex(Context context, Video video, String prefix, int position, String playerType) {
        videoType = STANDALONE;
        // Like the deep-link launch, but with an explicit list position and player type.
        Intent intent = getExternalIntent(context, video, null, null, null, prefix, position, null, false, null, null, null, null, null);
        intent.putExtra(ARG_PLAYER_TYPE, playerType);
        intent.putExtra(ARG_PAGE_TYPE, AdUtility.PageType.VIDEO_ASSET);
        return intent;
    }

    public static Intent getExternalIntentForFront(Context context, Video video, String section, int position, String publication, String frontAssignment, String playerType) {
        videoType = STANDALONE;
        // Uses the overload that takes a front assignment, so the front's assignment reaches the
        // ad parameters. There is no parent content.
        Intent intent = getExternalIntent(context, video, null, section, null, null, position, publication, false, null, null, null, null, frontAssignment, null);
        intent.putExtra(ARG_PLAYER_TYPE, playerType);
        intent.putExtra(ARG_PAGE_TYPE, AdUtility.PageType.VIDEO_ASSET);
        return intent;
    }

    public static Intent getExternalIntentForPersonalizeModule(Context context, Video video, String section, int position, String publication, String personalizeModuleAssetPosition, String playerType) {
        videoType = STANDALONE;
        Intent intent = getExternalIntent(context, video, null, section, null, null, position, publication, false, null, null, null, null, null);
        // This position string is kept in its own extra. onCreate uses it as the front position
        // only when every other source yields "-1".
        intent.putExtra("PERSONALIZE_MODULE_ASSET_POSITION", personalizeModuleAssetPosition);
        intent.putExtra(ARG_PLAYER_TYPE, playerType);
        intent.putExtra(ARG_PAGE_TYPE, AdUtility.PageType.VIDEO_ASSET);
        return intent;
    }

    /**
     * Builds the intent for a recommended video. The caller has already checked that the content
     * is a Video, so the cast holds. STANDALONE is absent, so onCreate takes the video path.
     * ARG_TABOOLA_ID is present, so processExternalIntent reads the video from ARG_TABOOLA_ASSET.
     */
    private static Intent getExternalIntentForTaboola(Context context, Content tabooLaAsset, boolean isUpNext, String frontPosition, String playerStatus) {
        videoType = ENDSLATE;
        Video newVideo = (Video) tabooLaAsset;

        Intent newIntent = new Intent(context, ActivityVideo.class);
        newIntent.putExtra(ARG_TABOOLA_ID, tabooLaAsset.getId());
        newIntent.putExtra(ARG_TABOOLA_ASSET, newVideo);
        newIntent.putExtra(ARG_TABOOLA_VID_TITLE, newVideo.getTitle());
        newIntent.putExtra(PLAYER_STATUS, playerStatus);
        newIntent.putExtra("CATEGORY", isUpNext ? OmnitureCategory.VIDEOENDCARDCONTINUOUS : OmnitureCategory.VIDEOENDCARDRELATED);
        // Stored as a String such as "recommendedvideo|1", unlike the int positions from the other
        // builders. getPositionExtra reads both forms.
        newIntent.putExtra(StringTags.POSITION_INDEX, frontPosition);


        return newIntent;
    }

    /**
     * Returns the position as text: the String extra if there is one, otherwise the int extra
     * converted. For example, an int extra of 4 gives "4", and no extra at all gives "-1".
     */
    private String getPositionExtra() {
        String position = getIntent().getStringExtra(StringTags.POSITION_INDEX);
        return position != null ? position : String.valueOf(getIntent().getIntExtra(StringTags.POSITION_INDEX, -1));
    }

    /**
     * Returns the text after the last dot, so "clip.mp4" gives "mp4". With no dot, lastIndexOf
     * returns -1 and the +1 makes the whole string come back.
     */
    private String getExtension(String url){
        return url.substring(url.lastIndexOf(".")+1);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        hideSystemUI();

        setContentView(R.layout.activity_video);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));

        // Kept so onConfigurationChanged can tell a real orientation change from other
        // configuration changes.
        currentOrientation = getResources().getConfiguration().orientation;

        playerView = findViewById(R.id.player_view);

        final ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(getApplicationContext());
        final AdConfiguration adConfiguration = appConfig.getAdConfiguration();
        // Must be set before processExternalIntent runs, because that method checks it before
        // requesting recommendations.
        isTaboolaEnabled = appConfig.isTaboolaVideoRecommendationsEnabled(getApplicationContext());

        // adId is "" on a new instance, so the id is resolved here. The device targeting id is
        // used when AdUtility has one. Otherwise the id comes from the advertising-id listener,
        // which ignores a null result.
        if (adId.equals("")) {
            if (AdUtility.getDeviceTargetingId() != null) {
                adId = AdUtility.getDeviceTargetingId();
            } else {
                GeneralUtilities.getAdvertisingId(getApplicationContext(),new GeneralUtilities.AdIdRetrievalListener() {
                    @Override
                    public void onAdIdRetrieved(String id) {
                        if (id != null) {
                            adId = id;
                        }
                    }
                });
            }
        }

        AdUtility.getFullAdId(getApplicationContext(), adConfiguration, adId, cst);

        // The overlay views are looked up before either branch, because the completion callbacks
        // and lifecycle methods use them.
        initOverLay();
        // Must be assigned before processExternalIntent, which reads the Taboola base URL from it.
        environment = ApiEnvironmentManager.getApiEnvironment(getApplicationContext());
        Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        // The display's width and height in pixels are passed to both ImaPlayer constructors
        // below.
        display.getSize(size);

        // Standalone mode plays only a preroll. nextSection is dereferenced directly, so
        // standalone launches must carry a non-null NEXT_SECTION.
        if (getIntent().getBooleanExtra("STANDALONE", false)) {
            final String nextSection = (String)getIntent().getSerializableExtra("NEXT_SECTION");
            final String currentSection = (String)getIntent().getSerializableExtra("CURRENT_SECTION");
            final Class targetClass = (Class)getIntent().getSerializableExtra("TARGET_CLASS");
            final String articleUrl = (String)getIntent().getSerializableExtra(StringTags.URL);
            final String exclusions = (String)getIntent().getSerializableExtra("EXCLUSIONS");
            final String cst = getIntent().getStringExtra(StringTags.CST);
            String prerollCompleteUrl = "";
            ActionBar actionBar = getSupportActionBar();

            // Only the two game sections get an up arrow, a branded title and a content URL. For
            // any other section, prerollCompleteUrl stays empty.
            if ((nextSection.equals("crosswords") || nextSection.equals("sudoku")) &&
                    actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                String title = mainNavStructure.getModuleByName(nextSection).getDisplayName();
                String gameTitle = getString(R.string.app_name);
                String secTitile = gameTitle + " " + title;
                Spannable spannable = new SpannableString(secTitile);

                // Bolds only the app-name prefix. For example, with a five-character app name the
                // span covers 0 to 5, and the space and module name after it keep the default
                // font.
                spannable.setSpan(
                        new TypefaceSpan(getApplicationContext(), R.font.unify_sans_bold),
                        0,
                        gameTitle.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                actionBar.setTitle(spannable);
                actionBar.setDisplayShowHomeEnabled(false);

                if (nextSection.equals("crosswords")) {
                    prerollCompleteUrl = "https://puzzles.example/";
                } else {
                    prerollCompleteUrl = "https://puzzles.example/sudoku/";
                }
            }
            // Ad parameters for a standalone preroll. The page type comes from the intent (GAMES
            // for both standalone builders), the exclusions become the category value, and the
            // game URL becomes the content URL.
            adParams = new AdParams.MutableBuilder(getApplicationContext())
                    .setPageType(getVideoPrerollPageType())
                    .setFrontAssignment((String) getIntent().getSerializableExtra("FRONT_ASSIGNMENT"))
                    .setCst(cst)
                    .setCategoryValue(exclusions)
                    .setContentUrl(prerollCompleteUrl)
                    .setSubscriberStatus(SubscriptionManager.getLicenseDFP(this))
                    .setUserGuid(SubscriptionManager.getAnonymousId(this))
                    .build();
            tagUrl = AdUtility.getPrerollAd(getApplicationContext(), adConfiguration, cst,"preroll",adParams);
            // No video is passed, and the front position is given as "-1". The lambda initializes
            // the player and then installs the completion callback that leaves this screen.
            imaPlayer = new ImaPlayer(this, tagUrl, null, videoType, size.x, size.y, () -> {
                imaPlayer.playerStatus = playerStatus;
                imaPlayer.init(this, playerView, null, false, true);
                imaPlayer.setVideoStartListener(this);
                imaPlayer.setCompleteCallback(() -> {
                    // When the preroll completes, ActivityPromo gets the article URL with sharing
                    // hidden. Any other target class receives section and module extras built by
                    // buildStandardIntent.
                    if (targetClass == ActivityPromo.class){
                        Intent promoIntent = new Intent(getApplicationContext(), ActivityPromo.class);
                        promoIntent.putExtra("article_url", articleUrl);
                        promoIntent.putExtra("hide_share", true);
                        startActivity(promoIntent);
                    }
                    else {
                        Intent standardIntent = buildStandardIntent(nextSection, currentSection, targetClass);
                        executeNavigationIntent(standardIntent);
                    }
                });
            }, "-1", ApplicationConfiguration.getAdConfig(this).getA9slotUuidVideo(),
                    getResources().getBoolean(R.bool.isUsat), getResources().getString(R.string.comscore_c3_value),
                    getResources().getString(R.string.app_name),ApplicationConfiguration.getAppConfig(getApplicationContext()).getWebsite());
        }
        else {
            // Fills in video, cst, adParams and areAdsEnabled. Everything after this call in the
            // branch depends on those fields.
            processExternalIntent();

            ParselyUtility.trackPageView(video);

            // A preroll tag is built only if the user lacks the ad_free feature and both ad flags
            // are true. Otherwise the tag is left empty.
            if (!SubscriptionManager.hasFeatureAccess(ActivityVideo.this,
                    "ad_free") && areAdsEnabled && video.areAdsEnabled()) {

                tagUrl = AdUtility.getPrerollAd(getApplicationContext(), adConfiguration, cst, "preroll", adParams);
            }
            else {
                tagUrl = "";
            }

            // A saved seek position above zero means playback had already started before the
            // activity was recreated, so the preroll tag is cleared.
            final int prevPosition = savedInstanceState != null ? savedInstanceState.getInt(SEEK_POSITION_TAG) : 0;
            if (prevPosition > 0) {
                tagUrl = "";
            }

            // Track the final position of the item in the front.
            Integer loadMorePosition = AnalyticsUtility.getLoadMorePosition(video.getId());
            // A load-more position of -1 means none was recorded, so the intent's position is
            // used. For example, an int extra of 3 gives "3". If the result is still "-1" and a
            // personalize position such as "2" was passed, "2" becomes the front position.
            frontPosition = String.valueOf(loadMorePosition == -1 ? getPositionExtra() : loadMorePosition);
            if (frontPosition.equals("-1") && !personalizeModuleAssetPosition.equals("")) {
                frontPosition = personalizeModuleAssetPosition;
            }

            imaPlayer = new ImaPlayer(this, tagUrl, video, videoType, size.x, size.y, () -> {
                imaPlayer.playerStatus = playerStatus;
                // Resumes from the saved seek position, or from 0 on a first launch.
                imaPlayer.currentPosition = savedInstanceState != null ? savedInstanceState.getInt(SEEK_POSITION_TAG) : 0;
                imaPlayer.init(this, playerView, video, false, true);
                imaPlayer.setVideoStartListener(this);
                imaPlayer.setCompleteCallback(() -> {
                    videoComplete = true;
                    // The up-next overlay is shown only if recommendations have loaded, their
                    // asset list is not empty, a Taboola base URL is configured and the isUsat
                    // resource is true. Otherwise the activity finishes.
                    if ( taboolaRecommendation != null && !taboolaRecommendation.getAssetsWithId().isEmpty()
                            && !GeneralUtilities.isNull(environment.getTaboolaBaseUrl())
                            && getResources().getBoolean(R.bool.isUsat)) {
                        // On a replay, the earlier overlay countdown is cancelled and the player
                        // is reset before the overlay is rebuilt.
                        if (imaPlayer.isReplay()) {
                            resetOverlay();
                        }
                        createOverLay();
                    } else {
                        finish();
                    }
                });
            }, frontPosition, ApplicationConfiguration.getAdConfig(this).getA9slotUuidVideo(),
                    getResources().getBoolean(R.bool.isUsat), getResources().getString(R.string.comscore_c3_value),
                    getResources().getString(R.string.app_name),ApplicationConfiguration.getAppConfig(getApplicationContext()).getWebsite());

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                // Recommended videos show the title carried in their intent. Other videos show the
                // headline.
                if (getIntent().getStringExtra(ARG_TABOOLA_VID_TITLE) != null) {
                    actionBar.setTitle(getIntent().getStringExtra(ARG_TABOOLA_VID_TITLE));
                } else {
                    actionBar.setTitle(video.getHeadline());
                }
            }

            // Restores volume, mute state and countdown seconds after recreation. The seek
            // position is restored inside the player lambda instead.
            if (savedInstanceState != null) {
                imaPlayer.currentVolume = savedInstanceState.getInt(CURRENT_VOLUME);
                isVidMuted = savedInstanceState.getBoolean(MUTE_STATE);
                currentProgress = savedInstanceState.getLong(COUNTDOWN_PROGRESS);
            }
        }
    }

    /**
     * Chooses the video from the Taboola extra or the VIDEO extra and records the view in
     * analytics. It may also start the recommendation request, builds adParams and resolves cst.
     * It needs environment and isTaboolaEnabled to be set first.
     */
    private void processExternalIntent() {
        if (getIntent().getSerializableExtra(ARG_TABOOLA_ID) != null) {
            video = (Video) getIntent().getSerializableExtra(ARG_TABOOLA_ASSET);
        } else {
            video = (Video) getIntent().getSerializableExtra("VIDEO");
        }
        personalizeModuleAssetPosition = "";
        if(getIntent().hasExtra("PERSONALIZE_MODULE_ASSET_POSITION")) {
            personalizeModuleAssetPosition = getIntent().getStringExtra("PERSONALIZE_MODULE_ASSET_POSITION");
        }
        Integer loadMorePosition = AnalyticsUtility.getLoadMorePosition(video.getId());
        // The analytics position prefers the recorded load-more position over the intent's int
        // position.
        int eventPosition = loadMorePosition == -1 ? getIntent().getIntExtra(StringTags.POSITION_INDEX, -1) : loadMorePosition;
        if (getIntent().hasExtra(PLAYER_STATUS))
            playerStatus = getIntent().getStringExtra(PLAYER_STATUS);
        OmnitureCategory omnitureCategory = (OmnitureCategory) getIntent().getSerializableExtra("CATEGORY");
        AnalyticsUtility.trackVideo(video, omnitureCategory, eventPosition, getIntent().getStringExtra(StringTags.PREFIX), getIntent().getStringExtra(StringTags.SECTION), getIntent().getStringExtra("PUBLICATION"), getApplicationContext(), personalizeModuleAssetPosition);

        // Recommendations are requested only if a Taboola base URL is configured, the app config
        // enables them, and Utils.sstsStartsWith returns false for this video.
        if (!GeneralUtilities.isNull(environment.getTaboolaBaseUrl()) && isTaboolaEnabled && !Utils.sstsStartsWith(video, getApplicationContext())) {
            requestTaboolaRecommendations(String.valueOf(video.getId()), video.getUrl());
        }

        String parentArticleId = getIntent().getStringExtra("PARENT_ARTICLE_ID");

        // A parent article id is present only when the video was opened from content. The loaded
        // article feeds the ad parameters, and otherwise null is passed in its place.
        if (parentArticleId != null) {
            Content parentArticle = ContentApiKt.getContent(ApiEnvironmentManager.isProduction(getApplicationContext()),
                    parentArticleId);

            adParams = Utils.buildAdParamsForVideo(this, video, getIntent().hasExtra("FRONT_ASSIGNMENT") ? getIntent().getStringExtra("FRONT_ASSIGNMENT") : "",
                    getIntent().getStringExtra("EXCLUSIONS"), parentArticle, getVideoPrerollPageType(), getVideoStart(),
                    getPlayerType());
        } else {
            adParams = Utils.buildAdParamsForVideo(this, video, getIntent().hasExtra("FRONT_ASSIGNMENT") ? getIntent().getStringExtra("FRONT_ASSIGNMENT") : "",
                    getIntent().getStringExtra("EXCLUSIONS"), null, getVideoPrerollPageType(), getVideoStart(),
                    getPlayerType());
        }
        String passedInCst = getIntent().getStringExtra(StringTags.CST);

        // A cst passed in the intent takes precedence; otherwise the video's own cst is used.
        if (passedInCst == null) {
            this.cst = video.getCst();
        } else {
            this.cst = passedInCst;
        }

        this.areAdsEnabled = video.areAdsEnabled();
    }

    /**
     * Returns "" when the extra is missing or null, so callers can pass the result on without
     * checking for null.
     */
    public String getPlayerType() {
        if (getIntent() != null && getIntent().hasExtra(ARG_PLAYER_TYPE) &&
                getIntent().getStringExtra(ARG_PLAYER_TYPE) != null) {

            return getIntent().getStringExtra(ARG_PLAYER_TYPE);
        }
        return "";
    }


    /**
     * Returns an empty string when no start value was passed. getExternalIntent sets "user", and
     * Taboola launches set "user" or "auto-continuous".
     */
    private String getVideoStart() {
        if (getIntent() != null && getIntent().hasExtra(ARG_VIDEO_START) &&
                getIntent().getStringExtra(ARG_VIDEO_START) != null) {

            return getIntent().getStringExtra(ARG_VIDEO_START);
        }
        return new String();
    }

    /**
     * Falls back to VIDEO_ASSET when the intent carries no page type.
     */
    private AdUtility.PageType getVideoPrerollPageType() {
        if (getIntent() != null && getIntent().hasExtra(ARG_PAGE_TYPE)) {
            return (AdUtility.PageType)getIntent().getSerializableExtra(ARG_PAGE_TYPE);
        }
        return AdUtility.PageType.VIDEO_ASSET;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling the timer stops its onFinish from launching the next video while the screen
        // is stopped. The pending single-asset fetch is cancelled for the same reason.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (individualTaboolAssetRequest != null) {
            individualTaboolAssetRequest.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player before the superclass tears down the activity.
        imaPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // On pause, Parsely tracking, the player and both up-next countdowns (the timer and the
        // view's own) are all stopped.
        ParselyUtility.pause();
        super.onPause();
        imaPlayer.setPlayPause(false);


        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        upNextVideoView.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After completion, the countdown restarts only if the overlay is visible and its counter
        // is hidden. startCountDown begins again from the full configured duration, not from
        // currentProgress.
        if (videoComplete) {
            if(overlayWrapper.getVisibility() == View.VISIBLE
                    && upNextVideoView.counterAndProgress.getVisibility() == View.GONE) {
                upNextVideoView.resetProgress();
                upNextVideoView.startCountDown();
                startCountDown();
            }
        }

        imaPlayer.resumeAd();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(COUNTDOWN_PROGRESS, currentProgress);
        // Stores the player position as an int, alongside volume, mute state and countdown
        // seconds, for onCreate to restore.
        outState.putInt(SEEK_POSITION_TAG, (int)imaPlayer.getCurrentPosition());
        outState.putInt(CURRENT_VOLUME, imaPlayer.getCurrentVolume());
        outState.putBoolean(MUTE_STATE, isVidMuted);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Closes the ad-free toast only when the orientation actually changed and the toast is
        // still attached to a parent.
        if (newConfig.orientation != currentOrientation &&
                adFreeToastView != null && adFreeToastView.getParent() != null) {
            closeAdFreeToast();
        }

        currentOrientation = newConfig.orientation;
    }

    @Override
    protected ActivityUpBehavior getActivityNavType() {
        return ActivityUpBehavior.BACK;
    }

    @Override
    protected boolean onBackPressedAndHandled() {
        // Reports how far playback got before leaving. The position is converted to whole seconds,
        // so 95,400 ms is reported as 95.
        AnalyticsUtility.gaVideoTerminate(getApplicationContext(),
                video, playerStatus, imaPlayer.adName, videoType, imaPlayer.videoSize, imaPlayer.getCompletionPercent(),
                imaPlayer.getCurrentPosition() / 1000L);

        finish();
        return true;
    }

    @Override
    protected Content getContent() {
        return video;
    }

    /**
     * Returns the areAdsEnabled flag as it stands, and the setter below writes that same field.
     */
    public boolean arePrerollsDisabled() {
        return areAdsEnabled;
    }

    public void setArePrerollsDisabled(boolean arePrerollsDisabled) {
        this.areAdsEnabled = arePrerollsDisabled;
    }

    /**
     * Both toolbars get a close icon whose listener replays the current video instead of leaving.
     * Clicking the up-next view plays upNextTaboolaAsset as a user click at index 0.
     */
    public void initOverLay() {
        Toolbar initialToolbar = findViewById(R.id.initial_toolbar);
        initialToolbar.setNavigationIcon(R.drawable.ic_close_white);
        initialToolbar.setNavigationOnClickListener(new ToolbarClickListener(this));

        Toolbar toolbar = findViewById(R.id.info_toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white);
        toolbar.setNavigationOnClickListener(new ToolbarClickListener(this));
        videoTitleToolbar = findViewById(R.id.video_title_toolbar);
        thumbnailOverlay = findViewById(R.id.thumbnail_overlay);
        TextView nextToPlay = findViewById(R.id.up_next_related_text);
        nextToPlay.setText(getResources().getString(R.string.up_next_text));


        upNextVideoList = findViewById(R.id.next_up_video_list);
        overlayWrapper = findViewById(R.id.video_overlay_container);
        upNextVideoView = findViewById(R.id.video_overlay);
        upNextVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideoFromTaboolaClick(upNextTaboolaAsset.getAssetId(), true, 0, "click to play", "user");
            }
        });
    }

    /**
     * Fires the visibility beacon for the first asset, then swaps the player for the overlay and
     * starts both countdowns.
     */
    public void createOverLay() {
        upNextTaboolaAsset = taboolaRecommendation.getAssetsWithId().get(0);
        NewsContent.invokeTaboolaAction(UrlProducer.produceTaboolaVisibilityUrl(getApplicationContext(), upNextTaboolaAsset.getId(), taboolaSession, true));

        videoTitleToolbar.setText(upNextTaboolaAsset.getName());
        overlayWrapper.setVisibility(View.VISIBLE);
        upNextVideoList.setVisibility(View.VISIBLE);
        upNextVideoView.setVisibility(View.VISIBLE);
        thumbnailOverlay.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.GONE);
        RelativeLayout counterAndProgress = findViewById(R.id.counter_and_progress);
        counterAndProgress.setVisibility(View.VISIBLE);

        // The asset is removed only after it has been read, so the adapter lists only the
        // remaining assets. For example, with 4 assets the first becomes up-next and the list
        // shows 3. Because this mutates the shared recommendation, each completion uses one more
        // asset, and once the list is empty the completion callbacks finish the activity instead.
        taboolaRecommendation.getAssetsWithId().remove(0);

        ContinuousVideoListAdapter adapter;
        adapter = new ContinuousVideoListAdapter(taboolaRecommendation, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        upNextVideoList.setLayoutManager(layoutManager);
        adapter.notifyDataSetChanged();
        upNextVideoList.setAdapter(adapter);

        // The view's own countdown and the timer start together. The timer below is the one that
        // triggers playback of the next video.
        upNextVideoView.startCountDown();
        startCountDown();
    }

    /**
     * Stops the overlay view's countdown and resets the player so the video can play again.
     */
    public void resetOverlay() {
        upNextVideoView.cancel();
        imaPlayer.reset();
    }

    public void startCountDown() {
        final TextView countDown = findViewById(R.id.countdown_text);
        // The text starts at the countdown_counter string, and the first tick overwrites it. The
        // text size comes from a float dimension resource.
        countDown.setText(String.valueOf(getResources().getString(R.string.countdown_counter)));
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.nextUpVideoToolbarCountdown, typedValue, true);
        float font = typedValue.getFloat();
        countDown.setTextSize(font);
        final int duration = ApplicationConfiguration.getAppConfig(getApplicationContext()).getNextVideoRoadblockDuration();

        // The configured duration is in seconds. For example, 10 becomes 10,000 ms with one tick
        // per second, and a tick at 7,400 ms remaining stores and shows 7, because integer
        // division drops the fraction.
        countDownTimer = new CountDownTimer(duration * MS_TO_SEC_CONVERTER, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                currentProgress = millisUntilFinished / MS_TO_SEC_CONVERTER;

                countDown.setText("" + currentProgress);
            }

            @Override
            public void onFinish() {
                // When the countdown runs out, the up-next asset plays with status "continuous"
                // and start value "auto-continuous".
                playVideoFromTaboolaClick(upNextTaboolaAsset.getAssetId(), true, 0, "continuous", "auto-continuous");
            }
        }.start();
    }

    /**
     * Fetches the asset by id, and the listener then launches a new ActivityVideo for it.
     * countDownTimer must already exist, which startCountDown ensures once createOverLay has run.
     */
    public void playVideoFromTaboolaClick(String assetId, boolean isUpNext, int idx, String playerStatus, String viewStart) {
        videoType = ENDSLATE;
        imaPlayer.setIsReplay(false);
        final TaboolaAssetRetrievalListener listener = new TaboolaAssetRetrievalListener(this, isUpNext, idx, playerStatus, viewStart);
        // STRICT_FRESHNESS is passed to the loader as the cache policy. The returned request is
        // kept so onStop can cancel it.
        individualTaboolAssetRequest = ContentApiKt.loadContent(ApiEnvironmentManager.isProduction(getApplicationContext()),
                                                                assetId,
                                                                ContentRetriever.CachePolicy.STRICT_FRESHNESS,
                                                                listener);
        countDownTimer.cancel();
        overlayWrapper.setVisibility(View.GONE);
        playerView.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels any request still running, takes the current Taboola session, and sends a request
     * only if both the placement id and the media URL pass the isNull check.
     */
    public void requestTaboolaRecommendations(String placementId, String mediaUrl) {
        if (request != null) {
            request.cancel();
        }
        taboolaSession = TaboolaUtils.getCurrentSession(this);
        TaboolaRecommendationRetrievalListener listener = new TaboolaRecommendationRetrievalListener(this);
        if (!GeneralUtilities.isNull(mediaUrl) && !GeneralUtilities.isNull(placementId)) {
            request = NewsContent.loadTaboolaRecommendation(UrlProducer.produceTaboolaVideoRequestUrl(getApplicationContext(),
                    placementId, mediaUrl, taboolaSession, true, adId), listener);
        }
    }

    /**
     * When playback starts, the ad-free toast may be shown over the player. The video is then
     * recorded as viewed and added to the reader's section profile.
     */
    @Override
    public void onVideoStarted() {
        if (PreferencesManager.shouldDisplayAdFreeToast(this)) {
            showAdFreeToast(playerView.getOverlayFrameLayout(), "video");
        }
        RealmDb.trackViewedContent(video.getId());
        ReaderProfileRepository.updateSectionsProfile(video, this);
    }

    private void executeNavigationIntent(Intent intent) {
        // A null intent is ignored. Otherwise the target is marked as not being the same activity
        // before it starts.
        if (intent == null) {
            return;
        }
        intent.putExtra(StringTags.SAME_ACTIVITY, false);
        startActivity(intent);
    }

    /**
     * onCreate passes nextSection as the section and currentSection as the module.
     */
    private Intent buildStandardIntent(String section, String module, Class targetClass) {
        Intent intent = new Intent(getApplicationContext(), targetClass);
        return addModuleExtras(intent, section, module);
    }

    private Intent addModuleExtras(Intent intent, String section, String module) {
        intent.putExtra(StringTags.SECTION, section);
        intent.putExtra(StringTags.MODULE, module);
        return intent;
    }

    /**
     * Holds the activity weakly, so a pending request does not keep a finished activity in memory.
     */
    private static class TaboolaRecommendationRetrievalListener implements ContentRetrievalListener<TaboolaRecommendation> {
        private WeakReference<ActivityVideo> ref;

        TaboolaRecommendationRetrievalListener(ActivityVideo activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(TaboolaRecommendation taboolaRecommendation) {
            ActivityVideo activity = ref.get();
            // Null responses, and responses that arrive after the activity is gone or destroyed,
            // are dropped.
            if (taboolaRecommendation == null) {
                return;
            }
            if (activity == null || activity.isDestroyed()) {
                return;
            }

            // Updates the shared static session and response id that the later beacons use.
            taboolaSession = TaboolaUtils.updateSession(taboolaRecommendation.getSession(), activity);
            taboolaResponseId = taboolaRecommendation.getId();
            ContinuousVideoViewModel model = ContinuousVideoViewModel.Mapper.map(taboolaRecommendation);
            // The recommendation is stored only when the mapped model has a URL. Otherwise
            // taboolaRecommendation stays null, and the completion callbacks finish the activity
            // instead of showing the overlay.
            if (model.url != null) {
                activity.upNextVideoView.setData(model);
                activity.taboolaRecommendation = taboolaRecommendation;
            }
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a fetched recommendation into a new ActivityVideo launch, with its position string
     * built from the list index.
     */
    private static class TaboolaAssetRetrievalListener implements ContentRetrievalListener<Content> {

        private WeakReference<ActivityVideo> ref;
        private boolean isUpNext;
        private String frontPosition = "recommendedvideo|";
        private final String playerStatus;
        private String viewStart;

        TaboolaAssetRetrievalListener(ActivityVideo activity, boolean isUpNext, int idx, String playerStatus, String viewStart) {
            ref = new WeakReference<>(activity);
            this.isUpNext = isUpNext;
            // Turns the zero-based index into a one-based position. For example, idx 0 gives
            // "recommendedvideo|1".
            frontPosition += idx + 1;
            this.playerStatus = playerStatus;
            this.viewStart = viewStart;
        }

        @Override
        public void onResponse(Content content) {
            ActivityVideo activity = ref.get();
            if (activity == null) { return; }

            // Only Video content is played, and anything else is ignored. The click beacon is
            // fired before the launch.
            if (content != null && content instanceof Video) {
                NewsContent.invokeTaboolaAction(UrlProducer.produceTaboolaClickUrl(activity.getApplicationContext(),
                        taboolaResponseId, String.valueOf(content.getId()), taboolaSession, true));

                Intent intent = getExternalIntentForTaboola(activity.getApplicationContext(), content, isUpNext,
                        frontPosition, playerStatus);
                intent.putExtra(ARG_VIDEO_START, viewStart);
                intent.putExtra(ARG_PAGE_TYPE, AdUtility.PageType.VIDEO_ASSET);
                intent.putExtra(ARG_PLAYER_TYPE, ref.get().getPlayerType());
                // The launch uses the application context, so FLAG_ACTIVITY_NEW_TASK is required.
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing matching
                // instance in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.getApplicationContext().startActivity(intent);
            }
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The overlay's close icon does not leave the screen. It replays the current video and hides
     * the overlay.
     */
    private class ToolbarClickListener implements View.OnClickListener {
        WeakReference<ActivityVideo> ref;

        public ToolbarClickListener(ActivityVideo activity) {
            this.ref = new WeakReference<>(activity);
        }


        @Override
        public void onClick(View v) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            imaPlayer.setIsReplay(true);
            // Replaces the completion callback installed in onCreate. This version checks the
            // ad_free feature instead of the isUsat resource before showing the overlay again.
            imaPlayer.setCompleteCallback(new ImaPlayer.CompleteCallback() {
                @Override
                public void onComplete() {
                    videoComplete = true;

                    if ( taboolaRecommendation != null && !taboolaRecommendation.getAssetsWithId().isEmpty()
                            && !GeneralUtilities.isNull(environment.getTaboolaBaseUrl()) && !SubscriptionManager.hasFeatureAccess(getApplicationContext(),
                            "ad_free")) {
                        if (imaPlayer.isReplay()) {
                            resetOverlay();
                        }
                        createOverLay();
                    } else {
                        finish();
                    }
                }
            });
            // Cancels the overlay countdown and resets the player, then shows the player again
            // with a fresh progress bar.
            resetOverlay();
            overlayWrapper.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            upNextVideoView.resetProgress();
        }
    }

    @Override
    public void adFreeAccessStateChanged() {
        // A change in ad-free access closes any toast that is showing.
        closeAdFreeToast();
    }

    @Override
    public void onAdFreeDialogOpen() {
        // Pauses playback while the ad-free dialog is open. Closing the dialog does nothing, so
        // playback stays paused.
        imaPlayer.setPlayPause(false);
    }

    @Override
    public void onAdFreeDialogClosed() {

    }

    @Override
    protected boolean getSmallNormalPortraitOnly() {
        // Returns false for this screen.
        return false;
    }
}
