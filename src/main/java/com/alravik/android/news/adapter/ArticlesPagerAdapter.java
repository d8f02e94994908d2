/*
 * Feeds a ViewPager with one page per position of a TransitionalItemProvider, using
 * getItemViewType to pick the page kind: ad positions become interstitial ad frames, and other
 * content becomes article views, promo web containers, asset landing pages or a vertical gallery.
 * instantiateItem builds each page, tags it with its position, adds it to the container and
 * returns the view itself as the page key. destroyItem either cancels that position's ad retriever
 * or calls onDestroy on the page. setPrimaryItem records the current and previous positions, moves
 * pause and resume to the visible ArticleView and notifies page selection listeners. The host's
 * onPause, onResume and onDestroy calls are forwarded in the same way. An interstitial page can
 * swap its ad for an article loaded by content id through FlowAdInteractionListener.
 */
package com.alravik.android.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alravik.android.ads.AdParams;
import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.DfpAdRetriever;
import com.alravik.android.ads.TransitionalItemProvider;
import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity;
import com.alravik.android.news.ui.view.FollowTopicButton;
import com.alravik.android.news.ui.view.HideAdDialogView;
import com.alravik.android.news.ui.view.MinimalLifecycleLayout;
import com.alravik.android.news.ui.view.PaywallView;
import com.alravik.android.news.ui.view.VerticalGalleryContainerView;
import com.alravik.android.news.ui.view.natives.ArticleView;
import com.alravik.android.news.ui.view.natives.AssetLandingPage;
import com.alravik.android.news.ui.view.web.PromoViewContainer;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.FrontUtils;
import com.alravik.android.news.utils.MinimalLifecycleListener;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.UtilNews;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter showing articles, media landing pages and interstitial ads
 */

public class ArticlesPagerAdapter extends PagerAdapter implements MinimalLifecycleListener {
    /**
     * Page kinds returned by getItemViewType and switched on in instantiateItem and
     * setPrimaryItem; the media kinds are public so other classes can compare against them.
     */
    private static final int STANDARD_ARTICLE = 0;
    private static final int INTERSTITIAL_AD = 1;
    private static final int PROMO_ARTICLE = 2;
    public static final int VIDEO = 3;
    public static final int GALLERY = 4;
    public static final int VIDEO_PLAYLIST = 5;
    public static final int AUGMENTED_REALITY = 6;
    /**
     * Every page root is tagged with this prefix plus its position, so the page for position 3
     * carries the tag POSITION3.
     */
    public static final String POSITION_TAG_PREFIX = "POSITION";

    /**
     * Ad position name handed to every DfpAdRetriever created for an interstitial page.
     */
    public static final String AD_POSITION_TRANSITIONAL = "transitional";
    private Context context;
    private String cstOriginatingSection;
    private ArticleView currentArticleView;
    private String originatingSection;
    /**
     * The ad view and its wrapper from the most recently built interstitial page; each new ad page
     * overwrites them.
     */
    private View adView;
    private ViewGroup innerAdView;
    private AdUtility.GetFlowGalleryTouchListener getFlowGalleryTouchListener;
    /**
     * Both start at -1, meaning no page has been selected yet; setPrimaryItem shifts current into
     * last before storing the new position.
     */
    private int currentPosition;
    /**
     * Applied only to promo pages built after it is set; pages that already exist keep whatever
     * listener they had.
     */
    private View.OnTouchListener paywallMeterMessageOnTouchListener;
    private int lastPosition;

    /**
     * Called by setPrimaryItem each time the primary position changes; item is null when the new
     * page is an ad position.
     */
    public interface PageSelectedListener {
        void onPageSelected(Content item, int position);
    }

    /**
     * Holds the adapter and the ad frame through weak references, so a pending ad or content
     * callback does not keep either alive. When the ad reports a content id, the content is loaded
     * and the frame's children are replaced by an ArticleView for it.
     */
    private static class FlowAdInteractionListener extends AdUtility.AdInteractionListener {

        private final WeakReference<ArticlesPagerAdapter> adapterRef;
        private final WeakReference<MinimalLifecycleLayout> containerRef;
        /**
         * position is fixed at construction; contentId stays null until onFlowAdReceived stores
         * the id to load.
         */
        private int position;
        private String contentId;

