/*
 * Abstract RecyclerView adapter base for an article screen: it holds the article, ad and app
 * configuration, the shared view-type codes, and the view holders for the article's extra modules.
 * Those modules are more-like-this, featured topics, feedback, comments, news near you, local
 * content match and a web-view fragment. The item count comes from viewModel, which is never
 * assigned here, so a subclass must set it before the RecyclerView asks for items. The host
 * forwards lifecycle calls through pauseAds, resumeAds and destroy. Taboola recommendations are
 * fetched through requestTaboolaRecommendations, and the result is handed back to the subclass's
 * setRecommendedContentData or removeRecommendedContent.
 */
package com.alravik.android.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.DfpAdRetriever;
import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.BodyElement;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.Oembed;
import com.alravik.android.content.news.articles.entities.TaboolaRecommendation;
import com.alravik.android.content.news.articles.entities.Video;
import com.alravik.android.content.news.articles.entities.VideoPlaylist;
import com.alravik.android.content.news.articles.entities.VrVideo;
import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.dig_deeper.view.DigDeeperModule;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.appconfig.FeaturedTopicsConfig;
import com.alravik.android.news.ui.activity.CommentActivity;
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity;
import com.alravik.android.news.ui.view.PaywallView;
import com.alravik.android.news.ui.view.PersonalizeContentView;
import com.alravik.android.news.ui.view.RecommendedContentTemplate;
import com.alravik.android.news.ui.view.model.ArticleViewModel;
import com.alravik.android.news.ui.view.model.PhoneArticleViewModel;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.FrontUtils;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.TaboolaUtils;
import com.alravik.android.news.utils.TopicsUtilsKt;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.GeneralUtilities;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * getItemViewType returns the adapter position itself, so a subclass's onCreateViewHolder receives
 * a position rather than one of the codes below, and must map that position to a holder through
 * the view model.
 */
public abstract class ArticleAdapter extends RecyclerView.Adapter {

    /**
     * Requests that destroy cancels; null entries are skipped there, and the list is not cleared
     * afterwards.
     */
    List<CancelableRequest> activeRequests;
    /**
     * Receives media, ad and share clicks; it stays null until setArticleViewListener is called.
     */
    ArticleViewListener articleViewListener;
    PaywallView.InteractionHandler paywallInteractionListener;

    /**
     * Ad slot position names, kept as string keys.
     */
    public static final String AD_POSITION_TOP = "article_banner_top";
    public static final String AD_POSITION_BOTTOM = "article_banner_bottom";
    //Constants
    public static final String AD_POSITION_BRANDED_SPIKE = "native-article_link";

    //Layout sizes, view constraints
    public static final int PARAMOUNT_HEIGHT = 1;
    public static final int POLAR_HEIGHT = 93;
    public static final int POLAR_MAX_WIDTH = 480;
    public static final int BRANDED_CONTENT_HEIGHT = 3;
    public static final int BRANDED_CONTENT_SPIKE = 7;

    //View Types

    //Main article content View types
    public static final int HEADLINE = 1;
    /**
     * Codes for the main article content rows; the codes in this group are not unique across
     * groups, so code 1 is also used by PARAMOUNT_HEIGHT and code 3 by BRANDED_CONTENT_HEIGHT.
     */
    public static final int OEMBED = 2;
    public static final int VIDEO = 3;
    public static final int GALLERY = 4;
    public static final int VIDEOPLAYLIST = 5;
    public static final int VRVIDEO = 6;
    public static final int SPONSORED_CONTENT_BOTTOM = 11;
    public static final int PAYWALL_BLOCKING = 12;
    public static final int BOTTOM_TIMESTAMP = 14;
    public static final int SHARE_BUTTON = 15;

    //Related Content View types
    public static final int RELATED_CONTENT_HEADER = 8;
    public static final int RELATED_CONTENT = 9;
    public static final int RELATED_TAGS = 10;

    //Store / Autofragment View Types
    public static final int AUTOFRAGMENT_VIEW_TYPE = 25;

