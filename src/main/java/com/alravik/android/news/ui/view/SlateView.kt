/*
 * A FrameLayout that inflates the blank_slate_view layout into itself. Each constructor also sets
 * LinearLayout params of full width and wrapped height, so the view stretches across a
 * LinearLayout parent when it is added without params of its own. Params passed later to addView
 * replace these.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.StyleRes
import com.alravik.android.news.R

class SlateView : FrameLayout {

    constructor(context: Context) : super(context) {
        layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.blank_slate_view, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.blank_slate_view, this)
    }

    constructor(context: Context, attrs: AttributeSet, @StyleRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        inflate(context, R.layout.blank_slate_view, this)
    }

}