        /**
         * Receives the loaded content. Only Article responses are shown, and nothing happens if
         * the adapter or frame has been garbage collected or the response is null.
         */
        private class StandaloneNewsRetriever implements ContentRetrievalListener<Content> {

            @Override
            public void onResponse(Content response) {
                ArticlesPagerAdapter adapter = adapterRef.get();
                MinimalLifecycleLayout container = containerRef.get();
                if (adapter != null && container != null && response != null) {
                    if (response instanceof Article) {
                        Article responseArticle = (Article) response;
                        // The Flow flag is set before trackArticle runs, with an empty string
                        // passed as its second argument.
                        AnalyticsUtility.setIsGetFlow();
                        AnalyticsUtility.trackArticle(
                            responseArticle,
                            "",
                            responseArticle.getSectionPublicationName(),
                            responseArticle.getClassification().getSubsection(),
                            position,
                            adapter.context);
                        // Records the id as read before the article view is built.
                        UtilNews.rememberReadAsset(contentId);
                        // fromGetFlow is true here, unlike pages built by instantiateItem. The
                        // frame's own context is used for the new view.
                        ArticleView articleView = adapter.getArticleView(container.getContext(), responseArticle, position, true);
                        // Removes the ad views first so that only the article remains in the
                        // frame. The article then takes over the frame's lifecycle callbacks.
                        container.removeAllViews();
                        container.addView(articleView);
                        container.setLifecycleListener(articleView);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed load is only logged; the ad frame keeps its current contents.
                Log.d("ArticlesPagerAdapter", "Failed to retrieve Flow article with ID: "+contentId);
            }
        }

        FlowAdInteractionListener(ArticlesPagerAdapter adapter, MinimalLifecycleLayout container, int position) {
            adapterRef = new WeakReference<>(adapter);
            containerRef = new WeakReference<>(container);
            this.position = position;
        }

        @Override
        public void collapseAd(int finalState) {
            final ArticlesPagerAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.articleViewListener.onAdCollapse();
            }
        }

        @Override
        public void onFlowAdReceived(String contentItemId) {
            final ArticlesPagerAdapter adapter = adapterRef.get();
            final ViewGroup container = containerRef.get();
            if (adapter != null && container != null) {
                contentId = contentItemId;
                ContentApiKt.loadContent(
                    ApiEnvironmentManager.isProduction(container.getContext()),
                    contentId,
                    ContentRetriever.CachePolicy.PREFER_FRESH,
                    new StandaloneNewsRetriever());
            }
        }
    }

    private AssetLandingPage.AssetLandingPageClickListener assetLandingPageClickListener;
    private ArticleAdapter.ArticleViewListener articleViewListener;
    private TransitionalItemProvider itemProvider;
    private AdConfiguration adConfig;
    /**
     * One retriever per live interstitial position, keyed by position; destroyItem cancels and
     * removes entries, while onDestroy cancels all of them.
     */
    private SparseArray<DfpAdRetriever> adRetrievers = new SparseArray<>();
    /**
     * Rebuilt for every interstitial page, so they always belong to the most recent one.
     */
    private AdUtility.AdInteractionListener adInteractionListener;
    private AdUtility.AdRequestListener adRequestListener;
    /**
     * Position of the most recently built interstitial, or -1 before any. onAdRetrieved uses it to
     * find the retriever whose ad to resize.
     */
    private int interstitialAdRetrieverPos = -1;
    private String sectionCst;
    private String ssts;
    private String sectionUrl;
    /**
     * Pending scroll restore as (page number, RecyclerView state). getArticleView consumes and
     * clears it when that page is built on a tablet.
     */
    private Pair<Integer, Parcelable> pageNumberToScrollState;
    private Float textSize;
    private List<PageSelectedListener> pageSelectedListeners;
    private List<RecyclerView.OnScrollListener> onScrollListeners;
    private LayoutInflater inflater;
    private PaywallView.InteractionHandler paywallInteractionListener;
    private ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener;
    /**
     * Position at which setPrimaryItem triggers onAdCollapse; -1 means none. It can be set
     * directly or through skipAdAt(int).
     */
    public int skipAdAt = -1;
    public FollowTopicButton.PreConditionClickListener followTopicPreconditionListener;

