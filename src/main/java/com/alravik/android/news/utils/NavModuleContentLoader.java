/*
 * Loads one navigation module's front feed together with optional section feeds and an optional
 * additional module feed, all run through the MultiLoader base class. The Builder reads the front
 * configuration for the device's column count and creates the main retriever. It sorts the section
 * retrievers by position and registers the main and additional feeds as required and the sections
 * as optional, with two timeouts. When the main feed responds, its data is also handed to the
 * editors-picks section. Callers then read the main feed (cut to the configured length and, when
 * configured, merged with secondary-market content by date), the additional feed, single section
 * feeds, or a flat feed that splices section items into the main list; the flat feed is cached
 * until onDataChanged clears it.
 */
package com.alravik.android.news.utils;

import android.content.Context;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.NavModule.NavType;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.ContentFeed;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.SectionType;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.FrontConfig;
import com.alravik.android.news.entities.FrontModuleConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.GeneralUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Content feed loader that get clients a nav feed and several secondary feeds that can
 * be mixed in various ways.
 */
public class NavModuleContentLoader extends MultiLoader {

    /**
     * Both timeouts are handed to MultiLoader by the Builder; how they are applied is decided
     * there.
     */
    private static final int POST_PRIMARY_TIMEOUT = 10000;
    private static final int STANDALONE_SECONDARY_TIMEOUT_MS = 30000;

    // Nav feed
    private NavModuleFeedRetriever mainFeed;
    /**
     * Stays null when the front config names no additional module, or when that module cannot be
     * resolved or has an empty module id; getAdditionalFeed then returns null.
     */
    private NavModuleFeedRetriever additionalFeed;

    /**
     * Kept in ascending getPosition order by the Builder, and CombinedFeed splices sections into
     * the flat list in this same order.
     */
    private List<SectionFeedRetriever> sectionFeeds;

    /**
     * Lazily built by getFlatFeed and reset to null in onDataChanged, so it always reflects the
     * data present when it was last built.
     */
    private ContentFeed flatFeed;

    /**
     * All setup happens in the constructor, so build only has to wrap the prepared retrievers in a
     * loader.
     */
    public static class Builder extends MultiLoader.Builder {
        protected NavModuleFeedRetriever mainFeed;
        protected NavModuleFeedRetriever additionalFeed;
        protected List<SectionFeedRetriever> sectionFeeds;

        /**
         * Passing a null local id means a LOCAL module gets a plain NavModuleFeedRetriever, which
         * follows the currently selected local property.
         */
        public Builder(Context context, NavModule module) {
            this(context, module, null);
        }

