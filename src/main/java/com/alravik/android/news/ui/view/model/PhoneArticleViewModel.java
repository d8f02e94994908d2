/*
 * Builds the ordered list of items a phone article screen shows. It walks the body once and places
 * text, asset, ad, paywall, featured-topic and local-content items by body position and by running
 * character counts taken from the ad and paywall configs. On the last element it adds the closing
 * items, and after the loop it adds the end paywall, recommendations, more-like-this, related and
 * nearby content, the Melsadex and Piano modules. The auto-fragment item is added last, because
 * its position depends on the ads and paragraphs already in the list. The local-content and
 * featured-topics items start asynchronous loads in their constructors and report results through
 * a listener set afterwards.
 */
package com.alravik.android.news.ui.view.model;

import android.content.Context;
import android.text.Spannable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Asset;
import com.alravik.android.content.news.articles.entities.AutoFragmentItem;
import com.alravik.android.content.news.articles.entities.BodyElement;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.news.R;
import com.alravik.android.news.dig_deeper.LocalContentMatchUtil;
import com.alravik.android.news.dig_deeper.config.LocalContentMatchConfig;
import com.alravik.android.news.entities.AutoFragmentConfig;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.appconfig.FeaturedTopicsConfig;
import com.alravik.android.news.entities.appconfig.LocalPropertiesConfiguration;
import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.alravik.android.news.entities.topics.SuggestedTopic;
import com.alravik.android.news.impl.topics.SuggestedTopicImpl;
import com.alravik.android.news.piano.PianoUtil;
import com.alravik.android.news.ui.view.web.ArticleTagHandler;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.MelsadexUtility;
import com.alravik.android.news.utils.TopicsUtilsKt;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ViewModel class for articles in phone layouts.
 *
 */
public class PhoneArticleViewModel extends ArticleViewModel {

    public PhoneArticleViewModel(Article article, List<Content> moreLikeThisContent, Context context, boolean isSubscriber, boolean isRegistered) {
        super(article, moreLikeThisContent, context, isSubscriber, isRegistered);
    }

