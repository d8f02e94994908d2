/*
 * Holds the channel suggestion layout and exposes its title, label, body, close icon and switch to
 * SuggestSnackbar, which sets their texts and listeners. It also serves as the bar's content
 * callback.
 */
package com.alravik.android.news.feature_promotion.channel_suggest.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alravik.android.news.R
import com.google.android.material.snackbar.ContentViewCallback

class SuggestionSnackbarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ContentViewCallback {

    val title: TextView

    val alertLabel: TextView

    val close: ImageView

    val body: TextView

    val toggle: Switch

    init {
        // The child layout must be inflated into this view before the lookups below, because they
        // need its ids to be present.
        View.inflate(context, R.layout.channel_suggest_snackbar, this)
        clipToPadding = false
        title = findViewById(R.id.channel_suggestions_title)
        alertLabel = findViewById(R.id.channel_suggestions_alert_label)
        close = findViewById(R.id.channel_suggestions_close)
        body = findViewById(R.id.channel_suggestions_body)
        toggle = findViewById(R.id.channel_suggestions_toggle)
    }

    /**
     * Both callbacks are left empty, so the content adds no animation of its own when the bar
     * shows or hides.
     */
    override fun animateContentIn(delay: Int, duration: Int) {
    }

    override fun animateContentOut(delay: Int, duration: Int) {
    }
}