        /**
         * Looks up the front config by module name in the map for the resource-defined column
         * count. A missing config gives a content length of 0, which getSizedFeed treats as no
         * truncation, and it also means no section feeds and no additional feed.
         */
        public Builder(Context context, NavModule module, String localNewsId) {
            super();
            final Context appContext = context.getApplicationContext();
            int numberOfColumns = appContext.getResources().getInteger(R.integer.numberOfFrontCols);
            Map<String, FrontConfig> frontConfigs = ApplicationConfiguration.getAppConfig(appContext).getFrontConfigsByColumnCount(numberOfColumns);
            FrontConfig frontConfig = frontConfigs.get(module.getName());

            // An explicit local id selects LocalModuleFeedRetriever, which overrides the module
            // id, site code and transformer with the property found for that id.
            if (module.getNavigationType() == NavType.LOCAL && localNewsId != null) {
                mainFeed = new LocalModuleFeedRetriever(context, module, localNewsId, frontConfig != null ? frontConfig.getContentLength(): 0);
            } else {
                mainFeed = new NavModuleFeedRetriever(appContext, module, frontConfig != null ? frontConfig.getContentLength(): 0);
            }

            sectionFeeds = new ArrayList<>();
            // There are options configured for this module, set them up and make them displayable
            Set retrievers = new HashSet<>();
            if (frontConfig != null && frontConfig.getSections() != null) {
                for (FrontModuleConfig moduleConfig: frontConfig.getSections()) {
                    SectionFeedRetriever sectionFeed = SectionFeedRetriever.getInstance(appContext, moduleConfig, mainFeed);
                    // getInstance may return null for a config entry; such entries are skipped and
                    // never reach the loader.
                    if (sectionFeed == null) {
                        continue;
                    }
                    // Sort into feed position
                    int position = sectionFeeds.size();
                    // Insertion sort: the new feed goes before the first existing feed with a
                    // strictly larger position, else at the end. Example: positions [1,3] plus a
                    // new 2 give index 1 and [1,2,3]; a new 3 goes after the existing 3, so equal
                    // positions keep config order.
                    for (int i = 0; i < sectionFeeds.size(); ++i) {
                        if (sectionFeed.getPosition() < sectionFeeds.get(i).getPosition()) {
                            position = i;
                            break;
                        }
                    }
                    sectionFeeds.add(position, sectionFeed);
                    retrievers.add(sectionFeed);
                }
            }
            // Section feeds are registered as optional; a fresh set is built below for the
            // required feeds so the two groups never share members.
            withOptionalFeeds(retrievers);

            retrievers = new HashSet<>();
            // The main feed is always required, whatever the front config holds.
            retrievers.add(mainFeed);

            if (frontConfig != null && frontConfig.getAdditionalModuleName() != null) {
                // The additional module is resolved by name from the navigation defined in the raw
                // nav_config resource.
                NavModule additionalModule = NewsContent.getNavigation(appContext, R.raw.nav_config, null).getModuleByName(frontConfig.getAdditionalModuleName());
                if (additionalModule != null && !UrlProducer.getModuleId(context, additionalModule).isEmpty()) {
                    FrontConfig additionalConfig = frontConfigs.get(additionalModule.getName());
                    // The additional module uses its own front config for its content length, and
                    // 0 (no truncation) when it has none.
                    additionalFeed = new NavModuleFeedRetriever(appContext, additionalModule, additionalConfig != null ? additionalConfig.getContentLength(): 0);
                    retrievers.add(additionalFeed);
                }
            }
            withRequiredFeeds(retrievers);
            withFullTimeout(STANDALONE_SECONDARY_TIMEOUT_MS);
            withPostPrimaryTimeout(POST_PRIMARY_TIMEOUT);
        }

        @Override
        public NavModuleContentLoader build() {
            return new NavModuleContentLoader(this);
        }
    }

    /**
     * Calls the base class first, then drops the cached flat feed so the next getFlatFeed call
     * rebuilds from current data.
     */
    @Override
    protected void onDataChanged() {
        super.onDataChanged();
        flatFeed = null;
    }

    /**
     * The main feed's data is pushed into the editors-picks section as that section's response
     * before the base class handles the main response, so that section already holds data when the
     * loader reacts.
     */
    @Override
    public void onFeedResponse(FeedRetriever retriever) {
        if (retriever == mainFeed) {
            SectionFeedRetriever editorsPicksFeedRetriever = getSecondaryFeedRetriever(SectionType.EDITORSPICKS);
            if (editorsPicksFeedRetriever != null) {
                editorsPicksFeedRetriever.onResponse(mainFeed.getData());
            }
        }
        super.onFeedResponse(retriever);
    }

    /**
     * When a secondary-market section is configured and the main feed is loaded, a new
     * MergeContentsFeed is built on every call. If that section is inactive or has no data,
     * getFeedRetriever returns an empty list and the merge only de-duplicates and date-sorts the
     * main items. Otherwise this returns the sized main feed, which is null until the main feed
     * has data.
     */
    public ContentFeed getMainFeed() {
        if (getSecondaryFeedRetriever(SectionType.SECONDARY_MARKET_CONTENT) != null && mainFeed.getSizedFeed() != null) {
            return new MergeContentsFeed(mainFeed.getSizedFeed(),getFeedRetriever(SectionType.SECONDARY_MARKET_CONTENT));
        }

        return mainFeed.getSizedFeed();
    }

    /**
     * Null when no additional feed was configured or it has no data yet.
     */
    public ContentFeed getAdditionalFeed() {
        return additionalFeed == null ? null : additionalFeed.getSizedFeed();
    }

    /**
     * Linear scan that keeps overwriting its result, so when several sections share a type the
     * last one in position order wins; null when none match.
     */
    public SectionFeedRetriever getSecondaryFeedRetriever(SectionType sectionType) {
        SectionFeedRetriever rtn = null;
        for (SectionFeedRetriever retriever: sectionFeeds) {
            if (retriever.getType()==sectionType) {
                rtn = retriever;
            }
        }
        return rtn;
    }

