/*
 * A linear layout that inflates the headline item layout into itself and shows a given string in
 * its single text view.
 */
package com.alravik.android.notificationrecap.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.android.notificationrecap.R

class ItemViewDetailHeadline : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_view_notifications_headline, this)

        headline = findViewById(R.id.detail_headline)
    }

    private lateinit var headline: TextView

    /**
     * A null value leaves the text view empty, and each call replaces the previous text.
     */
    fun attach(data:String?) {
        headline.text = data
    }

}
