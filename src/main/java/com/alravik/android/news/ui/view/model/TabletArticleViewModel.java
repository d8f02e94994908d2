/*
 * Turns one article into the ordered list of view items that a tablet layout renders. The body
 * elements are first grouped into chunks of styled paragraphs and assets. Ad slots, a
 * branded-content slot and a paywall break are then spliced into that chunk list by splitting
 * chunks at configured character counts. Finally the chunks are walked to emit body items, inline
 * extras and a fixed tail of trailing items. Ads are inserted before the paywall, so the paywall's
 * character search runs over chunks already split by ads, and the static fields standardLinkColor
 * and adCount are shared by every instance of the class.
 */
package com.alravik.android.news.ui.view.model;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import androidx.core.content.ContextCompat;

import com.alravik.android.ads.entities.AdConfiguration;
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
import com.alravik.android.news.ui.view.web.ArticleTagHandler;
import com.alravik.android.news.utils.MelsadexUtility;
import com.alravik.android.news.utils.TopicsUtilsKt;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.Network;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Overrides init and assembleArticleItems of ArticleViewModel; the nested BodyItem, ParagraphList
 * and BodyChunk types carry the article body between the splitting passes and the rendered items.
 */
public class TabletArticleViewModel extends ArticleViewModel {

    /**
     * Asset types that stay inside the surrounding text chunk instead of getting a chunk of their
     * own; only pullquotes are listed, and isAssetWrapped checks membership against this array.
     */
    private static final Content.ContentType[] WRAPPING_CONTENT_TYPES = new Content.ContentType[]{Content.ContentType.PULLQUOTE};
    /**
     * Static, so the color set by the most recent init is the one every ParagraphList uses when it
     * styles links.
     */
    private static int standardLinkColor;
    /**
     * Reset to 0 at the start of insertAdsIntoChunks and passed to each AdItem as its position. It
     * is read at the end of that method to tell whether only the top ad was placed.
     */
    private static int adCount;

    /**
     * Handed to every chunk built in getArticleBodyChunks for HTML conversion.
     */
    private ArticleTagHandler articleTagHandler;

    public TabletArticleViewModel(Article article, List<Content> content, Context context, boolean meteredPaywall, boolean premiumPaywall) {
        super(article, content, context, meteredPaywall, premiumPaywall);
    }

    @Override
    protected void init(final Article article, List<Content> content, Context context, boolean meteredPaywall, boolean premiumPaywall) {
        // assembleArticleItems reads articleTagHandler and ParagraphList reads standardLinkColor,
        // so both are set here before the superclass init runs.
        articleTagHandler = new ArticleTagHandler(context);
        standardLinkColor = ContextCompat.getColor(context, R.color.standard_link_color);
        super.init(article, content, context, meteredPaywall, premiumPaywall);
    }