    /**
     * Each body element adds at most a few items. Blocking truncation stops the loop early, which
     * also skips the items added on the second-last and last elements.
     */
    @Override
    public List<ArticleItem> assembleArticleItems(Article article, List<Content> moreLikeThisContent, Context context, boolean isSubscriber, boolean isRegistered) {
        List<? extends BodyElement> bodyElements = article.getBodyElements();
        List<ArticleItem> items = new ArrayList<>();

        // Non-text body elements carry an asset id as their value, so assets are keyed by the
        // string form of their id for the lookup further down; if two assets share an id, the
        // later one wins.
        Map<String, Asset> assetMap = new HashMap<>();
        for (Asset asset : article.getAssets()) {
            assetMap.put(String.valueOf(asset.getId()), asset);
        }

        ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(context);
        String homeSiteCode = appConfig.getSiteCode();
        // True only when the home site code is USAT (any case) and the article's site code differs
        // exactly; for example, home "usat" with article "ABC" gives true, while any other home
        // site gives false.
        Boolean differentSite = !homeSiteCode.equals(article.getSiteCode()) && homeSiteCode.equalsIgnoreCase("USAT");

        AdConfiguration adConfig = ApplicationConfiguration.getAdConfig(context);
        // Each character threshold comes from Utils.bestCount applied to the configured count and
        // the number written here.
        int mediaVoiceCharCount = Utils.bestCount(adConfig.getArticleBrandedContentCharacterCount(), 700);
        int bottomAdCharCount = Utils.bestCount(adConfig.getArticleBottomAdCharacterCount(), 1750);

        FireflyConfig fireFlyConfig = ApplicationConfiguration.getAppConfig(context).getFireFlyConfig();
        // Counts down one per text element; once it goes negative the current text element can
        // become the blocking paywall. With 3 visible paragraphs, the fourth text element drops it
        // to -1.
        int fireflyCountdown = fireFlyConfig.getNumberOfVisibleParagraphs();

        int paywallTextLength = fireFlyConfig.getPaywallCharacterCount();
        int paywallItemCount = 0;
        int bottomAdCount = 0;
        int moreLikeThisCount = 0;
        int totalTextLength = 0;
        int textSinceAd = 0;
        boolean mediaVoiceAdAdded = false;

        FeaturedTopicsConfig featuredTopicsConfig = TopicsUtilsKt.getFeaturedTopicsConfig(context, article);
        LocalContentMatchConfig localContentConfig = LocalContentMatchUtil.getConfig(context, article);
        // Module checks run before the element's own item, so each module lands just before the
        // element at its index.
        for (int i = 0; i < bodyElements.size(); i++) {
            BodyElement bodyElement = bodyElements.get(i);

            // Display the featured topics module halfway through the body.
            if (featuredTopicsConfig != null && i == (bodyElements.size() / 2) ) {
                // With 7 elements this runs at i = 3; the item is kept only if some topics survive
                // filtering in its constructor.
                FeaturedTopicsItem item = new FeaturedTopicsItem(21, context, article);
                if (item.topicList.size() > 0) {
                    items.add(item);
                }
            }

            // Placed two elements past the middle; the size of at least 5 keeps that index inside
            // the list, for example 5 elements give i = 4, the last one.
            if (localContentConfig != null && bodyElements.size() >= 5 && i == (2 + (bodyElements.size() / 2)) && !differentSite) {
                items.add(new LocalContentMatchItem(22, context, article.getPrimaryTag(), localContentConfig));
            }

            // The top banner goes before the second element, so an article with a single body
            // element gets none.
            if (!SubscriptionManager.hasFeatureAccess(context, "ad_free") && article.areAdsEnabled() && i == 1) {
                items.add(new AdItem(101, "article_banner_top", -1, false));
            }

            if (bodyElement.getType() == BodyElement.BodyElementType.TEXT) {
                fireflyCountdown--;
                boolean enablePremiumGating = !fireFlyConfig.isPremiumPaywallBlockerModalEnabled();
                // Either the regular or the premium paywall rule can turn blocking on.
                boolean isPaywallBlockEnabled = Utils.isPaywallBlock(context, fireFlyConfig, article, isSubscriber, isRegistered)
                        || Utils.isPremiumPaywallBlock(context, article);

                // Blocking also needs the premium blocker modal to be off and the
                // visible-paragraph budget to be used up.
                boolean enableBlockingAndTruncation = enablePremiumGating && isPaywallBlockEnabled && (fireflyCountdown < 0);
                if (enableBlockingAndTruncation) {
                    // The element's text goes into the paywall item instead of a text item. The
                    // break ends the body walk, and the raised paywall count stops the end-of-list
                    // paywall from being added as well.
                    BlockingPaywallItem paywallItem = new BlockingPaywallItem(bodyElement.getValue(), Utils.isPremiumPaywallBlock(context, article));
                    items.add(paywallItem);
                    paywallItemCount++;
                    break;
                } else {
                    TextItem textItem = new TextItem(bodyElement.getValue());
                    items.add(textItem);

                    // Calculate running text from an item in the list.
                    Spannable sp = Utils.getTextFromHtml(bodyElement.getValue(), new ArticleTagHandler(context), ContextCompat.getColor(context, R.color.standard_link_color));
                    // Length is measured on the rendered Spannable, so HTML markup does not count
                    // toward the ad and paywall thresholds.
                    int length = sp.length();
                    totalTextLength += length;
                    textSinceAd += length;

                    // The media voice ad is inserted at most once, after the running total first
                    // reaches its threshold, and only when the next element is text, so it always
                    // sits between two paragraphs.
                    if (!SubscriptionManager.hasFeatureAccess(context, "ad_free") && article.areAdsEnabled() && adConfig.getIsMediaVoiceEnabled() && (totalTextLength >= mediaVoiceCharCount) && (i < ((bodyElements.size() - 1))) && isNextBodyElementText(bodyElements, i)) {
                        if (!mediaVoiceAdAdded) {
                            items.add(new AdItem(7, "native-article_link", -1, true));
                            mediaVoiceAdAdded = true;
                        }
                    }

                    if (Utils.isPaywallAppended(context, fireFlyConfig, article, isSubscriber, isRegistered)) {
                        // An inline paywall item is added at most once, when the running total
                        // reaches a positive threshold and the current text has text on both
                        // sides.
                        if (paywallItemCount < 1 && (totalTextLength >= paywallTextLength) && (paywallTextLength > 0) && isNextBodyElementText(bodyElements, i) && isPreviousBodyElementText(bodyElements, i)) {
                            ArticleItem paywallItem = new ArticleItem(13);
                            items.add(paywallItem);
                            paywallItemCount++;
                        }
                    }

                    // More-like-this goes in once, after a text that follows another text. It
                    // needs either a bottom banner from an earlier element (with ads on) or 2100
                    // rendered characters so far; the banner check runs before this element's own
                    // banner can be counted.
                    if ((isPreviousBodyElementText(bodyElements, i)) && (moreLikeThisContent != null) && (moreLikeThisCount == 0) && ((!SubscriptionManager.hasFeatureAccess(context, "ad_free") && article.areAdsEnabled() && bottomAdCount == 1) || (totalTextLength >= 2100))) {
                        addMoreLikeThisContent(items, moreLikeThisContent, context, article);
                        moreLikeThisCount++;
                    }

                    // Each time the text since the last banner reaches the threshold, another
                    // numbered banner is added (1, 2, …), but never after the last element. With
                    // 1750 and 1000-character paragraphs, the second paragraph brings the count to
                    // 2000 and triggers banner 1, and the count resets to 0.
                    if (!SubscriptionManager.hasFeatureAccess(context, "ad_free") && article.areAdsEnabled() && textSinceAd >= bottomAdCharCount && (i < ((bodyElements.size()) - 1))) {
                        items.add(new AdItem(102, "article_banner_bottom", ++bottomAdCount, false));
                        textSinceAd = 0;
                    }
                }
            } else {
                // An element whose value matches no asset id adds nothing.
                Asset asset = assetMap.get(bodyElement.getValue());
                if (asset != null) {
                    AssetItem assetItem = new AssetItem(asset);
                    items.add(assetItem);
                }
            }

            // This fallback runs on the second-last element when the character rule produced no
            // banner, so short articles still get one bottom banner numbered 1; a single-element
            // body never reaches it.
            if (!SubscriptionManager.hasFeatureAccess(context, "ad_free") && article.areAdsEnabled() && i == bodyElements.size() - 2 && bottomAdCount == 0) {
                items.add(new AdItem(102, "article_banner_bottom", 1, false));
            }

            if (i == (bodyElements.size() - 1)) {
                BodyElement endingBodyElement = bodyElements.get(bodyElements.size() - 1);

                // The branded-content item is added only when the final element is text that does
                // not already contain the sponsor disclaimer string, compared without regard to
                // case.
                if (Utils.isBrandedContent(article) && (endingBodyElement.getType() == BodyElement.BodyElementType.TEXT) && (!endingBodyElement.getValue().toLowerCase().contains(context.getString(R.string.articleSponsorDisclaimerBottom).toLowerCase()))) {
                    items.add(new ArticleItem(11));
                }
                items.add(new ArticleItem(14));
                // For a USAT build this item appears when the article comes from another site or
                // its content source code differs from the home site code.
                if (differentSite || !homeSiteCode.equals(article.getContentSourceCode())) {
                    if (context.getResources().getBoolean(R.bool.isUsat)) {
                        items.add(new ArticleItem(20));
                    }
                }
                if (Network.isNetworkAvailable(context)) {
                    items.add(new ArticleItem(10));
                }
                items.add(new ArticleItem(19));
                if (appConfig.getCommetSite() != null) {
                    items.add(new ArticleItem(23));
                }
            }
        }

        if (Utils.isPaywallAppended(context, fireFlyConfig, article, isSubscriber, isRegistered)) {
            // Reached only when neither the blocking nor the inline paywall was added, so every
            // article with an appended paywall ends up with exactly one paywall item.
            if (paywallItemCount < 1) {
                ArticleItem paywallItem = new ArticleItem(13);
                items.add(paywallItem);
            }
        }

        boolean taboolaArticleRecommendationsEnabled = ApplicationConfiguration.getAppConfig(context).isTaboolaArticleRecommendationsEnabled(context);
        // showing Taboola content only when this is not a Branded content.
        if (!Utils.isBrandedContent(article) && taboolaArticleRecommendationsEnabled && !Utils.sstsStartsWith(article, context)) {
            // Placeholders only; the recommendations are filled in by the code behind
            // addRecommendedContentPlaceHolders.
            addRecommendedContentPlaceHolders(items, context, article);
        }

        // Show more-like-this content if it was not added within the body
        if (moreLikeThisContent != null && moreLikeThisCount == 0) {
            // The null and zero-count checks keep more-like-this from appearing twice when it was
            // already placed inside the body.
            addMoreLikeThisContent(items, moreLikeThisContent, context, article);
        }

        addRelatedContent(items, moreLikeThisContent, context, article, isSubscriber, isRegistered);
        addNewsNearYouContent(article, items, moreLikeThisContent, context);

        // includeInArticle returns the list that is used from here on, so the reassignment is
        // needed for the later steps to see its result.
        items = MelsadexUtility.includeInArticle(ApplicationConfiguration.getAppConfig(context).getMelsadexConfig(), items, true);

        //Add piano modules
        PianoUtil.addInlineModuleArticles(context, items);

        // The ad_free feature flag decides which placement rule the auto fragment uses.
        addAutoFragmentArticleItem(ApplicationConfiguration.getAppConfig(context).getAutoFragmentConfig(), items, article, SubscriptionManager.hasFeatureAccess(context, "ad_free"));

        return items;
    }