    /**
     * Returns a list of zero or one feed: the section's data only when the section exists, is
     * active and its data and contents are non-null. This is the childFeeds shape that
     * MergeContentsFeed expects.
     */
    public List<ContentFeed> getFeedRetriever(SectionType sectionType) {
        List<ContentFeed> rtn = new ArrayList<>();

        SectionFeedRetriever retriever = getSecondaryFeedRetriever(sectionType);

        if (retriever != null && retriever.isActive() && retriever.getData() != null &&
            retriever.getData().getContents() != null)
        {
            rtn.add(retriever.getData());
        }
        return rtn;

    }

    /**
     * Same checks as getFeedRetriever, but returns the feed itself or null; a null type returns
     * null without a lookup.
     */
    public ContentFeed getSecondaryFeed(SectionType sectionType) {
        ContentFeed rtn = null;
        if (sectionType == null) {
            return rtn;
        }
        SectionFeedRetriever retriever = getSecondaryFeedRetriever(sectionType);
        if (retriever != null && retriever.isActive() && retriever.getData() != null && retriever.getData().getContents() != null) {
            rtn = retriever.getData();
        }
        return rtn;
    }

    /**
     * Returns silently, without calling the listener, when no section of this type exists. An
     * inactive section reports an error through the listener; otherwise only this one feed is
     * loaded through the base class with the given cache policy.
     */
    public void loadSecondaryFeed(SectionType sectionType, ContentRetriever.CachePolicy policy, MultiLoaderListener listener) {
        SectionFeedRetriever retriever = getSecondaryFeedRetriever(sectionType);
        if (retriever == null || retriever.getType() != sectionType) {
            return;
        }
        if (!retriever.isActive()) {
            listener.onError(this, new Exception("Requested feed is not active"));
        } else {
            loadSingleFeed(retriever, policy, listener);
        }
    }

    /**
     * Returns 0 both for a missing section and for an inactive one.
     */
    public int getSecondaryFeedSize(SectionType sectionType) {
        SectionFeedRetriever retriever = getSecondaryFeedRetriever(sectionType);
        if (retriever != null && retriever.isActive()) {
            return retriever.getSize();
        }
        return 0;
    }

    /**
     * Built once and cached, so sectionLimits only matters on the call that builds it; later calls
     * with other limits get the cached feed until onDataChanged. While the main feed has no data
     * this returns null and caches nothing, so a later call retries. The main feed's configured
     * size is passed so the combined list starts from at most that many main items.
     */
    public ContentFeed getFlatFeed(Map<SectionType, Integer> sectionLimits) {
        if (flatFeed == null && getMainFeed() != null) {
            flatFeed = new CombinedFeed(getMainFeed(), mainFeed.getSize(), sectionFeeds, sectionLimits);
        }
        return flatFeed;
    }

    /**
     * The base constructor receives the feed sets and timeouts the Builder registered; the
     * retrievers are then copied so this class can address them directly.
     */
    public NavModuleContentLoader(Builder builder) {
        super(builder);
        mainFeed = builder.mainFeed;
        additionalFeed = builder.additionalFeed;
        sectionFeeds = builder.sectionFeeds;
    }

    /**
     * Picks one of three sources in its constructor: a local front for the selected local
     * property, a most-popular query, or the module's normal front. It then serves the result in
     * full or truncated to the configured item count.
     */
    public static class NavModuleFeedRetriever extends FeedRetriever<ContentFeed> {
        protected String moduleName;
        protected String siteCode;
        /**
         * Configured content length; 0 means the feed is never truncated.
         */
        private int size;
        protected ContentFeedTransformer transformer;
        /**
         * Set only in the query branch of the constructor; it routes both load and get to the
         * most-popular search instead of the front API.
         */
        private boolean hasQuery;
        /**
         * Cached result of getSizedFeed; cleared whenever data is replaced so it is never served
         * from old data.
         */
        private ContentFeed sizedFeed;

        public int getSize() {
            return size;
        }

