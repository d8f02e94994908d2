/*
 * Adjusts AppBarLayout flings that come from a nested view. onNestedPreScroll records whether the
 * last pre-scroll dy was positive, and onNestedFling flips the vertical fling velocity when its
 * sign disagrees with that direction. For flings from a RecyclerView that end up negative, the
 * fling is marked consumed while the list is not at its first item.
 */
package com.alravik.android.news.ui.behaviors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Uses a hardcoded threshold for AppBarLayout scroll based on the number
 * of firstVisibleRows. 0 is scrolled to the top.
 */

@SuppressWarnings("WeakerAccess")
public final class WeatherFlingBehavior extends AppBarLayout.Behavior {

    /**
     * Used both as the child index of the first laid-out row and as the adapter position that
     * counts as the top.
     */
    private static final int TOP_CHILD_FLING_THRESHOLD = 0;
    /**
     * Shared between the two callbacks: each pre-scroll sets it and the next fling reads it.
     */
    private boolean isPositive;

    @SuppressWarnings("unused")
    public WeatherFlingBehavior() {
        super();
    }

    @SuppressWarnings("unused")
    public WeatherFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                 View target, float velocityX, float velocityY, boolean consumed) {
        float tempVel = velocityY;
        // Example: the last dy was 12, so isPositive is true, and a fling of -800 becomes 800; a
        // velocity of zero is never flipped.
        if((velocityY > 0 && !isPositive) || (velocityY < 0 && isPositive)) {
            tempVel = velocityY * -1;
        }
        if (target instanceof RecyclerView && tempVel < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(TOP_CHILD_FLING_THRESHOLD);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Consumed is true when the first laid-out row's adapter position is above 0, that is,
            // when the list is scrolled away from its top.
            consumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, tempVel, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Recorded after the superclass has handled the pre-scroll; a dy of 0 counts as not
        // positive.
        isPositive = dy > 0;
    }
}
