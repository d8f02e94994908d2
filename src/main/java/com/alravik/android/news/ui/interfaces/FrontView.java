/*
 * Abstract FrameLayout base for front screens that show a RecyclerView, which subclasses assign to
 * recyclerView. It declares lifecycle hooks and handles scrolling in a way that copes with layout
 * timing. Scroll position is kept as the layout manager's Parcelable state. That state is restored
 * at once, or, when no children are laid out yet, after the first child attaches. scrollToPosition
 * uses the same wait-for-first-child approach, so both can be called before the list has been
 * populated.
 */
package com.alravik.android.news.ui.interfaces;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.ui.activity.ActivityNavigation;

/**
 * This abstract class extends the ViewGroup as a base for front views backed by a RecyclerView.
 */

public abstract class FrontView extends FrameLayout {

    /**
     * Must be set by the subclass before any scroll method runs. Every scroll method dereferences
     * it and its layout manager without a null check.
     */
    protected RecyclerView recyclerView;
    /**
     * Holds the last saved or externally set layout-manager state; null means there is nothing to
     * restore.
     */
    protected Parcelable scrollState = null;

    public FrontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivityNavigation(ActivityNavigation activityNavigation) {}

    public abstract void onResume();

    public void onStart() {}
    public void onPause() {}
    public void onStop() {}

    public abstract void onDestroy();

    public void saveScrollState() {
        scrollState = recyclerView.getLayoutManager().onSaveInstanceState();
    }

    public void restoreScrollState() {
        if (scrollState != null) {
            // With no children laid out yet, the restore is deferred until the first child
            // attaches.
            if (recyclerView.getLayoutManager().getChildCount() == 0) {
                restoreScrollStateWhenReady(scrollState);
            } else {
                recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
            }
        }
    }

    public Parcelable getScrollState() {
        return scrollState;
    }

    /**
     * Stores the state and applies it straight away, for example when a host passes back a value
     * it earlier took from getScrollState.
     */
    public void setScrollState(Parcelable scrollState) {
        this.scrollState = scrollState;
        restoreScrollState();
    }

    private void restoreScrollStateWhenReady(final Parcelable scrollState) {
        if (scrollState != null) {
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(View view) {
                    // The listener removes itself first, so it fires only once. The restore is
                    // posted so that it runs after the current attach callback rather than inside
                    // it.
                    recyclerView.removeOnChildAttachStateChangeListener(this);
                    getHandler().post(new Runnable() {
                        public void run() {
                            recyclerView.getLayoutManager().onRestoreInstanceState(scrollState);
                        }
                    });
                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            });
        }
    }

    public void scrollToPosition(final int position) {
        if (recyclerView.getLayoutManager().getChildCount() == 0) {
            scrollToPositionWhenReady(position);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    private void scrollToPositionWhenReady(final int position) {
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                recyclerView.removeOnChildAttachStateChangeListener(this);
                // Unlike the restore path, this scroll is not posted and runs inside the attach
                // callback itself.
                recyclerView.scrollToPosition(position);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    public abstract void refreshContent(boolean override);
    public void loadCurrentNavModule() {}
    public abstract void removeEnhancedFeedback();
}