    /**
     * The first element has no previous element and yields false.
     */
    private static boolean isPreviousBodyElementText(List<? extends BodyElement> list, int elementIndex) {
        return ((elementIndex - 1) >= 0) && (list.get(elementIndex - 1).getType() == BodyElement.BodyElementType.TEXT);
    }

    /**
     * The last element has no next element and yields false.
     */
    private static boolean isNextBodyElementText(List<? extends BodyElement> list, int elementIndex) {
        return ((elementIndex + 1) < list.size()) && (list.get(elementIndex + 1).getType() == BodyElement.BodyElementType.TEXT);
    }

    /**
     * Nothing is inserted when a related topic matches either exclude tag, when no auto fragment
     * is enabled, or when ads are off. If several fragments are enabled, the last one in the
     * article's list wins.
     */
    private void addAutoFragmentArticleItem(AutoFragmentConfig config, List<ArticleItem> items, Article article, boolean removeBottomAd) {
        if (config != null && article.getAutoFragment() != null) {
            int bottomAdIndex = -1;
            boolean exclude = false;
            AutoFragmentItem frag = null;
            List<Topic> illegalTopics = (List<Topic>) article.getRelatedTopics();
            for (Topic topic : illegalTopics) {
                if (topic.getId().equals(excludeEmbedsTagProd) || topic.getId().equals(excludeEmbedsTagStage)) {
                    exclude = true;
                }
            }
            for (AutoFragmentItem snippet : article.getAutoFragment().getAutofragments()) {
                if (config.isFragmentEnabled(snippet.getMetadata().getId())) {
                    frag = snippet;
                }
            }
            if (!exclude && frag != null && article.areAdsEnabled()) {
                if (!removeBottomAd) {
                    int verticalBarIndex = -1;
                    int adsFound = 0;
                    int paragraphsFound = 0;

                    // A candidate index is recorded at each step where exactly getAfterAds ads
                    // and, after them, getParagraphs text items have been passed. The last such
                    // step wins, so the candidate is the position just before the next ad or text
                    // item. If the item just before the candidate is an asset or an ad, the
                    // fragment goes ahead of it instead.
                    for (int i = 0; i < items.size(); i++) {
                        if (adsFound == config.getAfterAds() && paragraphsFound == config.getParagraphs(false)) {
                            verticalBarIndex = i - 1;
                            if (i == 0 || !(items.get(verticalBarIndex) instanceof AssetItem || items.get(verticalBarIndex) instanceof AdItem)) {
                                verticalBarIndex = i;
                            }
                        }
                        if (items.get(i) instanceof AdItem) {
                            adsFound++;
                        }
                        if (adsFound == config.getAfterAds() && items.get(i) instanceof TextItem) {
                            paragraphsFound++;
                        }
                        // Records the last item of view type 14; its index serves as the fallback
                        // position and as the upper bound for the candidate.
                        if (items.get(i).getItemViewType() == 14) {
                            bottomAdIndex = i;
                        }

                    }
                    // For example, if the list has too few ads, the candidate stays -1 and falls
                    // back to the position of the view type 14 item. If there is no such item
                    // either, the fragment is appended at the end.
                    if (verticalBarIndex > bottomAdIndex || verticalBarIndex == -1) {
                        // for places where we did not find enough ads or paragraphs, put the AutoFragment before the footer
                        verticalBarIndex = bottomAdIndex;
                    }
                    if (verticalBarIndex == -1) {
                        items.add(new AutoFragmentArticleItem(frag));
                    } else {
                        // Inserting at an index puts the fragment before the item now at that
                        // index.
                        items.add(verticalBarIndex, new AutoFragmentArticleItem(frag));
                    }
                } else {
                    // In the ad-free case ads are ignored. The candidate is the last index that
                    // has exactly getParagraphs text items before it; with a target of 2 and items
                    // T, T, X, T, it becomes 3, just before the third text.
                    int paragraphsFound = 0;
                    int verticalBarIndex = -1;
                    for (int i = 0; i < items.size(); i++) {
                        if (paragraphsFound == config.getParagraphs(true)) {
                            verticalBarIndex = i;
                        }
                        if (items.get(i) instanceof TextItem) {
                            paragraphsFound++;
                        }
                        if (items.get(i).getItemViewType() == 14) {
                            bottomAdIndex = i;
                        }
                    }
                    if (verticalBarIndex > bottomAdIndex || verticalBarIndex == -1) {
                        // for places where we did not find enough paragraphs, put the AutoFragment before the footer
                        verticalBarIndex = bottomAdIndex;
                    }
                    if (verticalBarIndex == -1) {
                        items.add(new AutoFragmentArticleItem(frag));
                    } else {
                        items.add(verticalBarIndex, new AutoFragmentArticleItem(frag));
                    }
                }
            }

        }
    }

