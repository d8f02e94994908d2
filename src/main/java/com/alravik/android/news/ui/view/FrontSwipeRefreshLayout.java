/*
 * A SwipeRefreshLayout that declines to intercept gestures that are mostly horizontal, so sideways
 * scrolling children keep them. It also asks a caller-supplied listener whether the child can
 * still scroll up.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class FrontSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startX;
    private float startY;
    private float currentX;
    private float currentY;
    /**
     * The platform touch slop for this display, scaled to its density.
     */
    private final int slop;

    private OnChildScrollUpListener mScrollListenerNeeded;

    public FrontSwipeRefreshLayout(Context context) {
        super(context);

        ViewConfiguration config = ViewConfiguration.get(context);
        slop = config.getScaledTouchSlop();
    }

    public FrontSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration config = ViewConfiguration.get(context);
        slop = config.getScaledTouchSlop();
    }

    public void setOnChildScrollUpListener(OnChildScrollUpListener listener) {
        mScrollListenerNeeded = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction also carries pointer-index bits, so only single-pointer DOWN and MOVE events
        // match the cases below.
        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                startX = ev.getX();
                startY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                currentX = ev.getX();
                currentY = ev.getY();
                float dx = Math.abs(currentX - startX);
                float dy = Math.abs(startY - currentY);
                // horizontal scroll!
                if (dx >= slop * 2 || dy <= dx) {
                    return false;
                }
                // The start point moves with each event, so dx and dy measure one step and not the
                // whole gesture.
                startX = currentX;
                startY = currentY;
                break;
            }

            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean canChildScrollUp() {
        if (mScrollListenerNeeded == null) {
            Log.e("FrontSwipeRefreshLayout", "listener is not defined!");
        }
        // With no listener this returns false, so the child counts as at its top and
        // pull-to-refresh may start.
        return mScrollListenerNeeded != null && mScrollListenerNeeded.canChildScrollUp();
    }

    public interface OnChildScrollUpListener {

        boolean canChildScrollUp();
    }
}
