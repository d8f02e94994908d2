/*
 * Builds one feed retriever per front-page section and trims the loaded articles for display. The
 * factory picks a private or nested subclass by SectionType. Most subclasses fetch a feed
 * asynchronously through load, which reports back via onResponse, or synchronously through get,
 * which assigns data directly. Both paths can clear the cached trimmed list when the feed object
 * changes, so the next getSizedContents call rebuilds it from the new data. The editors' picks
 * variant makes no request of its own and instead rewraps the editors' picks of a main navigation
 * feed as a plain list feed.
 */
package com.alravik.android.news.utils;

import android.content.Context;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.ContentFeed;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.SectionType;
import com.alravik.android.news.entities.FrontModuleConfig;
import com.alravik.android.subscriptions.SubscriptionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses must set type in their constructor; the base class keeps the section's position, its
 * size limit and the cached trimmed list.
 */
public abstract class SectionFeedRetriever extends MultiLoader.FeedRetriever<ContentFeed> {
    /**
     * Left null by the base constructor; each subclass assigns it, and getType returns it.
     */
    protected SectionType type;
    /**
     * Position and size come from the factory; size is the most items getSizedContents returns.
     */
    private int position;
    private int size;
    /**
     * Cached result of getSizedContents; feedChanged sets it back to null whenever the feed is
     * replaced.
     */
    private List<Content> sectionContents = null;

    /**
     * Private, so only the nested subclasses can extend it and outside callers must go through
     * getInstance.
     */
    private SectionFeedRetriever(Context context, int position, int size) {
        super(context);
        this.position = position;
        this.size = size;
    }

    /**
     * Unpacks a front module config into the full factory, converting the config's type to a
     * SectionType first.
     */
    public static SectionFeedRetriever getInstance(Context context,
                                                  FrontModuleConfig frontModuleConfig,
                                                  NavModuleContentLoader.NavModuleFeedRetriever navModuleFeedRetriever) {
        return getInstance(context,
                frontModuleConfig.getType().toSectionType(),
                frontModuleConfig.getPosition(),
                frontModuleConfig.getItemCount(),
                frontModuleConfig.getFrozenMinutes(),
                navModuleFeedRetriever,
                frontModuleConfig.getContentUrlSuffix(),
                frontModuleConfig.getSiteCode(),
                frontModuleConfig.getApiKey()
        );
    }

    /**
     * Returns null for any SectionType without a case here. type must not be null, since a switch
     * on a null enum throws NullPointerException. navModuleFeedRetriever is used only for editors'
     * picks, frozenMinutes only for caught up, and contentUrlSuffix and siteCode only for
     * secondary market content.
     */
    public static SectionFeedRetriever getInstance(Context context,
                                                   SectionType type,
                                                   int position,
                                                   int size,
                                                   int frozenMinutes,
                                                   NavModuleContentLoader.NavModuleFeedRetriever navModuleFeedRetriever,
                                                   String contentUrlSuffix,
                                                   String siteCode,
                                                   String apiKey) {
        SectionFeedRetriever sectionFeedRetriever = null;

        switch (type) {
            case LOCAL:
                sectionFeedRetriever = new LocalContentRetriever(context, position, size);
                break;
            case YOURSECTIONS:
                sectionFeedRetriever = new YourSectionsRetriever(context, position, size);
                break;
            case POPULAR:
                sectionFeedRetriever = new PopularContentRetriever(context, position, size);
                break;
            case EDITORSPICKS:
                sectionFeedRetriever = new EditorsPicksContentRetriever(context, position, size, navModuleFeedRetriever);
                break;
            case CAUGHTUP:
                sectionFeedRetriever = new CaughtUpContentRetriever(context, position, size, frozenMinutes);
                break;
            case SECONDARY_MARKET_CONTENT:
                // contentUrlSuffix becomes the module name requested from the front API.
                sectionFeedRetriever = new SecondaryFeedContentRetriever(context, position, size, contentUrlSuffix, siteCode, apiKey);
                break;
            default:
                break;
        }

        return sectionFeedRetriever;
    }

    public SectionType getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public int getSize() {
        return size;
    }

    /**
     * Removes each excluded item from the feed's content list, then cuts the list to at most size
     * items. For example, with size 5, ten contents and two of them excluded, eight remain and the
     * first five are returned. If there is no data or no content list, the field's current value
     * is returned, which is null after feedChanged. excludeContents must not be null.
     */
    public List<Content> getSizedContents(List<Content> excludeContents) {
        if (getData() != null && getData().getContents() != null) {
            sectionContents = getData().getContents();

            for (Content content : excludeContents) {
                // Content.equals decides the match, and remove drops only the first equal item.
                if (sectionContents.contains(content)) {
                    sectionContents.remove(content);
                }
            }

            if (sectionContents != null && sectionContents.size() > size) {
                // subList returns a view over the first size items rather than a new list.
                sectionContents = sectionContents.subList(0, size);
            }
        }

        return sectionContents;
    }

