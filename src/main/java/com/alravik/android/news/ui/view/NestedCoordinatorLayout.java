/*
 * Extends CoordinatorLayout so that it can also act as a nested-scrolling child of an outer
 * scrolling parent. Each nested-scroll callback it receives from an inner scrolling view is first
 * handled by the CoordinatorLayout base, which runs its behaviors. The event is then re-sent
 * upward through a NestedScrollingChildHelper. Results are merged: consumed distances are added,
 * and start and fling flags are ORed. All NestedScrollingChild methods simply delegate to the one
 * helper instance, which records the outer parent between start and stop.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

public class NestedCoordinatorLayout extends CoordinatorLayout implements NestedScrollingChild {

    /**
     * Holds the enabled flag and the current outer parent; every dispatch and start/stop call
     * below goes through it.
     */
    private NestedScrollingChildHelper mChildHelper;

    /**
     * Each constructor creates the helper before enabling nested scrolling, because the overridden
     * setNestedScrollingEnabled writes to the helper; without enabling, the helper's
     * startNestedScroll refuses to find a parent.
     */
    public NestedCoordinatorLayout(Context context) {
        super(context);
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    public NestedCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mChildHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * Behaviors act first through super and write their share into consumed. The outer parent is
     * then offered the full dx/dy, not only the remainder, and its share is added on top. For
     * example, with dy=30, behaviors taking 10 and the parent taking 20, consumed[1] ends at 30.
     */
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // Only the second row is used, as the outer parent's consumed buffer, so its counts start
        // at zero and can be added separately.
        int[][] half = new int[2][2];
        super.onNestedPreScroll(target, dx, dy, consumed, type);
        dispatchNestedPreScroll(dx, dy, half[1], null);
        consumed[0] += half[1][0];
        consumed[1] += half[1][1];
    }

    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // Forwards the inner child's original numbers unchanged, and passes null so no window
        // offset is reported back.
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    public void onStopNestedScroll(View target, int type) {
        super.onStopNestedScroll(target, type);
        stopNestedScroll();
    }

    /**
     * The dispatch sits on the left of the OR so the outer parent is always asked, even when a
     * behavior already accepted. The inner child keeps sending events if either side is
     * interested.
     */
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {
        boolean wasStarted = super.onStartNestedScroll(child, target, nestedScrollAxes, type);
        return startNestedScroll(nestedScrollAxes) || wasStarted;
    }

    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        boolean wasStarted = super.onStartNestedScroll(child, target, nestedScrollAxes);
        return startNestedScroll(nestedScrollAxes) || wasStarted;
    }

    public void onStopNestedScroll(View child) {
        super.onStopNestedScroll(child);
        stopNestedScroll();
    }

    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // The super call runs the typed overload above, which writes the behaviors' share into
        // consumed and adds the outer parent's consumption to it.
        super.onNestedPreScroll(target, dx, dy, consumed);
    }

    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null);
    }

    /**
     * The outer parent is always offered the pre-fling, because the dispatch is evaluated first. A
     * fling counts as consumed if either the parent or a behavior took it.
     */
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        boolean consumed = super.onNestedPreFling(target, velocityX, velocityY);
        return dispatchNestedPreFling(velocityX, velocityY) || consumed;
    }

    /**
     * Passes the caller's consumed flag upward rather than superConsumed, and reports true if
     * either the parent or the behaviors handled it.
     */
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        boolean superConsumed = super.onNestedFling(target, velocityX, velocityY, consumed);
        return dispatchNestedFling(velocityX, velocityY, consumed) || superConsumed;
    }

    public boolean isNestedScrollingEnabled() {
        return this.mChildHelper.isNestedScrollingEnabled();
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        this.mChildHelper.setNestedScrollingEnabled(enabled);
    }

    public boolean startNestedScroll(int axes) {
        return this.mChildHelper.startNestedScroll(axes);
    }

    public void stopNestedScroll() {
        this.mChildHelper.stopNestedScroll();
    }

    public boolean hasNestedScrollingParent() {
        return this.mChildHelper.hasNestedScrollingParent();
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.mChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.mChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.mChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.mChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