    /**
     * Builds the item list in three passes. It chunks the body, splices ads and the paywall split
     * into the chunks, then walks the chunks to emit items and appends trailing items in a fixed
     * order. The list is replaced by whatever MelsadexUtility returns before the auto-fragment
     * item is inserted, so that insertion counts positions in the final list.
     */
    @Override
    protected List<ArticleItem> assembleArticleItems(final Article article, List<Content> content, Context context, boolean meteredPaywall, boolean premiumPaywall) {
        // The list of article items to be rendered
        List<ArticleItem> articleItems = new ArrayList<>();

        // First, we need to process the raw article body and build a list of paragraphs/assets/ads chunks
        List<BodyItem.BodyChunk> chunks = getArticleBodyChunks(article, articleTagHandler);

        // Now that we have the text/assets as chunks, insert ads and paywall if necessary
        AdConfiguration adConfig = ApplicationConfiguration.getAdConfig(context);
        FireflyConfig fireflyConfig = ApplicationConfiguration.getAppConfig(context).getFireFlyConfig();
        // Ads are inserted only when the user lacks the "ad_free" feature and the article allows
        // ads; the same test gates branded chunks in the walk below.
        if (!SubscriptionManager.hasFeatureAccess(context, "ad_free") && article.areAdsEnabled()) {
            insertAdsIntoChunks(chunks, adConfig);
        }

        // Splits the chunk where the paywall character count is reached and flags it, so view type
        // 13 is emitted right after it.
        if (Utils.isPaywallAppended(context, fireflyConfig, article, meteredPaywall, premiumPaywall)) {
            insertPaywallIntoChunks(chunks, fireflyConfig);
        }

        // Counters used to keep track of how many more paragraphs we can display before showing the paywall
        int visibleAllocations = fireflyConfig.getNumberOfVisibleParagraphs();
        // showPaywall is set only by the blocking split and suppresses view type 14. added records
        // that a paywall item was emitted mid-body, so the tail does not add view type 13 again.
        // moreLikeThisAdded keeps more-like-this content to a single insertion.
        boolean showPaywall = false;
        boolean added = false;
        boolean moreLikeThisAdded = false;

        // Build the article items from the chunks
        final boolean worldwide = Network.isNetworkAvailable(context);
        final FeaturedTopicsConfig featuredTopicsConfig = TopicsUtilsKt.getFeaturedTopicsConfig(context, article);
        final LocalContentMatchConfig localContentMatchConfig = LocalContentMatchUtil.getConfig(context, article);
        final String appCode = ApplicationConfiguration.getAppConfig(context).getSiteCode();
        final String articleCode = article.getContentSourceCode();
        // True only when the app's site code equals "USAT" ignoring case and the article's source
        // code differs from it exactly; a null article code counts as differing.
        final Boolean trueArticleCode = !appCode.equals(articleCode) && appCode.equalsIgnoreCase("USAT");
        int chunkCounter = 0;
        int featuredTopicsIndex = chunks.size() / 2;

        for (BodyItem.BodyChunk chunk : chunks) {
            chunkCounter++;
            featuredTopicsIndex = chunks.size() / 2;

            // With 9 chunks the index is 9/2 = 4, and chunkCounter is incremented before this
            // check, so it is 1-based. The featured topics item therefore precedes the items of
            // the fourth chunk. With one chunk the index is 0 and is never hit, and the item is
            // added only if its topic list is non-empty.
            if (featuredTopicsConfig != null && chunkCounter == featuredTopicsIndex) {
                PhoneArticleViewModel.FeaturedTopicsItem featuredTopicsItem = new PhoneArticleViewModel.FeaturedTopicsItem(21, context, article);
                if (featuredTopicsItem.topicList.size() > 0) {
                    articleItems.add(featuredTopicsItem);
                }
            }

            if (localContentMatchConfig != null) {
                // Needs at least 5 chunks. With 9 chunks the item lands before the sixth chunk's
                // items (9/2+2 = 6), and it is left out when trueArticleCode holds.
                if (chunks.size() >= 5) {
                    if ((chunkCounter == (chunks.size()/2 + 2)) && (!trueArticleCode)) {
                        articleItems.add(new PhoneArticleViewModel.LocalContentMatchItem(22, context, article.getPrimaryTag(),localContentMatchConfig));
                    }
                }
            }

            // More-like-this content goes before the items of the first chunk that carries an ad
            // of view type 102, the type insertAdsIntoChunks uses for bottom banners. When content
            // is null this is skipped, and the tail does not add it either.
            if (content != null && !chunk.getAds().isEmpty() && !moreLikeThisAdded) {
                for (AdItem adItem : chunk.getAds()) {
                    if (adItem.getItemViewType() == 102) {
                        addMoreLikeThisContent(articleItems, content, context, article);
                        moreLikeThisAdded = true;
                    }
                }
            }

            // A chunk matching none of the three branches, such as several wrapped assets with no
            // text or a split-off chunk left with no paragraphs, produces no body item. Any
            // featured, local or more-like-this items above were still added for it.
            if (chunk.isSingleAssetChunk()) {
                int viewType = getTabletAssetViewType(chunk.getSingleAsset().getContentType());
                articleItems.add(new BodyItem(chunk, viewType));
            } else if (!SubscriptionManager.hasFeatureAccess(context, "ad_free") && article.areAdsEnabled()
                    && chunk.isBrandedContentChunk()) {
                articleItems.add(new BodyItem(chunk, 7));
            } else if (chunk.containsText()) {
                // The budget left after this chunk; for example, 3 visible paragraphs and a
                // 5-paragraph chunk give -2.
                int remainingVisibleParagraphs = visibleAllocations - chunk.getNumberOfParagraphs();

                // The split happens only when the premium blocker modal is off, a metered or
                // premium block applies, and this chunk overruns the budget. Continuing the
                // example, getSplitPaywallChunk moves paragraphs 3 and 4 out, and the chunk keeps
                // its first three and is emitted as view type 202. The two moved paragraphs become
                // the text of the BlockingPaywallItem.
                if (!fireflyConfig.isPremiumPaywallBlockerModalEnabled()
                        && (Utils.isPaywallBlock(context, fireflyConfig, article, meteredPaywall, premiumPaywall)
                        || Utils.isPremiumPaywallBlock(context, article))
                        && remainingVisibleParagraphs < 0) {
                    // Split off the paragraphs past the visible allocation; they are shown behind the paywall
                    BodyItem.BodyChunk paywallChunk = getSplitPaywallChunk(chunk, visibleAllocations);

                    articleItems.add(new BodyItem(chunk, 202));
                    articleItems.add(new BlockingPaywallItem(paywallChunk.getText().toString(),
                            Utils.isPremiumPaywallBlock(context, article)));
                    // After the break no later chunk, featured topics item or local match item is
                    // emitted, and showPaywall keeps view type 14 out of the tail.
                    showPaywall = true;
                    added = true;
                    // We've reached the place that we want to put the paywall, so stop showing paragraphs after this one.
                    break;
                } else {
                    // Chunks with neither assets nor ads use view type 203, and any chunk carrying
                    // an asset or ad uses 202. The budget is carried forward even when no block
                    // applies, so it can go negative without effect.
                    if (chunk.isTextOnlyChunk()) {
                        articleItems.add(new BodyItem(chunk, 203));
                    } else {
                        articleItems.add(new BodyItem(chunk, 202));
                    }

                    // Set by insertPaywallIntoChunks on the chunk where the paywall character
                    // count is reached.
                    if (chunk.appendPaywallToChunk) {
                        added = true;
                        articleItems.add(new ArticleItem(13));
                    }

                    // Denote how much of the paywall (if any) we have left.
                    visibleAllocations = remainingVisibleParagraphs;
                }
            }
        }

        // For branded content, view type 11 is appended after the body unless the last chunk's
        // text contains the lower-cased bottom sponsor disclaimer string.
        if(Utils.isBrandedContent(article)) {
            BodyItem.BodyChunk lastBodyChunk = chunks.get(chunks.size() - 1);
            if(!lastBodyChunk.containsText() || !lastBodyChunk.containsText() || !lastBodyChunk.getText().toString().contains(context.getString(R.string.articleSponsorDisclaimerBottom).toLowerCase())) {
                articleItems.add(new ArticleItem(11));
            }
        }

        if (!showPaywall) {
            articleItems.add(new ArticleItem(14));
        }

        // trueArticleCode already implies that the two codes differ, so this needs a differing
        // source code plus the isUsat resource flag. View type 20 is then added only if a local
        // property is configured for the article's source site code.
        if ((trueArticleCode || (!appCode.equals(articleCode))) &&
                context.getResources().getBoolean(R.bool.isUsat)) {
            final LocalPropertiesConfiguration localPropertiesConfiguration =
                    LocalPropertiesConfiguration.getLocalPropsConfig(context);
            if (localPropertiesConfiguration.getLocalPropertyBySiteCode(article.getContentSourceCode()) != null) {
                articleItems.add(new ArticleItem(20));
            }
        }

        // worldwide is the network availability at build time; view type 10 is added only when a
        // network is reachable.
        if (worldwide) {
          articleItems.add(new ArticleItem(10));
        }

        // View type 19 is appended in every case. View type 13 follows only when a paywall applies
        // and none was emitted inside the body.
        articleItems.add(new ArticleItem(19));
        if (Utils.isPaywallAppended(context, fireflyConfig, article, meteredPaywall, premiumPaywall) && !added) {
            articleItems.add(new ArticleItem(13));
        }

        final boolean taboolaEnabled = ApplicationConfiguration
                .getAppConfig(context).isTaboolaArticleRecommendationsEnabled(context);
        // Recommendation placeholders are skipped for branded content, when the config flag is
        // off, and when Utils.sstsStartsWith holds for the article.
        if (!Utils.isBrandedContent(article) && taboolaEnabled && !Utils.sstsStartsWith(article, context)) {
            addRecommendedContentPlaceHolders(articleItems, context, article);
        }

        if (content != null && !moreLikeThisAdded) {
            addMoreLikeThisContent(articleItems, content, context, article);
        }

        // Unlike the more-like-this calls, addRelatedContent is called even when content is null.
        addRelatedContent(articleItems, content, context, article, meteredPaywall, premiumPaywall);
        // The returned list replaces articleItems, so the auto-fragment insertion and the return
        // value both use the list MelsadexUtility produced.
        articleItems = MelsadexUtility.includeInArticle(ApplicationConfiguration.getAppConfig(context).getMelsadexConfig(), articleItems, false);
        addAutoFragmentArticleItem(ApplicationConfiguration.getAppConfig(context).getAutoFragmentConfig(), articleItems, article, SubscriptionManager.hasFeatureAccess(context, "ad_free"));
        return articleItems;
    }