    /**
     * Reads the ad configuration once here and starts both positions at -1. onScrollListeners
     * starts empty and is filled by addOnScrollListener. pageSelectedListeners is used as given
     * and iterated in setPrimaryItem, so it must not be null.
     */
    public ArticlesPagerAdapter(Context context,
                                TransitionalItemProvider itemProvider,
                                String sectionCst,
                                String ssts,
                                String cstOriginatingSection,
                                String sectionUrl,
                                Float textSize,
                                List<PageSelectedListener> pageSelectedListeners,
                                AssetLandingPage.AssetLandingPageClickListener assetLandingPageClickListener,
                                String originatingSection,
                                ArticleAdapter.ArticleViewListener articleViewListener,
                                PaywallView.InteractionHandler paywallInteractionListener,
                                AdUtility.GetFlowGalleryTouchListener getFlowGalleryTouchListener,
                                FollowTopicButton.PreConditionClickListener followTopicPreconditionListener) {
        inflater = LayoutInflater.from(context);
        this.itemProvider = itemProvider;
        this.currentPosition = -1;
        this.lastPosition = -1;
        this.adConfig = ApplicationConfiguration.getAdConfig(context);
        this.sectionCst = sectionCst;
        this.originatingSection = originatingSection;
        this.cstOriginatingSection = cstOriginatingSection;
        this.ssts = ssts;
        this.sectionUrl = sectionUrl;
        this.textSize = textSize;
        this.pageSelectedListeners = pageSelectedListeners;
        this.context = context;
        this.articleViewListener = articleViewListener;
        this.assetLandingPageClickListener = assetLandingPageClickListener;
        this.paywallInteractionListener = paywallInteractionListener;
        this.getFlowGalleryTouchListener = getFlowGalleryTouchListener;
        this.onScrollListeners = new ArrayList<>();
        this.followTopicPreconditionListener = followTopicPreconditionListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;

        // getItemViewType returns only the seven kinds handled below.
        switch (getItemViewType(position)) {
            case STANDARD_ARTICLE:
                AnalyticsUtility.setScreenName("article");
                Article item = (Article) itemProvider.getItem(position);
                // Article pages built here get fromGetFlow false and may restore a saved scroll
                // state.
                view = getArticleView(container.getContext(), item, position, false);
                break;
            case INTERSTITIAL_AD:
                // The layout root must be a MinimalLifecycleLayout, because the next line casts it
                // to one.
                view = inflater.inflate(
                        R.layout.fragment_articles_view_pager_advertisement,
                        container,
                        false);

                MinimalLifecycleLayout frame = (MinimalLifecycleLayout) view;
                // Ad targeting comes from the section url, CST and category, text size, night
                // mode, subscriber licence and anonymous user id.
                AdParams adParams = new AdParams.MutableBuilder(context)
                                                .setPageType(AdUtility.PageType.STORY)
                                                .setContentUrl(sectionUrl)
                                                .setFontSize(textSize)
                                                .setIsNightMode(PreferencesManager.getNightModeEnabled(context))
                                                .setCst(sectionCst)
                                                .setSsts(Utils.getCategory(ssts))
                                                .setSubscriberStatus(SubscriptionManager.getLicenseDFP(context))
                                                .setUserGuid(SubscriptionManager.getAnonymousId(context))
                                                .build();
                // The Flow listener captures this frame and position, so a Flow article replaces
                // the ad on this page.
                adInteractionListener = new FlowAdInteractionListener(this, frame, position);
                adRequestListener = new AdUtility.AdRequestListener() {
                    @Override
                    public void onAdRetrieved(String adUnit) {
                        // Only the latest interstitial retriever is checked. Resizing continues
                        // only when its ad exists and is exactly 1 tall; any other height leaves
                        // the served size alone.
                        DfpAdRetriever adSource = interstitialAdRetrieverPos != -1 ? adRetrievers.get(interstitialAdRetrieverPos) : null;
                        AdManagerAdView adActual = adSource != null ? adSource.getAdView() : null;
                        if (adActual == null || adActual.getAdSize().getHeight() != 1) {
                            return;
                        }
                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        int numberOfColumns = context.getResources().getInteger(R.integer.numberOfFrontCols);
                        float HEIGHT_RATIO = 9f / 21f;
                        float colsHeightToWidthAdjust = 13f / 11f;
                        int displayHeight = metrics.heightPixels;
                        int displayWidth = metrics.widthPixels;
                        // The cast covers the whole conditional, and the -1 applies only to the
                        // second branch. With one column and a 1080 px wide screen: 1080 × 13/11 ≈
                        // 1276.4, giving 1276. With two columns and a 1600 px tall screen: 1600 ×
                        // 9/21 − 1 ≈ 684.7, giving 684. With more columns, the width replaces the
                        // height in the same formula.
                        int adHeight = (int) (numberOfColumns == 1 ? displayWidth * colsHeightToWidthAdjust : (numberOfColumns == 2 ? displayHeight : displayWidth) * HEIGHT_RATIO - 1);
                        // Both dimensions are converted from pixels to dp and then reduced by one
                        // more.
                        adHeight = FrontUtils.pxToDp(context, adHeight) - 1;
                        int adWidth = FrontUtils.pxToDp(context, displayWidth) - 1;
                        // setAdSizes replaces the ad's size list with this single computed size.
                        adActual.setAdSizes(new AdSize(adWidth, adHeight));
                        // innerAdView exists only if getAd returned a view when a page was built.
                        if (innerAdView != null) {
                            HideAdDialogView.configureParamount(innerAdView, "articleInterstitial");
                        }
                        AnalyticsUtility.setScreenName("interstitialad");
                    }

                    @Override
                    public void onAdNotRetrieved(String adUnit) {
                    }
                };
                // The page's context is cast to Activity, so the pager must be hosted in an
                // Activity.
                DfpAdRetriever adRetriever = new DfpAdRetriever(
                        (Activity) view.getContext(),
                        adConfig,
                        AD_POSITION_TRANSITIONAL,
                        sectionCst,
                        adParams,
                        adRequestListener,
                        adInteractionListener,
                        "Interstitial",
                        ApplicationConfiguration.getAppConfig(context).getCriteoConfig()
                );
                // A retriever left at the same position is cancelled before it is replaced, so its
                // request cannot complete into a page that no longer uses it.
                if (adRetrievers.get(position) != null) {
                    adRetrievers.get(position).cancelAdRequest();
                }
                adRetrievers.put(position, adRetriever);
                // Each new ad page overwrites this, so onAdRetrieved always reads the newest
                // retriever.
                interstitialAdRetrieverPos = position;

                // If getAd returns null, the frame stays empty. Otherwise the ad is wrapped in an
                // inner layout with the hide-ad dialog configured, then added to the frame.
                adView = adRetriever.getAd();

                if (adView != null) {
                    innerAdView = (ViewGroup) inflater.inflate(
                            R.layout.fullscreen_gallery_view_pager_advertisement_inner,
                            frame,
                            false);
                    innerAdView.addView(adView);
                    HideAdDialogView.configure(innerAdView, "articleInterstitial", false);
                    frame.addView(innerAdView);
                }
                break;
            case PROMO_ARTICLE:
                Content content = itemProvider.getItem(position);
                // The paywall is lifted if either the meter or a previous view of this content
                // allows it; the meter is checked first.
                boolean isPaywallDisabled = Utils.isPaywallDisabledByMeter(context, content)
                        || Utils.isPaywallDisabledByPreviousView(context, content);
                view = inflater.inflate(R.layout.promo_article_view, container, false);
                PromoViewContainer webViewContainer = view.findViewById(R.id.promo_webview_container);
                webViewContainer.setData(content, isPaywallDisabled);
                // The web container is tagged with the content id; the page root gets the position
                // tag after the switch.
                webViewContainer.setTag(itemProvider.getItem(position).getId());
                webViewContainer.setPaywallViewInteractionHandler(paywallInteractionListener);
                if (paywallMeterMessageOnTouchListener != null) {
                    webViewContainer.setOnTouchListener(paywallMeterMessageOnTouchListener);
                }
                break;
            case VIDEO:
                Video item1 = (Video) itemProvider.getItem(position);
                // Related content is picked from the provider's original items using this video's
                // id, the same way as for the other landing-page kinds below.
                List<Content> relatedArticles = UtilNews.filterRelatedContent(context, itemProvider.getOriginalContentItems(), item1.getId());
                AssetLandingPage layoutVideo = new AssetLandingPage(container.getContext());
                layoutVideo.setOnTopicFollowListener(onTopicFollowListener);
                layoutVideo.addRelatedArticles(relatedArticles);
                layoutVideo.setAssetLandingPageClickListener(assetLandingPageClickListener);
                layoutVideo.setVideo(item1, true, context);
                view = layoutVideo;
                break;
            case GALLERY:
                AssetGallery assetGallery = (AssetGallery) itemProvider.getItem(position);

                boolean isTablet = context
                        .getResources()
                        .getBoolean(R.bool.isTablet);

                // Tablets show the gallery on a landing page, phones use the vertical scrolling gallery
                if (isTablet) {
                    List<Content> relatedArticles1 = UtilNews.filterRelatedContent(context, itemProvider.getOriginalContentItems(), assetGallery.getId());
                    AssetLandingPage layoutPhotoGallery = new AssetLandingPage(container.getContext());
                    layoutPhotoGallery.setOnTopicFollowListener(onTopicFollowListener);
                    layoutPhotoGallery.addRelatedArticles(relatedArticles1);
                    layoutPhotoGallery.setAssetLandingPageClickListener(assetLandingPageClickListener);
                    layoutPhotoGallery.setAssetGallery(assetGallery, true, context, originatingSection);
                    view = layoutPhotoGallery;
                } else {
                    final VerticalGalleryContainerView landingPageView = new VerticalGalleryContainerView(container.getContext());
                    // The phone gallery also receives the position and both originating section
                    // values.
                    landingPageView.setAssetGallery(assetGallery, originatingSection, position, cstOriginatingSection, assetGallery.getSectionPublicationName());
                    view = landingPageView;
                }
                break;
            case VIDEO_PLAYLIST:
                VideoPlaylist videoPlaylist = (VideoPlaylist) itemProvider.getItem(position);
                List<Content> relatedArticlesVP = UtilNews.filterRelatedContent(context, itemProvider.getOriginalContentItems(), videoPlaylist.getId());
                AssetLandingPage layoutVideoPlaylist = new AssetLandingPage(container.getContext());
                layoutVideoPlaylist.setOnTopicFollowListener(onTopicFollowListener);
                layoutVideoPlaylist.addRelatedArticles(relatedArticlesVP);
                layoutVideoPlaylist.setAssetLandingPageClickListener(assetLandingPageClickListener);
                layoutVideoPlaylist.setVideoPlaylist(videoPlaylist, true);
                view = layoutVideoPlaylist;
                break;
            case AUGMENTED_REALITY:
                Content augmentedRealityItem = itemProvider.getItem(position);
                List<Content> relatedArticlesAR = UtilNews.filterRelatedContent(context, itemProvider.getOriginalContentItems(), augmentedRealityItem.getId());
                AssetLandingPage layoutAugmentedReality = new AssetLandingPage(container.getContext());
                layoutAugmentedReality.setOnTopicFollowListener(onTopicFollowListener);
                layoutAugmentedReality.addRelatedArticles(relatedArticlesAR);
                layoutAugmentedReality.setAssetLandingPageClickListener(assetLandingPageClickListener);
                layoutAugmentedReality.setContent(augmentedRealityItem, true, true, null, true);
                // Of the landing-page kinds, only AR pages are given the paywall handler.
                layoutAugmentedReality.setPaywallInteractionListener(paywallInteractionListener);
                view = layoutAugmentedReality;
                break;
        }
        // The position tag goes on the page root, so it does not replace the content id tag set on
        // the promo web container.
        if (view != null) {
            view.setTag(
                    POSITION_TAG_PREFIX + position
            );
        }
        container.addView(view);
        return view;
    }

