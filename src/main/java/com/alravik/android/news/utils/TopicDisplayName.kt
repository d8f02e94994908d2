/*
 * Function object mapping a followed topic to its display name, usable wherever a (FollowedTopic)
 * -> CharSequence is expected.
 */
package com.alravik.android.news.utils

import com.alravik.android.news.entities.topics.FollowedTopic

object TopicDisplayName : (FollowedTopic) -> CharSequence {
    override fun invoke(topic: FollowedTopic): CharSequence {
        return topic.displayName
    }
}
