/*
 * Presenter for the fullscreen gallery that forwards page changes, zoom, taps, data loading and
 * menu actions to a GalleryView. On each page change it refreshes the action bar and caption and
 * reports the swipe direction. It also hides the title on ad pages and tracks slides on content
 * pages. A deep-link prefix goes into slide tracking only until the first swipe, after which it
 * stays null until setView runs again.
 */
package com.alravik.android.news.ui.presenters;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.adapter.FullscreenGalleryPagerAdapter;
import com.alravik.android.news.ui.activity.ActivityGallery;
import com.alravik.android.news.ui.view.GalleryImageViewTouch;
import com.alravik.android.news.ui.view.natives.FullscreenGalleryView;

public class ActivityGalleryPresenter implements FullscreenGalleryView.GalleryPageChangeListener, FullscreenGalleryPagerAdapter.GalleryItemListener,
        FullscreenGalleryView.GalleryErrorHandlingViewclickListener, GalleryImageViewTouch.ZoomStateChangeListener, FullscreenGalleryView.GalleryMenuItemClickListener {

    /**
     * Some handlers check this for null, but skipAd, zoom changes, onDataLoading, retry, save and
     * share use it directly. setView with a non-null view must therefore come first.
     */
    private GalleryView view;
    /**
     * Position of the previously selected page. The value -1 set by setView means no page has been
     * shown yet, so the first selection is not counted as a swipe.
     */
    private int oldPosition;
    private String deepLinkPrefix;

    public void setView (GalleryView view) {
        this.view = view;
        oldPosition = -1;
        if (view != null) {
            deepLinkPrefix = view.isFromDeepLink() ? "appindexing" : null;
        }
    }

    @Override
    public void skipAd() {
        view.skipAd();
    }

    @Override
    public void onPageSelected(int position, int contentPosition) {
        if (view == null) {
            return;
        }

        view.updateActionBar();
        view.updateCaption();

        // Equal positions, such as the same page selected again, track no swipe and keep the
        // prefix.
        if (oldPosition >= 0) {
            if (oldPosition > position) {
                view.trackSwipe("previous");
                deepLinkPrefix = null;
            }
            else if (oldPosition < position) {
                view.trackSwipe("next");
                deepLinkPrefix = null;
            }
        }

        view.showTitle(!view.isAdPosition(position));
        if (!view.isAdPosition(position)) {
            view.trackSlide(contentPosition, deepLinkPrefix);
            // Leaving an ad page, for example going from ad position 3 to content position 4,
            // shows the UI again if its state is VISIBLE. On the very first page, isAdPosition is
            // asked about -1.
            if (view.isAdPosition(oldPosition) && view.getUIState() == ActivityGallery.UIState.VISIBLE) {
                view.showUI();
            }
        }
        oldPosition = position;
    }

    @Override
    public void onImageZoomStateChanged(GalleryImageViewTouch.ZoomState zoomState) {
        // FIT allows paging again, and ZOOM locks it so that panning a zoomed image does not flip
        // the page. Any other state leaves paging unchanged.
        if (zoomState == GalleryImageViewTouch.ZoomState.FIT) {
            view.enablePaging();
        }
        else if (zoomState == GalleryImageViewTouch.ZoomState.ZOOM) {
            view.disablePaging();
        }
    }

    @Override
    public void onGalleryItemClicked() {
        if (view != null) {
            // A tap toggles the overlay UI between shown and hidden.
            if (view.getUIState() == ActivityGallery.UIState.VISIBLE) {
                view.hideUI();
            } else {
                view.showUI();
            }
        }
    }

    public void onDataLoading() {
        view.showProgress();
    }

    public void onDataResponse() {
        if (view != null) {
            view.showData();
        }
    }

    public void onDataError() {
        if (view != null) {
            view.showError();
        }
    }

    @Override
    public void onRetryClicked() {
        view.refreshData();
    }

    @Override
    public void onSaveClicked(Content content) {
        view.onSaveClicked(content);
    }

    @Override
    public void onShareClciked() {
        view.onShareClicked();
    }

    public interface GalleryView {
        int getCurrentPageNumber();

        void showUI();

        void hideUI();

        void showTitle(boolean show);

        boolean isAdPosition(int position);

        void skipAd();

        ActivityGallery.UIState getUIState();

        void updateActionBar();

        void updateCaption();

        void showProgress();

        void showData();

        void showError();

        void enablePaging();

        void disablePaging();

        void trackSwipe(String stringToTrack);

        void trackSlide(int position, String deepLinkPrefix);

        void refreshData();

        ActivityGallery.Type getType();

        void onSaveClicked(Content content);

        void onShareClicked();

        void updateFavoriteMenuItem(boolean isFavorite);

        boolean isFromDeepLink();
    }
}
