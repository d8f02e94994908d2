/*
 * Shows a horizontal carousel of front content in a ViewPager, sized from an aspect ratio when its
 * height is unconstrained. setData builds a pager adapter that asks the given content adapter for
 * one view model per page. Each model is rendered in a glossy article view whose click handlers
 * report back by position. setData also adds a page indicator and an analytics listener for
 * forward swipes. setStyle must run before setData, because the pager adapter copies the style
 * value when it is created. A transformer hides pages outside the visible range and slides their
 * images.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener;
import com.alravik.android.news.utils.AnalyticsUtility;

public class MultiContentView extends ViewPager {
    public static final int SMALL = 0;
    public static final int MEDIUM = 1;
    public static final int LARGE = 2;

    /**
     * Starts at LARGE's constant, 2, until setStyle runs; setStyle then stores 1 or 3 instead of
     * the SMALL, MEDIUM or LARGE values.
     */
    private int glossyViewType = LARGE;
    private float aspectRatio;
    private MultiContentAdapter multiContentAdapter;

    public MultiContentView(Context context) {
        super(context);
        init();
    }

    public MultiContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageMargin(getResources().getDimensionPixelOffset(R.dimen.card_spacing));
        setPageTransformer(false, new FrontTransformer());
        // The default 3:4 ratio makes the height one and a third times the width.
        setAspectRatio(3, 4);
    }

    public void setAspectRatio(int width, int height) {
        // Multiplying by 1f forces float division; with integers alone, 3 / 4 would be 0.
        aspectRatio = width * 1f / height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only an unconstrained height, as inside a vertical scroller, is derived from the width:
        // width 600 at ratio 0.75 gives exactly 800. Otherwise the parent's height spec is used as
        // is.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) * 1 / aspectRatio), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setData(MultiContentAdapter multiContentAdapter, IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener) {
        this.multiContentAdapter = multiContentAdapter;

        TypedValue typedValue = new TypedValue();
        // Reads a float resource giving the fraction of the pager's width that each page takes; a
        // value below 1 lets the next page show at the edge.
        getResources().getValue(R.dimen.frontTopContentPagerPageWidth, typedValue, true);
        float pageWidth = typedValue.getFloat();

        setAdapter(new MultiContentPagerAdapter(multiContentAdapter, iconStatusUpdateRegistrationListener, glossyViewType, pageWidth));

        // The indicator is bound to this pager and added as one of its children.
        CirclePageIndicator circlePageIndicator = new CirclePageIndicator(getContext());
        circlePageIndicator.setViewPager(this);

        addView(circlePageIndicator);
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Holds the last selected page across callbacks; starting at -1 means the first
            // forward move counts.
            int currentPos = -1;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is never tracked, and the 1-based page number is sent. Example: moving
                // from 0 to 1 sends 2, going back to 0 sends nothing, and returning to 1 sends 2
                // again because the last page was 0.
                if(position > 0){
                    if(position > currentPos){
                        // Only track when moving forwards
                        AnalyticsUtility.trackTopCarouselSwipe(position+1, getContext());
                    }
                }
                currentPos = position;

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * SMALL, MEDIUM and any other value except LARGE map to 3, while LARGE maps to 1.
     */
    public void setStyle(int style) {
        if (style == SMALL) {
            glossyViewType = 3;
        } else if (style == LARGE){
            glossyViewType =  1;
        } else {
            glossyViewType =  3;
        }
    }

    public interface MultiContentAdapter {
        int getCount();
        /**
         * Called each time a page is instantiated, so it can be asked again for the same index
         * when the pager recreates that page.
         */
        FrontContentViewModel getViewModel(int i, Context context);
        MultiContentClickListener getMultiContentClickListener();
    }

    public interface MultiContentClickListener {
        void onContentClicked(View view, int i);

        void onShareClicked(View view, int i);

        void onSaveClicked(View view, int i);
    }

    public static class MultiContentPagerAdapter extends PagerAdapter {
        private final MultiContentAdapter multiContentAdapter;
        private final MultiContentClickListener multiContentClickListener;
        private final IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener;
        private final int glossyViewType;
        private final float pageWidth;


        public MultiContentPagerAdapter(MultiContentAdapter multiContentAdapter,
                                        IconStatusUpdateRegistrationListener iconStatusUpdateRegistrationListener,
                                        int glossyViewType,
                                        float pageWidth) {
            this.multiContentAdapter = multiContentAdapter;
            // The click listener is fetched once here, so a later change to the content adapter's
            // listener is not seen.
            this.multiContentClickListener = multiContentAdapter.getMultiContentClickListener();
            this.iconStatusUpdateRegistrationListener = iconStatusUpdateRegistrationListener;
            this.glossyViewType = glossyViewType;
            this.pageWidth = pageWidth;
        }

        @Override
        public int getCount() {
            return multiContentAdapter.getCount();
        }

        @Override
        public float getPageWidth(int position) {
            // Every page uses the same width fraction, whatever its position.
            return pageWidth;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new article view is built for each instantiation; views removed by destroyItem are
            // not reused.
            FrontGlossArticle article = new FrontGlossArticle(container.getContext());
            article.setPaddingForPagerIndicator();
            article.setPaddingForToolbar();

            FrontContentViewModel frontContentViewModel = multiContentAdapter.getViewModel(position, container.getContext());
            article.setStyle(glossyViewType);
            article.setData(frontContentViewModel, iconStatusUpdateRegistrationListener);

            article.setContentClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler captures the position of its own page and reports that index.
                    multiContentClickListener.onContentClicked(v, position);
                }
            });
            article.setShareClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    multiContentClickListener.onShareClicked(v, position);
                }
            });

            article.setSaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    multiContentClickListener.onSaveClicked(v, position);
                }
            });

            // The page is added to the container here, as PagerAdapter expects, and the same view
            // is returned as its key.
            container.addView(article);
            return article;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view, so removing it from the container is the only cleanup needed.
            container.removeView((View) object);
        }
    }

    private static class FrontTransformer implements PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            // The position is relative to the current page: 0 is centred, -1 is one page to the
            // left, and 1 is one page to the right.
            int pageWidth = view.getWidth();

            if (position < -1) { // [-Infinity,-1)
                // Pages more than one page away are hidden entirely.
                view.setAlpha(0);
            } else if (position <= 1) { // [-1,1]
                View image = view.findViewById(R.id.image);
                if (position <= 0) {
                    // As a page leaves to the left, its image shifts right by half the page width
                    // times the distance; at position -0.5 with width 400, translationX is 100.
                    if (image != null) image.setTranslationX(-position * pageWidth / 2);
                } else {
                    if (image != null) image.setTranslationX(0);
                }

                // Alpha is reset here because pages move between the hidden and visible ranges
                // while swiping.
                view.setAlpha(1);

            } else { // (1,+Infinity]
                view.setAlpha(0);
            }
        }
    }
}
