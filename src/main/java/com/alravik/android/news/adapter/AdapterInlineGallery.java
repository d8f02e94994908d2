/*
 * Pages a ViewPager through gallery images and ad slots interleaved by a TransitionalItemProvider,
 * which supplies the count, the items and which positions are ads. instantiateItem builds either
 * an image card (caption, counter, click-through to the InlineGalleryListener) or an ad container
 * filled by a DfpAdRetriever. The retriever's category exclusions are the article's and the
 * gallery's merged. Pages and retrievers are kept in SparseArrays keyed by adapter position;
 * destroyItem cancels and drops them, and the lifecycle callbacks pause, resume or cancel the
 * retrievers still held. setPrimaryItem records the current and previous positions, which drive
 * getNextPos and getNextAdPosition, and triggers an ad skip when the position given to skipAdAt
 * becomes primary.
 */
package com.alravik.android.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alravik.android.ads.AdParams;
import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.DfpAdRetriever;
import com.alravik.android.ads.TransitionalItemProvider;
import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.ui.FlexGlideImageView;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.HideAdDialogView;
import com.alravik.android.news.ui.view.IconButton;
import com.alravik.android.news.ui.view.InlineViewPager;
import com.alravik.android.news.ui.view.natives.AssetCaptionTextView;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.Html;
import com.alravik.android.news.utils.MinimalLifecycleListener;
import com.alravik.android.news.utils.ReaderProfileRepository;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.utils.ParselyUtility;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Inline gallery pager adapter.
 */
public class AdapterInlineGallery extends PagerAdapter implements MinimalLifecycleListener {

    /**
     * Ad slot name passed to every DfpAdRetriever this adapter creates.
     */
    private static final String AD_POSITION = "poster_gallery";

    private Context context;
    private TransitionalItemProvider itemProvider;
    private AssetGallery assetGallery;
    private InlineGalleryListener inlineGalleryListener;
    private final int frontPosition;
    /**
     * Starts as an empty string and the constructor only overwrites it with a non-null value, so
     * analytics calls never receive a null section.
     */
    private String originatingSection = "";
    private String frontAssignment = "";
    private boolean isFront = false;
    /**
     * Pages currently attached to the pager, added in instantiateItem and removed in destroyItem.
     */
    private SparseArray<View> currentViewPositionsByPosition = new SparseArray<>();
    /**
     * Set once page 0 has been built with its visible count overlay and page listener, so a later
     * re-creation of page 0 neither shows the overlay nor adds a second listener.
     */
    private boolean isDisplayed = false;
    /**
     * Ensures the overlay fade runs at most once for the adapter's lifetime.
     */
    private boolean hasFaded = false;
    private LayoutInflater layoutInflator;
    private AdConfiguration adConfiguration;
    private Content parentArticle;
    private List<String> articleExclusions;
    private AdUtility.AdInteractionListener adInteractionListener;
    /**
     * Guards the one-time Realm, reader profile and Parsely tracking in trackGalleryAnalytics.
     */
    private boolean isTracked = false;

    // ad retrievers keyed by adapter position
    private SparseArray<DfpAdRetriever> currentAdRetrieversByPosition = new SparseArray<>();

    /**
     * Both stay at -1 until the first setPrimaryItem; lastPosition then holds the previous
     * distinct primary page.
     */
    private int currentPosition = -1;
    private int lastPosition = -1;
    /**
     * -1 means no ad is to be skipped, since pager positions are never negative.
     */
    private int skipAdAt = -1;

    public AdapterInlineGallery(Context context, InlineGalleryListener inlineGalleryListener,
                                AssetGallery assetGallery, TransitionalItemProvider provider, String originatingSection,
                                boolean isFront, int frontPosition, Content parent, String frontAssignment) {
        this.context = context;
        this.inlineGalleryListener = inlineGalleryListener;
        this.itemProvider = provider;
        this.assetGallery = assetGallery;
        // Without a parent article this stays null, which the exclusion merge in instantiateItem
        // checks for.
        if (parent != null) {
            this.articleExclusions = parent.getExclusions();
        }
        if (originatingSection != null) {
            this.originatingSection = originatingSection;
        }
        this.frontAssignment = frontAssignment;
        this.isFront = isFront;
        this.frontPosition = frontPosition;
        this.parentArticle = parent;

        layoutInflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The ad configuration is read once here, so every ad page built by this adapter uses the
        // same settings.
        this.adConfiguration = ApplicationConfiguration.getAppConfig(context).getAdConfiguration();
    }

