/*
 * A banner, shown after a topic is unfollowed, that names the topic and offers an undo.
 * setTopicInfo must run first: it builds the message and binds the undo button. On undo, the topic
 * is re-added to preferences at its old index and an analytics event is logged. If the topic is
 * found, its alert setting is re-applied through AlertsHelper, and then undoClickListener is
 * notified.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.alravik.android.news.R
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.utils.AlertsHelper
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.TypefaceSpan

class ManageTopicsSnackBar : FrameLayout {
    private var topicName = "name not Set"
    private lateinit var message: TextView
    private lateinit var undoButton: TextView
    private var oldIndex = -1
    private var oldStatus = 0
    private var topicId = "Id Not Set"

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        inflate(context, R.layout.manage_topics_snack_bar, this)
        message = findViewById(R.id.snack_bar_message)
        undoButton = findViewById(R.id.snack_bar_undo)
        // Consume all touches so they don't reach the views underneath.
        setOnTouchListener { _, _ -> true }
    }

    /**
     * Optional. When it is null, undo still restores the topic, but nothing outside the banner is
     * told.
     */
    var undoClickListener: UndoClickListener? = null
    fun setTopicInfo(topicId: String, topicName: String, oldIndex: Int, oldStatus: Int, originatingSection: String) {
        this.topicId = topicId
        this.topicName = topicName
        this.oldIndex = oldIndex
        this.oldStatus = oldStatus
        val title = String.format("\"%s\" has been removed from your topics.", topicName)
        val builder = SpannableStringBuilder(title)
        // Bold the topic name inside the quotes.
        builder.setSpan(TypefaceSpan(context, R.font.unify_sans_bold), 1, topicName.length + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        message.text = builder
        // Each call replaces the previous listener, so undo acts on the most recent topic. The
        // lambda uses the parameters it captured, not the fields.
        undoButton.setOnClickListener { v: View ->
            PreferencesManager.addFollowedTopic(v.context, topicId, topicName, oldStatus, oldIndex)
            AnalyticsUtility.trackGenericEvent(originatingSection + "|" + "undo", context)
            val followedTopic = FollowedTopic.findTopicById(v.context, topicId)
            // If the lookup finds nothing, the alert toggle and the follow event are skipped, but
            // the listener is still notified.
            if (followedTopic != null) {
                // The follow flag is oldStatus != 0, so a previous status of 0 passes false.
                AlertsHelper.toggleFollowTopic(followedTopic, oldStatus != 0, v.context)
                AnalyticsUtility.gaTopicInteraction(context, "manage", "follow", followedTopic.displayName)
            }
            undoClickListener?.onUndoClicked()
        }
    }

    interface UndoClickListener {
        fun onUndoClicked()
    }

}
