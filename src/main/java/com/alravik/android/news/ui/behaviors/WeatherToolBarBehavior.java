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
 * Custom implementation of {@link CoordinatorLayout.Behavior} that cross-fades the weather toolbar and its underlay depending on how much of an {@link com.google.android.material.appbar.AppBarLayout} is visible
 */

public class WeatherToolBarBehavior extends CoordinatorLayout.Behavior<View> {
    private Rect rect = new Rect();
    private AppBarLayout appBarLayout;

    private Toolbar toolbar;
    private Toolbar toolbarUnderlay;

    private float alpha;

    public WeatherToolBarBehavior() {
        super();
    }

    public WeatherToolBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    /**
     * Both toolbars are found once and cached. Views of exactly class View are removed from the
     * underlay one time, on the first lookup.
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        appBarLayout = (AppBarLayout)dependency;
        if(toolbar == null) {
            toolbar = (Toolbar) parent.findViewById(R.id.weather_toolbar);
        }
        if(toolbarUnderlay == null) {
            toolbarUnderlay = (Toolbar) parent.findViewById(R.id.weather_toolbar_underlay);
            // iterate backwards so removing a child does not skip the next one
            for(int k = toolbarUnderlay.getChildCount() - 1; k >= 0; k--) {
                View currentView = toolbarUnderlay.getChildAt(k);
                // The exact class is compared, so View subclasses such as TextView are kept.
                if(currentView.getClass() == View.class) {
                    toolbarUnderlay.removeView(currentView);
                }
            }
        }

        appBarLayout.getGlobalVisibleRect(rect);

        float visiblePercent;


        int statusBarHeight = Utils.getStatusBarHeight(child.getContext());
        // The toolbar and status bar heights are subtracted from both values, so the fraction
        // covers only the collapsing region; at 0.5, each toolbar gets alpha 0.5.
        int visible = rect.height() - toolbar.getHeight() - statusBarHeight;
        int height = appBarLayout.getHeight() - toolbar.getHeight() - statusBarHeight;

        // calculate the alpha for the toolbar underlay
        visiblePercent = (float) visible / (float) height;
        alpha = visiblePercent;

        // update the alpha for the toolbar
        visiblePercent = 1.0f - visiblePercent;
        toolbar.setAlpha(visiblePercent);
        // update the alpha for the toolbar underlay
        toolbarUnderlay.setAlpha(alpha);


        // The child's layout is never changed, so this returns false.
        return false;
    }
}