        public NavModuleFeedRetriever(Context context, NavModule module, int itemCount) {
            super(context);

            // LOCAL modules follow the currently selected local property when one is set. The
            // module id, site code and a transformer tagged LOCAL with the publication name all
            // come from it.
            if (module.getNavigationType() == NavType.LOCAL && Utils.getCurrentlySelectedLocalProperty(appContext) != null) {
                moduleName = UrlProducer.produceCurrentLocalNewsModuleId(appContext);
                siteCode = Utils.getCurrentlySelectedLocalProperty(context).getSiteCode();
                transformer = new ContentFeedTransformer(SectionType.LOCAL,
                                                         Utils.getCurrentlySelectedLocalProperty(appContext).getPublicationName(), false);
            } else if (GeneralUtilities.isNull(module.getFeedUrlSuffixPhone()) &&
                    GeneralUtilities.isNull(module.getFeedUrlSuffixTablet()) &&
                    module.getQuery() != null && module.getContentType() != null) {
                // Query branch: used only when neither the phone nor the tablet URL suffix is set
                // and the module has both a query and a content type. moduleName stays null here
                // because the front API is not used.
                hasQuery = true;
                siteCode = Utils.getCurrentlySelectedLocalSiteCode(context);
                transformer = new ContentFeedTransformer(null, null,
                                                         SubscriptionManager.hasFeatureAccess(context, "ad_free"));
            } else {
                // siteCode has not been assigned in this branch, so USATFEATURE and VRVIDEOINDEX
                // modules always get the fixed code and all other modules keep a null site code.
                moduleName = UrlProducer.getModuleId(appContext, module);
                if (siteCode == null && (module.getNavigationType() == NavType.USATFEATURE ||
                                         module.getNavigationType() == NavType.VRVIDEOINDEX)) {
                    siteCode = "USAT";
                }
                transformer = new ContentFeedTransformer(null, null,
                                                         false);
            }
            // Stored for getSizedFeed, and read by getFlatFeed through getSize.
            size = itemCount;
        }

        /**
         * Main and additional feeds are always active, unlike section feeds.
         */
        @Override
        public boolean isActive() {
            return true;
        }

        /**
         * Asynchronous load with this retriever as the callback target. On the front path the
         * branded-content filter is refreshed from the current ad_free access before every load,
         * so a subscription change takes effect on the next request. Both paths pass the same
         * 300000L value.
         */
        @Override
        public CancelableRequest load(ContentRetriever.CachePolicy cachePolicy) {
            if (hasQuery) {
                return ChartbeatSearchUtilsKt.loadMostPopular(ApiEnvironmentManager.isProduction(appContext), this, cachePolicy,
                                       300000L, siteCode, ChartbeatSearchUtilsKt.popularFrontSearchParams(siteCode));
            } else {
                transformer.setShouldFilterBrandedContent(SubscriptionManager.hasFeatureAccess(appContext, "ad_free"));
                return ContentApiKt.loadFront(ApiEnvironmentManager.isProduction(appContext), moduleName, this, transformer, cachePolicy, 300000L, siteCode);
            }
        }

        /**
         * Clears the cached sized view before handing the new feed to the base class, so the next
         * getSizedFeed call rebuilds from the new data.
         */
        @Override
        public void onResponse(ContentFeed feed) {
            sizedFeed = null;
            super.onResponse(feed);
        }

        /**
         * Synchronous fetch that writes data directly. An InvalidEntityException from the
         * transformer leaves the result null, so data becomes null and getSizedFeed returns null.
         * The sized cache is reset only when the reference actually changes.
         */
        @Override
        public void get() {
            ContentFeed result = null;
            if (hasQuery) {
                result = ChartbeatSearchUtilsKt.getMostPopular(ApiEnvironmentManager.isProduction(appContext), ChartbeatSearchUtilsKt.popularFrontSearchParams(siteCode));
            } else {
                ContentFeed rawData = ContentApiKt.getFront(ApiEnvironmentManager.isProduction(appContext), moduleName, siteCode);

                transformer.setShouldFilterBrandedContent(SubscriptionManager.hasFeatureAccess(appContext, "ad_free"));

                try {
                    result = transformer.transform(rawData);
                } catch (InvalidEntityException ignore) {
                    // Result stays null
                }
            }
            if (data != result) {
                sizedFeed = null;
            }
            data = result;
        }

