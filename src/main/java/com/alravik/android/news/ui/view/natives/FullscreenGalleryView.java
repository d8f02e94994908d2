/*
 * Builds a fullscreen, swipeable gallery whose pages come from a TransitionalItemProvider that
 * mixes ad slots in among the gallery's slides. It keeps a caption footer, an "N of M" counter and
 * save/share buttons in step with the current page. Callers set listeners, flags, front assignment
 * and exclusions first, then call setData, which bakes those values into a new provider and pager
 * adapter and jumps to the requested image. The show methods switch between loading, error and
 * pager states, and the lifecycle callbacks are forwarded to the adapter once one exists.
 */
package com.alravik.android.news.ui.view.natives;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alravik.android.ads.TransitionalItemProvider;
import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.common.ui.view.ErrorHandlingView;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.FullscreenGalleryPagerAdapter;
import com.alravik.android.news.entities.SavedContent;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.GalleryImageViewTouch;
import com.alravik.android.news.ui.view.SavedArticleIcon;
import com.alravik.android.news.ui.view.ToggleableViewPager;
import com.alravik.android.news.utils.Html;
import com.alravik.android.news.utils.MinimalLifecycleListener;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;

import java.util.List;

/**
 * This class is a top-level view for the gallery view experience.
 * A user scans through these items in a linear experience.
 */
public class FullscreenGalleryView extends FrameLayout implements MinimalLifecycleListener {

  private ToggleableViewPager viewPager;
  private View previous;
  private View next;
  private LinearLayout footerLayout;
  private TextView captionText;
  private TextView creditText;
  private TextView counter;
  private ErrorHandlingView errorHandlingView;
  private ProgressBar progressBar;
  private SavedArticleIcon bookmark;
  private ImageView share;
  private Content content;
  /**
   * Handed to each adapter that setData creates; changing it afterwards does not reach an existing
   * adapter.
   */
  private FullscreenGalleryPagerAdapter.GalleryItemListener galleryItemListener;
  private GalleryImageViewTouch.ZoomStateChangeListener zoomStateChangeListener;
  private GalleryMenuItemClickListener itemClickListener;
  private GalleryPageChangeListener galleryPageChangeListener;
  private FullscreenGalleryPagerAdapter adapter;
  private TransitionalItemProvider itemProvider;
  /**
   * Passed through to the pager adapter in setData, so it must be set before that call.
   */
  private List<String> articleExclusions;
  private AdConfiguration adConfig;
  /**
   * Pager position of the requested image, counted with any ad slots, as resolved by the item
   * provider in setData.
   */
  private int initialPageNumber;
  private boolean adsEnabled;
  private String frontAssignment;

  public static final String AD_POSITION = "transitional_gallery";

  public interface GalleryErrorHandlingViewclickListener {
    void onRetryClicked();
  }

  public interface GalleryMenuItemClickListener {
    void onSaveClicked(Content galleryImage);
    void onShareClciked();
  }

  /**
   * Receives -1 as the content number when the selected page is an ad slot.
   */
  public interface GalleryPageChangeListener {
    void onPageSelected(int pagePosition, int contentNumber);
  }



  public FullscreenGalleryView(Context context) {
    super(context);
    init(context);
  }

  public FullscreenGalleryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FullscreenGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public FullscreenGalleryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  public TransitionalItemProvider getItemProvider() {
    return itemProvider;
  }

