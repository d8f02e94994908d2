/*
 * Animates a view's height from startHeight to targetHeight by setting its layout height on each
 * frame and requesting a new layout.
 */
package com.alravik.android.news.ui.animations

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

//Motion for expanding and collapsing a view.
class ResizeAnimation(
    val view: View,
    val targetHeight: Int,
    val startHeight: Int) : Animation() {
        val isGrowing: Boolean = (targetHeight > startHeight)

        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            // For 100 to 300 at time 0.25, the growing branch gives 100 + 200 × 0.25 = 150. For
            // 300 to 100, the other branch gives 100 + 200 × 0.75 = 250. Both are a quarter of the
            // way from the start height.
            val resizeHeight: Float = if (isGrowing) startHeight + ((targetHeight - startHeight) * interpolatedTime)
            else targetHeight + ((startHeight - targetHeight) * (1 - interpolatedTime))

            with(view) {
                layoutParams.height = resizeHeight.toInt()
                requestLayout()
            }
        }

        override fun willChangeBounds(): Boolean {
            return true
        }

}
