/*
 * Enumerates the four states a topic notification can take, from inactive to multi-topic.
 */
package com.alravik.android.news.utils.notification

enum class TopicNotificationState {
    INACTIVE,
    SINGLE_ITEM,
    SINGLE_TOPIC,
    MULTI_TOPIC
}
