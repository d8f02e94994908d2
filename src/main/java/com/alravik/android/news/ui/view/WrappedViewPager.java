/*
 * Gives the pager an exact height taken from its first page before ViewPager's own measuring runs,
 * so an unbounded height spec does not leave it without a content-based size.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that takes the height of its first child when its own height is unspecified.
 */
public class WrappedViewPager extends ViewPager {

    public WrappedViewPager(Context c) {
        super(c);
    }

    public WrappedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);

        if (mode == MeasureSpec.UNSPECIFIED && getChildCount() > 0) {
            View child = getChildAt(0);
            // Only the first page is measured, with unbounded height to get its natural size;
            // later pages are not measured here and get that same height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            final int height = child.getMeasuredHeight();

            // A measured height of zero leaves the spec unspecified, and ViewPager measures as it
            // normally would.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
