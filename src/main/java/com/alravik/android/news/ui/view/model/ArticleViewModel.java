/*
 * Builds the ordered list of rows an article screen renders. Each row is an ArticleItem carrying
 * an integer view type and, for some types, the data or the pending load behind it. The
 * constructor runs init, which calls the subclass's assembleArticleItems. That method can use the
 * static helpers here to append related stories, a more-like-this card, a news-near-you card and
 * recommended-content placeholders, each gated by config, paywall and network checks.
 * MoreLikeThisItem and NewsNearYouItem start a search in their constructors and notify their view,
 * through a callback interface set afterwards, when results or an error arrive.
 */
package com.alravik.android.news.ui.view.model;

import android.content.Context;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.AutoFragmentItem;
import com.alravik.android.content.news.articles.entities.AutoFragmentItemParameter;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.PersonalizedModuleConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.news.personalization.RulesKt;
import com.alravik.android.news.ui.view.RecommendedContentView;
import com.alravik.android.news.ui.view.frontmodule.PersonalizeModule;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.TopicsUtilsKt;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.utils.Network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses choose the order of rows; this base keeps the list and supplies the shared section
 * builders.
 */
public abstract class ArticleViewModel {

    private String articleId;
    /**
     * Filled during construction by the subclass; can be replaced through setArticleItems.
     */
    protected List<ArticleItem> articleItems;

    protected String excludeEmbedsTagProd = "fe43aaf7-ca8f-40dd-b431-09031eb02979";
    protected String excludeEmbedsTagStage = "839502c1-9ccc-40b0-9665-141b789263bf";

    public ArticleViewModel(Article article, List<Content> topicStories, Context context, boolean isPremiumUser, boolean hasFreePassUser) {

        // init runs before articleId is assigned, and an overriding method called from a
        // constructor runs before the subclass's field initializers. So assembleArticleItems must
        // not rely on getArticleId or on subclass fields.
        init(article, topicStories, context, isPremiumUser, hasFreePassUser);
        articleId = article.getId();
    }

