/*
 * A ViewPager page transformer that cancels most of the default slide for pages within one width
 * of the centre and fades them by distance. Neighbouring pages therefore cross-fade and move only
 * a fifth as far as usual. Pages further than one width away are made fully transparent.
 */
package com.alravik.android.news.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class CrossFadePageTransformer implements ViewPager.PageTransformer {

    private final boolean useHardwareLayer;

    public CrossFadePageTransformer(final boolean useHardwareLayer) {
        this.useHardwareLayer = useHardwareLayer;
    }

    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();

        if (useHardwareLayer) {
            // The layer type is set on every call, before the position checks below read it.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        if (position < -1) { // -infinity to -1
            view.setAlpha(0);
        } else if (position <= 1) { // -1 to 1
            view.setVerticalScrollBarEnabled(false);
            if (position <= 0) { // -1 to 0
                // Alpha is 1 + 1.3 × position, clamped to 0..1. For example, −0.5 gives 0.35, and
                // the page is fully transparent from about −0.77 outward.
                view.setAlpha(Math.min(1f, Math.max(0f, 1 + 1.3f * position)));

                if (position == -1) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position + pageWidth * position / 5);
            } else if (position <= 1) { // 0 to 1
                // Counteract the default slide transition
                view.setTranslationX(pageWidth * -position + pageWidth * position / 5);
                // Fade the page out.
                view.setAlpha(Math.min(1f, Math.max(0f, 1 - 1.3f * position)));
            }
            // The layer was set just above, so this branch runs only when useHardwareLayer is
            // true. It restores full opacity and scrolling once the page settles.
            if (position == 0 && view.getLayerType() != View.LAYER_TYPE_NONE) {
                view.setAlpha(1f);
                view.setVerticalScrollBarEnabled(true);
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        } else { // 1 to infinity
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