        /**
         * Lazy view of data: returns data itself when size is 0 or the contents already fit, else
         * a TruncatedFeed. Example: with size 10, a feed of 25 items yields a TruncatedFeed of the
         * first 10, and a feed of 8 items is returned as is. When size is non-zero, data must have
         * non-null contents.
         */
        public ContentFeed getSizedFeed() {
            if (sizedFeed == null && data != null) {
                if (size == 0 || data.getContents().size() <= size) {
                    sizedFeed = data;
                } else {
                    sizedFeed = new TruncatedFeed(data, size);
                }
            }
            return sizedFeed;
        }
    }

    /**
     * The base constructor runs first and chooses its settings. They are then replaced with those
     * of the property found for localNewsId, but only for LOCAL modules when that property exists;
     * otherwise the base settings stand.
     */
    public static class LocalModuleFeedRetriever extends NavModuleFeedRetriever {
        public LocalModuleFeedRetriever(Context context, NavModule module, String localNewsId, int itemCount) {
            super(context, module, itemCount);

            LocalProperty localProperty = Utils.getLocalPropertById(context, localNewsId);

            if (module.getNavigationType() == NavType.LOCAL && localProperty != null) {
                moduleName = UrlProducer.produceLocalNewsModuleId(appContext, localProperty);
                siteCode = localProperty.getSiteCode();
                transformer = new ContentFeedTransformer(SectionType.LOCAL, localProperty.getPublicationName(), false);
            }
        }
    }

    /**
     * Copies every field of the source feed except contents, which is a subList view of the first
     * size items rather than a copy. By the standard List contract, that view is invalid once the
     * source list is structurally changed.
     */
    private static class TruncatedFeed implements ContentFeed {

        protected List<Content> contents;
        private String sectionCst;
        private String cstOriginatingSection;
        private String layout;
        private String logoUrl;
        private List<Content> heroSpikes;
        private List<Content> editorsPicks;
        private List<Content> bigStoryCollection;
        private Map<String, String> contentsFrontHeadlines;
        private Map<String, String> heroSpikesFrontHeadlines;
        private Map<String, String> editorsPicksFrontHeadlines;
        private Map<String, String> bigStoryFrontHeadlines;
        private Map<String, Image> contentsPromoImages;
        private Map<String, Image> heroSpikesPromoImages;
        private Map<String, Image> editorsPicksPromoImages;
        private Map<String, Image> bigStoryPromoImages;
        private String ssts;

        public TruncatedFeed(ContentFeed feed, int size) {
            sectionCst = feed.getSectionCst();
            cstOriginatingSection = feed.getCstOriginatingSection();
            layout = feed.getLayout();
            logoUrl = feed.getLogoUrl();
            // The Math.min keeps subList in range when the feed is shorter than size.
            contents = feed.getContents().subList(0, Math.min(size, feed.getContents().size()));
            heroSpikes = feed.getHeroSpikes();
            editorsPicks = feed.getEditorsPicks();
            bigStoryCollection = feed.getBigStoryCollection();
            contentsFrontHeadlines = feed.getContentsFrontHeadlines();
            heroSpikesFrontHeadlines = feed.getHeroSpikesFrontHeadlines();
            editorsPicksFrontHeadlines = feed.getEditorsPicksFrontHeadlines();
            bigStoryFrontHeadlines = feed.getBigStoryFrontHeadlines();
            contentsPromoImages = feed.getContentsPromoImages();
            heroSpikesPromoImages = feed.getHeroSpikesPromoImages();
            editorsPicksPromoImages = feed.getEditorsPicksPromoImages();
            bigStoryPromoImages = feed.getBigStoryPromoImages();
            ssts = feed.getSsts();
        }

        /**
         * Always false for the truncated view, whatever the source feed reported.
         */
        @Override
        public boolean isBigStoryOn() {
            return false;
        }

        @Override
        public List<Content> getContents() {
            return contents;
        }

        @Override
        public List<Content> getHeroSpikes() {
            return heroSpikes;
        }

        @Override
        public List<Content> getEditorsPicks() {
            return editorsPicks;
        }

        @Override
        public List<Content> getBigStoryCollection() {
            return bigStoryCollection;
        }

        @Override
        public Map<String, String> getContentsFrontHeadlines() {
            return contentsFrontHeadlines;
        }

        @Override
        public Map<String, String> getHeroSpikesFrontHeadlines() {
            return heroSpikesFrontHeadlines;
        }

        @Override
        public Map<String, String> getEditorsPicksFrontHeadlines() {
            return editorsPicksFrontHeadlines;
        }