    public static class TextItem extends ArticleItem {

        private String text;

        public TextItem(String text) {
            // View type 103 is used when the text contains known HTML tags, otherwise 106.
            super(Utils.containsKnownHtmlTags(text) ? 103 : 106);
            this.text = text;
        }

        /**
         * Creates an item with no text; getText returns null for it.
         */
        public TextItem(int itemViewType) {
            super(itemViewType);
        }

        public String getText() {
            return text;
        }
    }

    public static class AssetItem extends ArticleItem {

        private Asset asset;

        public AssetItem(Asset asset) {
            // The view type comes from the asset's content type through getViewTypeForContentType.
            super(getViewTypeForContentType(asset.getContentType()));
            this.asset = asset;
        }

        public Asset getAsset() {
            return asset;
        }
    }

    public static class LocalContentMatchItem extends ArticleItem {
        List<Content> data;
        String topicDisplay;
        LocalProperty localProperty;
        String siteDisplay;

        /**
         * Maps the primary tag id to a site code through the config, then looks up the local
         * property for that site. The display name falls back to the publication name when the
         * config has none or an empty one. The load starts immediately and uncached, so data stays
         * null until the response arrives.
         */
        public LocalContentMatchItem(int itemViewType, Context context, Topic primaryTag, LocalContentMatchConfig config) {
            super(itemViewType);

            String siteCode = config.getTopicIdSiteCode().get(primaryTag.getId());
            topicDisplay = primaryTag.getDisplayName();
            localProperty = LocalPropertiesConfiguration.getLocalPropsConfig(context).getLocalPropertyBySiteCode(siteCode);

            siteDisplay = config.getSiteCodeDisplay().get(siteCode);
            if (siteDisplay == null || siteDisplay.isEmpty()) {
                siteDisplay = localProperty.getPublicationName();
            }

            LocalContentMatchUtil.loadData(context, primaryTag.getId(), siteCode, ContentRetriever.CachePolicy.UNCACHED, new LocalContentMatchRetrievalListener(this));
        }