    /**
     * Null unless the primary page is a standard article.
     */
    public ArticleView getCurrentArticleView() {
        return currentArticleView;
    }

    /**
     * Reads the item at currentPosition, so it should be called only after setPrimaryItem has
     * selected a page.
     */
    public Topic getCurrentArticlePrimaryTag() {
        return itemProvider.getItem(getCurrentPosition()).getPrimaryTag();
    }

    public void setOnTopicFollowListener(ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener) {
        this.onTopicFollowListener = onTopicFollowListener;
    }

    /**
     * Extends the last move by one page: moving 3→4 gives 5, and moving 4→3 gives 2. After the
     * first selection, last is -1 and current is 0, so the result is 1.
     */
    public int getNextPos() {
        if (currentPosition > lastPosition) {
            return currentPosition + 1;
        } else {
            return currentPosition - 1;
        }
    }

    public void skipAdAt(int position) {
        skipAdAt = position;
    }

    /**
     * Shared by instantiateItem and the Flow retriever. The paywall is lifted if login, meter or
     * previous view allows it, checked in that order with short-circuiting. Scroll listeners are
     * copied in at creation, so listeners added later do not reach existing views.
     */
    private ArticleView getArticleView(Context containerContext, Article item, int position, boolean fromGetFlow) {
        ArticleView articleView = new ArticleView(containerContext);
        List<Content> relatedArticles = UtilNews.filterRelatedContent(containerContext, itemProvider.getOriginalContentItems(), item.getId());

        boolean hasParamountLicense = Utils.isPaywallDisabledByLogin(containerContext, item)
                || Utils.isPaywallDisabledByMeter(containerContext, item)
                || Utils.isPaywallDisabledByPreviousView(containerContext, item);

        articleView.setFollowTopicPreConditionListener(followTopicPreconditionListener);
        articleView.setOnTopicFollowListener(onTopicFollowListener);
        articleView.setArticleInfo(item, relatedArticles, originatingSection, hasParamountLicense, fromGetFlow, cstOriginatingSection, onTopicFollowListener);
        articleView.setArticleViewListener(articleViewListener);
        articleView.setPaywallInteractionListener(paywallInteractionListener);
        articleView.addAllOnScrollListeners(onScrollListeners);

        boolean isTablet = containerContext
                .getResources()
                .getBoolean(R.bool.isTablet);
        // Restores the saved scroll once, only on tablets and only for the matching page. Clearing
        // it means a later rebuild of the same page does not restore again.
        if (isTablet && pageNumberToScrollState != null && position == pageNumberToScrollState.first) {
            articleView.restoreRecyclerViewState(pageNumberToScrollState.second);
            pageNumberToScrollState = null;
        }

        return articleView;
    }

