package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that wraps the time picker layouts: it measures its children without a height
 * limit and sizes itself to the tallest one, so the pickers get the right height. Swiping
 * between pages by touch is disabled.
 */
class TimeRangeViewPager : ViewPager {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Children are measured with no height limit and the pager takes the tallest height exactly;
     * for children of 320 and 360 pixels the pager is 360 tall.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var match = 0
        if (childCount > 0) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                child.measure(
                    widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                val h = child.measuredHeight
                if (h > match) match = h
            }
        }

        // With no children, or only zero-height ones, the parent's original height spec is used.
        val measureSpec =
            if (match != 0) View.MeasureSpec.makeMeasureSpec(match, View.MeasureSpec.EXACTLY)
            else heightMeasureSpec

        super.onMeasure(widthMeasureSpec, measureSpec)
    }

    /**
     * Returning false in both touch handlers stops swiping; pages change only through the tabs.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }
}
