/*
 * Front module for a branded-content slot whose view is either the supplied view, an ad view taken
 * from inside it, or a FrontArticle built from the Content. The constructor only stores its
 * arguments. setBrandedContentView may switch the module to the ad view. setAdSize, called by
 * FrontGroupingLayout with a cell's measured pixels, stores the size in dp and applies a custom ad
 * size on the main thread. getView detaches the current view from any parent so it can go into a
 * new cell.
 */
package com.alravik.android.news.ui.view.frontmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.activity.ActivityStandaloneNews;
import com.alravik.android.news.ui.view.Front;
import com.alravik.android.news.ui.view.FrontArticle;
import com.alravik.android.news.ui.view.FrontContentViewModel;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.FrontUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class BrandedContentModule extends Front.FrontModule {

    private View view;
    private Content content;
    private Context context;
    /**
     * Sizes in dp minus 2; both stay 0 until setAdSize runs.
     */
    private int height = 0;
    private int width = 0;
    /**
     * First child of R.id.adViewContainer; null until setBrandedContentView is called.
     */
    private AdManagerAdView adView;

    public BrandedContentModule(Context context, View brandedContentView, Content content) {
        // No card is built here, so getView builds a FrontArticle only when this view is null.
        this.view = brandedContentView;
        this.content = content;
        this.context = context;
    }

    private void initView(final Context context) {
        final FrontArticle frontArticle = new FrontArticle(context);
        FrontContentViewModel content = FrontContentViewModel.Mapper.map(this.content, null, null, context,
                FrontContentViewModel.Theme.THEME_LIGHT, FrontContentViewModel.FrontType.HOME);

        // The card is stored at once, but its data and viewed state are applied later on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean isRead = (BrandedContentModule.this.content != null && RealmDb.identifyViewedContentEnabled)
                        ? RealmDb.isViewed(BrandedContentModule.this.content.getId()) : false;
                frontArticle.setData(content, null, isRead);
            }
        });

        view = frontArticle;
        frontArticle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the standalone article screen for this content's id and section, so the
                // content and its classification must be non-null.
                Intent intent = ActivityStandaloneNews.getFrontClickLaunchIntent(
                        context, BrandedContentModule.this.content.getId(),
                        BrandedContentModule.this.content.getClassification().getSection(),
                        null);
                context.startActivity(intent);
            }
        });
    }

    public void setBrandedContentView(View brandedContentView) {
        ViewGroup adViewContainer = brandedContentView.findViewById(R.id.adViewContainer);
        // The container's first child must be an AdManagerAdView for this cast.
        adView = (AdManagerAdView) adViewContainer.getChildAt(0);

        // Until setAdSize has stored a non-zero size, or while the ad's height is 3 or less, the
        // ad gets the medium rectangle size and becomes this module's view. Otherwise the view is
        // left unchanged.
        if(width == 0 || height == 0 || adView.getAdSize().getHeight() <= 3) {
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
            this.view = adView;
        }
    }

    @Override
    public View getView(ViewGroup parent) {
        if (view == null) {
            initView(parent.getContext());
        } else if(view.getParent() != null){
            ((ViewGroup)view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void update(Context context) {
        initView(context);
    }

    @Override
    public Type getType() {
        return Type.CONTENT;
    }

    public void setAdSize(int width, int height, Context context) {
        // Does nothing until both a view and an ad view exist, so setBrandedContentView must run
        // first.
        if(view != null && adView != null) {
            // A cell that pxToDp converts to 360 dp gives a width of 358.
            this.width = FrontUtils.pxToDp(context, width)-2;
            this.height = FrontUtils.pxToDp(context, height)-2;

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Zero or negative results fall back to 300 by 250 dp, the medium rectangle
                    // size.
                    if (BrandedContentModule.this.width <= 0 || BrandedContentModule.this.height <= 0) {
                        BrandedContentModule.this.width = 300;
                        BrandedContentModule.this.height = 250;
                    }
                    AdSize customSize = new AdSize(BrandedContentModule.this.width, BrandedContentModule.this.height);
                    adView.setAdSizes(customSize);
                }
            });
        }
    }
}