    //Recommended Content View Types
    public static final int UNKNOWN = 16;
    public static final int RECOMMENDED_CONTENT_HEADER = 17;
    public static final int RECOMMENDED_CONTENT = 18;
    public static final int FEEDBACK_TEXT = 19;
    public static final int LOCAL_CONTENT_RIBBON = 20;
    public static final int FEATURED_TOPICS_VIEW_TYPE = 21;
    public static final int LOCAL_CONTENT_MATCH_VIEW_TYPE = 22;
    public static final int NEWS_NEAR_YOU_VIEW_TYPE = 26;

    public static final int COMMENTS_BUTTON = 23;

    //Ad View Types
    public static final int PAYWALL = 13;
    /**
     * Ad row codes start at 101, above the module codes, and share that range with the body item
     * codes 103 to 105.
     */
    public static final int TOP_AD_VIEW_TYPE = 101;
    public static final int BOTTOM_AD_VIEW_TYPE = 102;
    public static final int MELSADEX_INREAD_AD = 107;
    public static final int WEBVIEW = 106;
    public static final int PIANO_TEMPLATE = 108;
    public static final int MORE_LIKE_THIS_VIEW_TYPE = 24;

    //Body item types
    public static final int TEXT = 103;
    public static final int IMAGE = 104;
    public static final int PULLQUOTE = 105;

    //Special Layout Types
    public static final int LANDSCAPE_IMAGE = 201;
    public static final int WRAPPED_TEXT = 202;
    public static final int UNWRAPPED_TEXT = 203;

    //Miscellaneous
    public int relatedClickedPos = -1;
    protected Article article;
    protected AdConfiguration adConfig;
    protected FireflyConfig fireflyConfig;
    protected boolean isBrandedContent;
    /**
     * Cleared by destroy, so listeners added here do not outlive the adapter.
     */
    List<AdUtility.AdRequestListener> adRequestListeners = new ArrayList<>();
    /**
     * Every retriever in this list is paused, resumed and cancelled together; destroy empties the
     * list, so later pause or resume calls do nothing.
     */
    List<DfpAdRetriever> adRetrievers;
    /**
     * Id of the first body element when that element is an asset reference; otherwise it stays
     * null.
     */
    String leadAssetId;
    String originatingSection;
    String frontAssignment;
    ArticleViewModel viewModel;

    /**
     * Both pixel sizes start at -1 as a "not yet computed" marker, and the constructor fills them
     * in.
     */
    public final int RECOMMENDED_IMAGE_HEIGHT_DP = 136;
    public int RECOMMENDED_HEIGHT_PX = -1;
    public int RECOMMENDED_WIDTH_PX = -1;

    /**
     * Starts empty; the constructor fills it either at once or later from an asynchronous
     * callback.
     */
    public String adId = "";

    /**
     * The single Taboola recommendation request; it is held so that duplicate requests can be
     * refused and destroy can cancel it.
     */
    private CancelableRequest request;
    private ManageFollowTopicsActivity.OnTopicFollowListener onTopicFollowListener;

    float articleTextSizeFromTheme;

    AdUtility.AdInteractionListener adInteractionListener;
    /**
     * Receives the same pause, resume and destroy calls as the ad retrievers, whenever it is
     * non-null.
     */
    AdapterInlineGallery adapterInlineGallery;

    /**
     * Static, so every adapter instance shares one Taboola session; it is overwritten when a
     * request starts and again when a response arrives.
     */
    private static String taboolaSession;

