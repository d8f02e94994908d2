/*
 * Displays a gallery full-screen. onCreate reads the launch extras and starts two chained
 * requests, the first for the gallery content and the second for its slides; the finished gallery
 * is handed to FullscreenGalleryView. ActivityGalleryPresenter receives the view's page, zoom,
 * click and error events and calls back through the GalleryView methods here to toggle chrome,
 * paging, progress and the error view. A persistent companion ad is reloaded on a Handler timer
 * while the activity is resumed. The static builders create the launch intents, each setting the
 * extras that onCreate reads.
 */
package com.alravik.android.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alravik.android.ads.AdParams;
import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.DfpAdRetriever;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.SavedContent;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.ui.presenters.ActivityGalleryPresenter;
import com.alravik.android.news.ui.view.natives.FullscreenGalleryView;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.SavedArticlesManager;
import com.alravik.android.news.utils.SharingUtility;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.ParselyUtility;
import com.alravik.android.utils.StringTags;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityGallery extends AdFreeContentActivity implements ActivityGalleryPresenter.GalleryView {
    /**
     * Ad slot id passed to every DfpAdRetriever for the companion ad. Each refresh reuses this
     * same id.
     */
    private static final String PERSISTANT_AD_ID = "leaderboard_gallery_companion";
    private Toolbar toolbar;
    private String originatingSection;
    private ActivityGalleryPresenter presenter;
    /**
     * Holds whichever request is in flight: first the gallery load, then the slide population
     * request that GalleryRetrievalListener writes here. onDestroy and refreshData cancel it.
     */
    private CancelableRequest request;
    private String galleryId;
    private String startingImageId;
    private AdParams adParams;
    /**
     * Set by GalleryRetrievalListener before slides are populated and null until then. It is read
     * by the ad, tracking, sharing and getContent code.
     */
    private AssetGallery assetGallery;
    private boolean isArticleGallery;
    private boolean isMainGallery;
    /**
     * Position of the launching item. It is -1 when the intent carries no POSITION_INDEX extra, as
     * with the saved, inline, day and nav-module builders.
     */
    private int frontPosition;
    private String publication;
    private String frontAssignment;
    private String personalizeModuleAssetPosition;
    /**
     * Created in prepareAds once data arrives. Until then it is null, which makes
     * postNextAdRefresh do nothing, for example in the onResume that follows onCreate.
     */
    private Handler adRefreshHandler;
    private Runnable adRefreshRunnable;
    private FullscreenGalleryView fullscreenGalleryView;
    private FrameLayout adFrame;
    /**
     * Comes from the GALLERY_TYPE extra. It decides which analytics event trackSlide sends, which
     * title sharing uses, and whether getContent returns the gallery.
     */
    private Type type;
    /**
     * Records whether the toolbar and caption are showing. It is saved in onSaveInstanceState, so
     * a recreated activity can restore it.
     */
    private UIState uiState;

    @Override
    protected boolean getSmallNormalPortraitOnly() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        fullscreenGalleryView = findViewById(R.id.fullscreen_gallery_view);

        adFrame = findViewById(R.id.ad_frame);
        toolbar = findViewById(R.id.toolbar);

        presenter = new ActivityGalleryPresenter();

        // Set the view so we don't get any NPE's if something happens too soon
        presenter.setView(this);

        // The presenter is registered for every listener slot of the view, so swipes, zoom
        // changes, item clicks and the error view all report to it.
        fullscreenGalleryView.setGalleryItemListener(presenter);
        fullscreenGalleryView.setGalleryPageChangeListener(presenter);
        fullscreenGalleryView.setZoomStateChangeListener(presenter);
        fullscreenGalleryView.setItemClickListener(presenter);
        fullscreenGalleryView.setupErrorHandlingView(presenter);

        hideSystemUI();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));

        // A fresh launch, or a saved bundle without the display state, starts with the chrome
        // visible. Otherwise the saved state is reapplied; for example, rotating while the chrome
        // is hidden runs hideUI.
        if (savedInstanceState == null || savedInstanceState.getSerializable(StringTags.GALLERY_DISPLAY_STATE) == null){
            uiState = UIState.VISIBLE;
            showUI();

        } else {
            uiState = (UIState) savedInstanceState.getSerializable(StringTags.GALLERY_DISPLAY_STATE);
            if (uiState == UIState.VISIBLE){
                showUI();
            } else {
                hideUI();
            }
        }

        type = (Type) getIntent().getSerializableExtra("GALLERY_TYPE");
        startingImageId = getIntent().getStringExtra(StringTags.GALLERY_IMAGE_ID);
        isArticleGallery = getIntent().getBooleanExtra("FROM_ARTICLE", false);
        isMainGallery = getIntent().getBooleanExtra(StringTags.MAIN_GALLERY, false);
        frontPosition = getIntent().getIntExtra(StringTags.POSITION_INDEX, -1);
        publication = getIntent().getStringExtra("PUBLICATION");
        originatingSection = getIntent().getStringExtra(StringTags.GALLERY_ORIGINATION_SECTION);
        // If the section isn't set at origination, presume it started from the front
        if (originatingSection == null){
            // If the launcher gave no section, the tracking name of the current module is used as
            // the originating section in slide analytics.
            originatingSection = currentModule.getAnalyticsTrackingName();
        }
        // Track the view of a gallery via adjust
        AnalyticsUtility.trackAdjustEvent(this, R.string.adjustPhotoGalleryView);

        frontAssignment = getIntent().getStringExtra("FRONT_ASSIGNMENT");

        // Among the builders here, only getLaunchIntentForPersonalizeModule sets this extra, so
        // other launches leave the field null.
        if (getIntent().hasExtra("PERSONALIZE_MODULE_ASSET_POSITION")) {
            this.personalizeModuleAssetPosition = getIntent().getStringExtra("PERSONALIZE_MODULE_ASSET_POSITION");
        } else {
            this.personalizeModuleAssetPosition = null;
        }

        // Tells the presenter that loading has begun before the request starts, so the loading
        // state covers the whole two-stage fetch.
        presenter.onDataLoading();

        galleryId = getIntent().getStringExtra(StringTags.GALLERY_ID);

        // First of two chained requests. GalleryRetrievalListener receives the gallery, then
        // starts slide population with the GallerySlidesRetrievalListener created here. Both
        // listeners hold the activity weakly.
        request = ContentApiKt.loadContent(ApiEnvironmentManager.isProduction(this), galleryId,
                ContentRetriever.CachePolicy.PREFER_FRESH,
                new GalleryRetrievalListener(
                        this,
                        new GallerySlidesRetrievalListener(this)));
    }

    @Override
    protected void onPause() {
        // Stops the pending ad refresh, so no ad loads while the activity is paused. onResume
        // posts it again.
        fullscreenGalleryView.onPause();
        super.onPause();
        if (adRefreshHandler != null) {
            adRefreshHandler.removeCallbacks(adRefreshRunnable);
        }

        ParselyUtility.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fullscreenGalleryView.onResume();
        // Does nothing until prepareAds has created the handler. After that, it schedules the next
        // refresh a full interval from now.
        postNextAdRefresh();
        hideSystemUI();
    }

    @Override
    protected void onDestroy() {
        // The view is detached first, so presenter callbacks that arrive later have no activity to
        // call into. The in-flight request is then cancelled.
        presenter.setView(null);
        if (request != null) {
            request.cancel();
        }
        fullscreenGalleryView.onDestroy();

        super.onDestroy();
    }

    @Override
    protected ActivityUpBehavior getActivityNavType() {
        return ActivityUpBehavior.BACK;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(StringTags.GALLERY_DISPLAY_STATE, uiState);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The bookmark item is hidden each time the menu is prepared. updateActionBar makes this
        // run again through invalidateOptionsMenu.
        final MenuItem saveMenuItem = menu.findItem(R.id.menuButtonBookmark);
        if (saveMenuItem != null) {
            saveMenuItem.setVisible(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Called from GallerySlidesRetrievalListener with the assetGallery field once slides are
     * populated. prepareAds therefore runs once per successful load, and each load rebuilds the ad
     * parameters and refresh handler.
     */
    public void setData(final AssetGallery assetGallery) {

        ParselyUtility.trackPageView(assetGallery);

        prepareAds();

        setToolbarTitle(assetGallery.getHeadline());

        // Exclusions and front assignment are read straight from the launch intent. Among the
        // builders here, only the inline builder sets EXCLUSIONS, so other launches pass null.
        fullscreenGalleryView.setArticleExclusions(getIntent().getStringArrayListExtra("EXCLUSIONS"));
        fullscreenGalleryView.setFrontAssignment(getIntent().getStringExtra("FRONT_ASSIGNMENT"));
        fullscreenGalleryView.setAdsEnabled(assetGallery.areAdsEnabled());
        // startingImageId is null unless the inline builder supplied one.
        fullscreenGalleryView.setData(assetGallery, startingImageId);
    }

    /**
     * Kind of launch. NAV_MODULE galleries send the front-gallery analytics event, share under the
     * current module's name, and return no content from getContent.
     */
    public enum Type {
        ASSET_GALLERY,
        NAV_MODULE
    }

    /**
     * Display state of the toolbar and caption. It is Serializable as an enum, which lets it go
     * into the saved-state bundle.
     */
    public enum UIState {
        VISIBLE,
        INVISIBLE
    }

    // Set up the ad frame
    private void prepareAds() {

        String topicValue = null;
        String cst = null;
        Classification ssts = null;

        // A gallery with ads disabled, or a user with the ad_free feature, gets a hidden frame and
        // no refresh handler, so postNextAdRefresh stays a no-op.
        if (assetGallery != null) {
            // Check to see if ads should be shown
            if (!assetGallery.areAdsEnabled() ||
                    SubscriptionManager.hasFeatureAccess(this,
                            "ad_free")) {
                adFrame.setVisibility(View.GONE);
                return;
            }

            // If it got here, ads may be shown

            if (assetGallery.getPrimaryTag() != null){
                topicValue = assetGallery.getPrimaryTag().getName();
            }
            cst = assetGallery.getCst();
            ssts = assetGallery.getClassification();
        }

        // Built once per load and reused by every refresh, so the targeting values stay the same
        // across refreshes until the next load.
        adParams = new AdParams.MutableBuilder(this)
                .setContentId(assetGallery.getId())
                .setPageType(AdUtility.PageType.GALLERY)
                .setTopic(topicValue)
                .setContentUrl(assetGallery.getUrl())
                .setCst(cst)
                .setSsts(ssts)
                .setFrontAssignment(frontAssignment)
                .setSubscriberStatus(SubscriptionManager.getLicenseDFP(this))
                .setUserGuid(SubscriptionManager.getAnonymousId(this))
                .build();


        adRefreshHandler = new Handler();
        // The runnable loads an ad and reposts itself, so it repeats at the configured rate until
        // onPause removes it.
        adRefreshRunnable = new Runnable() {
            public void run() {
                getNewAd();
                postNextAdRefresh();
            }
        };
        // The first ad loads at once; later ones follow after each refresh interval.
        getNewAd();
        postNextAdRefresh();
    }

    private void postNextAdRefresh() {
        if (adConfig != null && adRefreshHandler != null) {
            // The rate is in seconds. A rate of 30 gives 30 * 1000L = 30000 ms; the long literal
            // makes the multiplication use long arithmetic.
            long adRefreshDelayMillis = adConfig.getFullscreenGalleryAdRefreshRate() * 1000L; // convert seconds to milliseconds
            // Removing the pending callback first keeps at most one refresh queued. Calls from
            // onResume, prepareAds and the runnable therefore never stack extra refreshes.
            adRefreshHandler.removeCallbacks(adRefreshRunnable); // remove existing callback
            adRefreshHandler.postDelayed(adRefreshRunnable, adRefreshDelayMillis);
        }
    }

    /**
     * Each call builds a new retriever and view and replaces whatever the frame held. The listener
     * ignores both outcomes, and the returned view is added right away.
     */
    private void getNewAd() {

        String cst = null;
        List<String> categoryExclusions = null;
        if (assetGallery != null){
            cst = assetGallery.getCst();
            categoryExclusions = assetGallery.getExclusions();
        }

        AdUtility.AdRequestListener listener = new AdUtility.AdRequestListener() {

            @Override
            public void onAdNotRetrieved(String adID) {
            }

            @Override
            public void onAdRetrieved(String adID) {

            }
        };

        DfpAdRetriever dfpAdRetriever = new DfpAdRetriever(this, adConfig, PERSISTANT_AD_ID,
                cst, adParams,
                listener, null, "persistant gallery",
                ApplicationConfiguration.getAppConfig(this).getCriteoConfig());
        // The exclusions come from the loaded gallery, or are null if none is loaded.
        dfpAdRetriever.setCategoryExclusions(categoryExclusions);
        View adView = dfpAdRetriever.getAd();
        adFrame.removeAllViews();
        adFrame.addView(adView);
    }

    /**
     * First stage of the load. It holds the activity weakly, so a pending request does not keep a
     * finished activity alive. A response that is not an AssetGallery, or a cleared reference,
     * ends here with no presenter call.
     */
    private static class GalleryRetrievalListener implements ContentRetrievalListener<Content> {

        private GallerySlidesRetrievalListener listener;
        private WeakReference<ActivityGallery> ref;

        public GalleryRetrievalListener(ActivityGallery activity, GallerySlidesRetrievalListener listener) {
            this.ref = new WeakReference<>(activity);
            this.listener = listener;
        }

        @Override
        public void onResponse(Content response) {
            ActivityGallery activity = ref.get();
            if ((activity != null) && (response instanceof AssetGallery)) {
                activity.assetGallery = (AssetGallery)response;
                // The field is overwritten with the second request, so a cancel on destroy or
                // refresh reaches slide population, not the load that has already finished.
                activity.request = ContentApiKt.populateContent(
                        ApiEnvironmentManager.isProduction(activity),
                        (AssetGallery)response,
                        ((AssetGallery) response).getSiteCode(),
                        ContentRetriever.CachePolicy.PREFER_FRESH,
                        listener);
            }
        }

        @Override
        public void onError(Exception e) {
            // First-stage errors are passed to the slides listener, so failures in either stage
            // end in presenter.onDataError.
            if (listener != null) {
                listener.onError(e);
            }
        }
    }

    /**
     * Second stage of the load. A response whose assets are not populated counts as an error.
     * Otherwise the presenter is told data arrived, and then setData fills the view.
     */
    private static class GallerySlidesRetrievalListener implements ContentRetrievalListener<Content> {

        private WeakReference<ActivityGallery> ref;

        GallerySlidesRetrievalListener(ActivityGallery activity) {
            this.ref = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(Content response) {
            ActivityGallery activity = ref.get();
            if (activity == null) {
                return;
            }

            if (!response.areAssetsPopulated()) {
                onError(new Exception("Failed to load gallery slides"));
            } else {
                activity.presenter.onDataResponse();
                activity.setData(activity.assetGallery);
            }
        }

        @Override
        public void onError(Exception e) {
            ActivityGallery activity = ref.get();
            if (activity == null) {
                return;
            }

            activity.presenter.onDataError();
        }
    }

    @Override
    public void showUI() {
        // The caption returns only on image pages. On an ad page, only the toolbar is shown again.
        if (!fullscreenGalleryView.isAdPosition(fullscreenGalleryView.getCurrentPageNumber())){
            fullscreenGalleryView.showCaption();
        }
        toolbar.setVisibility(View.VISIBLE);
        // The state is updated here as well as in onCreate, so a presenter-driven toggle is what
        // onSaveInstanceState stores.
        uiState = UIState.VISIBLE;
    }

    @Override
    public void hideUI() {
        // Unlike showUI, this hides the caption whatever the page type.
        fullscreenGalleryView.hideCaption();
        toolbar.setVisibility(View.GONE);
        uiState = UIState.INVISIBLE;
    }

    @Override
    public void showProgress() {
        fullscreenGalleryView.showProgressBar();
    }

    @Override
    public void showError() {
        fullscreenGalleryView.showErrorHandlingView();
    }

    @Override
    public void showData() {
        fullscreenGalleryView.showViewPager();
    }

    @Override
    public void disablePaging() {
        fullscreenGalleryView.setPagingEnabled(false);
    }

    @Override
    public void enablePaging() {
        fullscreenGalleryView.setPagingEnabled(true);
    }

    /**
     * Repeats the two-stage load from onCreate. The old request is cancelled first because the
     * field is about to be overwritten and could no longer be reached to cancel it.
     */
    @Override
    public void refreshData() {
        if (request != null) {
            request.cancel();
        }

        presenter.onDataLoading();

        request = ContentApiKt.loadContent(ApiEnvironmentManager.isProduction(this), galleryId,
                ContentRetriever.CachePolicy.PREFER_FRESH,
                new GalleryRetrievalListener(
                        this,
                        new GallerySlidesRetrievalListener(this)));
    }

    @Override
    public void updateCaption() {
        fullscreenGalleryView.updateCaption();
    }

    @Override
    public void updateActionBar() {
        invalidateOptionsMenu();
    }

    @Override
    public boolean isAdPosition(int position) {
        return fullscreenGalleryView.isAdPosition(position);
    }

    @Override
    public int getCurrentPageNumber() {
        return fullscreenGalleryView.getCurrentPageNumber();
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public UIState getUIState() {
        return uiState;
    }

    @Override
    public void skipAd() {
        fullscreenGalleryView.skipAd();
    }

    @Override
    public void trackSwipe(String cd3) {
        AnalyticsUtility.trackGallerySwipe(cd3, getApplicationContext());
    }

    @Override
    public void trackSlide(int position, String cd3) {
        // ASSET_GALLERY sends the full gallery event with the launch context: article flag,
        // section, front position, publication and personalize position. Other types send the
        // front-gallery event named after the current module.
        if (type == Type.ASSET_GALLERY) {
            AnalyticsUtility.trackGallery(assetGallery, false, isArticleGallery, false,
                    originatingSection, position,
                    frontPosition, cd3, publication, getApplicationContext(), this.personalizeModuleAssetPosition, false);
        } else {
            AnalyticsUtility.trackFrontGallery(
                    assetGallery,
                    currentModule.getAnalyticsTrackingName(),
                    position,
                    frontPosition,
                    cd3,
                    getApplicationContext());
        }

        fullscreenGalleryView.getItemProvider();

    }

    @Override
    protected Content getContent() {
        // NAV_MODULE returns null even after the gallery has loaded.
        if (type == Type.ASSET_GALLERY) {
            return assetGallery;
        } else {
            return null;
        }
    }

    /******************************
     * Convenience static methods *
     ******************************/

    /**
     * Returns an {@link Intent} to launch this activity for an asset gallery on a front
     */
    public static Intent getLaunchIntentForFrontAssetGallery(
            final Context context,
            final AssetGallery gallery,
            final int position,
            final String publication,
            final String frontAssignmentContent) {

        // Front launches set MAIN_GALLERY and the card position. They set no origination section,
        // so onCreate falls back to the current module's tracking name.
        Intent launchIntent = new Intent(context, ActivityGallery.class);
        launchIntent.putExtra("GALLERY_TYPE", Type.ASSET_GALLERY);
        launchIntent.putExtra(StringTags.GALLERY_ID, gallery.getId());
        launchIntent.putExtra("FROM_ARTICLE", false);
        launchIntent.putExtra(StringTags.MAIN_GALLERY, true);
        launchIntent.putExtra(StringTags.POSITION_INDEX, position);
        launchIntent.putExtra("PUBLICATION", publication);
        launchIntent.putExtra("FRONT_ASSIGNMENT", frontAssignmentContent);
        return launchIntent;
    }

    public static Intent getLaunchIntentForPersonalizeModule(final Context context,
                                                             final AssetGallery gallery,
                                                             final int position,
                                                             final String publication,
                                                             final String personalizeModuleAssetPosition) {
        // Differs from the front builder by sending the personalize position instead of
        // FRONT_ASSIGNMENT, so the front assignment reads as null.
        Intent launchIntent = new Intent(context, ActivityGallery.class);
        launchIntent.putExtra("GALLERY_TYPE", Type.ASSET_GALLERY);
        launchIntent.putExtra(StringTags.GALLERY_ID, gallery.getId());
        launchIntent.putExtra("FROM_ARTICLE", false);
        launchIntent.putExtra(StringTags.MAIN_GALLERY, true);
        launchIntent.putExtra(StringTags.POSITION_INDEX, position);
        launchIntent.putExtra("PUBLICATION", publication);
        launchIntent.putExtra("PERSONALIZE_MODULE_ASSET_POSITION", personalizeModuleAssetPosition);
        return launchIntent;
    }

    /**
     * Returns an {@link Intent} to launch the saved Gallery.
     */
    public static Intent getLaunchIntentForSavedAssetGallery(final Context context, final AssetGallery gallery) {
        Intent launchIntent = new Intent(context, ActivityGallery.class);
        launchIntent.putExtra("GALLERY_TYPE", Type.ASSET_GALLERY);
        launchIntent.putExtra(StringTags.GALLERY_ID, gallery.getId());
        launchIntent.putExtra("FROM_ARTICLE", false);
        launchIntent.putExtra(StringTags.MAIN_GALLERY, true);
        // Both the front assignment and the origination section are set to "saved articles", and
        // the ad targeting and slide analytics receive that label. No position is given, so
        // frontPosition is -1.
        launchIntent.putExtra("FRONT_ASSIGNMENT", "saved articles");
        launchIntent.putExtra(StringTags.GALLERY_ORIGINATION_SECTION, "saved articles");
        return launchIntent;
    }

    /**
     * Returns an {@link Intent} to launch outside galleries with a designated "start image".
     */
    public static Intent getLaunchIntentForInlineGallery(
            final Context context,
            final AssetGallery gallery,
            final String startingImageId,
            final List<String> articleExclusions) {
        // The shorter overload passes an empty front assignment rather than null.
        return getLaunchIntentForInlineGallery(context, gallery, startingImageId, "", articleExclusions);
    }

    public static Intent getLaunchIntentForInlineGallery(
            final Context context,
            final AssetGallery gallery,
            final String startingImageId,
            final String frontAssignment,
            final List<String> articleExclusions) {
        Intent launchIntent = new Intent(context, ActivityGallery.class);
        launchIntent.putExtra("GALLERY_TYPE", Type.ASSET_GALLERY);
        launchIntent.putExtra(StringTags.GALLERY_ID, gallery.getId());
        launchIntent.putExtra(StringTags.GALLERY_IMAGE_ID, startingImageId);
        // FROM_ARTICLE true with MAIN_GALLERY false marks an inline launch. Only this builder sets
        // a starting image.
        launchIntent.putExtra("FROM_ARTICLE", true);
        launchIntent.putExtra(StringTags.MAIN_GALLERY, false);
        launchIntent.putExtra("FRONT_ASSIGNMENT", frontAssignment);
        // The list is copied into an ArrayList because putStringArrayListExtra accepts only that
        // type. A null list leaves EXCLUSIONS unset.
        if (articleExclusions != null) {
            launchIntent.putStringArrayListExtra("EXCLUSIONS", new ArrayList<String>(articleExclusions));
        }
        return launchIntent;
    }

    /**
     * Returns an {@link Intent} to launch a main asset gallery.
     */
    public static Intent getLaunchIntentForDayGallery(final Context context, final AssetGallery gallery) {
        // Carries only the type, id and flags, so position is -1 and the front assignment and
        // section fall back to their defaults.
        Intent launchIntent = new Intent(context, ActivityGallery.class);
        launchIntent.putExtra("GALLERY_TYPE", Type.ASSET_GALLERY);
        launchIntent.putExtra(StringTags.GALLERY_ID, gallery.getId());
        launchIntent.putExtra("FROM_ARTICLE", false);
        launchIntent.putExtra(StringTags.MAIN_GALLERY, true);
        return launchIntent;
    }

    /**
     * Returns an {@link Intent} to launch a gallery that's served up by providing solely a nav-item.
     */
    public static Intent getLaunchIntentForNavModuleGallery(Context context, NavModule navItem) {
        Intent launchIntent = new Intent(context, ActivityGallery.class);
        // The gallery id comes from the nav item. The NAV_MODULE type changes the analytics, the
        // share title and getContent.
        launchIntent.putExtra("GALLERY_TYPE", Type.NAV_MODULE);
        launchIntent.putExtra(StringTags.GALLERY_ID, navItem.getGalleryId());
        launchIntent.putExtra("FROM_ARTICLE", false);
        launchIntent.putExtra(StringTags.MAIN_GALLERY, true);
        return launchIntent;
    }

    @Override
    public void onSaveClicked(Content content) {
        String key = content.getId();
        // Toggles the saved state of the content id. A saved item is removed. An unsaved one is
        // stored and tracked only when SavedContent reports space; otherwise nothing is saved and
        // no message is shown. The bookmark icon is refreshed in every case.
        if (SavedContent.isFavorite(key)) {
            //Article is a favorite, time to unfave it.
            SavedContent.remove(key);
            //Log the event
            SavedArticlesManager.trackActionUnsaved(this);
        } else {
            if (SavedContent.isSavedArticlesSpaceAvailable(this)) {
                //mark the article as a favorite
                AnalyticsUtility.trackGenericEvent("Saved Article", this);
                AnalyticsUtility.gaArticleSave(this, content);
                SavedContent.put(key);
                //Log the event
                SavedArticlesManager.trackActionSaved(this);
            }
        }

        fullscreenGalleryView.updateBookmarkIcon();
    }

    @Override
    public void showTitle(boolean userVisibleHint) {
        if(userVisibleHint) {
            showToolbarTitle();
        } else {
            hideToolbartitle();
        }
    }

    @Override
    public void onShareClicked() {
        // The slide is looked up by the current page. If the view returns no slide, nothing is
        // shared. The share title is the gallery headline for ASSET_GALLERY and the module name
        // otherwise.
        Image imageItem = fullscreenGalleryView.getSlideAtPosition(fullscreenGalleryView.getCurrentPageNumber());
        if (imageItem != null) {
            startActivity(SharingUtility.createGallerySlideShareIntent(
                    imageItem,
                    getType() == Type.ASSET_GALLERY ? assetGallery.getHeadline() : currentModule.getName(),
                    getApplicationContext()));
        }
    }
}
