/*
 * Header view that inflates the front_big_story_header layout into itself and exposes its title
 * TextView for callers to fill in. All three constructors do the same setup, so a change to one
 * must be copied to the others.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.android.news.R

class FrontBigStoryHeader : FrameLayout {
    lateinit var view: View
    lateinit var title: TextView

    constructor(context: Context) : super(context) {
        // Full width and content height are set as LinearLayout params, which suits a LinearLayout
        // parent.
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // With a root passed, View.inflate attaches the layout and returns that root, so view is
        // this header itself and title is looked up inside it.
        view = View.inflate(context, R.layout.front_big_story_header, this)
        title = view.findViewById(R.id.title)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view = View.inflate(context, R.layout.front_big_story_header, this)
        title = view.findViewById(R.id.title)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        view = View.inflate(context, R.layout.front_big_story_header, this)
        title = view.findViewById(R.id.title)
    }

}
