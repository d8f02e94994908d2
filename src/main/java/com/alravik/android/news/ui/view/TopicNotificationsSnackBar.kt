/*
 * A FrameLayout bar with a message and a switch that turns alerts on or off for one followed
 * topic. setTopicInfo looks the topic up by id, then sets the switch and the message from its
 * followedStatus, where 2 means alerts are on and any other value means off. Only after that does
 * it attach the change listener. Each toggle updates the topic object, saved preferences,
 * AlertsHelper and, when an allow list exists, GupTopicUtils, and then refreshes the message.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import com.alravik.android.news.R
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.utils.AlertsHelper
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.GupTopicUtils
import com.alravik.android.news.utils.PreferencesManager

class TopicNotificationsSnackBar : FrameLayout {
    private var topic: FollowedTopic? = null
    private lateinit var message: TextView
    private lateinit var switch_: Switch

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        inflate(context, R.layout.topic_notifications_snack_bar, this)
        message = findViewById(R.id.snack_bar_message)
        switch_ = findViewById(R.id.snack_bar_switch)
        // Consume all touches on the bar itself
        setOnTouchListener { _, _ -> true }
    }

    fun setTopicInfo(topicId: String, topicName: String) {
        // When the lookup yields null, initSwitchState, updateText and the listener setup below
        // all skip.
        topic = FollowedTopic.findTopicById(context, topicId)
        initSwitchState()
        updateText()
        // The listener captures this non-null topic and replaces any listener set by an earlier
        // call.
        topic?.let { _topic ->
            switch_.setOnCheckedChangeListener { buttonView, isChecked ->
                // followed status: 2 = alerts on, 0 = alerts off
                val followStatus =
                    if (isChecked) 2 else 0
                // The event label uses the topicName argument, for example
                // "topicnotification|on|Sports", while the call below uses the topic's
                // displayName.
                if (isChecked) {
                    AnalyticsUtility.trackGenericEvent("topicnotification|on|$topicName", context)
                } else {
                    AnalyticsUtility.trackGenericEvent("topicnotification|off|$topicName", context)
                }
                _topic.followedStatus = followStatus
                AnalyticsUtility.gaNotificationTopic(
                    buttonView.context, if (isChecked) "on" else "off", _topic.displayName
                )
                // Persists the new status under the topic id, so the state outlives this view.
                PreferencesManager.editFollowedTopicStatus(context, _topic.id, followStatus)
                AlertsHelper.toggleFollowTopic(topic, isChecked, context)
                // GupTopicUtils gets the alert state only when it reports an allow list.
                if (GupTopicUtils.hasAllowList(buttonView.context)) {
                    topic?.let {
                        GupTopicUtils.setAlertState(it.id, buttonView.context, isChecked)
                    }
                }
                // Runs after followedStatus is set, because updateText reads that field to pick
                // the message.
                updateText()
            }
        }
    }

    private fun updateText() {
        topic?.let {
            if (it.followedStatus == 2) {
                message.text = resources.getString(R.string.notification_snackbar_on_message)
            } else {
                message.text = resources.getString(R.string.notification_snackbar_off_message)
            }
        }
    }

    private fun initSwitchState() {
        topic?.let {
            if (it.followedStatus == 2) {
                // The switch is only written when it disagrees with the stored status, and on a
                // repeat setTopicInfo call such a change runs the listener already attached.
                if (!switch_.isChecked) {
                    switch_.isChecked = true
                }
            } else {
                if (switch_.isChecked) {
                    switch_.isChecked = false
                }
            }
        }
    }
}