    /**
     * Inserts at most one auto-fragment item. Nothing is added when config or the article's
     * fragments are null, when any related topic has either exclude-embeds id, or when the article
     * disables ads. The item goes at the first position reached after the counting rule below is
     * met, and it is appended at the end if the rule is never met or the list is empty.
     */
    protected void addAutoFragmentArticleItem(final AutoFragmentConfig config, final List<ArticleItem> articleItems, final Article article, boolean adFree){
        if (config != null && article.getAutoFragment() != null) {
            AutoFragmentItem validAutoFragment = null;
            boolean hasExcludeTag = false;

            for(Topic topic : article.getRelatedTopics()){
                if(topic.getId().equals(excludeEmbedsTagProd)) {
                    hasExcludeTag = true;
                }

                if(topic.getId().equals(excludeEmbedsTagStage)) {
                    hasExcludeTag = true;
                }
            }

            List<AutoFragmentItem> autoFragmentItems = article.getAutoFragment().getAutofragments();
            for(AutoFragmentItem autoFragmentItem : autoFragmentItems){
                // Later enabled fragments overwrite earlier ones, so the last enabled fragment in
                // the article's list is used.
                if(config.isFragmentEnabled(autoFragmentItem.getMetadata().getId())){
                    validAutoFragment = autoFragmentItem;
                }
            }

            if(!hasExcludeTag && validAutoFragment != null && article.areAdsEnabled()) {
                ArticleItem currentItem;
                int insertIndex = -1;

                if (!adFree) {
                    int elements = 0;
                    int paragraphs = 0;

                    for (int i = 0; i < articleItems.size(); i++) {
                        // The check runs before the current item is counted, so the fragment goes
                        // after the item that met the threshold, and paragraphs count only while
                        // the ad count equals getAfterAds exactly. Example with afterAds 2 and
                        // paragraphs 3: bodies with (1 ad, 4 paragraphs), (1 ad, 2 paragraphs) and
                        // (0 ads, 2 paragraphs) give ad counts 1, 2, 2 and paragraph counts 0, 2,
                        // 4, so insertIndex becomes 3. With both thresholds at 0 it becomes 0.
                        if (elements >= config.getAfterAds() && paragraphs >= config.getParagraphs(false) && insertIndex == -1) {
                            insertIndex = i;
                        }

                        currentItem = articleItems.get(i);
                        if (currentItem instanceof AdItem) {
                            elements++;
                        } else if (currentItem instanceof BodyItem) {
                            // A body item counts every ad attached to its chunk, and a standalone
                            // AdItem counts one.
                            elements += ((BodyItem) currentItem).bodyChunk.ads.size();
                        }

                        if (elements == config.getAfterAds() && currentItem instanceof BodyItem) {
                            paragraphs += ((BodyItem) currentItem).bodyChunk.paragraphs.size();
                        }
                    }
                } else {
                    int paragraphs = 0;

                    for (int i = 0; i < articleItems.size(); i++) {
                        // For ad-free readers, only the paragraphs of body items count, measured
                        // against getParagraphs(true).
                        if (paragraphs >= config.getParagraphs(true) && insertIndex == -1) {
                            insertIndex = i;
                        }

                        currentItem = articleItems.get(i);
                        if (currentItem instanceof BodyItem) {
                            paragraphs += ((BodyItem) currentItem).bodyChunk.paragraphs.size();
                        }
                    }
                }

                if (insertIndex == -1) {
                    articleItems.add(new AutoFragmentArticleItem(validAutoFragment));
                } else {
                    articleItems.add(insertIndex, new AutoFragmentArticleItem(validAutoFragment));
                }
            }
        }
    }

