/*
 * Presenter for a media list screen that loads a nav module's feed through NavModuleContentLoader
 * and gives a MediaListView only photo, video and VR-video items. setView must come first.
 * loadNavModule builds a loader when the module changes and calls loadMedia, which prefers fresh
 * data; swipe refresh goes through refreshContent, which forces a refresh and can restore the
 * scroll position. Results reach a static listener holding the presenter weakly; it filters the
 * main feed, sets the data and hides progress, or shows an error when the feed is empty or the
 * load fails. Subclasses override loadMedia and isLoading.
 */
package com.alravik.android.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.ContentFeed;
import com.alravik.android.news.ui.view.SubsectionTabRibbon;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.MultiLoader;
import com.alravik.android.news.utils.NavModuleContentLoader;
import com.alravik.android.news.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class MediaPresenter
    implements SwipeRefreshLayout.OnRefreshListener, SubsectionTabRibbon.ClickListener {

  /**
   * Only these three types reach setData; filterArticles drops any other content type.
   */
  private static Content.ContentType[] allowedTypes =
      new Content.ContentType[] {
        Content.ContentType.PHOTOS, Content.ContentType.VIDEO, Content.ContentType.VRVIDEO
      };
  /**
   * Rebuilt only when there is none or the module reference changes.
   */
  public NavModuleContentLoader contentLoader;
  protected MediaListView view;
  private NavModule navModule;

  @Override
  public void onRefresh() {
    AnalyticsUtility.trackGenericEvent("Refresh Content", view.getContext());
    refreshContent(true);
  }

  /**
   * The listener constructor captures the scroll state that it restores after the response when
   * preserveScrollPosition is true.
   */
  public void refreshContent(boolean preserveScrollPosition) {
    view.showProgressBar();
    if (preserveScrollPosition) {
      view.saveScrollState();
    }
    contentLoader.load(
        ContentRetriever.CachePolicy.REFRESH, new MediaListRetrievalListener(this, preserveScrollPosition));
  }

  /**
   * must be set before loadNavModule can be called
   */
  public void setView(MediaListView mainView) {
    this.view = mainView;
  }

  public void loadNavModule(NavModule navModule, boolean makeRequest) {
    // Returns early only when there is no view and no request was asked for.
    if (view == null && !makeRequest) {
      return;
    }

    // Compares references, so an equal but distinct NavModule object still gets a new loader.
    if (contentLoader == null || this.navModule != navModule) {
      contentLoader =
          new NavModuleContentLoader.Builder(view.getContext(), navModule)
              .build();
    }

    this.navModule = navModule;
    loadMedia();
  }

  protected void loadMedia() {
    if (view == null) {
      return;
    }

    view.hideError();

    view.showProgressBar();
    // Uses PREFER_FRESH here, while refreshContent uses REFRESH.
    contentLoader.load(
        ContentRetriever.CachePolicy.PREFER_FRESH,
        new MediaListRetrievalListener(this, false));
  }

  public void onNavigateWithinActivity(Intent intent, NavModule navModule) {
    if (view != null && intent != null) {
      // Because navModule is assigned first, loadNavModule sees the same module and keeps the
      // existing loader unless none exists yet.
      this.navModule = navModule;
      loadNavModule(navModule, true);
    }
  }

  public void onRetryClicked() {
    loadMedia();
    view.hideError();
  }

  public MediaListView getView() {
    return view;
  }

  @Override
  public void onSubsectionTabClicked(View view, NavModule subsection) {}

  public MediaListRetrievalListener getMediaListRetrievalListener() {
    return new MediaListRetrievalListener(this, false);
  }

  public Boolean isLoading() {
    // False before any loader has been built; after that it reports whether the loader is in
    // progress.
    if (contentLoader != null) {
      return contentLoader.isInProgress();
    }
    return false;
  }

  protected MediaListView getMediaListView() {
    return view;
  }

  protected NavModule getNavModule() {
    return this.navModule;
  }

  public interface MediaListView {
    Context getContext();

    void hideError();

    void hideProgressBar();

    void showError(Exception e);

    void showProgressBar();

    void setData(List<? extends Content> contents, Map<String, String> frontHeadlines);

    Parcelable saveScrollState();

    void restoreScrollState(Parcelable scrollState);

    void setDayGalleryData(List<AssetGallery> galleryAssets);

    void makeGalleryCalls(Content[] contents);
  }

  /**
   * Static with a weak reference, so a pending load does not keep the presenter alive; callbacks
   * stop once it is collected or the view is gone.
   */
  private static class MediaListRetrievalListener implements MultiLoader.MultiLoaderListener {

    private WeakReference<MediaPresenter> ref;
    private boolean keepScrollPosition;
    private Parcelable scrollState;

    public MediaListRetrievalListener(
        MediaPresenter presenter, boolean keepScrollPosition) {
      ref = new WeakReference<>(presenter);
      this.keepScrollPosition = keepScrollPosition;
      // Scroll state is captured when the listener is created, before the load starts, so a view
      // must already be set.
      this.scrollState = presenter.view.saveScrollState();
    }

    @Override
    public void onResponse(MultiLoader completedMultiLoader) {
      MediaPresenter presenter = ref.get();
      if (presenter == null || presenter.view == null) {
        return;
      }

      ContentFeed feed = presenter.contentLoader.getMainFeed();

      // A null or empty main feed is reported as an error with null arguments, which hides
      // progress and shows the error view.
      if (feed.getContents() == null || feed.getContents().size() == 0) {
        onError(null, null);
        return;
      }

      presenter.view.setData(
          Utils.filterArticles(feed.getContents(), allowedTypes),
          feed.getContentsFrontHeadlines());

      presenter.view.hideProgressBar();

      // Restored after setData so the newly bound list returns to its earlier position.
      if (keepScrollPosition) {
        presenter.view.restoreScrollState(scrollState);
      }
    }

    @Override
    public void onError(MultiLoader multiLoader, Exception e) {
      MediaPresenter presenter = ref.get();
      if (presenter == null || presenter.view == null) {
        return;
      }

      presenter.view.hideProgressBar();
      presenter.view.showError(e);
    }
  }
}
