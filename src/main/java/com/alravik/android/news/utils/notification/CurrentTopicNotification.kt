package com.alravik.android.news.utils.notification

import android.content.Context
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.notification.TopicNotificationState.*

/**
 * Temporary persistence for the information needed to display expanded notifications for
 * topic notifications
 *
 */
object CurrentTopicNotification {

    var topic: FollowedTopic? = null
        private set

    var contentId: String? = null
        private set

    var imageUrl: String? = null

    var state: TopicNotificationState = TopicNotificationState.INACTIVE
        private set

    /**
     * Update the state of things when a new topic notification is received
     * without resetting the current one
     *
     * @param inContentId if the notification includes information for a specific content
     * @param matchingTopics list of all followed topics that match the content of the notification
     * @return the new [TopicNotificationState]
     *
     */
    fun update(inContentId: String?, matchingTopics: List<FollowedTopic>): TopicNotificationState {
        // Once the state is MULTI_TOPIC, further updates change nothing until reset or forceState
        // is called.
        when(state) {
            // Both branches pick the first matching topic, so an empty matchingTopics list throws
            // here.
            INACTIVE -> {
                contentId = inContentId
                topic = if (inContentId == null) {
                    matchingTopics[0]
                } else {
                    matchingTopics[0]
                }

                state = if (inContentId == null) SINGLE_TOPIC else SINGLE_ITEM
            }
            // A second notification keeps SINGLE_TOPIC only if the current topic is among the new
            // matches; otherwise it becomes MULTI_TOPIC with no topic. Either way the content id
            // is cleared, so the result is never SINGLE_ITEM again.
            SINGLE_ITEM, SINGLE_TOPIC -> {
                val t = matchingTopics.firstOrNull { it.id == topic?.id }
                state = if (t == null) {
                    topic = null
                    MULTI_TOPIC
                } else {
                    SINGLE_TOPIC
                }
                contentId = null
            }
            else -> {}
        }

        return state
    }

    fun forceState(contentId: String, topic: FollowedTopic?, imageUrl: String?, state: TopicNotificationState) {
        this.contentId = contentId
        this.topic = topic
        this.imageUrl = imageUrl
        this.state = state
    }

    // Stored as four pipe-separated fields. A null content id or image url is written as the text
    // "null", and a pipe inside a value would break the four-field split in restore.
    fun save(context: Context) {
        PreferencesManager.setCurrentTopicNotification(context, "$contentId|${topic?.id ?: ""}|${state.ordinal}|$imageUrl")
    }

    fun restore(context: Context, followedTopics: List<FollowedTopic>) {
        val string = PreferencesManager.getCurrentTopicNotification(context)
        val l = string.split("|")
        // Any other field count, such as the empty string written by reset, leaves the current
        // values untouched.
        if (l.size == 4) {
            // if 4 elements are found we successfully stored an instance
            contentId = l[0]
            // A topic that is no longer followed restores as null.
            topic = followedTopics.firstOrNull { it.id == l[1] }

            val stateIndex = l[2].toIntOrNull()
            if (stateIndex != null) {
                // An ordinal outside the enum falls back to INACTIVE; a non-numeric field keeps
                // the current state.
                state = TopicNotificationState.values().firstOrNull { it.ordinal == stateIndex } ?: INACTIVE
            }

            imageUrl = l[3]
        }
    }

    fun reset(context: Context) {
        contentId = null
        topic = null
        imageUrl = null
        state = INACTIVE

        PreferencesManager.setCurrentTopicNotification(context, "")
    }

}
