package com.alravik.android.news.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of a gallery shown inline in an article or on a front. Its neighbouring pages can
 * peek in at the sides, and it tells a listener the first time it shows on screen.
 */
public class InlineViewPager extends ViewPager {

    private ScreenEventListener screenEventListener;
    private boolean hasBeenVisible;
    private final Rect visibleRect = new Rect();

    private final ViewTreeObserver.OnPreDrawListener visibilityChecker = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            checkFirstTimeVisible();
            return true;
        }
    };

    public InlineViewPager(Context context) {
        super(context);
    }

    public InlineViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Leaves this many pixels at each side, in which the previous and next pages show.
     */
    public void setPeekingWidth(int peekingWidth) {
        setClipToPadding(false);
        setPadding(peekingWidth, getPaddingTop(), peekingWidth, getPaddingBottom());
    }

    /**
     * The listener hears once, the first time the pager is on screen after this call.
     */
    public void setScreenEventListener(ScreenEventListener screenEventListener) {
        this.screenEventListener = screenEventListener;
        hasBeenVisible = false;
        if (isAttachedToWindow()) {
            checkFirstTimeVisible();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(visibilityChecker);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(visibilityChecker);
        super.onDetachedFromWindow();
    }

    private void checkFirstTimeVisible() {
        if (screenEventListener != null && !hasBeenVisible && isShown()
                && getWidth() > 0 && getGlobalVisibleRect(visibleRect)) {
            hasBeenVisible = true;
            screenEventListener.onFirstTimeVisible();
        }
    }

    public interface ScreenEventListener {
        void onFirstTimeVisible();
    }
}
