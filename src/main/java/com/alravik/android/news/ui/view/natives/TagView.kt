/*
 * Inflates the tag_view layout into itself and passes text and underline colour on to its
 * UnderlineTagTextView child. Every constructor runs init, so tagText is set before any caller can
 * use the view. The setters do nothing while it is null.
 */
package com.alravik.android.news.ui.view.natives

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.alravik.android.news.R

class TagView : FrameLayout {

    var tagText: UnderlineTagTextView? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.tag_view, this, true)
        // The cast throws if the layout's tag_text view is not an UnderlineTagTextView.
        tagText = findViewById(R.id.tag_text) as UnderlineTagTextView
    }

    fun setText(text: String?) {
        tagText?.let { it.text = text }
    }

    fun setColor(color: Int) {
        tagText?.let { it.setUnderLineColor(color) }
    }
}