    /**
     * Clears the cached trimmed list before the base class handles the new feed, so
     * getSizedContents works from the fresh data.
     */
    @Override
    public void onResponse(ContentFeed data) {
        feedChanged();

        super.onResponse(data);
    }

    protected void feedChanged() {
        sectionContents = null;
    }

    /**
     * Loads the front of whichever section the user currently has selected among their chosen
     * sections.
     */
    private static class YourSectionsRetriever extends SectionFeedRetriever {
        /**
         * The update interval in milliseconds for the content.
         */
        static private final long UPDATE_INTERVAL_IN_MILLIS = 300000;

        protected YourSectionsRetriever(Context context, int position, int size) {
            super(context, position, size);

            type = SectionType.YOURSECTIONS;
        }

        /**
         * Active only when at least one section is selected in preferences.
         */
        @Override
        public boolean isActive() {
            return !PreferencesManager.getSelectedSections(appContext).isEmpty();
        }

        @Override
        public CancelableRequest load(ContentRetriever.CachePolicy cachePolicy) {
            // The boolean tells the transformer whether the user has ad-free access; no
            // publication name is passed for this section.
            final ContentFeedTransformer transformer = new ContentFeedTransformer(type, null, SubscriptionManager.hasFeatureAccess(appContext, "ad_free"));
            NavModule navModule = Utils.getCurrentlySelectedYourSection(appContext);
            // The selected section's module ID is the path suffix for both the asynchronous and
            // the synchronous front request.
            String suffix = UrlProducer.getModuleId(appContext, navModule);
            return ContentApiKt.loadFront(ApiEnvironmentManager.isProduction(appContext),
                                            suffix,
                                            this,
                                            transformer,
                                            cachePolicy,
                                            UPDATE_INTERVAL_IN_MILLIS,
                                            null);
        }

        /**
         * Compares by reference: feedChanged runs only when getFront returns a different object
         * from the one held before.
         */
        @Override
        public void get() {
            ContentFeed currentFeed = data;
            NavModule navModule = Utils.getCurrentlySelectedYourSection(appContext);
            String suffix = UrlProducer.getModuleId(appContext, navModule);
            data = ContentApiKt.getFront(ApiEnvironmentManager.isProduction(appContext), suffix);
            if (data != currentFeed) {
                feedChanged();
            }
        }
    }

    /**
     * Loads a front for the module name and site code given at construction, so its request does
     * not follow the user's selections.
     */
    private static class SecondaryFeedContentRetriever extends SectionFeedRetriever {
        /**
         * The update interval in milliseconds for the content.
         */
        static private final long UPDATE_INTERVAL_IN_MILLIS = 300000;
        private String moduleName;
        private String siteCode;

        protected SecondaryFeedContentRetriever(Context context, int position, int size, String moduleName, String siteCode, String apiKey) {
            super(context, position, size);

            this.moduleName = moduleName;
            this.siteCode = siteCode;
            type = SectionType.SECONDARY_MARKET_CONTENT;
        }

        @Override
        public CancelableRequest load(ContentRetriever.CachePolicy cachePolicy) {
            final ContentFeedTransformer transformer = new ContentFeedTransformer(type, null, SubscriptionManager.hasFeatureAccess(appContext, "ad_free"));

            // Passes its own stored site code, where the your-sections loader passes null and the
            // local loader passes the selected local site.
            return ContentApiKt.loadFront(ApiEnvironmentManager.isProduction(appContext),
                    moduleName,
                    this,
                    transformer,
                    cachePolicy,
                    UPDATE_INTERVAL_IN_MILLIS,
                    siteCode);
        }

