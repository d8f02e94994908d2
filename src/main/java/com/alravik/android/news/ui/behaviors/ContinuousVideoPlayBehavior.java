/*
 * On each AppBarLayout change, finds the two toolbars by id once and measures how much of the app
 * bar is on screen beyond the snapped toolbar and the status bar. That fraction becomes the alpha
 * of the initial toolbar, and its complement becomes the alpha of the snapped toolbar.
 */
package com.alravik.android.news.ui.behaviors;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alravik.android.news.R;
import com.alravik.android.news.utils.Utils;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Custom implementation of {@link CoordinatorLayout.Behavior} that cross-fades the initial and snapped toolbars depending on how much of an {@link com.google.android.material.appbar.AppBarLayout} is visible
 */

public class ContinuousVideoPlayBehavior extends CoordinatorLayout.Behavior<View> {
    /**
     * Reused on every change to receive the app bar's visible rectangle without a new allocation.
     */
    private Rect rect = new Rect();
    private AppBarLayout appBarLayout;

    private Toolbar initialToolbar;
    private Toolbar snappedToolbar;


    /**
     * The alpha most recently given to the initial toolbar.
     */
    private float alpha;

    public ContinuousVideoPlayBehavior() {
        super();
    }

    public ContinuousVideoPlayBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        appBarLayout = (AppBarLayout)dependency;
        if(initialToolbar == null) {
            // Both toolbars are looked up in the parent once and cached, so both ids must exist in
            // the layout before the first change.
            initialToolbar = (Toolbar) parent.findViewById(R.id.initial_toolbar);
        }
        if(snappedToolbar == null) {
            snappedToolbar = (Toolbar) parent.findViewById(R.id.info_toolbar);
        }

        appBarLayout.getGlobalVisibleRect(rect);

        float visiblePercent;


        int statusBarHeight = Utils.getStatusBarHeight(child.getContext());
        // Example: app bar 600 px, snapped toolbar 100 and status bar 50 give a height of 450; a
        // visible rect of 375 gives a visible value of 225, so each toolbar gets alpha 0.5.
        int visible = rect.height() - snappedToolbar.getHeight() - statusBarHeight;
        int height = appBarLayout.getHeight() - snappedToolbar.getHeight() - statusBarHeight;

        // calculate the alpha for the initial toolbar
        visiblePercent = (float) visible / (float) height;
        alpha = visiblePercent;

        // update the alpha for the snapped toolbar
        visiblePercent = 1.0f - visiblePercent;
        snappedToolbar.setAlpha(visiblePercent);
        // update the alpha for the initial toolbar
        initialToolbar.setAlpha(alpha);


        // Returning false tells CoordinatorLayout that the child's own size and position were not
        // changed.
        return false;
    }
}