    /**
     * Article item that renders one BodyChunk with the view type chosen in assembleArticleItems.
     */
    public static class BodyItem extends ArticleItem {

        /**
         * Read directly by addAutoFragmentArticleItem to count a chunk's ads and paragraphs.
         */
        BodyChunk bodyChunk;

        public BodyItem(BodyChunk bodyChunk, int itemViewType) {
            super(itemViewType);
            this.bodyChunk = bodyChunk;
        }

        public BodyChunk getBodyChunk() {
            return bodyChunk;
        }

        /**
         * The styled paragraphs of text that belong to a body chunk.
         */
        private static class ParagraphList {
            /**
             * Styled paragraphs in body order; splitting removes paragraphs from the tail of this
             * list.
             */
            private List<Spannable> paragraphs = new ArrayList<>();

            /**
             * Each raw HTML paragraph is converted with Utils.getTextFromHtml using the shared
             * static link color. Results of length 0 are dropped, so size can be smaller than the
             * raw count. A null raw list gives an empty list, which splitParagraphsAtIndex relies
             * on.
             */
            public ParagraphList(List<String> rawParagraphs, ArticleTagHandler articleTagHandler) {
                if (rawParagraphs != null) {
                    for (String paragraph : rawParagraphs) {
                        Spannable body = Utils.getTextFromHtml(paragraph, articleTagHandler, standardLinkColor);
                        if (body.length() > 0) {
                            paragraphs.add(body);
                        }
                    }
                }
            }

            /**
             * Joins paragraphs with a blank line ("\n\n") between each pair and none at the end.
             * Paragraphs of 10, 20 and 30 characters give 64 characters here, while getCharCount
             * reports 60.
             */
            public Spannable getConcatenatedSpannable() {
                SpannableStringBuilder sb = new SpannableStringBuilder();
                for (int i = 0; i < paragraphs.size(); i++) {
                    sb.append(paragraphs.get(i));
                    if (i < paragraphs.size() - 1) {
                        sb.append("\n\n");
                    }
                }
                return sb;
            }

            public boolean isEmpty() {
                return paragraphs.size() == 0;
            }

            public int size() {
                return paragraphs.size();
            }

            private void add(Spannable spannable) {
                paragraphs.add(spannable);
            }

            /**
             * Moves every paragraph from paragraphIndex to the end into a new list, leaving [0,
             * paragraphIndex) here; with 5 paragraphs and index 3, two move. Removing at the same
             * index repeatedly works because later items shift left. An index that is negative or
             * not below size moves nothing and returns an empty list.
             */
            public ParagraphList splitParagraphsAtIndex(int paragraphIndex) {
                ParagraphList newParagraphs = new ParagraphList(null, null);
                if (paragraphIndex < paragraphs.size() && paragraphIndex >= 0) {
                    while (paragraphIndex < paragraphs.size()) {
                        Spannable paragraph = paragraphs.get(paragraphIndex);
                        paragraphs.remove(paragraphIndex);
                        newParagraphs.add(paragraph);
                    }
                }
                return newParagraphs;
            }