        @Override
        public Map<String, String> getBigStoryFrontHeadlines() {
            return bigStoryFrontHeadlines;
        }

        @Override
        public Map<String, Image> getContentsPromoImages() {
            return contentsPromoImages;
        }

        @Override
        public Map<String, Image> getHeroSpikesPromoImages() {
            return heroSpikesPromoImages;
        }

        @Override
        public Map<String, Image> getEditorsPicksPromoImages() {
            return editorsPicksPromoImages;
        }

        @Override
        public Map<String, Image> getBigStoryPromoImages() {
            return bigStoryPromoImages;
        }

        @Override
        public String getSectionCst() {
            return sectionCst;
        }

        @Override
        public String getCstOriginatingSection() {
            return cstOriginatingSection;
        }

        @Override
        public String getLayout() {
            return layout;
        }

        @Override
        public String getLogoUrl() {
            return logoUrl;
        }

        @Override
        public String getSsts() {
            return ssts;
        }

        /**
         * Writes the same name into all three fields of this wrapper only; the source feed keeps
         * its own values.
         */
        @Override
        public void updateCstNames(String sectionCst) {
            this.sectionCst = sectionCst;
            this.ssts = sectionCst;
            this.cstOriginatingSection = sectionCst;
        }

        /**
         * Always false; this wrapper does not track modification.
         */
        @Override
        public boolean checkAndClearDeepModified() {
            return false;
        }

        /**
         * Always false for a truncated feed.
         */
        @Override
        public boolean isMergedFeed() {
            return false;
        }
    }

    /**
     * Copies the main feed's metadata and builds one list from the main items with the items of
     * each qualifying section inserted at that section's configured index.
     */
    private static class CombinedFeed implements ContentFeed {

        private List<Content> contents;
        private String sectionCst;
        private String cstOriginatingSection;
        private String layout;
        private String logoUrl;
        private List<Content> heroSpikes;
        private List<Content> editorsPicks;
        private List<Content> bigStoryCollection;
        private Map<String, String> contentsFrontHeadlines;
        private Map<String, String> heroSpikesFrontHeadlines;
        private Map<String, String> editorsPicksFrontHeadlines;
        private Map<String, String> bigStoryFrontHeadlines;
        private Map<String, Image> contentsPromoImages;
        private Map<String, Image> heroSpikesPromoImages;
        private Map<String, Image> editorsPicksPromoImages;
        private Map<String, Image> bigStoryPromoImages;
        private String ssts;

        public CombinedFeed(ContentFeed feed, int size, List<SectionFeedRetriever> sections, Map<SectionType, Integer> sectionLimits) {
            sectionCst = feed.getSectionCst();
            cstOriginatingSection = feed.getCstOriginatingSection();
            layout = feed.getLayout();
            logoUrl = feed.getLogoUrl();
            heroSpikes = feed.getHeroSpikes();
            editorsPicks = feed.getEditorsPicks();
            bigStoryCollection = feed.getBigStoryCollection();
            contentsFrontHeadlines = feed.getContentsFrontHeadlines();
            heroSpikesFrontHeadlines = feed.getHeroSpikesFrontHeadlines();
            editorsPicksFrontHeadlines = feed.getEditorsPicksFrontHeadlines();
            bigStoryFrontHeadlines = feed.getBigStoryFrontHeadlines();
            contentsPromoImages = feed.getContentsPromoImages();
            heroSpikesPromoImages = feed.getHeroSpikesPromoImages();
            editorsPicksPromoImages = feed.getEditorsPicksPromoImages();
            bigStoryPromoImages = feed.getBigStoryPromoImages();
            ssts = feed.getSsts();

            // New list, so the inserts below never touch the main feed's own contents. Size 0
            // takes all main items; otherwise at most size.
            contents = new ArrayList<>();
            if (size == 0) {
                contents.addAll(feed.getContents());
            } else {
                contents.addAll(feed.getContents().subList(0, Math.min(size, feed.getContents().size())));
            }
            // Sections are processed in position order and each insert shifts later indexes.
            // Example: 10 main items, section A with limit 3 and 2 items, then B with limit 5 and
            // 4 items: A lands at index 3 (list size 12) and B at index 5, counted in the already
            // enlarged list.
            for (int i = 0; i < sections.size(); i++) {
                SectionFeedRetriever retriever = sections.get(i);
                // A section is skipped when it has no limit entry, is inactive, or yields null for
                // the current list. getSizedContents receives the growing list and is called again
                // below, so both calls see the same list.
                if (sectionLimits.get(retriever.getType()) == null || !retriever.isActive()
                        || retriever.getSizedContents(contents) == null) {
                    continue;
                }
                List<Content> sectionContents = retriever.getSizedContents(contents);
                // Math.min clamps the index, so a limit past the end appends the section at the
                // end instead of throwing.
                contents.addAll(Math.min(sectionLimits.get(retriever.getType()), contents.size()), sectionContents);
            }
        }

