package com.alravik.android.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.TransitionalItemProvider;
import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.audioplayer.AudioPlayerUtil;
import com.alravik.android.audioplayer.models.ContentAudio;
import com.alravik.android.common.ui.view.ErrorHandlingView;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.Oembed;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.content.news.articles.entities.VrVideo;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.ArticleAdapter;
import com.alravik.android.news.adapter.ArticlesPagerAdapter;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.piano.PianoUtil;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.ui.view.FollowTopicButton;
import com.alravik.android.news.ui.view.PaywallMeterDialogView;
import com.alravik.android.news.ui.view.PaywallMeterMessageView;
import com.alravik.android.news.ui.view.PaywallView;
import com.alravik.android.news.ui.view.natives.AssetLandingPage;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.ErrorMessageUtility;
import com.alravik.android.news.utils.OmnitureCategory;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.SharingUtility;
import com.alravik.android.news.utils.UtilNews;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.ParselyUtility;
import com.alravik.android.utils.StringTags;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The article reader: loads a story through the content API and shows it in a pager of article
 * pages (or media landing pages, promos and interstitial ads), with the paywall and metering rules
 * applied to every page that comes into view. Opened from fronts, push alerts, breaking news, the
 * widget, related and saved articles, topics, caught-up cards and personalized modules; a
 * developing breaking-news alert without a story shows its text only.
 */
