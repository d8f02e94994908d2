/*
 * Shows a gallery asset on the front page as a swipeable inline pager, with a timestamp, a save
 * icon and a share icon. init inflates the layout and caches its child views, and setData then
 * binds one AssetGallery. setData sets the save icon from SavedContent and sends save, share and
 * gallery clicks to the section listener. It also builds a TransitionalItemProvider that mixes ad
 * slots into the slides according to the ad configuration and subscription. Finally it creates the
 * AdapterInlineGallery and hooks up the analytics listeners. The adapter field is assigned only
 * inside setData, so getAdapter returns null until a call gets past the early returns.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.TransitionalItemProvider;
import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.news.articles.entities.AssetGallery;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.AdapterInlineGallery;
import com.alravik.android.news.entities.SavedContent;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.activity.ActivityNavigation;
import com.alravik.android.news.ui.fragment.SectionNewsListFragment;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;

import java.util.List;

public class FrontGallery extends FrameLayout {
    private View view;
    public TextView title;
    private TextView time;
    private InlineViewPager inlineViewPager;
    private AdapterInlineGallery adapter;
    private SavedArticleIcon saveIcon;
    private ImageView share;
    /**
     * Assigned before the null and empty checks in setData, so it holds the last gallery passed
     * in, even one that was not bound.
     */
    public AssetGallery data = null;
    
    
    public FrontGallery(Context context) {
        super(context);
        init();
    }
    
    public FrontGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public FrontGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        view = inflate(getContext(),R.layout.article_gallery_asset,this);

        inlineViewPager = view.findViewById(R.id.inlineGallery);
        title = view.findViewById(R.id.title);
        time = findViewById(R.id.time2);
        saveIcon = view.findViewById(R.id.icon_1);
        share = view.findViewById(R.id.icon_2);

    }


    public void setData(final AssetGallery assetGallery, int heightswipe, final Context context,
         final SectionNewsListFragment.SectionNewsListClickListener sectionNewsListClickListener
    )
    {
        data = assetGallery;

        // The early returns leave any listeners, icon state and adapter from an earlier setData
        // call as they were.
        if(assetGallery == null) return;

        if(assetGallery.getSlides() == null || assetGallery.getSlides().isEmpty()) return;
        final List slides = assetGallery.getSlides();


        // The gray outline icon is the unsaved default; it switches to the filled icon only when
        // SavedContent already holds this gallery's id.
        int resource = R.drawable.ic_fave_off_gray;
        findViewById(R.id.bottom_section).setVisibility(View.VISIBLE);
        if(SavedContent.containsKey(assetGallery.getId()))
        {
            resource = R.drawable.ic_fave_on;
        }
        saveIcon.setImageDrawable(context.getDrawable(resource));

        time.setText(Utils.getFrontTimeStamp(assetGallery.getDateModified()));
        saveIcon.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
             // The listener runs first and the icon is then recomputed from SavedContent, so the
             // drawable follows whatever state onSaveClicked stored rather than simply flipping.
             sectionNewsListClickListener.onSaveClicked(assetGallery, view);
             int resource = R.drawable.ic_fave_off_gray;
             if(SavedContent.containsKey(assetGallery.getId()))
                resource = R.drawable.ic_fave_on;
             saveIcon.setImageDrawable(context.getDrawable(resource));
          }
        });


        share.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            sectionNewsListClickListener.onShareClicked(assetGallery, view);
          }
        });



         TransitionalItemProvider transitionalItemProvider;
        final ApplicationConfiguration appCfg = ApplicationConfiguration.getAppConfig(context);
        final AdConfiguration adConfig = appCfg.getAdConfiguration();
        // When the "transitional_gallery" placement is not configured, the ad frequency passed to
        // the provider is forced to 0. Ads are also disallowed when the user has the "ad_free"
        // feature or the gallery has ads turned off.
        boolean shouldDisplayAds = AdUtility.isAdConfigured(context, adConfig, "transitional_gallery");
        boolean adsAllowed = !SubscriptionManager.hasFeatureAccess(context, "ad_free") && assetGallery.areAdsEnabled();
        transitionalItemProvider = new TransitionalItemProvider(slides, 0, adConfig.getInlineGalleryFirstAdAfterSlideNumber(),
                shouldDisplayAds ? adConfig.getInlineGalleryAdFrequency() : 0, adsAllowed);

        AdapterInlineGallery.InlineGalleryListener inlineClickListener = new AdapterInlineGallery.InlineGalleryListener() {
            @Override
            public void onInlineGalleryClick(AssetGallery assetGallery, String shareUrl) {
                sectionNewsListClickListener.onInineGalleryClicked(assetGallery, shareUrl);
            }

            @Override
            public void skipAdPage() {
                int currentPos = adapter.getCurrentPosition();
                inlineViewPager.setCurrentItem(adapter.getNextPos());
                adapter.skipAdAt(currentPos);

            }
        };
        adapter = new AdapterInlineGallery(context, inlineClickListener, assetGallery, transitionalItemProvider, assetGallery.getClassification().getSection(), true,
                //analytics stuff
                heightswipe,null, ActivityNavigation.getCurrentSection().getAnalyticsTrackingName());
        inlineViewPager.setAdapter(adapter);

        inlineViewPager.setScreenEventListener(new InlineViewPager.ScreenEventListener() {
            @Override
            public void onFirstTimeVisible() {
                // Only the first slide is tracked here, when the pager first becomes visible.
                // Later pages are tracked in onPageSelected.
                if(context != null) adapter.trackGalleryAnalytics(0,context);
            }
        });

        inlineViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int currentPos = -1;
            boolean hasBeenSwiped = false;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // hasBeenSwiped latches true once any page past the first is selected. Example:
                // selecting 2 tracks it; returning to 0 then also tracks, whereas the initial 0 is
                // left to onFirstTimeVisible. Ad positions are never tracked.
                if (position > 0) {
                    hasBeenSwiped = true;
                }

                if(!adapter.isAdPosition(position) && hasBeenSwiped)
                {

                    adapter.trackGalleryAnalytics(position, context);
                }
                currentPos = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // After 300 ms the same adapter is attached again, and the view is laid out and redrawn.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                inlineViewPager.setAdapter(adapter);
                view.requestLayout();
                view.invalidate();
            }
        }, 300);

    }

    public AdapterInlineGallery getAdapter() {
        return adapter;
    }
}