        @Override
        public List<Content> getContents() {
            return contents;
        }

        @Override
        public boolean isBigStoryOn() {
            return false;
        }

        @Override
        public List<Content> getHeroSpikes() {
            return heroSpikes;
        }

        @Override
        public List<Content> getEditorsPicks() {
            return editorsPicks;
        }

        @Override
        public List<Content> getBigStoryCollection() {
            return bigStoryCollection;
        }

        @Override
        public Map<String, String> getContentsFrontHeadlines() {
            return contentsFrontHeadlines;
        }

        @Override
        public Map<String, String> getHeroSpikesFrontHeadlines() {
            return heroSpikesFrontHeadlines;
        }

        @Override
        public Map<String, String> getEditorsPicksFrontHeadlines() {
            return editorsPicksFrontHeadlines;
        }

        @Override
        public Map<String, String> getBigStoryFrontHeadlines() {
            return bigStoryFrontHeadlines;
        }

        @Override
        public Map<String, Image> getContentsPromoImages() {
            return contentsPromoImages;
        }

        @Override
        public Map<String, Image> getHeroSpikesPromoImages() {
            return heroSpikesPromoImages;
        }

        @Override
        public Map<String, Image> getEditorsPicksPromoImages() {
            return editorsPicksPromoImages;
        }

        @Override
        public Map<String, Image> getBigStoryPromoImages() {
            return bigStoryPromoImages;
        }

        @Override
        public String getSectionCst() {
            return sectionCst;
        }

        @Override
        public String getCstOriginatingSection() {
            return cstOriginatingSection;
        }

        @Override
        public String getLayout() {
            return layout;
        }

        @Override
        public String getLogoUrl() {
            return logoUrl;
        }

        @Override
        public String getSsts() {
            return ssts;
        }

        @Override
        public void updateCstNames(String sectionCst) {
            this.sectionCst = sectionCst;
            this.ssts = sectionCst;
            this.cstOriginatingSection = sectionCst;
        }

        @Override
        public boolean checkAndClearDeepModified() {
            return false;
        }

        /**
         * Always true, which marks this flat feed as merged to callers.
         */
        @Override
        public boolean isMergedFeed() {
            return true;
        }

    }

    /**
     * Copies the main feed's metadata and merges its items with all child feed items into one
     * de-duplicated list sorted newest first.
     */
    private static class MergeContentsFeed implements ContentFeed {
        private List<Content> contents;

        private List<Content> heroSpikes;
        private List<Content> editorsPicks;
        private List<Content> bigStoryCollection;
        private Map<String, String> contentsFrontHeadlines;
        private Map<String, String> heroSpikesFrontHeadlines;
        private Map<String, String> editorsPicksFrontHeadlines;
        private Map<String, String> bigStoryFrontHeadlines;
        private Map<String, Image> contentsPromoImages;
        private Map<String, Image> heroSpikesPromoImages;
        private Map<String, Image> editorsPicksPromoImages;
        private Map<String, Image> bigStoryPromoImages;
        private String sectionCst;
        private String cstOriginatingSection;
        private String layout;
        private String logoUrl;
        private String ssts;

