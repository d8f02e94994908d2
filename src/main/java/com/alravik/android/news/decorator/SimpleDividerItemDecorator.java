/*
 * Spaces the items of a LinearLayoutManager list apart by one divider thickness and paints the
 * divider drawable over the gaps, in either orientation. getItemOffsets reserves space before each
 * item after the first. onDrawOver then draws one divider before every visible child and one more
 * after the last, placing each against the child's margin edge. When the drawable could not be
 * loaded, both methods leave spacing and drawing to the base class.
 */
package com.alravik.android.news.decorator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.R;

public class SimpleDividerItemDecorator extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public SimpleDividerItemDecorator(Context context) {
        mDivider = ResourcesCompat.getDrawable(context.getResources(), R.drawable.settings_divider, context.getTheme());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (mDivider == null) {
            return;
        }
        // Positions below 1 get no leading gap; that covers the first item and a view with no
        // adapter position (-1).
        if (parent.getChildPosition(view) < 1) {
            return;
        }

        // A vertical list needs the gap above the item, sized by the drawable's height; a
        // horizontal list needs it on the left, sized by its width.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = mDivider.getIntrinsicHeight();
        } else {
            outRect.left = mDivider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        // Initialization needed to avoid compiler warning
        int left = 0, right = 0, top = 0, bottom = 0, size;

        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();

        // The cross-axis span is the same for every divider: the parent's full width between its
        // paddings for vertical lists, or its full height for horizontal ones.
        if (orientation == LinearLayoutManager.VERTICAL) {
            size = mDivider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else { //horizontal
            size = mDivider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider is drawn ending at the child's outer margin edge, so it fills the
                // offset reserved in getItemOffsets.
                top = child.getTop() - params.topMargin - size;
                // A child with top 100, top margin 4 and a 2-pixel drawable gets a divider
                // spanning 94 to 96.
                bottom = top + size;
            } else { //horizontal
                left = child.getLeft() - params.leftMargin - size;
                right = left + size;
            }
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }

        // draw last divider
        if (childCount > 0) {
            // The closing divider starts right after the last child's bottom or right margin edge,
            // so the list also ends with a line.
            View child = parent.getChildAt(childCount - 1);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + size;
            } else { // horizontal
                left = child.getRight() + params.rightMargin;
                right = left + size;
            }
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }

    }

    /**
     * Throws IllegalStateException for any layout manager that is not a LinearLayoutManager or a
     * subclass of it. Both overrides reach this unless they return early first.
     */
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException(
                    "DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }
}