    @Override
    public int getCount() {
        return itemProvider.getCount();
    }

    public Object getItem(int position) {
        return itemProvider.getItem(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own root view, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public View instantiateItem(final ViewGroup container, final int position) {
        // Inflated without a parent; it is attached to the container explicitly near the end of
        // this method.
        View itemView = layoutInflator.inflate(R.layout.inline_gallery_card_item, null, false);

        // Non-ad positions must hold Image items, because the item is cast to Image below.
        if (!isAdPosition(position)) {
            final View galleryCountOverlay = itemView.findViewById(R.id.aux_info_container);
            final AssetCaptionTextView imageCaption = (AssetCaptionTextView) itemView.findViewById(R.id.imageCaption);
            ((IconButton) galleryCountOverlay).setData(R.drawable.ic_content_gallery, context.getString(R.string.view_gallery_label));
            imageCaption.setExpand(false);
            FlexGlideImageView image = (FlexGlideImageView) itemView.findViewById(R.id.imageView);
            Image asset = (Image) itemProvider.getItem(position);
            image.setImage(asset);

            imageCaption.setAdapterNotifyingListener(new AssetCaptionTextView.AdapterNotifiyingListener() {
                @Override
                public void onMoreClicked() {
                    // Uses the captured position to look up the item id when the caption's more
                    // action is tapped.
                    String id = itemProvider.getItem(position).getId();
                    inlineGalleryListener.onInlineGalleryClick(assetGallery, id);
                }
            });

            FrameLayout.LayoutParams buttonLP = (FrameLayout.LayoutParams) galleryCountOverlay.getLayoutParams();
            // On fronts the overlay is moved to the bottom-left; otherwise the layout's own
            // gravity is kept.
            if (isFront) {
                buttonLP.gravity = Gravity.BOTTOM | Gravity.LEFT;
            }
            galleryCountOverlay.setLayoutParams(buttonLP);

            // The content number is zero-based, so it is shown plus one: a content number of 2 out
            // of 10 renders as "3 of 10 | ".
            imageCaption.setCount((itemProvider.getContentNumber(position) + 1) + " of " + itemProvider.getNumContents() + " | ");

            // Caption and credit are joined into one string and parsed as HTML in compact mode.
            imageCaption.setRichCaption(Html.fromHtml(((Image) itemProvider.getItem(position)).getCaption()
                    + " (Photo: " + ((Image) itemProvider.getItem(position)).getCredit() + ")", android.text.Html.FROM_HTML_MODE_COMPACT));

            // Only the first build of page 0 keeps the overlay visible and registers the page
            // listener; every other page hides its overlay.
            if (position == 0 && !isDisplayed) {
                ((InlineViewPager) container).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    public boolean hasBeenSwiped = false;
                    // Defaults to 0, matching the page shown first, so the first swipe is compared
                    // against page 0.
                    public int currentPos;

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset,
                                               int positionOffsetPixels) {
                        // On the first scroll with a positive offset after setup, page 0's overlay
                        // fades out over 500 ms and is then set to GONE so it no longer takes
                        // space.
                        if (isDisplayed && !hasFaded && positionOffset > 0) {
                            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
                            fadeOut.setDuration(500L);
                            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    galleryCountOverlay.setVisibility(View.GONE);
                                }
                            });
                            galleryCountOverlay.startAnimation(fadeOut);
                            hasFaded = true;
                        }
                    }

                    @Override
                    public void onPageSelected(int position) {

                        if (position > 0) {
                            hasBeenSwiped = true;
                        }
                        // Direction comes from comparing with the last selected page: moving from
                        // 2 to 3 reports "next", from 3 to 2 "previous", and reselecting the same
                        // page reports nothing.
                        if (currentPos > position) {
                            trackSwipe("previous");
                        } else if (currentPos < position) {
                            trackSwipe("next");
                        }
                        currentPos = position;
                    }

                });

                galleryCountOverlay.setTag("gallery_count_overlay");
                isDisplayed = true;
            } else {
                galleryCountOverlay.setVisibility(View.GONE);
            }

            // Tapping anywhere on the card opens the gallery at this image's id.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inlineGalleryListener.onInlineGalleryClick(assetGallery, itemProvider.getItem(position).getId());
                }
            });
        } else {
            ViewGroup contentAdView = (ViewGroup) layoutInflator.inflate(R.layout.gallery_ad_container, null, false);
            itemView = contentAdView;

            // create a new callback
            adInteractionListener = new AdUtility.AdInteractionListener() {
                @Override
                public void collapseAd(int adPosition) {
                    inlineGalleryListener.skipAdPage();
                }
            };

            AdParams adParams = Utils.buildAdParamsForGallery(context, assetGallery, frontAssignment, parentArticle);

            // The context must be an Activity, since it is cast for the retriever.
            DfpAdRetriever adFactory = new DfpAdRetriever((Activity) context,
                    adConfiguration, AD_POSITION, assetGallery.getCst(),
                    adParams, null, adInteractionListener, "InlineGallery",
                    ApplicationConfiguration.getAppConfig(context).getCriteoConfig());

            // A LinkedHashSet removes duplicates while keeping article exclusions ahead of gallery
            // exclusions.
            Set<String> categories = new LinkedHashSet<String>();
            List<String> labeledExclusions = assetGallery.getExclusions();
            if (articleExclusions != null && !articleExclusions.isEmpty()) {
                categories.addAll(articleExclusions);
            }
            if (labeledExclusions != null && !labeledExclusions.isEmpty()) {
                categories.addAll(labeledExclusions);
            }
            adFactory.setCategoryExclusions(new ArrayList<String>(categories));
            // keep track of the current inline ad retriever and the adapter position
            currentAdRetrieversByPosition.put(position, adFactory);

            View adView = adFactory.getAd();
            // When no ad view is returned the container stays empty and no hide-ad control is
            // configured.
            if (adView != null) {
                contentAdView.addView(adView);
                HideAdDialogView.configure(itemView, "articlePhotoGallery", false);
            }
        }

        itemView.setTag(position);
        container.addView(itemView);
        // The view is recorded under its adapter position, matching the removal in destroyItem.
        currentViewPositionsByPosition.put(position, itemView);
        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_UNCHANGED means notifyDataSetChanged never removes or moves existing
        // pages.
        return PagerAdapter.POSITION_UNCHANGED;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this repeatedly for the same page, so history only updates on a change:
        // moving from 3 to 4 sets lastPosition to 3 and currentPosition to 4, and if skipAdAt is 4
        // the listener is told to skip the ad.
        if (position != currentPosition) {
            lastPosition = currentPosition;
            currentPosition = position;
            if (currentPosition == skipAdAt) {
                inlineGalleryListener.skipAdPage();
            }
        }

        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(final ViewGroup container, int position, Object object) {
        // Any pending ad request is cancelled before the page's view is removed.
        final DfpAdRetriever adRetriever = currentAdRetrieversByPosition.get(position);
        if (adRetriever != null) {
            adRetriever.cancelAdRequest();
        }

        final View itemView = (View) object;
        container.removeView(itemView);
        currentViewPositionsByPosition.remove(position);
        // Ad pages drop their retriever entry; image pages clear their loaded image instead.
        if (isAdPosition(position)) {
            currentAdRetrieversByPosition.remove(position);
        } else {
            FlexGlideImageView image = (FlexGlideImageView) itemView.findViewById(R.id.imageView);
            image.clear();
        }
    }

    public long getItemId(int position) {
        // Ids are the positions themselves, so they shift if the provider's items change.
        return position;
    }

    public boolean isAdPosition(int position) {
        return itemProvider.isAdPosition(position);
    }

    public int getPositionFromId(String imageId) {
        return itemProvider.getPositionFromId(imageId);
    }

    public void trackGalleryAnalytics(int position, Context context) {

        // Image pages report a gallery view (the front variant with frontPosition, otherwise -1)
        // plus an inlinegallery screen view; ad pages report only an interstitialad screen view.
        if (!itemProvider.isAdPosition(position)) {
            if (isFront) {
                AnalyticsUtility.trackInlineGalleryFront(assetGallery, originatingSection, position, frontPosition, context);
            } else {
                AnalyticsUtility.trackInlineGallery(assetGallery, originatingSection, position, -1, context);
            }
            AnalyticsUtility.gaScreenView(context, assetGallery, originatingSection, "inlinegallery", position,
                    null, assetGallery.getCst(), null);
        } else {
            AnalyticsUtility.gaScreenView(context, assetGallery, originatingSection, "interstitialad", position,
                    null, assetGallery.getCst(), null);
        }
        // only track once the gallery has moved past the first item
        if (position != 0 && !isTracked) {
            //Track realm db
            RealmDb.trackViewedContent(assetGallery.getId());
            //Track reader profile
            ReaderProfileRepository.updateSectionsProfile(assetGallery, context);
            // Set before the Parsely call so the Realm, profile and Parsely tracking happen once
            // per adapter, on the first page other than 0.
            isTracked = true;
            ParselyUtility.trackPageView(assetGallery);
        }
    }

    public void trackLandingPageGalleryAnalytics(int position, Context context) {

        // Only image pages are tracked for landing page galleries.
        if (!itemProvider.isAdPosition(position)) {
            AnalyticsUtility.trackLandingPageGallery(assetGallery, originatingSection, position, context);
        }
    }

    @Override
    public void onPause() {
        // Pauses each retriever still held, whether or not its page is on screen.
        for (int i = 0; i < currentAdRetrieversByPosition.size(); i++) {
            currentAdRetrieversByPosition.valueAt(i).pause();
        }
    }

    @Override
    public void onResume() {
        for (int i = 0; i < currentAdRetrieversByPosition.size(); i++) {
            currentAdRetrieversByPosition.valueAt(i).resume();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels requests but keeps the map entries, so a later onResume would still reach these
        // retrievers.
        for (int i = 0; i < currentAdRetrieversByPosition.size(); i++) {
            currentAdRetrieversByPosition.valueAt(i).cancelAdRequest();
        }
    }

    public void trackSwipe(String direction) {
        AnalyticsUtility.trackGallerySwipe(direction, context);
    }

    /**
     * Compute next image position based on swipe direction
     * @return the next image position
     */
    public int getNextPos() {
        // Forward when the current position exceeds the last, otherwise backward (equal counts as
        // backward): current 4 after 3 gives 5, current 3 after 4 gives 2.
        return (currentPosition > lastPosition) ? (currentPosition + 1) : (currentPosition - 1);
    }

    /**
     * Returns current image position
     * @return the current position
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Get the upcoming ad gallery position based on current view position
     * @return the next ad position
     */
    public int getNextAdPosition() {
        // Forward scans current+1 up to getCount()-1; backward scans down to 1, so position 0 is
        // never returned; -1 when no ad lies in that direction. With ads at 4 and 9, moving
        // forward at 5 returns 9, moving backward at 5 returns 4.
        if (currentPosition > lastPosition) {
            for (int i = currentPosition + 1; i < getCount(); i++) {
                if (isAdPosition(i)) {
                    return i;
                }
            }
        } else {
            for (int i = currentPosition - 1; i > 0; i--) {
                if (isAdPosition(i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Skip the ad at the given position
     * @param i the position to skip
     */
    public void skipAdAt(int i) {
        // Acted on in setPrimaryItem when this position becomes current; the value is not cleared,
        // so returning to it triggers the skip again.
        skipAdAt = i;
    }

    /**
     * Callback for actions from an inline gallery.
     */
    public interface InlineGalleryListener {
        /**
         * Receives the gallery and the id of the item that was tapped.
         */
        void onInlineGalleryClick(AssetGallery gallery, String contentId);

        /**
         * Called when an ad collapses or when the position set by skipAdAt becomes primary.
         */
        void skipAdPage();
    }
}