    /**
     * Reads the ad and Firefly config from the app configuration, derives leadAssetId and the ad
     * id, and sizes the recommended-content images for tablet or phone.
     */
    public ArticleAdapter(Context context, Article article, String originatingSection, String frontAssignment) {
        this.article = article;
        activeRequests = new ArrayList<>();
        this.originatingSection = originatingSection;
        this.frontAssignment = frontAssignment;
        adConfig = ApplicationConfiguration.getAppConfig(context).getAdConfiguration();
        fireflyConfig = ApplicationConfiguration.getAppConfig(context).getFireFlyConfig();
        adRetrievers = new ArrayList<>();
        isBrandedContent = Utils.isBrandedContent(article);

        // An empty body list skips this check, and leadAssetId stays null.
        if (article.getBodyElements().size() > 0 && article.getBodyElements().get(0).getType() == BodyElement.BodyElementType.ASSET_REFERENCE) {
            leadAssetId = article.getBodyElements().get(0).getValue();
        }
        // The field initializer makes adId empty here, so this branch always runs on construction.
        if (adId.equals("")) {
            // The device targeting id is read twice, once for the null check and once for the
            // value.
            if (AdUtility.getDeviceTargetingId() != null) {
                adId = AdUtility.getDeviceTargetingId();
            }else {
                // The callback may run after construction, so adId can still be empty while the
                // first rows bind; a null result leaves it empty.
                GeneralUtilities.getAdvertisingId(context, new GeneralUtilities.AdIdRetrievalListener() {
                    @Override
                    public void onAdIdRetrieved(String advertisingId) {
                        if (advertisingId != null) adId = advertisingId;
                    }
                });
            }
        }
        // Always true here, because both sizes are instance fields that start at -1.
        if (RECOMMENDED_HEIGHT_PX == -1) {
            if (context.getResources().getBoolean(R.bool.isTablet)) {
                // Converts dp to px with rounding, for example 136 dp at density 2.0 gives 272.5,
                // which truncates to 272 px, and the width is set to the same value.
                RECOMMENDED_HEIGHT_PX = (int) (RECOMMENDED_IMAGE_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
                RECOMMENDED_WIDTH_PX = 1 * RECOMMENDED_HEIGHT_PX;
            }else {
                // Phone width is the screen width minus both side margins, e.g. 1080 px minus 2 *
                // 32 px (+0.5) gives (int)(1080 - 64.5) = 1015 px; the dimension value is
                // already in pixels.
                RECOMMENDED_WIDTH_PX = (int) (context.getResources().getDisplayMetrics().widthPixels - (2 * context.getResources().getDimension(R.dimen.article_margin) + 0.5f));
                // Integer 4:3 ratio: continuing the 1015 px example, 3 * 1015 = 3045, and 3045 / 4
                // = 761 px.
                RECOMMENDED_HEIGHT_PX = 3 * RECOMMENDED_WIDTH_PX / 4;
            }
        }
    }

    /**
     * The return type is widened to Content, so callers that need Article-only members must cast.
     */
    public Content getArticle() {
        return article;
    }

    public void setArticleViewListener(ArticleViewListener articleViewListener) {
        this.articleViewListener = articleViewListener;
    }

    public void setPaywallInteractionListener(PaywallView.InteractionHandler listener) {
        this.paywallInteractionListener = listener;
    }

    /**
     * Each position gets its own view type, so RecyclerView never reuses a holder made for one
     * position at another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Throws if viewModel has not been set by the subclass before layout.
        return viewModel.getArticleItems().size();
    }

    public ArticleViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Called by the host when the screen pauses; it pauses every ad retriever and the inline
     * gallery.
     */
    public void pauseAds() {
        for (final DfpAdRetriever adRetriever : adRetrievers) {
            adRetriever.pause();
        }
        if (null != adapterInlineGallery) {
            adapterInlineGallery.onPause();
        }
    }

    /**
     * Besides resuming ads, it rebinds the related-content row last clicked, if relatedClickedPos
     * was set away from -1, so that row can refresh on return.
     */
    public void resumeAds() {
        for (final DfpAdRetriever adRetriever : adRetrievers) {
            adRetriever.resume();
        }
        if (null != adapterInlineGallery) {
            adapterInlineGallery.onResume();
        }
        if (relatedClickedPos != -1) {
            notifyItemChanged(relatedClickedPos);
        }
    }

    /**
     * Cancels the Taboola request and nulls it, so a later requestTaboolaRecommendations may start
     * again; it also cancels active requests and ad retrievers and drops the ad listeners.
     */
    public void destroy() {
        if (request != null) {
            request.cancel();
            request = null;
        }
        for (CancelableRequest activeRequest : activeRequests) {
            if (activeRequest != null) {
                activeRequest.cancel();
            }
        }
        for (final DfpAdRetriever adRetriever : adRetrievers) {
            adRetriever.cancelAdRequest();
        }
        adRetrievers.clear();
        if (null != adapterInlineGallery) {
            adapterInlineGallery.onDestroy();
        }
        adRequestListeners.clear();
        adInteractionListener = null;
    }

    /**
     * Requests Taboola recommendations only when the article is not branded, the config enables
     * article recommendations, and Utils.sstsStartsWith returns false for this article; the result
     * is delivered through TaboolaRecommendationRetrievalListener.
     */
    public void requestTaboolaRecommendations(String articleType, String contentDeliveryProviderName, String contentVendorName, String contentVendorId, Context context, RecommendedContentTemplate view) {
        boolean taboolaArticleRecommendationsEnabled = ApplicationConfiguration.getAppConfig(context).isTaboolaArticleRecommendationsEnabled(context);
        if (!Utils.isBrandedContent(article) && taboolaArticleRecommendationsEnabled && !Utils.sstsStartsWith(article, context)) {
            // A request that is still pending blocks new calls, while a cancelled one allows a
            // retry.
            if (request == null || request.isCanceled()) {
                String articleId = article.getId();
                String articleUrl = article.getUrl();
                // The shared static session is refreshed before the request URL is built, so the
                // URL carries the current session.
                taboolaSession = TaboolaUtils.getCurrentSession(context);
                // The listener is created even when the id or URL check below fails; in that case
                // no request is made and request stays unchanged.
                TaboolaRecommendationRetrievalListener taboolaRecommendationRetrievalListener = new TaboolaRecommendationRetrievalListener(this, view, context);
                if (!GeneralUtilities.isNull(articleUrl) && !GeneralUtilities.isNull(articleId)) {
                    request = NewsContent.loadTaboolaRecommendation(UrlProducer.produceTaboolaArticleRequestUrl(context, articleId, articleUrl, taboolaSession, true, articleType, contentDeliveryProviderName, contentVendorName, contentVendorId), taboolaRecommendationRetrievalListener);
                }
            }
        }
    }

    public void setOnTopicFollowListener(ManageFollowTopicsActivity.OnTopicFollowListener listener) {
        this.onTopicFollowListener = listener;
    }

    /**
     * Plain holder for rows that need no extra fields.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for the more-like-this module; it registers itself with the item so the item can call
     * update when its content changes.
     */
    protected class MoreLikeThisViewHolder extends RecyclerView.ViewHolder implements ArticleViewModel.MoreLikeThisItem.MoreLikeThisModuleInterface {
        ArticleViewModel.MoreLikeThisItem item;
        FrameLayout layout;
        View gradient;
        TextView header;
        CardView card;
        FlexGlideImageView image;
        TextView headline;
        TextView timestamp;

        public MoreLikeThisViewHolder(View ad, ArticleViewModel.MoreLikeThisItem item) {
            super(ad);
            layout = (FrameLayout) ad.findViewById(R.id.layout);
            gradient = ad.findViewById(R.id.gradient);
            header = (TextView) ad.findViewById(R.id.header);
            card = (CardView) ad.findViewById(R.id.card);
            image = (FlexGlideImageView) ad.findViewById(R.id.image);
            headline = (TextView) ad.findViewById(R.id.headline);
            timestamp = (TextView) ad.findViewById(R.id.timestamp);
            this.item = item;
            // After this call the item holds a reference to this holder and drives update.
            this.item.setMoreLikeThisModuleInterface(this);
        }

        @Override
        public void update() {
            // Null content hides the whole layout; otherwise the promo is shown.
            Content content = this.item.getMoreLikeThisContent();
            if (content == null) {
                noData();
            }
            else {
                loaded(content);
            }
        }

        private void noData() {
            layout.setVisibility(View.GONE);
        }

        private void loaded(final Content moreLikeThisContent) {
            Context context = itemView.getContext();

            // Logs an impression each time content is shown, not once per holder.
            AnalyticsUtility.gaModuleImpression(context, "morelikethis");

            // Subscribers get no gradient and the module's headline colour; everyone else gets the
            // gradient with white header text.
            if (SubscriptionManager.hasSubscriptionAccess(context)) {
                gradient.setVisibility(View.GONE);
                header.setTextColor(ContextCompat.getColor(context, R.color.more_like_this_headline_text));
            } else {
                gradient.setVisibility(View.VISIBLE);
                header.setTextColor(ContextCompat.getColor(context, R.color.white));
            }

            image.setImage(moreLikeThisContent.getPromoImage());
            image.setVisibility(View.VISIBLE);
            headline.setText(moreLikeThisContent.getHeadline());

            // The timestamp is only set when the formatter returns a value; otherwise the text
            // already in the view is left as it is.
            if (Utils.getFrontTimeStamp(moreLikeThisContent.getDateModified()) != null) {
                timestamp.setText(Utils.getFrontTimeStamp(moreLikeThisContent.getDateModified()));
            }
        }
    }

    /**
     * Holder for the horizontal featured-topics list; the item calls updateView through the method
     * reference registered below.
     */
    protected class FeaturedTopicsArticleViewHolder extends RecyclerView.ViewHolder {

        RecyclerView featuredTopicsRecyclerView;
        PhoneArticleViewModel.FeaturedTopicsItem item;

        FeaturedTopicsArticleViewHolder(View view, PhoneArticleViewModel.FeaturedTopicsItem item) {
            super(view);
            this.item = item;
            featuredTopicsRecyclerView = (RecyclerView) view.findViewById(R.id.topics_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager((view.getContext()),LinearLayoutManager.HORIZONTAL, false);
            featuredTopicsRecyclerView.setLayoutManager(layoutManager);
            this.item.setTopicsModuleInterface(this::updateView);
            TextView articleModuleTitle = (TextView) view.findViewById(R.id.topics_title);
            // The title comes from a config looked up for this article, and when that is null the
            // layout's own title is kept; the adapter below instead uses
            // item.featuredTopicsConfig.
            FeaturedTopicsConfig featuredTopicsConfig = TopicsUtilsKt.getFeaturedTopicsConfig(view.getContext(), article);

            if (featuredTopicsConfig != null) {
                articleModuleTitle.setText(featuredTopicsConfig.getFeaturedTopicsArticleModuleTitle());
            }
            // onTopicFollowListener is read when the holder is built, so setOnTopicFollowListener
            // must be called before this row is created for the listener to reach the topics.
            FeaturedTopicsAdapter topicsAdapter = new FeaturedTopicsAdapter(view.getContext(),
                    this.item.topicList,
                    this.item.featuredTopicsConfig.getFeaturedTopicsTag(),
                    this.item.featuredTopicsConfig.getFeaturedTopicsSeeAllText(),
                    this.item.contentList,
                    onTopicFollowListener,
                    "article",
                    this.item.size
            );

            featuredTopicsRecyclerView.setAdapter(topicsAdapter);
        }

        /**
         * Rebuilds the topics adapter from the item's current lists and config, then forces a
         * relayout.
         */
        public void updateView(){
            // Detaching the old adapter first makes the RecyclerView drop its old rows before the
            // new adapter is attached.
            featuredTopicsRecyclerView.setAdapter(null);
            FeaturedTopicsAdapter adapter = new FeaturedTopicsAdapter(itemView.getContext(),
                    item.topicList,
                    item.featuredTopicsConfig.getFeaturedTopicsTag(),
                    item.featuredTopicsConfig.getFeaturedTopicsSeeAllText(),
                    item.contentList,
                    onTopicFollowListener,
                    "article",
                    item.size);
            featuredTopicsRecyclerView.setAdapter(adapter);
            featuredTopicsRecyclerView.getAdapter().notifyDataSetChanged();
            itemView.requestLayout();
        }

    }

    /**
     * Holds the share-feedback text row that OnFeedbackClickListener changes.
     */
    protected static class FeedbackTextViewHolder extends RecyclerView.ViewHolder {
        protected TextView shareFeedbackText;

        FeedbackTextViewHolder(View itemView) {
            super(itemView);

            shareFeedbackText = (TextView) itemView.findViewById(R.id.share_feedback_text);
        }
    }

    /**
     * The adapter is held only through a weak reference, so the delayed task does not keep it
     * alive.
     */
    protected static class OnFeedbackClickListener implements View.OnClickListener {

        private WeakReference<ArticleAdapter> ref;
        private ArticleAdapter articleAdapter;
        private FeedbackTextViewHolder viewHolder;
        private String articleId;

        public OnFeedbackClickListener(ArticleAdapter adapter, FeedbackTextViewHolder viewHolder, final String articleId) {
            ref = new WeakReference<>(adapter);
            this.viewHolder = viewHolder;
            this.articleId = articleId;
        }

        @Override
        public void onClick(final View view) {
            // After 1000 ms the text becomes the thank-you message, but only if the adapter has
            // not been collected by then.
            viewHolder.shareFeedbackText.postDelayed(
                    () -> {
                        articleAdapter = ref.get();
                        if (articleAdapter == null) {
                            return;
                        }
                        viewHolder.shareFeedbackText.setText(FrontUtils.getFeedbackSpannable(view.getContext(), R.string.feedback_text_thank_you_text));
                    }, 1000);
            // Replaces this listener, so later taps on the text open settings instead of sending
            // feedback again.
            viewHolder.shareFeedbackText.setOnClickListener(
                    settingsView -> FrontUtils.launchSettingsFromAssetFeedback(settingsView.getContext()));
            // The feedback intent starts at once, before the delayed text change runs.
            Intent intent = Utils.getFeedbackIntent(view.getContext(), articleId);
            view.getContext().startActivity(intent);
        }
    }

    /**
     * Holder for the comments button; bind must be called to attach the click action.
     */
    protected static class CommentsViewHolder extends RecyclerView.ViewHolder {
        protected Button commentsButton;
        private WeakReference<ArticleAdapter> ref;

        CommentsViewHolder(final View view) {
            super(view);
            commentsButton = (Button) view.findViewById(R.id.btn_comments);
        }

        /**
         * Opens the comments screen for the article's URL with a fixed build query string.
         */
        public void bind(final Article article) {
            commentsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = CommentActivity.getIntent(view.getContext(), article.getUrl(),
                            "build=native-web_i_p");
                    view.getContext().startActivity(intent);

                }
            });
        }
    }

    /**
     * Holder for the news-near-you module, wrapping a PersonalizeContentView and receiving update
     * calls from the item.
     */
    protected class NewsNearYouViewHolder extends RecyclerView.ViewHolder implements ArticleViewModel.NewsNearYouItem.NewsNearYouModuleInterface {
        ArticleViewModel.NewsNearYouItem item;
        PersonalizeContentView view;

        public NewsNearYouViewHolder(View view, ArticleViewModel.NewsNearYouItem item) {
            super(view);
            this.item = item;
            this.view = (PersonalizeContentView) view;
            this.item.setNewsNearYouModuleInterface(this);
        }

        @Override
        public void update() {
            // The item's content list must not be null, because only emptiness is checked here.
            if (item.getNewsNearYouContents().isEmpty()) {
                noData();
            }
            else {
                loaded();
            }
        }

        /**
         * Clears the title and sets the height to 0, so the row collapses without being removed
         * from the adapter.
         */
        private void noData() {
            view.setTitle("");
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = 0;
            view.requestLayout();
        }

        /**
         * Restores a wrap-content height and passes the contents and item types to the view.
         */
        private void loaded() {
            view.setTitle(item.getTitle());
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.showContents(item.getNewsNearYouContents(), item.getItemTypes(), null, false, false, null);
        }
    }
    /**
     * Holder for the local content-match module; it registers for data changes and sets up the
     * module's display once at construction.
     */
    protected class LocalContentMatchViewHolder extends RecyclerView.ViewHolder implements PhoneArticleViewModel.LocalContentMatchItem.DataChangeListener {

        DigDeeperModule module;

        PhoneArticleViewModel.LocalContentMatchItem item;

        LocalContentMatchViewHolder(DigDeeperModule view, PhoneArticleViewModel.LocalContentMatchItem item) {
            super(view);
            this.item = item;
            this.module = view;
            this.item.onDataChangeListener(this);
            module.initDisplay(this.item);
        }

        @Override
        public void onUpdate() {
            List<Content> contents = item.getData();
            // A null or empty list shows the module's no-data state; otherwise the contents are
            // shown with the article's section.
            if (contents == null || contents.size() == 0) {
                module.noData();
            } else {
                module.loaded(contents, article.getSection());
            }
        }

        /**
         * Logs a module impression, then renders the item's current data.
         */
        public void bind(){
            AnalyticsUtility.gaModuleImpression(itemView.getContext(), "localdigdeeper");
            onUpdate();
        }
    }

    /**
     * Holder whose row loads an item URL into a web view.
     */
    protected class AutoFragmentViewHolder extends RecyclerView.ViewHolder {

        public AutoFragmentViewHolder(View view) {
            super(view);
        }

        public void update(ArticleViewModel.AutoFragmentArticleItem autoFragmentArticleItem) {
            WebView webView = itemView.findViewById(R.id.webview);
            // Night mode is passed only when the auto-fragment config enables dark mode and the
            // user has night mode on; otherwise it is false.
            boolean nightModeEnabled = ApplicationConfiguration.getAppConfig(itemView.getContext()).getAutoFragmentConfig().getDarkMode() ? PreferencesManager.getNightModeEnabled(itemView.getContext()) : false;
            Map<String, String> map = ApplicationConfiguration.getAppConfig(itemView.getContext()).getTargetingTemplates();
            // The domain comes from the targeting-template map under "DOMAIN", and Map.get returns
            // null when that key is absent.
            webView.loadUrl(autoFragmentArticleItem.getUrl(nightModeEnabled, map.get("DOMAIN")));
        }
    }

    /**
     * Static, with weak references to the adapter and context, so a pending request does not keep
     * either one alive; the view is held strongly.
     */
    private static class TaboolaRecommendationRetrievalListener implements ContentRetrievalListener<TaboolaRecommendation> {
        RecommendedContentTemplate view;
        private WeakReference<ArticleAdapter> ref;
        private WeakReference<Context> ctxRef;

        public TaboolaRecommendationRetrievalListener(ArticleAdapter adapter, RecommendedContentTemplate view, Context context) {
            this.ref = new WeakReference<>(adapter);
            this.ctxRef = new WeakReference<>(context);
            this.view = view;
        }

        @Override
        public void onResponse(TaboolaRecommendation taboolaRecommendation) {
            // A null response is handled the same way as an error, which removes the recommended
            // content.
            if (taboolaRecommendation == null) {
                onError(null);
            }
            else {
                ArticleAdapter adapter = ref.get();
                if (adapter != null) {
                    // The shared static session is replaced with the value from the response; the
                    // context reference may already be cleared.
                    taboolaSession = TaboolaUtils.updateSession(taboolaRecommendation.getSession(), ctxRef.get());
                    adapter.setRecommendedContentData(taboolaRecommendation, view);
                }
            }
        }

        @Override
        public void onError(Exception exception) {
            // Any failure removes the recommended-content rows, as long as the adapter still
            // exists.
            ArticleAdapter adapter = ref.get();
            if (adapter != null) {
                adapter.removeRecommendedContent();
            }
        }
    }

    /**
     * Subclasses fill the recommended-content view from a successful Taboola response.
     */
    public abstract void setRecommendedContentData(TaboolaRecommendation taboolaRecommendation, RecommendedContentTemplate view);

    /**
     * Subclasses remove the recommended-content rows after a failed or empty response.
     */
    public abstract void removeRecommendedContent();

    /**
     * Callbacks from rows to the host screen for media, ad and share interactions.
     */
    public interface ArticleViewListener {
        void onImageClicked(View view, Image image);

        void onGalleryClicked(View ad, AssetGallery gallery, String bodyId, boolean inlineGallery, Content galleryIndex);

        void onVideoClicked(View view, Video video, Article article);

        void onVideoPlaylistClicked(View view, VideoPlaylist value, List<String> articleIds);

        void onVrVideoClicked(View view, VrVideo value);

        void onOembedClicked(View view, Oembed value, String link);

        /**
         * Reports whether the top or the bottom ad was clicked, along with its slot id and size.
         */
        void onNativeAdClicked(boolean isTopAd, String slotId, String adSize);

        void onAdCollapse();

        void onShareClicked(View view, Article article);

        void onSpikeClicked(View view, Oembed value, String link);
    }

}
