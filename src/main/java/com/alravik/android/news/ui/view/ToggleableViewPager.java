/*
 * ViewPager whose paging can be switched off with setEnabled, and which leaves horizontal drags
 * that start on an OembedView to that view.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alravik.android.news.ui.view.natives.OembedView;

public class ToggleableViewPager extends ViewPager {
    public ToggleableViewPager(Context context) {
        super(context);
    }

    public ToggleableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isEnabled()) {
            // Any exception thrown by the pager's interception is swallowed and reported as not
            // intercepting, so the event goes on to the children.
            try {
                return super.onInterceptTouchEvent(ev);
            } catch(Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isEnabled()) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Claiming that an OembedView can always scroll stops the pager from taking over drags
        // that begin on it.
        if (v instanceof OembedView) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