        MergeContentsFeed(ContentFeed mainFeed, List<ContentFeed> childFeeds) {
            heroSpikes = mainFeed.getHeroSpikes();
            editorsPicks = mainFeed.getEditorsPicks();
            bigStoryCollection = mainFeed.getBigStoryCollection();
            contentsFrontHeadlines = mainFeed.getContentsFrontHeadlines();
            heroSpikesFrontHeadlines = mainFeed.getHeroSpikesFrontHeadlines();
            editorsPicksFrontHeadlines = mainFeed.getEditorsPicksFrontHeadlines();
            bigStoryFrontHeadlines = mainFeed.getBigStoryFrontHeadlines();
            contentsPromoImages = mainFeed.getContentsPromoImages();
            heroSpikesPromoImages = mainFeed.getHeroSpikesPromoImages();
            editorsPicksPromoImages = mainFeed.getEditorsPicksPromoImages();
            bigStoryPromoImages = mainFeed.getBigStoryPromoImages();
            sectionCst = mainFeed.getSectionCst();
            cstOriginatingSection = mainFeed.getCstOriginatingSection();
            layout = mainFeed.getLayout();
            logoUrl = mainFeed.getLogoUrl();
            ssts = mainFeed.getSsts();

            List<Content> secondaryContent = new ArrayList<>();
            // A null or empty child list leaves secondaryContent empty; each child's contents must
            // be non-null, which getFeedRetriever ensures for the feeds it returns.
            if (childFeeds != null && !childFeeds.isEmpty()) {
                for (ContentFeed childFeed : childFeeds) {
                    secondaryContent.addAll(childFeed.getContents());
                }
            }

            Set<Content> consolidatedContents = new LinkedHashSet<>();
            // A LinkedHashSet drops items that appear in more than one feed while keeping their order
            if (mainFeed.getContents() != null) {
                // Main items go in first, so on a duplicate by Content equality the main feed's
                // instance and position are kept before sorting.
                consolidatedContents.addAll(mainFeed.getContents());
            }

            consolidatedContents.addAll(secondaryContent);
            this.contents = new ArrayList<>(consolidatedContents);
            // Items with no creation date sort to the front and the rest run newest first. The
            // sort is stable, so items with equal or missing dates keep their de-duplicated order.
            Collections.sort(this.contents, (o1, o2) -> {
                if (o1.getDateCreated() == null) {
                    return o2.getDateCreated() == null ? 0 : -1;
                } else if (o2.getDateCreated() == null) {
                    return 1;
                }
                return o2.getDateCreated().compareTo(o1.getDateCreated());
            });

        }

        @Override
        public List<Content> getContents() {
            return contents;
        }

        @Override
        public boolean isBigStoryOn() {
            return false;
        }

        @Override
        public List<Content> getHeroSpikes() {
            return heroSpikes;
        }

        @Override
        public List<Content> getEditorsPicks() {
            return editorsPicks;
        }

        @Override
        public List<Content> getBigStoryCollection() {
            return bigStoryCollection;
        }

        @Override
        public Map<String, String> getContentsFrontHeadlines() {
            return contentsFrontHeadlines;
        }

        @Override
        public Map<String, String> getHeroSpikesFrontHeadlines() {
            return heroSpikesFrontHeadlines;
        }

        @Override
        public Map<String, String> getEditorsPicksFrontHeadlines() {
            return editorsPicksFrontHeadlines;
        }

        @Override
        public Map<String, String> getBigStoryFrontHeadlines() {
            return bigStoryFrontHeadlines;
        }

        @Override
        public Map<String, Image> getContentsPromoImages() {
            return contentsPromoImages;
        }

        @Override
        public Map<String, Image> getHeroSpikesPromoImages() {
            return heroSpikesPromoImages;
        }

        @Override
        public Map<String, Image> getEditorsPicksPromoImages() {
            return editorsPicksPromoImages;
        }

        @Override
        public Map<String, Image> getBigStoryPromoImages() {
            return bigStoryPromoImages;
        }

        @Override
        public String getSectionCst() {
            return sectionCst;
        }

        @Override
        public String getCstOriginatingSection() {
            return cstOriginatingSection;
        }

        @Override
        public String getLayout() {
            return layout;
        }

        @Override
        public String getLogoUrl() {
            return logoUrl;
        }

        @Override
        public String getSsts() {
            return ssts;
        }

        @Override
        public void updateCstNames(String sectionCst) {
            this.sectionCst = sectionCst;
            this.ssts = sectionCst;
            this.cstOriginatingSection = sectionCst;
        }

        @Override
        public boolean checkAndClearDeepModified() {
            return false;
        }

        /**
         * Always false, unlike CombinedFeed, so isMergedFeed is true only for the flat feed.
         */
        @Override
        public boolean isMergedFeed() {
            return false;
        }

    }
}
