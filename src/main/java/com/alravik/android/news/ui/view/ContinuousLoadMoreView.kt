/*
 * A LinearLayout that, through any of its three constructors, takes full width and content height
 * and then inflates the load-more layout into itself.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.alravik.android.news.R

class ContinuousLoadMoreView : LinearLayout {

    constructor(context: Context) : super(context) {
        // Set first so a view built in code without params still fills its parent's width; a
        // parent's addView with its own params replaces these.
        layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        // Passing this as root attaches the inflated children directly under this layout.
        View.inflate(context, R.layout.continuous_load_more_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.continuous_load_more_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) :
    super(context, attrs, defStyleAttr) {
        layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        View.inflate(context, R.layout.continuous_load_more_view, this)
    }

}
