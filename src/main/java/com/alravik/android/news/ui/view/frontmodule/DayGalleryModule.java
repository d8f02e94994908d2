/*
 * Builds a front module that shows a pager of photo assets fetched by tag. The constructor maps
 * the given slugs to tags through the API environment, starts a photo asset search for those tags,
 * then inflates the pager view. The search result comes back through a listener that holds the
 * module only weakly; it regroups or trims the items, stores them in elements and attaches an
 * adapter. Either the view or the data can arrive first, so initView and the result handler each
 * check for the other before wiring the adapter.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever.CachePolicy;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.DayGalleryViewAdapterImpl;
import com.alravik.android.news.entities.appconfig.Environment;
import com.alravik.android.news.ui.fragment.SectionNewsListFragment;
import com.alravik.android.news.ui.view.DayGalleryView;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.utils.ApiEnvironmentManager;

import org.jetbrains.annotations.NotNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.alravik.android.content.news.articles.ContentApiKt.getDefaultSiteCode;
import static com.alravik.android.content.news.articles.ContentApiKt.loadAssetSearch;
import static com.alravik.android.content.news.articles.entities.Content.ContentType.PHOTOS;

public class DayGalleryModule extends Front.FrontModule {

    private DayGalleryView dayGalleryView;
    private IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener;
    private Context context;
    /**
     * Tags found in the environment's day-gallery map for the given slugs, in slug order; the
     * result handler reads this list to pick one item per tag.
     */
    private List<String> tags = null;
    /**
     * Upper bound on the items kept for a single gallery, set from daysInGallery in the
     * constructor.
     */
    private int dayCount = -1;
    private String dayGalleryTitle;
    /**
     * Search result after regrouping or trimming; null until the first response arrives.
     */
    private Content[] elements;
    private boolean isMultiGallery;

    public DayGalleryModule(Context context, List<String> slugs,
                            int daysInGallery,
                            IconStatusUpdateRegistrationListener listener,
                            SectionNewsListFragment.SectionNewsListClickListener sectionNewsListClickListener) {
        super(sectionNewsListClickListener);

        this.context = context;
        iconStatusUpdateRegistrationListener = listener;
        dayCount = daysInGallery;
        // Decided from the slug count before mapping, so it stays true even when unmapped slugs
        // leave one tag or none.
        isMultiGallery = slugs.size() > 1;

        Environment environment = ApiEnvironmentManager.getApiEnvironment(context);
        tags = new ArrayList<>();
        // Slugs with no entry in the map are dropped, so tags can end up shorter than slugs.
        for (String slug : slugs) {
            String tag = environment.getDayGalleryTagMap().get(slug);
            if (tag != null) {
                tags.add(tag);
            }
        }

        int maxNumberOfImages;
        // A multi gallery needs at most one image per tag, while a single gallery needs one per
        // day.
        if (isMultiGallery) {
            maxNumberOfImages = tags.size();
        }
        else {
            maxNumberOfImages = daysInGallery;
        }

        SearchParameters searchParameters = new SearchParameters(PHOTOS.getCanonicalName(), null, null, tags, maxNumberOfImages);
        // The request goes out before the view exists. If the listener fires before initView,
        // initViewData finds no view and does nothing, and initView below then binds the stored
        // elements.
        loadAssetSearch(true, getDefaultSiteCode(), "asset_by_tag_id", searchParameters, CachePolicy.PREFER_FRESH, 1000*60*5, new DayGalleryRetrievalListener(this));
        initView(context);
    }

    private void initView(@NonNull Context context) {
        // Inflated without a parent; getView hands this instance out until update replaces it.
        dayGalleryView = (DayGalleryView) LayoutInflater.from(context).inflate(R.layout.day_gallery_pager, null, false);
        if (elements != null) {
            initViewData();
        }
    }


    private void initViewData() {
        // Skipped while the view is not inflated yet, because initView calls back here once it is.
        // The cast holds because the constructor passed a SectionNewsListClickListener to super.
        if (dayGalleryView != null) {
            DayGalleryViewAdapterImpl dayGalleryViewAdapter = new DayGalleryViewAdapterImpl(elements);
            dayGalleryViewAdapter.setSectionNewsListClickListener((SectionNewsListFragment.SectionNewsListClickListener) newsListClickListener);

            dayGalleryView.setAdapter(dayGalleryViewAdapter, iconStatusUpdateRegistrationListener, isMultiGallery);
        }
    }

    @Override
    public View getView(ViewGroup parent) {
        // parent is not used; the view is built from the context kept by the constructor.
        if (dayGalleryView == null) {
            initView(context);
        }
        return dayGalleryView;
    }

    @Override
    public void update(Context context) {
        // Inflates a fresh view in place of the current one and rebinds any elements already
        // loaded.
        initView(context);
    }

    @Override
    public Type getType() {
        return Type.DAY_GALLERY;
    }


    private static class DayGalleryRetrievalListener implements ContentRetrievalListener<Content[]> {
        /**
         * Weak so that a pending search does not keep a discarded module alive; once the module is
         * collected, a response is dropped.
         */
        private WeakReference<DayGalleryModule> ref;

        DayGalleryRetrievalListener(DayGalleryModule dayGalleryModule) {
            ref = new WeakReference<>(dayGalleryModule);
        }

        @Override
        public void onResponse(@NotNull Content[] contentArray) {
            DayGalleryModule dayGalleryModule = ref.get();
            if (dayGalleryModule == null) {
                return;
            }

            List<String> tagsToInclude = dayGalleryModule.tags;
            // Multi gallery: for each tag in order, keep the first item whose related topics carry
            // it. Example: tags a, b, c with items X (topic b) and Y (topic a) and none for c give
            // Y, X. An item carrying two of the tags is kept twice.
            if (dayGalleryModule.isMultiGallery) {
                List<Content> ret = new ArrayList<>();
                for (String nextTag : tagsToInclude) {
                    for (Content next : contentArray) {
                        if (hasTag(next, nextTag)) {
                            ret.add(next);
                            break;
                        }
                    }
                }
                // toArray fills the given array only when it has room, and a longer one would keep
                // stale entries after a null marker, so an exact-size array is made whenever the
                // lengths differ.
                if (contentArray.length != ret.size()) {
                    contentArray = new Content[ret.size()];
                }
                contentArray = ret.toArray(contentArray);
            } else {
                // Single gallery: keep the first dayCount items, so 10 results with dayCount 7
                // leave the first 7.
                if (contentArray.length > dayGalleryModule.dayCount) {
                    contentArray = Arrays.copyOf(contentArray, dayGalleryModule.dayCount);
                }
            }

            dayGalleryModule.elements = contentArray;
            dayGalleryModule.initViewData();
        }

        private boolean hasTag(Content content, String tagToFind) {
            List<Topic> relatedTopics = (List<Topic>) content.getRelatedTopics();
            for (Topic topic : relatedTopics) {
                // Topic ids are compared with tags ignoring case.
                if (topic.getId().equalsIgnoreCase(tagToFind)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onError(@NotNull Exception exception) {

        }
    }
}
