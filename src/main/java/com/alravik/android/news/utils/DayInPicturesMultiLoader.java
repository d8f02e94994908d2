/*
 * Loads several asset galleries by content ID through MultiLoader and hands them to a listener
 * sorted newest first. GalleryBuilder makes one AssetGalleryRetriever per ID and registers them as
 * required feeds. As each feed responds, its data is added to assetGalleries if it is an
 * AssetGallery, and then MultiLoader's handling runs. load wraps the caller's listener so that
 * success and error both deliver the sorted galleries collected so far.
 */
package com.alravik.android.news.utils;

import android.content.Context;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Content;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DayInPicturesMultiLoader extends MultiLoader {

    /**
     * Filled in arrival order as feeds respond; it is reordered only when getGalleries sorts it.
     */
    private List<AssetGallery> assetGalleries = new ArrayList<>();

    protected DayInPicturesMultiLoader(Builder builder) {
        super(builder);
    }

    public static class GalleryBuilder extends Builder {

        /**
         * A set separate from the base builder's feeds; withIds passes it to withRequiredFeeds.
         */
        protected Set<FeedRetriever<?>> feeds = new HashSet<>();
        protected Context context;

        public GalleryBuilder(Context context) {
            this.context = context;
        }

        /**
         * Adds a gallery retriever for each id and registers the retrievers as required feeds
         *
         * @param ids List of IDs for galleries you want retrieved
         * @return this builder
         */
        public GalleryBuilder withIds(List<String> ids) {

            for (int i = 0; i < ids.size(); i++) {
                AssetGalleryRetriever retriever = new AssetGalleryRetriever(context, ids.get(i));
                feeds.add(retriever);
            }

            // Registered after every ID is added; calling withIds again adds to this same set and
            // registers it again.
            withRequiredFeeds(feeds);

            return this;
        }

        /**
         * Creates a loader from this builder
         *
         * @return new instance of the DayInPicturesMultiLoader
         */
        public DayInPicturesMultiLoader build() {
            return new DayInPicturesMultiLoader(this);
        }

    }

    public List<AssetGallery> getGalleries() {
        // Sorts the field in place and returns that same list, not a copy.
        return sortGallery(assetGalleries);
    }

    @Override
    public void onFeedResponse(MultiLoader.FeedRetriever feedRetriever) {

        // The cast holds for feeds added by withIds, which are all AssetGalleryRetrievers.
        Content content = ((AssetGalleryRetriever) feedRetriever).getData();
        if (content instanceof AssetGallery) {
            assetGalleries.add((AssetGallery) content);
        }

        super.onFeedResponse(feedRetriever);
    }

    public void load(final GalleriesLoaderListener listener) {
        super.load(new MultiAssetGalleryListener(listener));
    }

    /**
     * Will sort a list of AssetGalleries by date created, from newest to oldest
     *
     * @param galleries List of AssetGalleries you want to sort
     * @return the sorted list of AssetGalleries
     */
    public List<AssetGallery> sortGallery(List<AssetGallery> galleries) {
        Collections.sort(galleries, new Comparator<AssetGallery>() {
            @Override
            public int compare(AssetGallery o1, AssetGallery o2) {
                // Comparing o2 to o1 gives descending order; a gallery with a null creation date
                // throws NullPointerException here.
                return o2.getDateCreated().compareTo(o1.getDateCreated());
            }
        });

        return galleries;
    }

    public static class AssetGalleryRetriever extends MultiLoader.FeedRetriever<Content> {

        String id;

        public AssetGalleryRetriever(Context context, String id) {
            super(context);
            this.id = id;

        }

        @Override
        public CancelableRequest load() {
            // Uses the PREFER_FRESH cache policy.
            return ContentApiKt.loadContent(ApiEnvironmentManager.isProduction(appContext), id, ContentRetriever.CachePolicy.PREFER_FRESH, this);
        }

        @Override
        public void get() {
            Content content = ContentApiKt.getContent(ApiEnvironmentManager.isProduction(appContext), id);

            // Other content types leave data unchanged, so onFeedResponse then skips them.
            if (content instanceof AssetGallery) {
                data = content;
            }
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    public interface GalleriesLoaderListener {
        void getGalleries(List<AssetGallery> assetGalleries);
    }

    private static class MultiAssetGalleryListener implements MultiLoaderListener {

        private GalleriesLoaderListener galleriesLoaderListener;

        public MultiAssetGalleryListener(GalleriesLoaderListener galleriesLoaderListener) {
            this.galleriesLoaderListener = galleriesLoaderListener;
        }

        @Override
        public void onResponse(MultiLoader multiLoader) {
            DayInPicturesMultiLoader loader = (DayInPicturesMultiLoader) multiLoader;
            galleriesLoaderListener.getGalleries(loader.getGalleries());
        }

        @Override
        public void onError(MultiLoader multiLoader, Exception error) {
            DayInPicturesMultiLoader loader = (DayInPicturesMultiLoader) multiLoader;
            // Errors deliver the same partial, sorted list as success, so the listener cannot tell
            // the two cases apart.
            galleriesLoaderListener.getGalleries(loader.getGalleries());
        }
    }
}