  private void init(Context context) {
    inflate(context, R.layout.fullscreen_gallery_view, this);
    viewPager = (ToggleableViewPager) findViewById(R.id.fullscreen_gallery_pager);

    previous = findViewById(R.id.previous_invisible_touch);
    next = findViewById(R.id.next_invisible_touch);

    footerLayout = (LinearLayout) findViewById(R.id.footerBar);
    errorHandlingView = (ErrorHandlingView) findViewById(R.id.error_handling_view);
    progressBar = (ProgressBar) findViewById(R.id.progressBar);
    captionText = (TextView) findViewById(R.id.textViewPictureCaption);
    creditText = (TextView) findViewById(R.id.textViewPictureCredit);
    counter = (TextView) findViewById(R.id.image_counter);
    bookmark = (SavedArticleIcon) findViewById(R.id.save_icon);
    share = (ImageView) findViewById(R.id.share);

    share.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (itemClickListener != null) {
          itemClickListener.onShareClciked();
        }
      }
    });

    bookmark.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (itemClickListener != null &&
            content != null) {
          itemClickListener.onSaveClicked(content);
        }
      }
    });

    // The two invisible touch areas step the pager back or forward by one page; at either end
    // ViewPager clamps the index, so the tap has no effect.
    previous.setOnClickListener(view -> {
      int currentItem = viewPager.getCurrentItem();
      viewPager.setCurrentItem(currentItem - 1);
    });

    next.setOnClickListener(view -> {
      int currentItem = viewPager.getCurrentItem();
      viewPager.setCurrentItem(currentItem + 1);
    });

    // The ad configuration is loaded only in a running app, not in the layout editor; setData
    // reads it unconditionally.
    if (!isInEditMode()) {
      adConfig = ApplicationConfiguration.getAdConfig(getContext());
    }
    // Ads default to on; setAdsEnabled(false) only has effect if it is called before setData.
    adsEnabled = true;
  }

  public void setData(AssetGallery data, String initialImageId) {
    content = data;
    updateBookmarkIcon();

    // Slide number after which the first ad is placed; the provider uses it to decide where ad
    // slots go.
    int gap = adConfig.getFullscreenGalleryFirstAdAfterSlideNumber();
    // Ads are added only when the user lacks the "ad_free" feature and this view's flag allows
    // them.
    boolean addAds = !SubscriptionManager.hasFeatureAccess(getContext(), "ad_free") && adsEnabled;
    // The provider is given the slide list, the index of the starting slide and the ad gap, and
    // decides the pager positions of content and ads.
    itemProvider = new TransitionalItemProvider(data.getSlides(),
        getImagePositionInGallery(data, initialImageId),
        gap, 0, addAds);

    adapter = new FullscreenGalleryPagerAdapter(data.getId(), data.formatTopicNames(),
        data.getUrl(), data.getCst(), data.getClassification(), itemProvider, galleryItemListener,
        frontAssignment, articleExclusions);
    adapter.setZoomStateChangeListener(zoomStateChangeListener);
    viewPager.setAdapter(adapter);
    // This position can differ from the slide index when ad slots come before the requested image.
    initialPageNumber = itemProvider.getPositionFromId(initialImageId);

    viewPager.setCurrentItem(initialPageNumber);
    // Reports the start page directly, because the pager may raise no page change of its own, for
    // example when the start page is 0 and the current item does not change.
    invokePageChangeListenerOnInitialPage();

    // Both updates read the pager's current item, so they must run after setCurrentItem.
    updateCaption();
    updateCounterText(initialPageNumber);
  }

  /**
   * Linear search by slide id; the first match wins, and 0 is returned when no slide matches or
   * the list is empty.
   */
  private static int getImagePositionInGallery(AssetGallery gallery, String targetImageId) {
    int position = 0;
    for (int i = 0; i < gallery.getSlides().size(); i++) {
      Image slide = gallery.getSlides().get(i);
      if (slide.getId().equals(targetImageId)) {
        position = i;
        break;
      }
    }

    return position;
  }

  private void invokePageChangeListenerOnInitialPage() {
    if (galleryPageChangeListener != null) {
      galleryPageChangeListener.onPageSelected(
          initialPageNumber, itemProvider.getContentNumber(initialPageNumber));
    }
  }

  //used to configure favorite icon
  public void updateBookmarkIcon() {
    // Guards against calls made before setData has set the content.
    if(content != null && bookmark != null) {
      if (SavedContent.isFavorite(content.getId())) {
        bookmark.setImageResource(R.drawable.ic_fave_on);
      } else {
        bookmark.setImageResource(R.drawable.ic_fave_off_white);
      }
    }
  }

  @Override
  public void onPause() {
    // The adapter exists only after setData, so lifecycle calls before then do nothing.
    if (adapter != null) {
      adapter.onPause();
    }
  }

  @Override
  public void onResume() {
    if (adapter != null) {
      adapter.onResume();
    }
  }

  @Override
  public void onDestroy() {
    if (adapter != null) {
      adapter.onDestroy();
    }
  }

  public void setAdsEnabled(boolean adsEnabled) {
    this.adsEnabled = adsEnabled;
  }

  public void setFrontAssignment(String frontAssignment) {
    this.frontAssignment = frontAssignment;
  }

  public void setArticleExclusions(List<String> articleExclusions) {
    this.articleExclusions = articleExclusions;
  }

  public void setGalleryItemListener(FullscreenGalleryPagerAdapter.GalleryItemListener galleryItemListener) {
    this.galleryItemListener = galleryItemListener;
  }

  public void setZoomStateChangeListener(GalleryImageViewTouch.ZoomStateChangeListener zoomStateChangeListener) {
    this.zoomStateChangeListener = zoomStateChangeListener;
  }

  public void setItemClickListener(GalleryMenuItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void setGalleryPageChangeListener(final GalleryPageChangeListener galleryPageChangeListener) {
    this.galleryPageChangeListener = galleryPageChangeListener;
    // Each call adds one more pager listener; the provider is read when a page is selected, so
    // setData must have run by then.
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageSelected(int position) {
        // Ad pages report -1 and leave the counter as it was; content pages report their content
        // number and refresh the counter.
        boolean isAdPosition = itemProvider.isAdPosition(position);
        if (isAdPosition) {
          galleryPageChangeListener.onPageSelected(position, -1);
        } else {
          galleryPageChangeListener.onPageSelected(
              position, itemProvider.getContentNumber(position));
          updateCounterText(position);
        }
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int pixels) {
        //Unused
      }

      @Override
      public void onPageScrollStateChanged(int state) {
        //Unused
      }
    });
  }

  public void setupErrorHandlingView(final GalleryErrorHandlingViewclickListener galleryErrorHandlingViewclickListener) {
    OnClickListener retryClickListener = new OnClickListener() {
      @Override
      public void onClick(View view) {
        galleryErrorHandlingViewclickListener.onRetryClicked();
      }
    };

    // The error view shows the connectivity title and message, and tapping retry calls back to the
    // caller's listener.
    errorHandlingView.setData(
            getResources().getString(R.string.connectivity_title),
            getResources().getString(R.string.connectivity_error_message),
            true, retryClickListener);

  }

  public void showCaption() {
    footerLayout.setVisibility(View.VISIBLE);
  }

  public void hideCaption() {
    footerLayout.setVisibility(View.GONE);
  }

  /**
   * These three methods keep exactly one of the pager, the error view and the progress bar
   * visible.
   */
  public void showProgressBar() {
    viewPager.setVisibility(View.GONE);
    errorHandlingView.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
  }

  public void showErrorHandlingView() {
    viewPager.setVisibility(View.GONE);
    errorHandlingView.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }

  public void showViewPager() {
    viewPager.setVisibility(View.VISIBLE);
    errorHandlingView.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
  }

  /**
   * Needs setData to have created the adapter. On an ad page the footer is hidden; on a content
   * page the caption and credit are refilled, but the footer is not shown again here, so
   * showCaption has to be called separately.
   */
  public void updateCaption() {
    if (isAdPosition(getCurrentPageNumber())) {
      hideCaption();
    } else {
      Image itemAt = adapter.getItemAtPosition(getCurrentPageNumber());
      if (itemAt != null) {

        // The caption is parsed as HTML with links drawn in the standard link colour.
        captionText.setText(Utils.getTextFromHtml(itemAt.getCaption(),
            ContextCompat.getColor(getContext(), R.color.standard_link_color)));
        creditText.setText(Html.fromHtml(itemAt.getCredit(), 63));
        // Makes the links in the caption respond to taps.
        captionText.setMovementMethod(LinkMovementMethod.getInstance());

      }
    }
  }

  public boolean isAdPosition(int position) {
    // Returns false before setData, since there is no adapter yet.
    return adapter != null && adapter.isAdPosition(position);
  }

  public void setPagingEnabled(boolean enabled) {
    viewPager.setEnabled(enabled);
  }

  public int getCurrentPageNumber() {
    return viewPager.getCurrentItem();
  }

  public Image getSlideAtPosition(int position) {
    if (adapter == null) return null;
    return adapter.getItemAtPosition(position);
  }

  private void updateCounterText(int currentPosition) {
    if (itemProvider != null) {
      // The content number is zero-based, so content number 2 in a gallery of 10 shows "3 of 10".
      int currentImageNumber = itemProvider.getContentNumber(currentPosition) + 1;
      counter.setText(currentImageNumber + " of " + itemProvider.getNumContents());
    }
  }

  public void hideBookmarkIcon() {
    if (bookmark != null) {
      bookmark.setVisibility(View.GONE);
    }
  }

  /**
   * Used to skip ads.
   * If the current position is an Ad, it will skip to the content after the Ad.
   * Otherwise the next Ad is skipped.
   */
  public void skipAd() {
    // Needs setData to have created the adapter. When the current page is an ad, the pager first
    // moves to the adapter's next position and only then is the ad at the old position skipped.
    if (adapter.isAdPosition(adapter.getCurrentPosition())) {
      int currentAdPosition = adapter.getCurrentPosition();
      viewPager.setCurrentItem(adapter.getNextPos());
      adapter.skipAdAt(currentAdPosition);
    } else {
      int position = adapter.getNextAdPosition();
      // -1 means there is no upcoming ad, so nothing is skipped.
      if (position != -1) {
        adapter.skipAdAt(position);
      }
    }
  }
}
