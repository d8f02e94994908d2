/*
 * A full-width row, wrapping its content height, inflated from the load_more_view layout, with no
 * behaviour of its own. Each of the three constructors does the same two steps: set the layout
 * params, then inflate.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.alravik.android.news.R

class LoadMoreView : LinearLayout {
    constructor(context: Context) : super(context) {
        // Gives the view width and height params even when it is added from code without any. A
        // parent that adds it with its own params replaces these.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.load_more_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.load_more_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.load_more_view, this)
    }
}
