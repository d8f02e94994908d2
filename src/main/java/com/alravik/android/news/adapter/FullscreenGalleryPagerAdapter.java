/*
 * Feeds a ViewPager with full-screen gallery pages, asking the TransitionalItemProvider which
 * positions are ads and which hold Image items. Image pages get a zoomable view loaded from a
 * resized-image URL. Ad pages get a DfpAdRetriever, which is kept in adRetrievers by position
 * until destroyItem cancels and drops it. setPrimaryItem records the current and previous
 * positions; getNextPos and getNextAdPosition use these to infer the swipe direction, and
 * GalleryItemListener.skipAd fires when the pager lands on the position given to skipAdAt. The
 * host must forward pause, resume and destroy events so that live ad retrievers follow its
 * lifecycle.
 */
package com.alravik.android.news.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alravik.android.ads.AdParams;
import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.DfpAdRetriever;
import com.alravik.android.ads.TransitionalItemProvider;
import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.content.news.articles.entities.Classification;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.GalleryImageViewTouch;
import com.alravik.android.news.ui.view.HideAdDialogView;
import com.alravik.android.news.utils.FrontUtils;
import com.alravik.android.news.utils.GraphicalUtilities;
import com.alravik.android.news.utils.MinimalLifecycleListener;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.FastlyUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FullscreenGalleryPagerAdapter extends PagerAdapter implements MinimalLifecycleListener {

    /**
     * Retrievers of the ad pages currently instantiated, keyed by pager position. Entries are
     * added in instantiateItem and removed in destroyItem, so the lifecycle callbacks reach only
     * ads whose pages still exist.
     */
    protected SparseArray<DfpAdRetriever> adRetrievers = new SparseArray<>();
    protected String galleryId;
    protected String url;
    protected String cst;
    protected String galleryTopic;
    protected Classification ssts;
    private String frontAssignment;
    protected GalleryItemListener galleryItemListener;
    protected TransitionalItemProvider itemProvider;
    protected GalleryImageViewTouch.ZoomStateChangeListener zoomStateChangeListener;

    private AssetGallery assetGallery;
    private List<String> articleExclusions;

    /**
     * Position of the most recently instantiated ad page, or -1 before any ad page exists;
     * onAdRetrieved looks up the retriever stored under this key.
     */
    private int interstitialAdRetrieverPos = -1;

    /**
     * Becomes true once the first image page has been loaded with gallery tracking, so every later
     * image page loads without it.
     */
    private boolean tracked = false;

    // The position most recently set as the primary item.
    private int currentPosition = -1;

    // A position that was scrolled to sometime before this one. Used for determining what direction we are changing by.
    // Typically set when this pager adapter's primary item is set.
    private int lastPosition = -1;

    // If this is set to a non-negative value, then skipAd will be called on the gallery
    // item listener when the primary item changes to this ad position.
    private int skipAdAt = -1;

    /**
     * Inner container of the most recently attached ad view; onAdRetrieved reconfigures it after
     * resizing a one-pixel-high ad.
     */
    private ViewGroup innerAdView;

    /**
     * Both listeners are replaced each time an ad page is instantiated, so they always belong to
     * the latest ad page.
     */
    private AdUtility.AdRequestListener adRequestListener;
    private AdUtility.AdInteractionListener adInteractionListener;

    /**
     * Fallback width-to-height ratios for horizontal and vertical images that report no size.
     * IMAGE_RESOLUTION_SCALE is the factor by which the requested image exceeds the screen-based
     * dimensions.
     */
    public static final double HORIZONTAL_ASPECT_RATIO = 4.0 / 3;
    public static final double VERTICAL_ASPECT_RATIO = 3.0 / 4;
    public static final double IMAGE_RESOLUTION_SCALE = 1.3;


    /**
     * Leaves galleryTopic, cst, frontAssignment and articleExclusions null, so ad requests built
     * by this adapter carry no topic, cst, front assignment or article exclusions.
     */
    public FullscreenGalleryPagerAdapter(String galleryId,
                                         String url,
                                         Classification ssts,
                                         TransitionalItemProvider itemProvider,
                                         GalleryItemListener galleryItemListener) {
        this.galleryId = galleryId;
        this.itemProvider = itemProvider;
        this.url = url;
        this.ssts = ssts;
        this.galleryItemListener = galleryItemListener;
    }

    public FullscreenGalleryPagerAdapter(String galleryId,
                                         String url,
                                         Classification ssts,
                                         TransitionalItemProvider itemProvider,
                                         GalleryItemListener galleryItemListener, boolean hasVtm) {
        this.galleryId = galleryId;
        this.itemProvider = itemProvider;
        this.url = url;
        this.ssts = ssts;
        this.galleryItemListener = galleryItemListener;
    }

    /**
     * Also stores the topic and cst, which instantiateItem passes on to every ad request.
     */
    public FullscreenGalleryPagerAdapter(String galleryId,
                                         String galleryTopic,
                                         String url,
                                         String cst,
                                         Classification ssts,
                                         TransitionalItemProvider itemProvider,
                                         GalleryItemListener galleryItemListener, boolean hasVtm) {
        this.galleryId = galleryId;
        this.itemProvider = itemProvider;
        this.url = url;
        this.ssts = ssts;
        this.galleryItemListener = galleryItemListener;
        this.galleryTopic = galleryTopic;
        this.cst = cst;
    }

    /**
     * Delegates to the five-argument constructor, then adds the topic, the cst, the front
     * assignment and the article exclusions. instantiateItem merges these exclusions into the
     * exclusions of every ad page.
     */
    public FullscreenGalleryPagerAdapter(String galleryId,
                                         String galleryTopic,
                                         String url,
                                         String cst,
                                         Classification ssts,
                                         TransitionalItemProvider itemProvider,
                                         GalleryItemListener galleryItemListener,
                                         String frontAssignment,
                                         List<String> articleExclusions) {

        this(galleryId, url, ssts, itemProvider, galleryItemListener);
        this.frontAssignment = frontAssignment;
        this.articleExclusions = articleExclusions;
        this.galleryTopic = galleryTopic;
        this.cst = cst;
    }


    /**
     * Guesses the next page from the last move. With current 4 and last 3 it returns 5; with
     * current 4 and last 5 it returns 3. Equal positions, as before any page change, count as a
     * backward move.
     */
    public int getNextPos() {
        return currentPosition > lastPosition ? currentPosition + 1 : currentPosition - 1;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Get the position of the next interstitial(ad) image to the current image
     *
     * @return The position of the next interstitial image; -1 when there are no further interstitial images
     * in this gallery
     */
    public int getNextAdPosition() {
        int nextAdPosition = -1;

        // A forward move (current above last) scans upward to getCount() - 1; any other move scans
        // downward through position 1. With ads at 3 and 7 and current 5, a last position of 4
        // gives 7 and a last position of 6 gives 3.
        if (currentPosition > lastPosition) {
            for (int i = currentPosition + 1; i < getCount(); i++) {
                if (isAdPosition(i)) {
                    nextAdPosition = i;
                    break;
                }
            }
        } else {
            for (int i = currentPosition - 1; i > 0; i--) {
                if (isAdPosition(i)) {
                    nextAdPosition = i;
                    break;
                }
            }
        }

        return nextAdPosition;
    }

    public void skipAdAt(int position) {
        // When the primary item later changes to this ad position, the gallery item listener is told to skip the ad.
        skipAdAt = position;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // setPrimaryItem can run many times for the same page, so the positions shift only on a
        // real change; lastPosition then keeps pointing at the page shown before.
        if (position != currentPosition) {
            lastPosition = currentPosition;
            currentPosition = position;

            if (isAdPosition(position)) {
                // skipAdAt is not cleared after it fires, so landing on the same ad position again
                // calls skipAd again.
                if (position == skipAdAt) {
                    galleryItemListener.skipAd();
                }
            }
        }

        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView;

        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        // If this position has an ad, create an ad and return its container, which holds
        // the actual ad as a subview.
        if (itemProvider.isAdPosition(position)) {

            itemView = (ViewGroup) inflater.inflate(
                    R.layout.fullscreen_gallery_view_pager_advertisement, container, false);

            // Targeting combines the constructor values with the subscriber license and the
            // anonymous id, both read from SubscriptionManager for this context.
            AdParams adParams = new AdParams.MutableBuilder(container.getContext())
                    .setContentId(galleryId)
                    .setPageType(AdUtility.PageType.GALLERY)
                    .setTopic(galleryTopic)
                    .setContentUrl(url)
                    .setCst(cst)
                    .setSsts(ssts)
                    .setFrontAssignment(frontAssignment)
                    .setSubscriberStatus(SubscriptionManager.getLicenseDFP(container.getContext()))
                    .setUserGuid(SubscriptionManager.getAnonymousId(container.getContext()))
                    .build();

            final AdConfiguration adConfig = ApplicationConfiguration.getAdConfig(container.getContext());
            // The callback resolves its retriever through interstitialAdRetrieverPos, which is the
            // most recently instantiated ad page, and resizes only an ad whose reported height is
            // 1.
            adRequestListener = new AdUtility.AdRequestListener() {

                @Override
                public void onAdRetrieved(String unusedDfpSlotName) {
                    // An ad reported with a height of 1 is resized to fill the gallery page.
                    DfpAdRetriever retriever = interstitialAdRetrieverPos != -1 ? adRetrievers.get(interstitialAdRetrieverPos) : null;
                    AdManagerAdView lastDfpAdView = retriever != null ? retriever.getAdView() : null;
                    if (lastDfpAdView != null) {
                        if (lastDfpAdView.getAdSize().getHeight() == 1) {
                            int width = container.getWidth();
                            // The height is 13/11 of the container width, so a container 1100 px
                            // wide gives 1300 px. Both sides are then converted with pxToDp and
                            // reduced by the one-unit margin before they become the new ad size.
                            int height = (int) (width * 13.0f / 11.0f);

                            int appMargin = 1;
                            height = FrontUtils.pxToDp(container.getContext(), height) - appMargin;
                            width = FrontUtils.pxToDp(container.getContext(), width) - appMargin;

                            lastDfpAdView.setAdSizes(new AdSize(width, height));
                            if (innerAdView != null)
                                HideAdDialogView.configureParamount(innerAdView, "photoGallery");
                        }
                    }

                }

                @Override
                public void onAdNotRetrieved(String unusedDfpSlotName) {
                    // No-op
                }

            };

            // Collapsing an ad is handled the same way as skipping it.
            adInteractionListener = new AdUtility.AdInteractionListener() {
                @Override
                public void collapseAd(int adPos) {
                    galleryItemListener.skipAd();
                }
            };

            // The container's context is cast to Activity, so this adapter must be hosted in an
            // Activity.
            DfpAdRetriever adRetriever = new DfpAdRetriever((Activity) container.getContext(),
                    adConfig, "transitional_gallery", cst, adParams, adRequestListener, adInteractionListener,
                    "Gallery", ApplicationConfiguration.getAppConfig(container.getContext()).getCriteoConfig());

            // Article exclusions come first, then gallery exclusions, and duplicates are dropped
            // in first-seen order: [a, b] and [b, c] give [a, b, c]. A null assetGallery adds
            // nothing.
            Set<String> mergedExclusions = new LinkedHashSet<>();
            List<String> galleryExclusions = assetGallery != null ? assetGallery.getExclusions() : new ArrayList<String>();

            if (articleExclusions != null && !articleExclusions.isEmpty()) {
                mergedExclusions.addAll(articleExclusions);
            }

            if (galleryExclusions != null && !galleryExclusions.isEmpty()) {
                mergedExclusions.addAll(galleryExclusions);
            }

            adRetriever.setCategoryExclusions(new ArrayList<>(mergedExclusions));
            // The retriever is registered under this position before the ad is requested, so
            // onAdRetrieved and the lifecycle methods can find it there.
            interstitialAdRetrieverPos = position;
            adRetrievers.put(position, adRetriever);
            View dfpAdView = adRetriever.getAd();

            // Attach the ad view only if the retriever has one
            if (dfpAdView != null) {
                // The inner layout is inflated without being attached, then added by hand, so the
                // ad view sits inside innerAdView within the page.
                innerAdView = (ViewGroup) inflater.inflate(
                        R.layout.fullscreen_gallery_view_pager_advertisement_inner, (ViewGroup) itemView, false);

                innerAdView.addView(dfpAdView);
                ((ViewGroup) itemView).addView(innerAdView);

                HideAdDialogView.configure(innerAdView, "photoGallery", false);
            }

            // A tap on an ad page reports the same click as a tap on an image.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    galleryItemListener.onGalleryItemClicked();
                }
            });

        } else {
            // This is an image to display
            itemView = inflater.inflate(R.layout.fullscreen_gallery_item_view, container, false);
            GalleryImageViewTouch imageView = (GalleryImageViewTouch) itemView.findViewById(R.id.fullscreen_gallery_image);

            // The requested width is the full screen width, taken from index 0 of the width/height
            // pair.
            int galleryWidth = GraphicalUtilities.getScreenWidthAndHeight(container.getContext())[0];

            Image image = (Image) itemProvider.getItem(position);

            // This stays 0 when the image reports no size, which selects the fixed fallback ratio
            // below.
            double imageAspectRatio = 0f;

            if (image.hasSize()) {
                imageAspectRatio = (double) image.getWidth() / image.getHeight();
            }

            String imageUrl = "";

            // When the image has no orientation, no resized URL is built and imageUrl keeps its
            // initial value.
            if (image.getOrientation() != null) {
                if (image.getOrientation() == Image.Orientation.HORIZONTAL) {

                    // The height is the width divided by the ratio. A 1080 px width gives 810 with
                    // the 4/3 fallback, or 540 for a 2000x1000 image. Both sides are then scaled
                    // by 1.3, so 1080x810 is requested as 1404x1053.
                    int screenHeight = (int) ((double) (galleryWidth) / (imageAspectRatio == 0f ? HORIZONTAL_ASPECT_RATIO : imageAspectRatio));

                    String crop = image.getCrop("4_3");

                    // When a bestCrop exists, it replaces the 4:3 crop.
                    if(null != image.getCrop("bestCrop")){
                        crop = image.getCrop("bestCrop");
                    }

                    imageUrl = FastlyUtils.produceImageResizerUrl(crop, (int) (galleryWidth * IMAGE_RESOLUTION_SCALE), (int) (screenHeight * IMAGE_RESOLUTION_SCALE),
                            false);
                } else {

                    // With the 3/4 fallback, a 1080 px width gives a height of 1440, which is
                    // requested as 1404x1872.
                    int screenHeight = (int) ((double) (galleryWidth) / (imageAspectRatio == 0f ? VERTICAL_ASPECT_RATIO : imageAspectRatio));

                    String crop = image.getCrop("3_4");

                    // When a bestCrop exists, it replaces the 3:4 crop.
                    if(null != image.getCrop("bestCrop")){
                        crop = image.getCrop("bestCrop");
                    }

                    imageUrl = FastlyUtils.produceImageResizerUrl(crop, (int) (galleryWidth * IMAGE_RESOLUTION_SCALE), (int) (screenHeight * IMAGE_RESOLUTION_SCALE),
                            false);
                }
            }

            // Only the first image page instantiated gets gallery tracking; the pager's order of
            // instantiation decides which page that is.
            if (tracked)
                imageView.setImageUrl(imageUrl);
            else {
                imageView.setImageUrlTrackGallery(imageUrl, galleryId);
                tracked = true;
            }
            imageView.setZoomStateChangeListener(zoomStateChangeListener);
            imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
                @Override
                public void onSingleTapConfirmed() {
                    galleryItemListener.onGalleryItemClicked();
                }
            });
        }

        // Add whatever view we created to this ViewPagerAdapter's ViewPager.
        container.addView(itemView);
        return itemView;
    }

    // Removes the page view and cancels the ad request of an ad position.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ViewGroup) object);

        // The retriever is cancelled and removed, so lifecycle callbacks no longer reach a page
        // that has left the pager.
        if (itemProvider != null && itemProvider.isAdPosition(position)) {
            DfpAdRetriever retriever = adRetrievers.get(position);
            if (retriever != null) {
                retriever.cancelAdRequest();
            }
            adRetrievers.remove(position);
        }
    }

    @Override
    public int getCount() {
        // Returns zero when there is no provider.
        return itemProvider != null ? itemProvider.getCount() : 0;
    }

    public boolean isAdPosition(int position) {
        return itemProvider != null && itemProvider.isAdPosition(position);
    }

    /**
     * Returns null for ad positions. Unlike getCount, this method needs a non-null itemProvider.
     */
    public Image getItemAtPosition(int position) {

        if (itemProvider.isAdPosition(position)) {
            return null;
        }

        return (Image) itemProvider.getItem(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity is the whole
        // test.
        return view == object;
    }

    public void setZoomStateChangeListener(GalleryImageViewTouch.ZoomStateChangeListener zoomStateChangeListener) {
        this.zoomStateChangeListener = zoomStateChangeListener;
    }

    @Override
    public void onPause() {
        // SparseArray iterates in ascending key order, so the live retrievers are paused from the
        // lowest position up.
        for (int i = 0; i < adRetrievers.size(); i++) {
            adRetrievers.valueAt(i).pause();
        }
    }

    @Override
    public void onResume() {
        for (int i = 0; i < adRetrievers.size(); i++) {
            adRetrievers.valueAt(i).resume();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels each live request but leaves the entries in adRetrievers.
        for (int i = 0; i < adRetrievers.size(); i++) {
            adRetrievers.valueAt(i).cancelAdRequest();
        }
    }

    public interface GalleryItemListener {
        /**
         * Called when either an image is clicked or an ad is clicked. If you need to handle ad
         * and images differently, use {@link #getItemAtPosition(int position)}.
         */
        void onGalleryItemClicked();

        /**
         * Called when an ad is collapsed or should be skipped.
         */
        void skipAd();
    }

}
