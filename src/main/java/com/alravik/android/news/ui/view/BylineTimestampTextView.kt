package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view that shows a byline (or first time) and a timestamp (or second time) on one line,
 * separated by a bar; an empty part is left out with its separator.
 */
class BylineTimestampTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    fun setStrings(first: String?, second: String?) {
        text = listOfNotNull(first, second).filter { it.isNotBlank() }.joinToString(SEPARATOR)
    }

    private companion object {
        const val SEPARATOR = " | "
    }
}
