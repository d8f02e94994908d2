package com.alravik.android.news.ui.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Gives a view the set visibility when its animation ends, e.g. GONE after a fade out.
 */
public class VisibilityAnimationListener extends AnimatorListenerAdapter {

    private final View view;
    private final int visibility;

    public VisibilityAnimationListener(View view, int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(visibility);
    }
}