        @Override
        public void get() {
            data = ContentApiKt.getFront(ApiEnvironmentManager.isProduction(appContext),
                                        moduleName,
                                        siteCode);
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    /**
     * Loads most-popular content for the currently selected local site through the search helpers.
     */
    private static class PopularContentRetriever extends SectionFeedRetriever {
        /**
         * The update interval in milliseconds for the content.
         */
        static private final long UPDATE_INTERVAL_IN_MILLIS = 300000;

        protected PopularContentRetriever(Context context, int position, int size) {
            super(context, position, size);
            type = SectionType.POPULAR;
        }

        @Override
        public CancelableRequest load(ContentRetriever.CachePolicy cachePolicy) {
            // The site code is read again on every call, so a change of local site takes effect on
            // the next load or get.
            String siteCode = Utils.getCurrentlySelectedLocalSiteCode(appContext);
            return ChartbeatSearchUtilsKt.loadMostPopular (ApiEnvironmentManager.isProduction(appContext),
                                                            this,
                                                            cachePolicy,
                                                            UPDATE_INTERVAL_IN_MILLIS,
                                                            siteCode,
                                                            ChartbeatSearchUtilsKt.popularFrontSearchParams(siteCode));
        }

        @Override
        public void get() {
            ContentFeed currentFeed = data;
            String siteCode = Utils.getCurrentlySelectedLocalSiteCode(appContext);
            // The same search parameters built from the site code are used by the asynchronous
            // load.
            data = ChartbeatSearchUtilsKt.getMostPopular(
                    ApiEnvironmentManager.isProduction(appContext),
                    ChartbeatSearchUtilsKt.popularFrontSearchParams(siteCode));
            if (data != currentFeed) {
                feedChanged();
            }
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    /**
     * Loads the home front of the user's currently selected local property.
     */
    private static class LocalContentRetriever extends SectionFeedRetriever {
        /**
         * The update interval in milliseconds for the content.
         */
        static private final long UPDATE_INTERVAL_IN_MILLIS = 300000;

        protected LocalContentRetriever(Context context, int position, int size) {
            super(context, position, size);
            type = SectionType.LOCAL;
        }

        @Override
        public boolean isActive() {
            // Active only when a local property is selected.
            return Utils.getCurrentlySelectedLocalProperty(appContext) != null;
        }

        @Override
        public CancelableRequest load(ContentRetriever.CachePolicy cachePolicy) {
            // Reads the selected local property directly, so this load relies on a property being
            // selected, which isActive checks; its publication name is handed to the transformer.
            final ContentFeedTransformer transformer = new ContentFeedTransformer(type, Utils.getCurrentlySelectedLocalProperty(appContext).getPublicationName(), SubscriptionManager.hasFeatureAccess(appContext, "ad_free"));
            return ContentApiKt.loadFront (ApiEnvironmentManager.isProduction(appContext),
                                            Utils.getCurrentlySelectedLocalHomeFront(appContext),
                                            this,
                                            transformer,
                                            cachePolicy,
                                            UPDATE_INTERVAL_IN_MILLIS,
                                            Utils.getCurrentlySelectedLocalSiteCode(appContext));
        }

        @Override
        public void get() {
            ContentFeed currentFeed = data;
            data = ContentApiKt.getFront(ApiEnvironmentManager.isProduction(appContext),
                                        Utils.getCurrentlySelectedLocalHomeFront(appContext),
                                        Utils.getCurrentlySelectedLocalSiteCode(appContext));
            // Same reference check as the other retrievers, made against the selected home front
            // and site code.
            if (data != currentFeed) {
                feedChanged();
            }
        }
    }

    /**
     * Minimal ContentFeed that carries only a content list with its headline and promo image maps.
     * The other section lists are null, the other headline and image getters return empty maps,
     * and the text metadata is null.
     */
    private static class ListContentFeed implements ContentFeed {
        protected List<Content> contents;
        protected Map<String, String> contentsFrontHeadlines;
        protected Map<String, Image> contentsPromoImages;

        /**
         * Returned by the hero spikes, editors' picks and big story headline getters, so callers
         * get an empty map instead of null.
         */
        private Map<String, String> emptyFrontHeadlines = new HashMap<>();
        /**
         * Returned by the three non-content promo image getters, for the same reason as the empty
         * headline map.
         */
        protected Map<String, Image> emptyPromoImages = new HashMap<>();

        public ListContentFeed(List<Content> contents,
                               Map<String, String> contentsFrontHeadlines,
                               Map<String, Image> contentsPromoImages) {
            super();

            this.contents = contents;
            this.contentsFrontHeadlines = contentsFrontHeadlines;
            this.contentsPromoImages = contentsPromoImages;
        }

        @Override
        public List<Content> getContents() {
            return contents;
        }

        @Override
        public String getCstOriginatingSection() {
            return null;
        }

        @Override
        public Map<String, String> getContentsFrontHeadlines() {
            return contentsFrontHeadlines;
        }

        @Override
        public String getLayout() {
            return null;
        }

        @Override
        public String getSectionCst() {
            return null;
        }
        @Override
        public String getSsts() {
            return null;
        }
        @Override
        public String getLogoUrl() {
            return null;
        }

        /**
         * Never reports a deep modification, and isMergedFeed never reports a merged feed.
         */
        @Override
        public boolean checkAndClearDeepModified() {
            return false;
        }

        @Override
        public boolean isMergedFeed() {
            return false;
        }

        /**
         * Section names are ignored because this feed keeps no section metadata.
         */
        @Override
        public void updateCstNames(String cstSections) {

        }

        @Override
        public Map<String, String> getHeroSpikesFrontHeadlines() {
            return emptyFrontHeadlines;
        }

        @Override
        public Map<String, String> getEditorsPicksFrontHeadlines() {
            return emptyFrontHeadlines;
        }

        @Override
        public Map<String, String> getBigStoryFrontHeadlines() {
            return emptyFrontHeadlines;
        }

        @Override
        public Map<String, Image> getContentsPromoImages() {
            return contentsPromoImages;
        }

        @Override
        public Map<String, Image> getHeroSpikesPromoImages() {
            return emptyPromoImages;
        }

        @Override
        public Map<String, Image> getEditorsPicksPromoImages() {
            return emptyPromoImages;
        }

        @Override
        public Map<String, Image> getBigStoryPromoImages() {
            return emptyPromoImages;
        }

        @Override
        public List<Content> getHeroSpikes() {
            return null;
        }

        @Override
        public List<Content> getEditorsPicks() {
            return null;
        }

        @Override
        public List<Content> getBigStoryCollection() {
            return null;
        }

        @Override
        public boolean isBigStoryOn() {
            return false;
        }
    }

    /**
     * Makes no request of its own: it exposes the editors' picks of the main navigation feed as a
     * ListContentFeed.
     */
    private static class EditorsPicksContentRetriever extends SectionFeedRetriever {
        private ListContentFeed edpickFeed;
        private NavModuleContentLoader.NavModuleFeedRetriever mainFeed;

        /**
         * navModuleFeedRetriever may be null, in which case get leaves the data untouched.
         */
        protected EditorsPicksContentRetriever(Context context, int position, int size, NavModuleContentLoader.NavModuleFeedRetriever navModuleFeedRetriever) {
            super(context, position, size);
            type = SectionType.EDITORSPICKS;
            mainFeed = navModuleFeedRetriever;
        }

        /**
         * Hands the rewrapped feed, this.data, to the base class instead of the raw response, so
         * the stored data holds only the editors' picks.
         */
        @Override
        public void onResponse(ContentFeed data) {
            updateFeed(data);

            super.onResponse(this.data);
        }

        /**
         * Pulls the main retriever's current data; feedChanged runs only when updateFeed built a
         * new wrapper object.
         */
        @Override
        public void get() {
            if(mainFeed != null) {
                ContentFeed currentData = data;
                updateFeed(mainFeed.getData());
                if (data != currentData) {
                    feedChanged();
                }
            }
        }

        /**
         * Builds a new wrapper only when there is none yet or the editors' picks list is a
         * different object from the one wrapped. An unchanged list keeps data identical, so get
         * sees no change. The incoming feed must not be null.
         */
        private void updateFeed(ContentFeed data) {
            if(edpickFeed == null || edpickFeed.getContents() != data.getEditorsPicks()) {
                this.data = edpickFeed = new ListContentFeed(data.getEditorsPicks(),
                                                            data.getEditorsPicksFrontHeadlines(),
                                                            data.getEditorsPicksPromoImages());
            }
        }

        @Override
        public boolean isActive() {
            return true;
        }

        @Override
        public CancelableRequest load(ContentRetriever.CachePolicy cachePolicy) {
            // Returns null because content arrives from the main feed, through onResponse or get,
            // not from a request made here.
            return null;
        }
    }

    /**
     * Loads caught-up content for the default site code rather than the user's selected local
     * site.
     */
    public static class CaughtUpContentRetriever extends SectionFeedRetriever {
        /**
         * The update interval in milliseconds for the content.
         */
        static private final long UPDATE_INTERVAL_IN_MILLIS = 300000;

        /**
         * Exposed to callers through getFrozenMinutes; loading here does not read it.
         */
        private int frozenMinutes;

        protected CaughtUpContentRetriever(Context context, int position, int size, int frozenMinutes) {
            super(context, position, size);

            this.type = SectionType.CAUGHTUP;
            this.frozenMinutes = frozenMinutes;
        }

        public int getFrozenMinutes() {
            return frozenMinutes;
        }

        @Override
        public CancelableRequest load(ContentRetriever.CachePolicy cachePolicy) {
            // The default site code is fetched on every load and get, never cached in a field.
            String defaultSiteCode = ContentApiKt.getDefaultSiteCode();
            return ChartbeatSearchUtilsKt.loadCaughtUp (ApiEnvironmentManager.isProduction(appContext),
                                                        this,
                                                        cachePolicy,
                                                        UPDATE_INTERVAL_IN_MILLIS,
                                                        defaultSiteCode);
        }

        @Override
        public void get() {
            // Same reference check: feedChanged runs only when getCaughtUp returns a new object.
            ContentFeed currentFeed = data;
            String defaultSiteCode = ContentApiKt.getDefaultSiteCode();
            data = ChartbeatSearchUtilsKt.getCaughtUp(
                    ApiEnvironmentManager.isProduction(appContext),
                    defaultSiteCode);
            if (data != currentFeed) {
                feedChanged();
            }
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }
}