            public int getCharCount() {
                int count = 0;
                for (Spannable spannable : paragraphs) {
                    count = count + spannable.length();
                }
                return count;
            }

            /**
             * Returns the first index whose running total, seeded with startingCharCount, reaches
             * characterLimit, or -1 if none does. With start 600, paragraphs of 50, 80 and 40, and
             * limit 700, the totals are 650 and then 730, so the result is 1; separators are not
             * counted.
             */
            public int getCharacterLimitParagraphIndex(int startingCharCount, int characterLimit) {
                int characterTotal = startingCharCount;
                for (int i = 0; i < paragraphs.size(); i++) {
                    Spannable current = paragraphs.get(i);
                    characterTotal += current.length();
                    if (characterTotal >= characterLimit) {
                        return i;
                    }
                }
                return -1;
            }
        }

        /**
         * A part of the article body made of paragraphs of text, assets and ads.
         */
        public static class BodyChunk {
            private ParagraphList paragraphs;
            /**
             * May be null when the public constructor receives null, which the checks below allow
             * for; the list passed in is stored as given.
             */
            private List<Asset> assets;
            /**
             * Ad slots for this chunk; insertAd appends to this list and setAds replaces it.
             */
            private List<AdItem> ads;
            /**
             * Cache for getText; a split clears it.
             */
            private Spannable concatenatedText;
            private boolean appendPaywallToChunk = false;

            /**
             * Used for chunks built from split-off paragraphs, which start with no assets and no
             * ads.
             */
            private BodyChunk(ParagraphList paragraphList) {
                this.paragraphs = paragraphList;
                assets = new ArrayList<>();
                ads = new ArrayList<>();
            }

            public BodyChunk(List<String> paragraphs, List<Asset> assets, ArticleTagHandler articleTagHandler) {
                this.paragraphs = new ParagraphList(paragraphs, articleTagHandler);
                this.assets = assets;
                this.ads = new ArrayList<>();
            }

            public boolean isEmpty() {
                // Null paragraphs or assets count as empty; getArticleBodyChunks uses this to drop
                // chunks with nothing in them.
                return (paragraphs == null || paragraphs.isEmpty()) && (assets == null || assets.isEmpty()) && ads.isEmpty();
            }

            public boolean isSingleAssetChunk() {
                // Exactly one asset and no text, so a wrapped asset grouped with paragraphs does
                // not qualify.
                return paragraphs.isEmpty() && assets != null && assets.size() == 1;
            }

            public boolean isTextOnlyChunk() {
                return !paragraphs.isEmpty() && (assets == null || assets.isEmpty()) && ads.isEmpty();
            }

            public boolean containsText() {
                return !paragraphs.isEmpty();
            }

            public Asset getSingleAsset() {
                // Returns null when this is not a single-asset chunk.
                if (!isSingleAssetChunk()) return null;
                return assets.get(0);
            }

            public boolean isBrandedContentChunk() {
                return ads.size() > 0 && ads.get(0).getAdPositionName() == "native-article_link";
            }

            public void insertAd(AdItem ad) {
                ads.add(ad);
            }

            public Spannable getText() {
                // The cache is rebuilt when it is null or empty, so a chunk with no paragraphs
                // rebuilds an empty result on each call.
                if (concatenatedText == null || concatenatedText.length() == 0) {
                    concatenatedText = paragraphs.getConcatenatedSpannable();
                }
                return concatenatedText;
            }

            public ParagraphList splitParagraphsAtIndex(int paragraphIndex) {
                // Clearing the cache first makes the next getText reflect only the paragraphs that
                // stay in this chunk.
                concatenatedText = null;
                return paragraphs.splitParagraphsAtIndex(paragraphIndex);
            }

            public int getCharCount() {
                return paragraphs.getCharCount();
            }

            public int getCharacterLimitParagraphIndex(int startingCharCount, int characterLimit) {
                return paragraphs.getCharacterLimitParagraphIndex(startingCharCount, characterLimit);
            }

            public int getNumberOfParagraphs() {
                return paragraphs.size();
            }

            public List<AdItem> getAds() {
                // Returns the live list, so adding to it changes the chunk.
                return ads;
            }

            public List<Asset> getAssets() {
                return assets;
            }

            public void setAds(List<AdItem> ads) {
                this.ads = ads;
            }
        }
    }

    /*
     * BEGIN UTILITIES
     */

