/*
 * Loads a photo search for the current module's day-gallery tag, replacing the module feed that
 * the base presenter loads, and hands the results to the view through makeGalleryCalls. loadMedia
 * cancels any earlier request and maps the module's gallery tag to a tag id through the API
 * environment. It then shows progress, sets isLoading and issues a cached asset search whose
 * listener holds the presenter only weakly. The listener clears isLoading and either passes the
 * contents on or hides progress and shows an error; an empty result takes the error path.
 */
package com.alravik.android.news.ui.activity;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.ApiEnvironmentManager;

import java.lang.ref.WeakReference;
import java.util.Map;

public class DayInPicturesPresenter extends MediaPresenter {

    /**
     * The search in flight, cancelled at the start of each loadMedia so an older search is dropped
     * before a new one begins.
     */
    private CancelableRequest mediaRequest;
    /**
     * Set true when a search is issued and false by either listener callback; it replaces the base
     * isLoading, which asks the content loader instead.
     */
    private boolean isLoading;

    @Override
    public void onRefresh() {
        AnalyticsUtility.trackGenericEvent("Refresh Content", view.getContext());
        loadMedia();
    }

    @Override
    protected void loadMedia() {
        if (mediaRequest != null) {
            mediaRequest.cancel();
        }

        MediaListView view = getMediaListView();

        if (view == null) {
            return;
        }

        Map<String, String> dayGalleryTagMap =
                ApiEnvironmentManager.getApiEnvironment(view.getContext()).getDayGalleryTagMap();

        String tagId = dayGalleryTagMap.get(getNavModule().getGalleryTag());

        // With no tag mapping for this module, it returns before showing progress, so isLoading
        // stays as it was.
        if (tagId == null) {
            return;
        }

        view.hideError();

        view.showProgressBar();
        isLoading = true;

        // The result count comes from the two-column front config entry named after the current
        // module.
        int contentLength = ApplicationConfiguration.getAppConfig(view.getContext())
                .getFrontConfigsByColumnCount(2)
                .get(ActivityNavigation.getCurrentModule().getName())
                .getContentLength();

        // Searches photos only, tagged with tagId, limited to contentLength items.
        SearchParameters searchParameter = new SearchParameters(Content.ContentType.PHOTOS.getCanonicalName(), null, tagId, null, contentLength);
        // Results are cached for five minutes
        mediaRequest = ContentApiKt.loadAssetSearch(
                true,
                ContentApiKt.getDefaultSiteCode(),
                "asset_by_tag_id",
                searchParameter,
                ContentRetriever.CachePolicy.PREFER_FRESH,
                300000L,
                new DayGalleryRetrievalListener(this));

    }


    @Override
    public Boolean isLoading() {
        return isLoading;
    }

    /**
     * Static and weakly referenced, so a pending search does not keep the presenter alive;
     * callbacks do nothing once it has been collected.
     */
    private static class DayGalleryRetrievalListener implements ContentRetrievalListener<Content[]> {

        private WeakReference<DayInPicturesPresenter> ref;

        public DayGalleryRetrievalListener(DayInPicturesPresenter presenter) {
            ref = new WeakReference<>(presenter);
        }

        @Override
        public void onResponse(Content[] contents) {
            DayInPicturesPresenter presenter = ref.get();

            if (presenter == null) {
                return;
            }

            // An empty array is reported as an error with a null exception, which hides progress
            // and shows the error view.
            if (contents.length == 0) {
                onError(null);
                return;
            }

            MediaListView view = presenter.getMediaListView();
            // Cleared before the view check, so the flag resets even when no view is attached.
            presenter.isLoading = false;

            if (view == null) {
                return;
            }

            view.makeGalleryCalls(contents);
        }

        @Override
        public void onError(Exception e) {
            DayInPicturesPresenter presenter = ref.get();

            if (presenter == null) {
                return;
            }

            MediaListView view = presenter.getMediaListView();
            presenter.isLoading = false;

            if (view == null) {
                return;
            }

            view.hideProgressBar();
            view.showError(e);
        }
    }
}