public class ActivityStandaloneNews extends AdFreeContentActivity implements
        ArticleAdapter.ArticleViewListener,
        AssetLandingPage.AssetLandingPageClickListener,
        AdUtility.GetFlowGalleryTouchListener,
        PaywallView.CloseableInteractionHandler,
        ArticlesPagerAdapter.PageSelectedListener,
        ManageFollowTopicsActivity.OnTopicFollowListener {

    public static final String SECTION_NAME = "section_name";
    private static final String DEVELOPING_BREAKING_NEWS = "developing_breaking_news";
    private static final String FROM_PUSH_ALERT = "from_push_alert";

    protected ViewPager viewPager;
    protected ArticlesPagerAdapter pagerAdapter;
    protected TransitionalItemProvider itemProvider;
    private ProgressBar progressBar;
    private ErrorHandlingView errorView;
    private PaywallMeterMessageView paywallMeterMessageView;
    private PaywallMeterMessageView paywallMeterStickySpacer;

    protected String articleId;
    protected String siteCode;
    protected String originatingSection;
    protected String cstOriginatingSection;
    /** The feed's ssts, for ad targeting; null means each story's own classification. */
    protected String ssts;
    /** Where the contents start among the front's items, for the positions analytics report. */
    protected int frontPositionOffset = 0;
    private String assetPosition;
    private Content currentContent;
    /** The story's clip on the audio service, when hear-the-story is on and it has one. */
    private ContentAudio currentAudio;

    // region launch intents

    private static Intent getBasicIntent(Context context, String articleId, String originatingSection) {
        Intent intent = new Intent(context, ActivityStandaloneNews.class);
        intent.putExtra(StringTags.ARTICLE_ID, articleId);
        intent.putExtra(SECTION_NAME, originatingSection);
        return intent;
    }

    public static Intent getFrontClickLaunchIntent(Context context, String articleId, String sectionName, String cstOriginatingSection) {
        return getFrontClickLaunchIntent(context, articleId, null, sectionName, cstOriginatingSection);
    }

    public static Intent getFrontClickLaunchIntent(Context context, String articleId, String siteCode, String sectionName, String cstOriginatingSection) {
        Intent intent = getBasicIntent(context, articleId, sectionName);
        intent.putExtra(StringTags.SITE_CODE, siteCode);
        intent.putExtra(StringTags.CST, cstOriginatingSection);
        return intent;
    }

    public static Intent getPushAlertIntent(Context context, String articleId, String alertMessage, String alertId, String alertDescription) {
        Intent intent = getBasicIntent(context, articleId, "push alert");
        intent.putExtra(FROM_PUSH_ALERT, true);
        intent.putExtra(StringTags.TITLE, alertMessage);
        intent.putExtra(StringTags.ALERT_ID, alertId);
        intent.putExtra(StringTags.ALERT_DESCRIPTION, alertDescription);
        return intent;
    }

    public static Intent getBreakingNewsIntent(Context context, String articleId, String sectionName) {
        Intent intent = getBasicIntent(context, articleId, sectionName);
        intent.putExtra(StringTags.IS_BREAKING_NEWS, true);
        return intent;
    }

    /**
     * A developing story has no article yet: the screen shows the alert's title and description.
     */
    public static Intent getDevelopingBreakingNewsIntent(Context context, String title, String description) {
        Intent intent = new Intent(context, ActivityStandaloneNews.class);
        intent.putExtra(DEVELOPING_BREAKING_NEWS, true);
        intent.putExtra(StringTags.IS_BREAKING_NEWS, true);
        intent.putExtra(StringTags.TITLE, title);
        intent.putExtra(StringTags.ALERT_DESCRIPTION, description);
        return intent;
    }

    /**
     * The widget's tap reaches the app through FrontActivityAccess, which hands on its intent.
     */
    public static Intent getWidgetLaunchIntent(Context context, Intent widgetIntent) {
        Intent intent = getBasicIntent(context, widgetIntent.getStringExtra(StringTags.ARTICLE_ID),
                widgetIntent.getStringExtra(StringTags.SECTION));
        intent.putExtra(StringTags.FROM_WIDGET_STORY, true);
        intent.putExtra(StringTags.SECTION, widgetIntent.getStringExtra(StringTags.SECTION));
        intent.putExtra(StringTags.MODULE, widgetIntent.getStringExtra(StringTags.MODULE));
        return intent;
    }

    public static Intent getRelatedArticleLaunchIntent(Context context, String articleId) {
        return getBasicIntent(context, articleId, "related");
    }

    public static Intent getSavedArticleLaunchIntent(Context context, String articleId, String siteCode) {
        Intent intent = getBasicIntent(context, articleId, "saved articles");
        intent.putExtra(StringTags.SITE_CODE, siteCode);
        return intent;
    }

    public static Intent getTopicArticleLaunchIntent(Context context, String articleId, String frontName) {
        Intent intent = getBasicIntent(context, articleId, frontName);
        intent.putExtra(StringTags.CST, frontName);
        return intent;
    }

    public static Intent getCaughtUpCardLaunchIntent(Context context, String articleId, String sectionName) {
        return getBasicIntent(context, articleId, sectionName);
    }

    public static Intent getPersonalizeModuleLaunchIntent(Context context, String articleId, String sectionName, String assetPosition) {
        Intent intent = getBasicIntent(context, articleId, sectionName);
        intent.putExtra(StringTags.PERSONALIZE_MODULE_ASSET_POSITION, assetPosition);
        return intent;
    }

    // endregion

    @Override
    protected ActivityUpBehavior getActivityNavType() {
        // Screens opened from outside the app (an alert or the widget) have no screen of the app
        // under them: up leads to the main navigation.
        if (getIntent().getBooleanExtra(FROM_PUSH_ALERT, false)
                || getIntent().getBooleanExtra(StringTags.FROM_WIDGET_STORY, false)) {
            return ActivityUpBehavior.MAIN_NAV;
        }
        return ActivityUpBehavior.BACK;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLiveData();
        setContentView(R.layout.activity_standalone_news);

        Intent intent = getIntent();
        articleId = intent.getStringExtra(StringTags.ARTICLE_ID);
        siteCode = intent.getStringExtra(StringTags.SITE_CODE);
        originatingSection = intent.getStringExtra(SECTION_NAME);
        cstOriginatingSection = intent.getStringExtra(StringTags.CST);
        assetPosition = intent.getStringExtra(StringTags.PERSONALIZE_MODULE_ASSET_POSITION);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        getWindow().setStatusBarColor(ContextCompat.getColor(this,
                originatingSection != null ? Utils.getStatusBarColorForSection(this, originatingSection)
                        : Utils.getStatusBarColorForSection(this, currentSection)));

        setSnackBarFrame((FrameLayout) findViewById(R.id.snack_bar_frame));
        viewPager = findViewById(R.id.article_pager);
        progressBar = findViewById(R.id.progress_bar);
        errorView = findViewById(R.id.failure_view);
        paywallMeterMessageView = findViewById(R.id.paywall_meter_message);
        paywallMeterStickySpacer = findViewById(R.id.paywall_meter_message_sticky);

        if (intent.getBooleanExtra(DEVELOPING_BREAKING_NEWS, false)) {
            showDevelopingBreakingNews(intent.getStringExtra(StringTags.TITLE), intent.getStringExtra(StringTags.ALERT_DESCRIPTION));
        } else {
            loadContents();
        }
    }

    private void initLiveData() {
        SubscriptionManager.getHasAccessLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasAccess) {
                // New access lifts the meter message; the pages are rebuilt so the paywall on them
                // follows the new state either way.
                if (hasAccess) {
                    hidePaywallMeterMessage(paywallMeterMessageView);
                }
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // region loading

    /**
     * Loads the one story this screen was opened with.
     */
    protected void loadContents() {
        if (articleId == null) {
            showError(null);
            return;
        }
        showProgress();
        boolean isProduction = ApiEnvironmentManager.isProduction(this);
        StandaloneNewsRetriever retriever = new StandaloneNewsRetriever(this);
        if (siteCode != null && !siteCode.isEmpty()) {
            ContentApiKt.loadContent(isProduction, articleId, siteCode, ContentRetriever.CachePolicy.PREFER_FRESH, retriever);
        } else {
            ContentApiKt.loadContent(isProduction, articleId, ContentRetriever.CachePolicy.PREFER_FRESH, retriever);
        }
    }

    private static class StandaloneNewsRetriever implements ContentRetrievalListener<Content> {
        private final WeakReference<ActivityStandaloneNews> ref;

        StandaloneNewsRetriever(ActivityStandaloneNews activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(Content response) {
            ActivityStandaloneNews activity = ref.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (response == null) {
                activity.showError(null);
            } else {
                activity.showContents(Collections.singletonList(response), 0);
            }
        }

        @Override
        public void onError(Exception e) {
            ActivityStandaloneNews activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.showError(e);
            }
        }
    }

    /**
     * Shows the contents in the pager, starting at the content with the given index, with
     * interstitial ads between them as the ad config says (none for the ad-free).
     */
    protected void showContents(List<? extends Content> contents, int startIndex) {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);

        Content start = contents.get(startIndex);
        AdConfiguration adConfig = ApplicationConfiguration.getAdConfig(this);
        itemProvider = new TransitionalItemProvider(contents, startIndex,
                adConfig.getArticleTransitionalFirstAdAfterArticleNumber(),
                adConfig.getArticleTransitionalAdFrequency(),
                !adFree);

        List<ArticlesPagerAdapter.PageSelectedListener> pageSelectedListeners = new ArrayList<>();
        pageSelectedListeners.add(this);
        pagerAdapter = new ArticlesPagerAdapter(this,
                itemProvider,
                start.getCst(),
                ssts != null ? ssts : (start.getClassification() != null ? start.getClassification().getSstsPath() : null),
                cstOriginatingSection,
                start.getUrl(),
                null,
                pageSelectedListeners,
                this,
                originatingSection,
                this,
                this,
                this,
                new FollowTopicButton.PreConditionClickListener(this));
        pagerAdapter.setOnTopicFollowListener(this);
        pagerAdapter.setPaywallMeterMessageOnTouchListener((view, motionEvent) -> {
            userHidePaywallMeterMessage(paywallMeterMessageView);
            return false;
        });
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(itemProvider.getPositionByContentNumber(startIndex), false);
    }

    /**
     * The pager is GONE, not laid out, until it has its contents: a laid-out pager given an
     * adapter selects its first page at once, before showContents moves it to the start.
     */
    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    protected void showError(Exception e) {
        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        errorView.setData(getString(R.string.search_error_title),
                ErrorMessageUtility.getErrorMessageWithException(this, e), true, v -> loadContents());
        errorView.setVisibility(View.VISIBLE);
    }

    private void showDevelopingBreakingNews(String title, String description) {
        progressBar.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        findViewById(R.id.developing_news_view).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.developing_news_title)).setText(title);
        ((TextView) findViewById(R.id.developing_news_description)).setText(description);
        AnalyticsUtility.trackDevelopingBreakingNews(title, this);
    }

    // endregion

    // region page tracking, paywall and metering

    @Override
    public void onPageSelected(Content item, int position) {
        currentContent = item;
        invalidateOptionsMenu();
        loadAudio(item);
        // Interstitial ad pages have no content.
        if (item == null) {
            return;
        }
        UtilNews.rememberReadAsset(item.getId());
        ParselyUtility.trackPageView(item);
        if (item instanceof Article && !item.isPromo()) {
            Article article = (Article) item;
            String subsection = article.getClassification() != null ? article.getClassification().getSubsection() : null;
            AnalyticsUtility.trackArticle(article, "", article.getSectionPublicationName(),
                    originatingSection != null ? originatingSection : subsection,
                    frontPositionOffset + itemProvider.getContentNumber(position), assetPosition, this);
        }
        onContentViewed(item);
    }

    /**
     * The meter rules for a content that comes into view: a view the meter lets through counts
     * against it (once per meter period: a content already counted is free again), and the
     * meter's message or modal is shown as the config says.
     */
    protected void onContentViewed(Content content) {
        PianoUtil.onArticleView(this, content, paywallMeterMessageView, paywallMeterStickySpacer, deepLinkString);

        if (!Utils.isPaywallDisabledByMeter(this, content) || Utils.isPaywallDisabledByPreviousView(this, content)) {
            return;
        }
        PreferencesManager.registerMeteredContentView(this, content);
        if (!shouldShowPaywallMeter()) {
            return;
        }
        int maxMeteredViews = PreferencesManager.getMaxMeteredContentViews(this, SubscriptionManager.isLoggedIn(this));
        int usedMeteredViews = PreferencesManager.getUsedMeteredContentViews(this);
        FireflyConfig fireflyConfig = ApplicationConfiguration.getAppConfig(this).getFireFlyConfig();
        // The modal shows on the view where the remaining count equals the configured value.
        if (fireflyConfig.getPaywallShowModalAtContentViewsCount() == (maxMeteredViews - usedMeteredViews)) {
            showPaywallMeterModal(new PaywallMeterDialogView.InteractionHandler() {
                @Override
                public void onSubscribeClicked() {
                    FireflyConfig fc = ApplicationConfiguration.getAppConfig(getApplicationContext()).getFireFlyConfig();
                    if (Utils.isMeterModalRegister(getApplicationContext(), fc)) {
                        ActivityStandaloneNews.this.onCreateAccountClicked("metermodal", "", "");
                    } else {
                        ActivityStandaloneNews.this.onSubscribeClicked("metermodal", false, "");
                    }
                }
            });
        } else if (!fireflyConfig.getPaywallMeterSticky() || !PreferencesManager.getStickyPaywallMessageDismissed(this)) {
            if (fireflyConfig.getAssetPaywallMeterEnabled()) {
                updateAssetPaywallMeterMessage(paywallMeterMessageView);
            } else {
                updatePaywallMeterMessage(paywallMeterMessageView);
            }
            showPaywallMeterMessageSnackbar(paywallMeterMessageView, paywallMeterStickySpacer);
            paywallMeterMessageView.setInteractionHandler(this);
        }
    }

    /**
     * Looks up the clip of the content in view; the listen button shows once it has one.
     */
    private void loadAudio(Content item) {
        currentAudio = null;
        if (item != null && ApplicationConfiguration.getAppConfig(this).isHearStoryEnabled(this)) {
            AudioPlayerUtil.INSTANCE.getAudio(item, audio -> {
                if (item == currentContent && !isFinishing()) {
                    currentAudio = audio;
                    invalidateOptionsMenu();
                }
            });
        }
    }

    @Override
    protected Content getContent() {
        return currentContent;
    }

    @Override
    public void onSubscribeClicked(String fromSource, boolean skipSuccess, String analyticsScreen) {
        if (!analyticsScreen.isEmpty()) {
            AnalyticsUtility.setScreenName(analyticsScreen);
        }
        startPaywallSubscribe(fromSource, skipSuccess, Utils.isPremiumPaywallBlock(getApplicationContext(), currentContent));
    }

    @Override
    public void onSignInClicked(String fromSource, String analyticsScreen) {
        if (!analyticsScreen.isEmpty()) {
            AnalyticsUtility.setScreenName(analyticsScreen);
        }
        startPaywallSignIn(fromSource);
    }

    @Override
    public void onCreateAccountClicked(String fromSource, String promoCode, String analyticsScreen) {
        if (!analyticsScreen.isEmpty()) {
            AnalyticsUtility.setScreenName(analyticsScreen);
        }
        startPaywallCreateAccount(fromSource, promoCode);
    }

    @Override
    public void onCloseClicked(String fromSource, String analyticsScreen) {
        if (!analyticsScreen.isEmpty()) {
            AnalyticsUtility.setScreenName(analyticsScreen);
        }
        PreferencesManager.setStickyPaywallMessageDismissed(this, true);
        hidePaywallMeterMessage(paywallMeterMessageView);
    }

    // endregion

    // region lifecycle

    @Override
    protected void onResume() {
        super.onResume();
        if (pagerAdapter != null) {
            pagerAdapter.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (pagerAdapter != null) {
            pagerAdapter.onPause();
        }
        ParselyUtility.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (pagerAdapter != null) {
            pagerAdapter.onDestroy();
        }
        super.onDestroy();
    }

    // endregion

    // region menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        new MenuInflater(this).inflate(R.menu.activity_promo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean hasContent = currentContent != null;
        boolean isWhite = isActionBarWhite();
        MenuItem bookmarkItem = menu.findItem(R.id.menuButtonBookmark);
        MenuItem textSizeItem = menu.findItem(R.id.button_articleTextSize);
        MenuItem shareItem = menu.findItem(R.id.button_articleShare);
        MenuItem listenItem = menu.findItem(R.id.button_articleListen);
        if (listenItem != null) {
            listenItem.setVisible(hasContent && currentAudio != null);
        }
        if (bookmarkItem != null) {
            bookmarkItem.setVisible(hasContent);
            if (hasContent) {
                updateFavoriteMenuItem(isWhite);
            }
        }
        if (textSizeItem != null) {
            textSizeItem.setVisible(currentContent instanceof Article);
        }
        if (shareItem != null) {
            shareItem.setVisible(hasContent);
            shareItem.setIcon(ContextCompat.getDrawable(getApplicationContext(), isWhite ? R.drawable.ic_share_black : R.drawable.ic_share_white));
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.button_articleShare) {
            share(currentContent, ActivityShare.ShareFrom.ARTICLE_TOP);
            return true;
        }
        if (item.getItemId() == R.id.button_articleListen && currentAudio != null) {
            AnalyticsUtility.gaHearTheStoryStart(this, currentContent);
            AudioPlayerUtil.INSTANCE.play(this, currentAudio, currentContent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void share(Content content, ActivityShare.ShareFrom shareFrom) {
        if (content == null) {
            return;
        }
        Intent shareIntent = content instanceof Article
                ? SharingUtility.createShareArticleIntent(getApplicationContext(), (Article) content, shareFrom)
                : SharingUtility.createShareContentIntent(getApplicationContext(), content, shareFrom);
        if (shareIntent != null) {
            startActivity(shareIntent);
        }
    }

    // endregion

    // region ArticleAdapter.ArticleViewListener

    @Override
    public void onImageClicked(View view, Image image) {
        startActivity(ActivityEnlargedPhoto.getExternalIntent(this, image, originatingSection));
    }

    @Override
    public void onGalleryClicked(View view, AssetGallery gallery, String startingImageId, boolean inlineGallery, Content parentContent) {
        Intent intent;
        if (getResources().getBoolean(R.bool.isTablet)) {
            intent = ActivityGallery.getLaunchIntentForInlineGallery(this, gallery, startingImageId,
                    cstOriginatingSection != null ? cstOriginatingSection : "",
                    parentContent != null ? parentContent.getExclusions() : null);
        } else {
            intent = ActivityVerticalGallery.createInlineGalleryIntent(this, gallery,
                    cstOriginatingSection != null ? cstOriginatingSection : "", startingImageId);
        }
        startActivity(intent);
    }

    @Override
    public void onVideoClicked(View view, Video video, Article article) {
        startActivity(ActivityVideo.getExternalIntentForContent(this, video, article.getCst(), originatingSection,
                OmnitureCategory.ARTICLEVIDEO, "standalone", article));
    }

    @Override
    public void onVideoPlaylistClicked(View view, VideoPlaylist value, List<String> articleIds) {
        startActivity(ActivityVideoPlaylist.getExternalIntentForContent(this, value, originatingSection, "standalone",
                cstOriginatingSection, articleIds));
    }

    @Override
    public void onVrVideoClicked(View view, VrVideo value) {
        startActivity(ActivityVideo.getExternalIntentForContent(this, value, value.getCst(), originatingSection,
                OmnitureCategory.ARTICLEVIDEO, "standalone", currentContent));
    }

    @Override
    public void onOembedClicked(View view, Oembed value, String link) {
        openOembed(value, link);
    }

    @Override
    public void onSpikeClicked(View view, Oembed value, String link) {
        openOembed(value, link);
    }

    /**
     * A link into the app goes through the deep-link screen; anything else opens as a web page.
     */
    private void openOembed(Oembed oembed, String link) {
        if (link != null && !link.isEmpty()) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link), this, ActivityDeepLink.class));
        } else if (oembed != null) {
            startActivity(ActivityPromo.getOembedIntent(this, oembed.getUrl(), originatingSection));
        }
    }

    @Override
    public void onNativeAdClicked(boolean isTopAd, String slotId, String adSize) {
        // A branded-content ad opens its own landing page; the reader has nothing to open.
    }

    /**
     * An ad page that is closed or skipped moves the pager on in the direction of travel.
     */
    @Override
    public void onAdCollapse() {
        if (pagerAdapter != null) {
            int next = pagerAdapter.getNextPos();
            if (next >= 0 && next < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(next, true);
            }
        }
    }

    @Override
    public void onShareClicked(View view, Article article) {
        share(article, ActivityShare.ShareFrom.ARTICLE_BOTTOM);
    }

    // endregion

    // region AssetLandingPage.AssetLandingPageClickListener

    @Override
    public void onLandingPageVideoPlaylistClicked(VideoPlaylist content) {
        startActivity(ActivityVideoPlaylist.getExternalIntentForContent(this, content, originatingSection, "standalone",
                cstOriginatingSection, null));
    }

    @Override
    public void onLandingPageVideoClicked(Video content) {
        startActivity(ActivityVideo.getExternalIntentForContent(this, content, content.getCst(), originatingSection,
                OmnitureCategory.VIDEO, "standalone", content));
    }

    @Override
    public void onLandingPageGalleryClicked(AssetGallery gallery, String startingImageId) {
        startActivity(ActivityGallery.getLaunchIntentForInlineGallery(this, gallery, startingImageId,
                cstOriginatingSection != null ? cstOriginatingSection : "", null));
    }

    @Override
    public void onLandingPagePromoClicked(Article article) {
        startActivity(ActivityPromo.getPromoArticleIntent(this, article, originatingSection));
    }

    @Override
    public void onLandingPageImageClicked(Image image) {
        startActivity(ActivityEnlargedPhoto.getExternalIntent(this, image, originatingSection));
    }

    @Override
    public void onLandingPageAugmentedRealityClicked(Content content) {
        // A paywalled experience shows the paywall modal instead.
        if (!Utils.showPaywallBlockingModal(this, content, true)) {
            Intent intent = ActivityAugmentedRealityKt.getAugmentedRealityIntent(this, content);
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    // endregion

    // region AdUtility.GetFlowGalleryTouchListener

    /**
     * While a gallery inside a flow ad is touched, its swipes are kept from turning the page.
     */
    @Override
    public void onGalleryTouchDown() {
        viewPager.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onGalleryTouchUp() {
        viewPager.requestDisallowInterceptTouchEvent(false);
    }

    // endregion

    // region ManageFollowTopicsActivity.OnTopicFollowListener

    @Override
    public void onTopicFollowed(String topicId, String topicName) {
        showTopicFollowedSnackBar(topicId, topicName);
    }

    @Override
    public void onTopicUnfollowed(String topicId, String topicName, int removalIndex, int numFollowedTopics) {
        removeSnackBar();
    }

    // endregion
}