    @Override
    public int getCount() {
        // The count comes from the provider and includes ad positions.
        return itemProvider.getCount();
    }

    private boolean isAd(int position) {
        return itemProvider.isAdPosition(position);
    }

    /**
     * Check order decides overlaps: an ad position wins over everything, AR content wins over
     * promo, and promo wins over the content-type checks. VIDEO and VRVIDEO share the video page,
     * and anything unmatched becomes a standard article.
     */
    public int getItemViewType(int position) {
        if (isAd(position)) {
            return INTERSTITIAL_AD;
        } else if (Utils.isActiveARContent(itemProvider.getItem(position))) {
            return AUGMENTED_REALITY;
        } else if (itemProvider.getItem(position).isPromo()) {
            return PROMO_ARTICLE;
        } else if (
                itemProvider.getItem(position).getContentType() == Content.ContentType.VIDEO ||
                        itemProvider.getItem(position).getContentType() == Content.ContentType.VRVIDEO) {
            return VIDEO;
        } else if (itemProvider.getItem(position).getContentType() == Content.ContentType.VIDEO_PLAYLIST) {
            return VIDEO_PLAYLIST;
        } else if (itemProvider.getItem(position).getContentType() == Content.ContentType.PHOTOS) {
            return GALLERY;
        } else {
            return STANDARD_ARTICLE;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Page keys are the views themselves, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final View view = (View) object;
        container.removeView(view);
        if (isAd(position)) {
            DfpAdRetriever retriever = adRetrievers.get(position);
            if (retriever != null) {
                retriever.cancelAdRequest();
            }
            adRetrievers.remove(position);
        } else {
            if (view instanceof MinimalLifecycleListener) {
                ((MinimalLifecycleListener) view).onDestroy();
            }
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (position != currentPosition) {
            final Content item = getContent(position);
            if (item != null) {
                AnalyticsUtility.setContent(item.getId(), item.getContentProtectionState());
            }

            // Notify the page selected listener
            for (PageSelectedListener listener : pageSelectedListeners) {
                listener.onPageSelected(item, position);
            }

            lastPosition = currentPosition;
            currentPosition = position;

            // The previous article is paused before the new page is resolved, so at most one
            // article is resumed.
            if (currentArticleView != null) {
                currentArticleView.onPause();
            }
            // store the article currently in view
            if (getItemViewType(position) == ArticlesPagerAdapter.STANDARD_ARTICLE) {
                // Standard article pages are always built by getArticleView, so this object is an
                // ArticleView.
                currentArticleView = (ArticleView) object;
                currentArticleView.onResume();
            } else {
                currentArticleView = null;
            }
            // Articles and promos share one Adjust event and galleries use another; other kinds
            // send none.
            if (getItemViewType(position) == ArticlesPagerAdapter.STANDARD_ARTICLE ||
                    getItemViewType(position) == ArticlesPagerAdapter.PROMO_ARTICLE) {
                AnalyticsUtility.trackAdjustEvent(context, R.string.adjustArticleView);
            } else if (getItemViewType(position) == ArticlesPagerAdapter.GALLERY) {
                AnalyticsUtility.trackAdjustEvent(context, R.string.adjustPhotoGalleryView);
            }

            // skipAdAt is not reset here, so returning to that position triggers the collapse
            // again.
            if (position == skipAdAt) {
                articleViewListener.onAdCollapse();
            }
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Returns null for ad positions, which have no content item.
     */
    private Content getContent(int position) {
        // Retrieve the content/ad associated with the position
        if (!isAd(position)) {
            return itemProvider.getItem(position);
        }
        return null;
    }

    /**
     * Returns the active position
     * @return int the current position
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setTextSize(Float textSize) {
        this.textSize = textSize;
    }

    public Float getTextSize() {
        return textSize;
    }

    @Override
    public void onPause() {
        if (currentArticleView != null) {
            // Pauses only the visible article; other live pages are not told.
            currentArticleView.onPause();
        }
    }

    /**
     * Returns null when the primary page is not a standard article.
     */
    public Parcelable onSaveScrollState() {
        if (currentArticleView != null) {
            return currentArticleView.getRecyclerViewState();
        }
        return null;
    }

    public void onRestoreScrollState(int pageNumber, Parcelable recyclerViewState) {
        // Only stored here; it is applied when getArticleView next builds that page on a tablet.
        pageNumberToScrollState = new Pair<>(pageNumber, recyclerViewState);
    }

    @Override
    public void onResume() {
        if (currentArticleView != null) {
            currentArticleView.onResume();
        }
    }

    @Override
    public void onDestroy() {
        // Every remaining retriever is cancelled but left in the array; article views are not
        // destroyed here.
        int len = adRetrievers.size();
        for (int i = 0; i < len; i++) {
            DfpAdRetriever adRetriever = adRetrievers.valueAt(i);
            adRetriever.cancelAdRequest();
        }
    }

    /**
     * Tells whether the specified position is an ad placement
     * @param position The position to check
     * @return true if the position is an ad placement, otherwise false
     */
    public boolean isAdPosition(int position) {
        // Unlike isAd, this also returns false when there is no item provider.
        return itemProvider != null && itemProvider.isAdPosition(position);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        // Affects only article views created after this call, since getArticleView copies the list
        // when it builds a view.
        onScrollListeners.add(onScrollListener);
    }

    /**
     * sets a touch listener on the Paywall Meter message for the current page
     * @param listener listener to add
     */
    public void setPaywallMeterMessageOnTouchListener(View.OnTouchListener listener){
        paywallMeterMessageOnTouchListener = listener;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for every page makes ViewPager destroy and rebuild all live
        // pages on each notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }
}
