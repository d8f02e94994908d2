/*
 * Animates a view's layout height linearly from a start value to an end value over a set duration,
 * which can expand or collapse the view.
 */
package com.alravik.android.news.ui.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ExpandCollapseAnimation extends Animation {
    private View targetView;
    private int startHeight;
    private int endHeight;

    public ExpandCollapseAnimation(View v, int startHeight, int endHeight, int duration) {
        targetView = v;
        this.startHeight = startHeight;
        this.endHeight = endHeight;
        setDuration(duration);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Example: start 0, end 300 and interpolatedTime 0.5 give 150; the int cast truncates
        // fractions toward zero.
        int newHeight = (int)(startHeight + (endHeight - startHeight) * interpolatedTime);
        targetView.getLayoutParams().height = newHeight;
        // Without requestLayout the changed height would not be measured and drawn.
        targetView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