    /**
     * Iterates through all of the article's body elements and breaks them out into chunks of text and image.
     *
     * @param article - the article to iterate over.
     * @return The list of processed text and image chunks from the article.
     */
    private static List<BodyItem.BodyChunk> getArticleBodyChunks(Article article, ArticleTagHandler articleTagHandler) {
        // Walks body elements in order, collecting the current chunk's paragraphs and wrapped
        // assets. Unwrapped assets and header paragraphs close the current chunk and get a chunk
        // of their own. A text paragraph followed directly by a wrapped asset closes the chunk, so
        // the asset starts the next one. For example, T1, T2, pullquote, T3, image, h2 give [T1
        // T2], [pullquote T3], [image], [h2]. Asset references that resolve to null, and other
        // element types, are skipped.
        List<BodyItem.BodyChunk> bodyChunks = new ArrayList<>();
        List<? extends BodyElement> bodyElements = article.getBodyElements();

        // Paragraphs and wrapped assets collected for the current chunk
        List<String> htmlParagraphs = new ArrayList<>();
        List<Asset> assets = new ArrayList<>();

        for (int i = 0; i < bodyElements.size(); i++) {
            BodyElement bodyElement = bodyElements.get(i);

            if (bodyElement.getType() == BodyElement.BodyElementType.ASSET_REFERENCE) {
                Asset asset = article.getAsset(bodyElement.getValue());
                if (asset != null) {
                    if (isAssetWrapped(asset)) {
                        assets.add(asset);
                    } else {
                        // Split the paragraphs and assets off into their own chunk
                        BodyItem.BodyChunk paragraphChunk = new BodyItem.BodyChunk(htmlParagraphs, assets, articleTagHandler);
                        if (!paragraphChunk.isEmpty()) {
                            bodyChunks.add(paragraphChunk);
                        }
                        // Other assets get their own chunk.
                        List<Asset> singleAsset = new ArrayList<>();
                        singleAsset.add(asset);
                        bodyChunks.add(new BodyItem.BodyChunk(new ArrayList<String>(), singleAsset, articleTagHandler));
                        // Fresh lists are needed because the chunk just built keeps a reference to
                        // the old assets list.
                        htmlParagraphs = new ArrayList<>();
                        assets = new ArrayList<>();
                    }
                }
            } else if (bodyElement.getType() == BodyElement.BodyElementType.TEXT) {
                String htmlParagraph = bodyElement.getValue();

                if (containsHeaderTag(htmlParagraph)) {
                    // split the header out into it's own chunk
                    BodyItem.BodyChunk paragraphChunk = new BodyItem.BodyChunk(htmlParagraphs, assets, articleTagHandler);
                    if (!paragraphChunk.isEmpty()) {
                        bodyChunks.add(paragraphChunk);
                    }

                    List<String> headerParagraph = new ArrayList<>();
                    headerParagraph.add(htmlParagraph);
                    // The header chunk is added even if its styled text comes out empty, since it
                    // is not checked with isEmpty.
                    bodyChunks.add(new BodyItem.BodyChunk(headerParagraph, new ArrayList<Asset>(), articleTagHandler));
                    htmlParagraphs = new ArrayList<>();
                    assets = new ArrayList<>();
                } else {
                    htmlParagraphs.add(htmlParagraph);

                    // start a split if this is a sequence of paragraphs followed by an asset that is wrapped
                    if (bodyElements.size() > i + 1 && bodyElements.get(i + 1).getType() == BodyElement.BodyElementType.ASSET_REFERENCE) {
                        Asset nextAsset = article.getAsset(bodyElements.get(i + 1).getValue());
                        if (nextAsset != null && isAssetWrapped(nextAsset)) {
                            // Split the paragraphs off into their own chunk.
                            BodyItem.BodyChunk paragraphChunk = new BodyItem.BodyChunk(htmlParagraphs, assets, articleTagHandler);
                            if (!paragraphChunk.isEmpty()) {
                                bodyChunks.add(paragraphChunk);
                            }
                            htmlParagraphs = new ArrayList<>();
                            assets = new ArrayList<>();
                        }
                    }
                }
            }
        }

        // End chunking
        BodyItem.BodyChunk paragraphChunk = new BodyItem.BodyChunk(htmlParagraphs, assets, articleTagHandler);
        if (!paragraphChunk.isEmpty()) {
            bodyChunks.add(paragraphChunk);
        }

        return bodyChunks;
    }

