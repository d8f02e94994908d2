/*
 * A ViewGroup that places visible children left to right and starts a new row when the next child
 * would pass the available width. onMeasure measures each child, works out the wraps and stores
 * one row height. onLayout then repeats the same walk and uses that stored height to place the
 * rows. Gaps between children come from FlowLayout.LayoutParams, and the values in those params
 * are set by this container rather than by each child.
 */
package com.alravik.android.news.ui.view.natives;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.android.news.R;

public class FlowLayout extends ViewGroup {
    /**
     * -1 means no gap was configured; the LayoutParams factories turn it into a 1 pixel gap.
     */
    private int childHorizontalPadding;
    private int childVerticalSpacing;
    /**
     * Written by onMeasure and read by onLayout, so layout depends on a measure pass having run
     * first.
     */
    private int lineHeight;

    public FlowLayout(Context context) {
        super(context);
        childHorizontalPadding = -1;
        childVerticalSpacing = -1;
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the horizontal and vertical gaps from the FlowLayout styleable, falling back to -1
        // when an attribute is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        childHorizontalPadding = (int) a.getDimension(0, -1);
        childVerticalSpacing = (int) a.getDimension(3, -1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Space left for children once padding is removed; the measured width is always this
        // value, whatever the children need.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int count = getChildCount();

        int x = getPaddingLeft();
        int y = getPaddingTop();

        int childHeightMeasureSpec;
        // AT_MOST passes the height limit on to the children, and any other mode lets them pick
        // their own height.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        // A single maximum over every child rather than one per row, so all rows share the height
        // of the tallest child plus its vertical gap.
        int lineHeight = 0;

        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                // The cast holds because checkLayoutParams makes addView convert any other params
                // through generateLayoutParams.
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                child.measure(MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.AT_MOST), childHeightMeasureSpec);
                int childWidth = child.getMeasuredWidth();
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.verticalSpacing);

                // Wrap example: with a width of 250, no padding, children 100 wide and a gap of 1,
                // x goes 0, 101, 202. The third child would reach 302, so it moves to a new row at
                // x 0.
                if (x + childWidth > sizeWidth) {
                    x = getPaddingLeft();
                    y += lineHeight;
                }

                x += childWidth + lp.horizontalSpacing;
            }
        }

        this.lineHeight = lineHeight;

        int width = sizeWidth;
        int height = sizeHeight;

        // UNSPECIFIED uses the content height, AT_MOST uses the content height capped at the
        // limit, and EXACTLY keeps the given size.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = y + lineHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (y + lineHeight < sizeHeight) {
                height = y + lineHeight;
            } else {
                height = sizeHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Every child gets the container's gaps; an unset (-1) gap becomes 1 pixel.
        int horizontalSpacing = childHorizontalPadding < 0 ? 1 : childHorizontalPadding;
        int verticalSpacing = childVerticalSpacing < 0 ? 1 : childVerticalSpacing;
        return new LayoutParams(horizontalSpacing, verticalSpacing);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        int horizontalSpacing = childHorizontalPadding < 0 ? 1 : childHorizontalPadding;
        int verticalSpacing = childVerticalSpacing < 0 ? 1 : childVerticalSpacing;
        return new LayoutParams(horizontalSpacing, verticalSpacing, p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int count = getChildCount();
        int width = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();

        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                // The same wrap test as onMeasure, but against the full view width r - l, with
                // rows stepped by the stored lineHeight.
                if (x + childWidth > width) {
                    x = getPaddingLeft();
                    y += lineHeight;
                }
                child.layout(x, y, x + childWidth, y + childHeight);
                x += childWidth + lp.horizontalSpacing;
            }
        }
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int horizontalSpacing;
        public final int verticalSpacing;

        public LayoutParams(int horizontalSpacing, int verticalSpacing) {
            // Width and height start at 0; this container measures children with its own specs and
            // does not read these sizes.
            super(0, 0);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }

        public LayoutParams(int horizontalSpacing, int verticalSpacing, ViewGroup.LayoutParams params) {
            super(params);
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
        }
    }
}