        public String getTopicDisplay() {
            return topicDisplay;
        }

        public String getSiteDisplay() {
            return siteDisplay;
        }

        public List<Content> getData() {
            return data;
        }

        public LocalProperty getLocalProperty() {
            return localProperty;
        }

        DataChangeListener listener;
        /**
         * onUpdate fires only if a listener is set when the load finishes; a result that arrives
         * earlier is still stored in data.
         */
        public void onDataChangeListener(DataChangeListener listener) {
            this.listener = listener;
        }

        private static class LocalContentMatchRetrievalListener implements ContentRetrievalListener<Content[]> {
            LocalContentMatchItem item;

            public LocalContentMatchRetrievalListener(LocalContentMatchItem item) {
                this.item = item;
            }

            @Override
            public void onResponse(Content[] contents) {
                // Keeps the first three non-premium items in response order and stops scanning
                // once it has them; for example, premium, A, B, premium, C, D gives A, B, C.
                List<Content> list = new ArrayList<>();
                for (Content content : contents) {
                    if (!content.isPremiumContent())  {
                        list.add(content);
                    }
                    if (list.size() == 3) {
                        break;
                    }
                }
                item.data = list;
                if (item.listener != null) {
                    item.listener.onUpdate();
                }
            }

            @Override
            public void onError(Exception e) {
                // On error data keeps its previous value, usually null, but the listener is still
                // notified so the view can redraw.
                if (item.listener != null) {
                    item.listener.onUpdate();
                }
                e.printStackTrace();
            }
        }