    /**
     * Inserts ads into various chunks of the article at specific character counts. Paragraphs/Assets will
     * be broken out into their own chunks and separated by ads if necessary.
     *
     * @param bodyChunks - The article's body broken up into various {@link BodyItem.BodyChunk}s
     * @param config     - the ad config inserting the ads
     */
    private static void insertAdsIntoChunks(List<BodyItem.BodyChunk> bodyChunks, AdConfiguration config) {
        // Makes several passes that split chunks and insert new ones in place, so indexes shift
        // between passes: the top banner, the branded-content slot, bottom banners every
        // adCharLimit characters, and a fallback bottom banner when only the top one was placed.
        adCount = 0;
        // Ad 1 is assumed to be at the top of the article. Put it at the first chunk that has text, after asset(s)
        final int firstTextChunkIndex = getFirstChunkWithTextIndex(bodyChunks);

        // getFirstChunkWithTextIndex returns 0 when no chunk has text, so this stops only on an
        // empty list; otherwise the top banner lands on chunk 0 in that case.
        if (bodyChunks.size() <= firstTextChunkIndex) {
            return;
        }

        BodyItem.BodyChunk chunk = bodyChunks.get(firstTextChunkIndex);

        if (chunk != null) {
            chunk.insertAd(new AdItem(101, "article_banner_top", adCount));
            adCount++;
        }

        // Branded content ad
        int brandedContentCharacterCount = Utils.bestCount(config.getArticleBrandedContentCharacterCount(), 700);
        int brandedAdChunkIndex = getIndexofChunkWithCharacterCount(bodyChunks, Utils.bestCount(config.getArticleBrandedContentCharacterCount(), brandedContentCharacterCount));

        // The chunk where cumulative text reaches the branded count is split after the paragraph
        // that reaches it. A chunk holding only an AdItem of view type 7 at position -1 goes right
        // after it, followed by a chunk of the moved paragraphs. If that paragraph is the chunk's
        // last, nothing moves and the chunk after the ad has no text; if the index is -1,
        // splitting at 0 moves every paragraph below the ad.
        if (brandedAdChunkIndex >= 0) {
            int charCountBeforeChunk = getTextCountBeforeChunk(bodyChunks, 0, brandedAdChunkIndex);
            BodyItem.BodyChunk brandedContentChunk = bodyChunks.get(brandedAdChunkIndex);
            BodyItem.ParagraphList brandedParagraphs = brandedContentChunk.splitParagraphsAtIndex(brandedContentChunk.getCharacterLimitParagraphIndex(charCountBeforeChunk, brandedContentCharacterCount) + 1);
            BodyItem.BodyChunk brandedContentChunkBottom = new BodyItem.BodyChunk(null, null, null);

            brandedContentChunkBottom.insertAd(new AdItem(7, "native-article_link", -1));
            bodyChunks.add(brandedAdChunkIndex + 1, brandedContentChunkBottom);
            BodyItem.BodyChunk paragraphChunk = new BodyItem.BodyChunk(brandedParagraphs);
            bodyChunks.add(brandedAdChunkIndex + 2, paragraphChunk);
        }

        // Every time the character limit is reached, put an Ad below the current paragraph
        int characterTotal = 0;
        int adCharLimit = Utils.bestCount(config.getTabletArticleBottomAdCharacterCount(), 2500);
        int startChunkIndex = firstTextChunkIndex;

        // Example with a 2500 limit: chunk A of 1800 characters, then chunk B with paragraphs of
        // 400, 500 and 300. At B the total is 3000, and the running count seeded with 1800 reaches
        // the limit at paragraph 1, which is not B's last. B keeps 400 and 500, and a new chunk
        // holding the 300-character paragraph and a 102 ad is inserted after B. The total resets,
        // and the next step counts that new chunk from zero.
        for (int i = firstTextChunkIndex; i < bodyChunks.size(); i++) {
            BodyItem.BodyChunk currentChunk = bodyChunks.get(i);

            if (!currentChunk.containsText()) {
                continue;
            }

            characterTotal += currentChunk.getCharCount();
            if (characterTotal >= adCharLimit) {
                int paragraphIndex = currentChunk.getCharacterLimitParagraphIndex(getTextCountBeforeChunk(bodyChunks, startChunkIndex, i), adCharLimit);
                // if we hit the last paragraph, scan for the next chunk that has text and insert the ad there
                if (paragraphIndex == currentChunk.paragraphs.size() - 1) {
                    for (int j = i + 1; j < bodyChunks.size(); j++) {
                        BodyItem.BodyChunk nextChunk = bodyChunks.get(j);
                        if (!nextChunk.containsText()) {
                            continue;
                        }

                        nextChunk.insertAd(new AdItem(102, "article_banner_bottom", adCount));
                        adCount++;
                        i = j - 1;
                        startChunkIndex = j;
                        characterTotal = 0;
                        break;
                    }
                } else {
                    paragraphIndex++;
                    BodyItem.ParagraphList newParagraphs = currentChunk.splitParagraphsAtIndex(paragraphIndex);
                    BodyItem.BodyChunk ad = new BodyItem.BodyChunk(newParagraphs);
                    ad.insertAd(new AdItem(102, "article_banner_bottom", adCount));
                    startChunkIndex = i+1;
                    bodyChunks.add(startChunkIndex, ad);
                    adCount++;

                    // reset the character total relative to the new chunk
                    characterTotal = 0;
                }
            }
        }

        // Only the top banner was placed, so the last paragraph of the last text chunk is split
        // into a new chunk carrying a 102 ad at position 1. With 4 paragraphs the old chunk keeps
        // 3; with one, it keeps none.
        if (adCount == 1) {
            final int lastIndex = getLastChunkWithTextIndex(bodyChunks);
            if (lastIndex != -1) {
                BodyItem.BodyChunk oldChunk = bodyChunks.get(lastIndex);
                int newTextSize = oldChunk.getNumberOfParagraphs() - 1;
                BodyItem.ParagraphList newParagraphs = oldChunk.splitParagraphsAtIndex(newTextSize);
                BodyItem.BodyChunk ad = new BodyItem.BodyChunk(newParagraphs);
                ad.insertAd(new AdItem(102, "article_banner_bottom", adCount));
                bodyChunks.add(lastIndex + 1, ad);
            }
        }
    }