    public List<ArticleItem> getArticleItems() {
        return articleItems;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleItems(List<ArticleItem> articleItems) {
        this.articleItems = articleItems;
    }

    protected void init(Article article, List<Content> relatedContent, Context context, boolean isPremiumUser, boolean hasFreePassUser) {

        articleItems = assembleArticleItems(article, relatedContent, context, isPremiumUser, hasFreePassUser);
    }

    protected abstract List<ArticleItem> assembleArticleItems(Article article, List<Content> relatedContent, Context context, boolean isPremiumUser, boolean hasFreePassUser);

    /**
     * Eligible only when the article is not branded, has this app's site code and is not
     * paywall-blocked for this user, while related articles are enabled in config and a network is
     * available.
     */
    protected static boolean isContentRecircEligible(Context context, Article article, boolean isPremiumUser, boolean hasFreePassUser) {
        FireflyConfig config = ApplicationConfiguration.getAppConfig(context).getFireFlyConfig();
        String siteCode = ApplicationConfiguration.getAppConfig(context).getSiteCode();

        boolean isRecircEligible =
                !Utils.isBrandedContent(article) &&
                        article.getSiteCode().equals(siteCode) &&
                        !Utils.isPaywallBlock(context, config, article, isPremiumUser, hasFreePassUser);

        boolean isRecircEnabled = ApplicationConfiguration.getAppConfig(context).getRelatedArticlesEnabled();

        return isRecircEligible && isRecircEnabled && Network.isNetworkAvailable(context);
    }

    protected static void addRelatedContent(List<ArticleItem> articleItems, List<Content> relatedContent, Context context, Article article, boolean isPremiumUser, boolean hasFreePassUser) {

        // Nothing is added, not even the header, when the article is ineligible or there are no
        // related stories.
        boolean isContentRecircEligible = isContentRecircEligible(context, article, isPremiumUser, hasFreePassUser);
        if (!isContentRecircEligible || relatedContent == null || relatedContent.size() <= 0) {
            return;
        }

        if (relatedContent != null && relatedContent.size() > 0) {
            // A header of view type 8 comes first, and positions are 1-based. For example, three
            // stories give the header followed by positions 1, 2 and 3.
            articleItems.add(new ArticleItem(8));
            int position = 1;
            for (Content content : relatedContent) {

                ArticleItem relatedContentItem = new RelatedContentItem(content, position);
                articleItems.add(relatedContentItem);
                position++;
            }
        }
    }

    /**
     * Unlike isContentRecircEligible, a story qualifies here only when it is premium-paywall
     * blocked. It must also be unbranded, carry this site code and have a network available.
     */
    protected static boolean isPremiumContentRecircEligible(Context context, Content content) {
        String siteCode = ApplicationConfiguration.getAppConfig(context).getSiteCode();

        boolean isRecommendedContentEligible =
                !Utils.isBrandedContent(content) &&
                        content.getSiteCode().equals(siteCode) &&
                        Utils.isPremiumPaywallBlock(context, content);

        return isRecommendedContentEligible && Network.isNetworkAvailable(context);
    }

    protected static void addMoreLikeThisContent(List<ArticleItem> articleItems, List<Content> relatedContent, Context context, Article article){

        if (!ApplicationConfiguration.getAppConfig(context).getPremiumRecirculationModuleEnabled()){
            return;
        }

        // Candidates are related stories that pass the premium check, have not been viewed and are
        // text.
        List<Content> relatedContentNotViewed = new ArrayList<>();

        if (relatedContent != null && relatedContent.size() > 0) {
            for (Content content : relatedContent) {
                if (isPremiumContentRecircEligible(context, content) &&
                        !RealmDb.isViewed(content.getId()) &&
                        content.getContentType() == Content.ContentType.TEXT) {
                    relatedContentNotViewed.add(content);
                }
            }
        }

        //First grab related content and search to see if there's any tag matches that are premium paywalled
        ArticleItem moreLikeThisContent = new MoreLikeThisItem(24, context, article, relatedContentNotViewed);
        // The item is added whenever the module is enabled, even with no candidates; its
        // constructor then falls back to a search by the article's primary tag.
        articleItems.add(moreLikeThisContent);
    }

    protected static void addNewsNearYouContent (Article article, List<ArticleItem> articleItems, List<Content> relatedContent, Context context) {

        // The related list serves only as a gate here: without it the card is skipped.
        if (relatedContent == null || relatedContent.isEmpty()) {
            return;
        }

        // Only the first enabled news-near-you config counts; the loop breaks there whether or not
        // any nearby properties were found.
        for (PersonalizedModuleConfig config : ApplicationConfiguration.getAppConfig(context).getPersonalizedModuleConfigs()) {
            if ((config.getType() == PersonalizeModule.ModuleType.NEWS_NEAR_YOU) && config.getEnabled()) {
                List<LocalProperty> local = RulesKt.getNearbyLocalProperties(context);
                // With no nearby properties, no card is added for that config.
                if (!local.isEmpty()) {
                    ArticleItem newsNearYouModule = new NewsNearYouItem(26, context, article, local, config);
                    articleItems.add(newsNearYouModule);
                }
                break;
            }
        }
    }

    protected static void addRecommendedContentPlaceHolders (List<ArticleItem> articleItems, Context context, Article article) {
        if (!isRecommendedContentEnabled(context, article)) {
            return;
        }

        int placeHolders;
        // Tablets get one placeholder and other devices four, after a header row of view type 17.
        placeHolders = context.getResources().getBoolean(R.bool.isTablet) ? 1 : 4;

        articleItems.add(new ArticleItem(17));

        for (int i = 0; i < placeHolders; i++) {
            // Each placeholder creates its RecommendedContentView now, during assembly.
            articleItems.add(new RecommendedContentItem(context));
        }
    }

    /**
     * Requires unbranded text content that is not a promo, recommendations enabled in config, and
     * sstsStartsWith returning false for the article.
     */
    private static boolean isRecommendedContentEnabled (Context context, Article article) {
        boolean isRecommendationsEnabled =
                ApplicationConfiguration.getAppConfig(context).isTaboolaArticleRecommendationsEnabled(context);

        return !Utils.isBrandedContent(article) &&
                isRecommendationsEnabled &&
                article.getContentType() == Content.ContentType.TEXT &&
                !article.isPromo() &&
                !Utils.sstsStartsWith(article, context);

    }

    public static class ArticleItem {
        /**
         * Every constructor overwrites this initial value with its argument.
         */
        private int viewType = 16;
        protected RecommendedContentView recommendedContentView;

        public ArticleItem(int viewType) {
            this.viewType = viewType;
        }

        public int getItemViewType() {
            return viewType;
        }

        public RecommendedContentView getRecommendedContentView() {
            return recommendedContentView;
        }
    }

    public static class RelatedContentItem extends ArticleItem {

        private Content relatedContent;
        /**
         * 1-based order among the related rows, as assigned by addRelatedContent.
         */
        private int position;

        public RelatedContentItem(Content relatedContent, int position) {
            super(9);
            this.relatedContent = relatedContent;
            this.position = position;
        }

        public Content getRelatedContent() {
            return relatedContent;
        }

        public int getPosition() {
            return position;
        }
    }

    public static class BlockingPaywallItem extends ArticleItem {

        private String hiddenParagraphValue;
        private boolean isPremiumBlock;

        public BlockingPaywallItem(String hiddenParagraphValue, boolean isPremiumBlock) {
            super(12);
            this.hiddenParagraphValue = hiddenParagraphValue;
            this.isPremiumBlock = isPremiumBlock;
        }

        public String getHiddenParagraphValue() {
            return hiddenParagraphValue;
        }

        public boolean isPremiumBlock() {
            return isPremiumBlock;
        }
    }

    public static class AutoFragmentArticleItem extends ArticleItem {

        private AutoFragmentItem autoFragment;

        public AutoFragmentArticleItem(AutoFragmentItem autoFragment) {
            super(25);
            this.autoFragment = autoFragment;
        }

        /**
         * Starts from the template for the fragment id, appends each parameter as key=value
         * followed by &, then adds the dark-theme flag when requested. For example, one parameter
         * a=1 without dark theme yields the template followed by a=1&.
         */
        public String getUrl(Boolean isDarkTheme, String host) {

            StringBuilder url = getUrlTemplate(host, autoFragment.getMetadata().getId());

            for (AutoFragmentItemParameter parameter : autoFragment.getParameters()) {
                url.append(parameter.getKey());
                url.append("=");
                url.append(parameter.getValue());
                url.append("&");
            }

            if (isDarkTheme) {
                url.append("prm-theme=dark");
            }

            return url.toString();
        }

        /**
         * Only the bet-best id gets a prefix: https, then the given host or a default host when it
         * is null or empty, then the fragment path ending in ?. Any other id starts from an empty
         * builder.
         */
        private StringBuilder getUrlTemplate(String host, String metadataId) {
            StringBuilder urlBuilder = new StringBuilder();

            switch (metadataId) {
                case "bet-best":
                    urlBuilder.append("https://");

                    if (host != null && !host.isEmpty()) {
                        urlBuilder.append(host);
                    } else {
                        urlBuilder.append("www.news-site.example");
                    }

                    urlBuilder.append("/tangfrag/sports/gaming/bet-best/?");
                default:
                    break;
            }

            return urlBuilder;
        }
    }

    public static class AdItem extends ArticleItem {

        private String adPositionName;
        private int bottomAdCount;
        /**
         * False unless set through the four-argument constructor or setHideAdView.
         */
        private boolean hideAdView;

        public AdItem(int viewType, String adPositionName, int bottomAdCount) {
            super(viewType);
            this.adPositionName = adPositionName;
            this.bottomAdCount = bottomAdCount;
        }

        public AdItem(int viewType,
                      String adPositionName,
                      int bottomAdCount,
                      boolean hideAdView) {

            super(viewType);
            this.adPositionName = adPositionName;
            this.bottomAdCount = bottomAdCount;
            this.hideAdView = hideAdView;
        }

        public String getAdPositionName() {
            return adPositionName;
        }

        public int getBottomAdCount() {
            return bottomAdCount;
        }

        public boolean isHideAdView() {
            return hideAdView;
        }

        public void setHideAdView(boolean hideAdView) {
            this.hideAdView = hideAdView;
        }
    }

    public static class MoreLikeThisItem extends ArticleItem {
        Article currentArticle;
        Context context;
        Topic topic;
        Content moreLikeThisContent;
        List<Content> relatedContent;
        MoreLikeThisModuleInterface moreLikeThisModuleInterface;

        public MoreLikeThisItem(int viewType, Context context, Article currentArticle, List<Content> relatedContent) {
            super(viewType);
            this.context = context;
            this.currentArticle = currentArticle;
            this.relatedContent = relatedContent;
            // The article's primary tag drives both the local matching and the fallback search;
            // when it is null, neither can find anything.
            this.topic = currentArticle.getPrimaryTag();

            // No interface can be set yet, so the notify branch is never taken from here; a search
            // starts only if no candidate matches.
            findMoreLikeThis();
        }

        /**
         * Preference order: first, a candidate whose primary tag equals the article's; then a
         * candidate listing that tag among its related topics; then a remote search by the tag.
         */
        public void findMoreLikeThis(){
            if (relatedContent != null && !relatedContent.isEmpty()){

                //Match Primary Tag Content
                findPrimaryTagMatch(relatedContent);
                //find a related topic matching the primary tag
                if (moreLikeThisContent == null){
                    for (Content c : relatedContent){
                        List<String> contentTopicIds = new ArrayList<>();
                        for (Topic t : c.getRelatedTopics()){
                            contentTopicIds.add(t.getId());
                        }
                        if (topic != null && contentTopicIds.contains(topic.getId())){
                            moreLikeThisContent = c;
                            break;
                        }
                    }
                }

                // Once an interface is set, a call with candidates notifies it and returns,
                // without searching even if nothing matched.
                if (moreLikeThisModuleInterface != null){
                    moreLikeThisModuleInterface.update();
                    return;
                }
            }

            //Match Primary Tag Asset Search
            if (moreLikeThisContent == null && topic != null){
                requestMoreLikeThisContent();
            }
        }

        /**
         * Keeps the first match in list order and leaves moreLikeThisContent unchanged when none
         * matches.
         */
        private void findPrimaryTagMatch(List<Content> contentList){
            for (Content content : contentList){
                Topic contentPrimaryTag = content.getPrimaryTag();

                if (contentPrimaryTag != null && topic != null){
                    if (contentPrimaryTag.getId().equals(topic.getId())) {
                        moreLikeThisContent = content;
                        break;
                    }
                }
            }
        }

        private void requestMoreLikeThisContent(){
            List<String> viewedArticleIds = RealmDb.viewedContentIdStrings();
            // The current article is added to the viewed ids passed to the search, so it is
            // excluded from its own suggestions.
            viewedArticleIds.add(currentArticle.getId());

            TopicsUtilsKt.loadMoreLikeThisContent(
                    context,
                    topic,
                    viewedArticleIds,
                    "1M",
                    ContentRetriever.CachePolicy.UNCACHED,
                    new MoreLikeThisContentRetrievalListener(this)
            );
        }

        public Article getCurrentArticle() {
            return currentArticle;
        }

        public List<Content> getRelatedContent() {
            return relatedContent;
        }

        public Topic getTopic() {
            return topic;
        }

        public Content getMoreLikeThisContent() {
            return moreLikeThisContent;
        }

        public void setMoreLikeThisContent(Content moreLikeThisContent) {
            this.moreLikeThisContent = moreLikeThisContent;
        }

        public void setMoreLikeThisModuleInterface(MoreLikeThisModuleInterface moreLikeThisModuleInterface) {
            this.moreLikeThisModuleInterface = moreLikeThisModuleInterface;
        }

        public interface MoreLikeThisModuleInterface {
            public void update();
        }

        /**
         * Holds a strong reference to the item, so the item stays reachable until the request
         * completes.
         */
        private static class MoreLikeThisContentRetrievalListener implements ContentRetrievalListener<Content[]>{
            MoreLikeThisItem item;

            public MoreLikeThisContentRetrievalListener(MoreLikeThisItem item) {
                this.item = item;
            }

            @Override
            public void onResponse(Content[] content) {
                // Among the results a primary-tag match wins, otherwise the first result. For
                // example, [A tagged X, B tagged T] with article tag T picks B; with no T match it
                // picks A. Empty or null results change nothing.
                if (content != null && content.length > 0) {
                    item.findPrimaryTagMatch(Arrays.asList(content));
                    if (item.moreLikeThisContent == null){
                        item.moreLikeThisContent = content[0];
                    }
                }

                // A response that arrives before setMoreLikeThisModuleInterface only stores the
                // result, so the view has to read getMoreLikeThisContent when it binds.
                if (item.moreLikeThisModuleInterface != null){
                    item.moreLikeThisModuleInterface.update();
                }
            }

            @Override
            public void onError(Exception exception) {
                // Errors still notify the view, so it can settle on whatever content is held.
                if (item.moreLikeThisModuleInterface != null){
                    item.moreLikeThisModuleInterface.update();
                }
                exception.printStackTrace();
            }
        }
    }

    public static class NewsNearYouItem extends ArticleItem {
        Context context;
        Article currentArticle;
        List<Content> newsNearYouContents;
        List<Integer> itemTypes;
        NewsNearYouModuleInterface newsNearYouModuleInterface;
        List<String> siteCodes;
        List<String> tagIds;
        PersonalizedModuleConfig config;

        public NewsNearYouItem(int viewType,
                               Context context,
                               Article currentArticle,
                               List<LocalProperty> localProperties,
                               PersonalizedModuleConfig config) {
            super(viewType);
            this.context = context;
            this.currentArticle = currentArticle;
            this.config = config;

            siteCodes = new ArrayList<>();
            newsNearYouContents = new ArrayList<>();
            itemTypes = new ArrayList<>();
            tagIds = new ArrayList<>();

            // Properties without a site code are skipped.
            for (LocalProperty prop : localProperties) {
                if (prop.getSiteCode() != null) {
                    siteCodes.add(prop.getSiteCode());
                }
            }
            // The search starts inside the constructor, so results may arrive before the view sets
            // its interface; they then wait in the lists until read.
            requestNewsNearYou();
        }

        private void requestNewsNearYou() {
            List<String> viewedArticleIds = RealmDb.viewedContentIdStrings();
            viewedArticleIds.add(currentArticle.getId());
            boolean isLocalContent = Utils.isLocalContent(context, currentArticle);

            // Local stories search recent assets by site with no tag filter. Other stories search
            // by their primary tag, or with an empty tag list when they have none.
            if (!isLocalContent && currentArticle.getPrimaryTag() != null) {
                tagIds.add(currentArticle.getPrimaryTag().getId());
            }

            String endpoint = (isLocalContent) ?
                    "asset_recent_by_site" :
                    "asset_by_tag_id";

            SearchParameters searchParameters = new SearchParameters(
                    Content.ContentType.TEXT.getCanonicalName(),
                    null,
                    null,
                    tagIds,
                    5,
                    null,
                    siteCodes,
                    null,
                    null,
                    null,
                    null,
                    "1M",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    viewedArticleIds);

            ContentApiKt.loadAssetSearch(
                    ApiEnvironmentManager.isProduction(context),
                    ContentApiKt.getDefaultSiteCode(),
                    endpoint,
                    searchParameters,
                    ContentRetriever.CachePolicy.UNCACHED,
                    0L,
                    new NewsNearYouContentRetrievalListener(this));
        }

        public List<Content> getNewsNearYouContents() {
            return newsNearYouContents;
        }

        public List<Integer> getItemTypes() {
            return itemTypes;
        }

        public PersonalizedModuleConfig getConfig() {
            return config;
        }

        public String getTitle() {
            return config.getTitle();
        }

        public String getAnalyticsTag() {
            return config.getAnalyticsTag();
        }

        public void setNewsNearYouModuleInterface(NewsNearYouModuleInterface newsNearYouModuleInterface) {
            this.newsNearYouModuleInterface = newsNearYouModuleInterface;
        }

        public interface NewsNearYouModuleInterface {
            void update();
        }

        private static class NewsNearYouContentRetrievalListener implements ContentRetrievalListener<Content[]> {
            NewsNearYouItem item;

            public NewsNearYouContentRetrievalListener(NewsNearYouItem item) {
                this.item = item;
            }

            @Override
            public void onResponse(Content[] content) {
                // Each result adds a type 0 entry and a single type 2 entry closes the list. So
                // three results give [0, 0, 0, 2], and itemTypes is one longer than
                // newsNearYouContents; empty results add nothing.
                if (content != null && content.length > 0) {
                    for (Content content1 : content) {
                        item.newsNearYouContents.add(content1);
                        item.itemTypes.add(0);
                    }
                    item.itemTypes.add(2);
                }

                if (item.newsNearYouModuleInterface != null) {
                    item.newsNearYouModuleInterface.update();
                }
            }

            @Override
            public void onError(Exception exception) {
                // As in the more-like-this listener, errors still notify the view so it can redraw
                // with what it has.
                if (item.newsNearYouModuleInterface != null) {
                    item.newsNearYouModuleInterface.update();
                }
                exception.printStackTrace();
            }
        }
    }

    public static class RecommendedContentItem extends ArticleItem {
        public RecommendedContentItem(Context context) {
            super(18);
            recommendedContentView = new RecommendedContentView(context, false, null, null, null);
        }
    }

    /**
     * TEXT and any type not listed map to 16. A null type makes the switch throw
     * NullPointerException.
     */
    protected static int getViewTypeForContentType(Content.ContentType contentType) {
        switch (contentType) {
            case IMAGE:
                return 104;
            case VIDEO:
                return 3;
            case VRVIDEO:
                return 6;
            case OEMBED:
                return 2;
            case PHOTOS:
                return 4;
            case VIDEO_PLAYLIST:
                return 5;
            case PULLQUOTE:
                return 105;
            case SPONSORED_CONTENT_BOTTOM:
                return 11;
            case FEEDBACK_TEXT:
                return 19;
            default:
                return 16;
        }
    }
}