        public interface DataChangeListener {
            void onUpdate();
        }
    }

    public static class FeaturedTopicsItem extends ArticleItem {

        public HashMap<Integer, Content> contentList =  new HashMap<>();
        public List<SuggestedTopic> topicList;
        public int size;
        public FeaturedTopicsConfig featuredTopicsConfig;

        FeaturedTopicsModuleInterface topicsModuleInterface;

        /**
         * Builds the topic list: the primary tag first if it has an id, then the three config
         * lists, with duplicates and followed topics removed, capped at the configured module
         * size. It then requests content for each remaining topic.
         */
        public FeaturedTopicsItem(int viewType, Context context, Article article) {
            super(viewType);
            featuredTopicsConfig = TopicsUtilsKt.getFeaturedTopicsConfig(context, article);
            List<SuggestedTopic> list = new ArrayList<>();

            if (article.getPrimaryTag().getId() != null) {
                SuggestedTopicImpl topic = new SuggestedTopicImpl();
                topic.setId(article.getPrimaryTag().getId());
                topic.setDisplayName(article.getPrimaryTag().getDisplayName());
                list.add(topic);
            } else {
                Log.d(PhoneArticleViewModel.class.getName(), "no topic");
            }

            list.addAll(featuredTopicsConfig.getFeaturedTopics());
            list.addAll(featuredTopicsConfig.getAllFeaturedTopics());
            list.addAll(featuredTopicsConfig.getFeaturedTrendingTopics());
            // Remove duplicates from list
            List<SuggestedTopic> uniqueTopics = TopicsUtilsKt.removeDuplicates(list);

            List<FollowedTopic> topics = PreferencesManager.getFollowedTopicsList(context);

            // Copying lets followed topics be removed from topicList while uniqueTopics is
            // iterated unchanged.
            topicList = new ArrayList<>(uniqueTopics);

            // Remove followed topics from the list
            for (SuggestedTopic suggested : uniqueTopics) {
                for (FollowedTopic follow : topics) {
                    if (suggested.getId().equals(follow.getId())) {
                        topicList.remove(suggested);
                        break;
                    }
                }
            }


            if (topicList.size() > ApplicationConfiguration.getAppConfig(context).getFeaturedTopicArticleModuleSize()) {
                // Keeps the first entries only; for example, 6 topics with a module size of 4
                // leave the first 4.
                topicList = topicList.subList(0, ApplicationConfiguration.getAppConfig(context).getFeaturedTopicArticleModuleSize());
            }

            size = topicList.size();
            requestFeaturedContent(topicList, context);
        }

