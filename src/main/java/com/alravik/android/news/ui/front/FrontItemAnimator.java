/*
 * Extends the default RecyclerView item animator with a fade-out for one item view. The alpha
 * values come from a ValueAnimator supplied by FrontUtilities and are written to the view on each
 * frame. The animator's start and end are reported to the RecyclerView's animation bookkeeping
 * through the dispatch callbacks.
 */
package com.alravik.android.news.ui.front;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.utils.FrontUtilities;

public class FrontItemAnimator extends DefaultItemAnimator {

    /**
     * Returns at once for a null holder or item view. The fade does not remove or reset the view,
     * so the view keeps the last alpha set.
     */
    public void animateFadeOut(final RecyclerView.ViewHolder holder) {
        if (holder == null || holder.itemView == null) {
            return;
        }
        final View view = holder.itemView;

        //do not animate views that are empty.
        Rect rect = new Rect();
        holder.itemView.getGlobalVisibleRect(rect);
        // A view with no visible width on screen is skipped, for example one scrolled fully off or
        // collapsed to zero. In that case neither a started nor a finished dispatch is sent.
        if (rect.width() <= 0) {
            return;
        }

        ValueAnimator alphaAnimator = FrontUtilities.getFadeOutAnimator();

        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (view != null) {
                    // The cast relies on the animator from getFadeOutAnimator producing Float
                    // values.
                    view.setAlpha((Float) animation.getAnimatedValue());
                }
            }
        });

        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchAnimationStarted(holder);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dispatchAnimationFinished(holder);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.start();
    }
}
