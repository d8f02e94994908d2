/*
 * Cross-fades the content of onboarding pages while a ViewPager swipes between them. Each page is
 * held in place by a translation opposite to its scroll offset. Three groups of views (icon,
 * title, description) fade by page position: the center view is fully shown at position 0, the
 * left view at position 1 and the right view at position -1. Pages wholly off screen get zero
 * alpha.
 */
package com.alravik.android.news.ui.transformers;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alravik.android.news.R;

public class OnBoardingPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(@NonNull View view, float position) {
        // Beyond one page width to the left the page is out of view, so it is hidden.
        if (position < -1)
            view.setAlpha(0);
        else if (position <= 1) {
            int pageWidth = view.getWidth();
            // ViewPager moves a page by position times its width, so this opposite shift keeps
            // every page's views on screen. For example, at position 0.5 with width 400,
            // translationX is -200.
            float translationX = pageWidth * -position;
            // Worked example at position 0.25: centerAlpha is 0.5, leftAlpha is -0.5 and
            // rightAlpha is -1.5. At position 1, leftAlpha reaches 1 and centerAlpha reaches -1.
            float centerAlpha = 1F - Math.abs(position * 2);
            float leftAlpha = (position * 2) - 1F;
            float rightAlpha = -((position * 2) + 1F);

            // The page itself stays opaque so that only its child views fade.
            view.setAlpha(1);
            //Begin setting IconView alphas and translations
            View centerIcon = view.findViewById(R.id.on_boarding_info_icon);
            View leftIcon = view.findViewById(R.id.on_boarding_info_icon_left);
            View rightIcon = view.findViewById(R.id.on_boarding_info_icon_right);

            setViewTranslationAndAlphaForView(centerIcon, translationX, centerAlpha);
            setViewTranslationAndAlphaForView(leftIcon, translationX, leftAlpha);
            setViewTranslationAndAlphaForView(rightIcon, translationX, rightAlpha);

            //Begin setting TitleView alphas and translations
            View centerTitle = view.findViewById(R.id.onboarding_title);
            View leftTitle = view.findViewById(R.id.onboarding_title_left);
            View rightTitle = view.findViewById(R.id.onboarding_title_right);

            setViewTranslationAndAlphaForView(centerTitle, translationX, centerAlpha);
            setViewTranslationAndAlphaForView(leftTitle, translationX, leftAlpha);
            setViewTranslationAndAlphaForView(rightTitle, translationX, rightAlpha);

            //Begin setting DescriptionView alphas and translations
            View centerDescription = view.findViewById(R.id.onboarding_description);
            View leftDescription = view.findViewById(R.id.onboarding_description_left);
            View rightDescription = view.findViewById(R.id.onboarding_description_right);

            setViewTranslationAndAlphaForView(centerDescription, translationX, centerAlpha);
            setViewTranslationAndAlphaForView(leftDescription, translationX, leftAlpha);
            setViewTranslationAndAlphaForView(rightDescription, translationX, rightAlpha);

            //Generic Setting of the Wear Logo
            View watchOSView = view.findViewById(R.id.on_boarding_wear_wrapper);

            // The wrapper shares the center alpha, so it is fully shown only when the page is
            // centered.
            setViewTranslationAndAlphaForView(watchOSView, translationX, centerAlpha);
        } else {
            view.setAlpha(0);
        }
    }

    /**
     * Null checks let a page layout leave out any of these ids without a crash.
     */
    private void setViewTranslationAndAlphaForView(View view, float translation, float alpha) {
        if (view != null) {
            view.setTranslationX(translation);
            view.setAlpha(alpha);
        }
    }
}