        public void setTopicsModuleInterface(FeaturedTopicsModuleInterface topicsModuleInterface) {
            this.topicsModuleInterface = topicsModuleInterface;
        }

        private void requestFeaturedContent(List<SuggestedTopic> topics, Context context) {
            List<Content.ContentType> contentTypes = new ArrayList<>();
            contentTypes.add(Content.ContentType.TEXT);

            // request featured topic content items async
            for (int i = 0; i < topics.size(); i++) {
                // Each listener records the topic at index i when it is created, so a later
                // response can find that topic's current position.
                TopicsUtilsKt.loadSuggestedTopicContent(context, topics.get(i), ContentRetriever.CachePolicy.UNCACHED, new TrendingContentRetrievalListener(this, i));
            }
        }


        private class TrendingContentRetrievalListener implements ContentRetrievalListener<Content[]> {

            FeaturedTopicsItem item;
            int position;
            SuggestedTopic topic;

            public TrendingContentRetrievalListener(FeaturedTopicsItem item, int position) {
                this.item = item;
                this.position = position;
                this.topic = item.topicList.get(position);
            }

            @Override
            public void onResponse(Content[] contents) {
                // The position is looked up again because earlier empty responses may have removed
                // topics ahead of this one. Only the first returned content is kept, stored under
                // the topic's current index.
                int index = item.topicList.indexOf(topic);
                if (contents.length > 0) {
                    if (index >= 0) {
                        item.contentList.put(index, contents[0]);
                    }
                } else if (index >= 0){
                    // Removing an entry shifts the later topics down, so stored content for
                    // later topics is shifted down with them.
                    item.topicList.remove(index);
                    // For example, with topics A, B, C and content stored for C under 2, an empty
                    // result for B removes index 1 and moves C's content to key 1.
                    HashMap<Integer, Content> shifted = new HashMap<>();
                    for (Map.Entry<Integer, Content> entry : item.contentList.entrySet()) {
                        int key = entry.getKey();
                        if (key != index) {
                            shifted.put(key > index ? key - 1 : key, entry.getValue());
                        }
                    }
                    item.contentList.clear();
                    item.contentList.putAll(shifted);
                    item.size = item.topicList.size();
                }
                if (topicsModuleInterface != null) {
                    topicsModuleInterface.update();
                }
            }

            @Override
            public void onError(Exception e) {
                // Errors are only logged: the topic stays in the list with no content entry, and
                // no update is sent.
                Log.d(PhoneArticleViewModel.class.getName(), "onError: ");
            }
        }
        public interface FeaturedTopicsModuleInterface {
             void update();
        }
    }
}