    private static void insertPaywallIntoChunks(final List<BodyItem.BodyChunk> chunks, final FireflyConfig config) {
        // A negative paywall character count disables the split. The chunk where cumulative text
        // reaches the count is split after the paragraph that reaches it and flagged so view type
        // 13 follows it. The moved paragraphs become a new chunk right after it, and the same -1
        // and last-paragraph cases as the branded split apply.
        if (config.getPaywallCharacterCount() >= 0) {
            int brandedAdChunkIndex = getIndexofChunkWithCharacterCount(chunks, config.getPaywallCharacterCount());

            if (brandedAdChunkIndex >= 0) {
                int charCountBeforeChunk = getTextCountBeforeChunk(chunks, 0, brandedAdChunkIndex);
                BodyItem.BodyChunk brandedContentChunk = chunks.get(brandedAdChunkIndex);
                BodyItem.ParagraphList brandedParagraphs = brandedContentChunk.splitParagraphsAtIndex(brandedContentChunk.getCharacterLimitParagraphIndex(charCountBeforeChunk, config.getPaywallCharacterCount()) + 1);
                brandedContentChunk.appendPaywallToChunk = true;
                chunks.add(brandedAdChunkIndex + 1, new BodyItem.BodyChunk(brandedParagraphs));
            }
        }
    }

    /**
     * Helper method to check if a piece of html text contains any header tags
     */
    private static boolean containsHeaderTag(String html) {
        // Plain substring checks on lowercase tags without attributes, needing both the opening
        // and closing tag of the same level; "<h2 class=...>" or "<H2>" does not match.
        return (html.contains("<h1>") && html.contains("</h1>"))
                || (html.contains("<h2>") && html.contains("</h2>"))
                || (html.contains("<h3>") && html.contains("</h3>"))
                || (html.contains("<h4>") && html.contains("</h4>"))
                || (html.contains("<h5>") && html.contains("</h5>"))
                || (html.contains("<h6>") && html.contains("</h6>"));
    }

    protected int getTabletAssetViewType(Content.ContentType contentType) {
        // Images map to 201 whatever the shared mapping returns, and every other type uses the
        // mapping from ArticleViewModel.
        int viewType = ArticleViewModel.getViewTypeForContentType(contentType);
        if (contentType == Content.ContentType.IMAGE) {
            return 201;
        }
        return viewType;
    }

    /**
     * Helper method that returns true if Assets of this Content.ContentType require text to be placed
     * at the top and bottom of the asset.
     */
    private static boolean isAssetWrapped(Asset asset) {
        Content.ContentType contentType = asset.getContentType();
        for (Content.ContentType type : WRAPPING_CONTENT_TYPES) {
            if (contentType == type) {
                return true;
            }
        }
        return false;
    }

    private static int getFirstChunkWithTextIndex(List<BodyItem.BodyChunk> chunks) {
        // Returns 0, not -1, when no chunk has text or the list is empty.
        for (int i = 0; i < chunks.size(); i++) {
            if (chunks.get(i).containsText()) {
                return i;
            }
        }
        return 0;
    }

    private static int getLastChunkWithTextIndex(List<BodyItem.BodyChunk> chunks) {
        // Returns -1 when no chunk has text.
        for (int i = chunks.size() - 1; i >= 0; i--) {
            if (chunks.get(i).containsText()) {
                return i;
            }
        }
        return -1;
    }

    private static int getIndexofChunkWithCharacterCount(List<BodyItem.BodyChunk> chunks, int charCount) {
        // Counts getText().length(), which includes the "\n\n" separators. Two paragraphs of 300
        // and 400 characters count as 702 here but 700 in getCharCount and
        // getTextCountBeforeChunk. Chunks without text are skipped; it returns -1 if the total
        // never reaches charCount, and the first text chunk when charCount is 0 or less.
        int characterTotal = 0;
        for (int i = 0; i < chunks.size(); i++) {
            BodyItem.BodyChunk currentChunk = chunks.get(i);
            if (!currentChunk.containsText()) {
                continue;
            }

            characterTotal += currentChunk.getText().length();
            if (characterTotal >= charCount) {
                return i;
            }
        }
        return -1;
    }

    private static int getTextCountBeforeChunk(List<BodyItem.BodyChunk> chunks, int startIndex, int endIndex) {
        // Sums paragraph lengths, without separators, over the text chunks in the half-open range
        // [startIndex, endIndex).
        int charCount = 0;
        for (int i = startIndex; i < endIndex; i++) {
            BodyItem.BodyChunk chunk = chunks.get(i);
            if (chunk.containsText()) {
                charCount += chunk.getCharCount();
            }
        }
        return charCount;
    }

    private static BodyItem.BodyChunk getSplitPaywallChunk(BodyItem.BodyChunk bodyChunk, int paywallAllocation) {
        // Leaves the first paywallAllocation paragraphs in bodyChunk and returns the rest as a new
        // chunk; assembleArticleItems calls this only when the chunk has more paragraphs than the
        // allocation.
        BodyItem.ParagraphList ghostParagraphs = bodyChunk.splitParagraphsAtIndex(paywallAllocation);
        return new BodyItem.BodyChunk(ghostParagraphs);
    }
}
