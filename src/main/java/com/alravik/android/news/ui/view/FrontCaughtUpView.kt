package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.alravik.android.news.R

/**
 * The caught-up module of a front: how many of the top stories are still unread, or an offer to
 * read them again once all are read; a click opens the caught-up screen.
 */
class FrontCaughtUpView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val countText: TextView

    init {
        inflate(context, R.layout.front_caught_up_view, this)
        countText = findViewById(R.id.caught_up_count)
    }

    fun updateCatchUpCount(count: Int) {
        visibility = VISIBLE
        countText.text = if (count > 0) {
            resources.getQuantityString(R.plurals.caught_up_unread_count, count, count)
        } else {
            resources.getString(R.string.caught_up_read_again)
        }
    }

    fun setListener(listener: OnClickListener) {
        setOnClickListener(listener)
    }
}
