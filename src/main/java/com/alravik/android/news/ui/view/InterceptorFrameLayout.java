/*
 * Passes every touch event headed for its children through a GestureDetector so gestures can be
 * observed, without ever taking events away from those children. setOnGestureListener must run
 * before the first touch, because the detector is only created there.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class InterceptorFrameLayout extends FrameLayout {

    private GestureDetector mGestureDetector;

    public InterceptorFrameLayout(Context context) {
        super(context);
    }

    public InterceptorFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptorFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        // Returning false means the detector only watches, and children keep receiving the whole
        // gesture.
        return false;
    }

    public void setOnGestureListener(Context context, GestureDetector.SimpleOnGestureListener listener) {
        mGestureDetector = new GestureDetector(context, listener);
    }
}
