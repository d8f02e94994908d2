@file:JvmName("NotificationIds")

package com.alravik.android.news.staticvalues

import java.util.concurrent.atomic.AtomicInteger

/**
 * The id the follow-topics notification always uses; ids made here never take it.
 */
private const val TOPIC_NOTIFICATION_ID = 42

private val lastNotificationId = AtomicInteger(TOPIC_NOTIFICATION_ID)

/**
 * A notification id not handed out before in this process, for alerts that must never replace
 * one another.
 */
fun nextNotificationId(): Int {
    var id = lastNotificationId.incrementAndGet()
    while (id == TOPIC_NOTIFICATION_ID || id <= 0) {
        lastNotificationId.compareAndSet(id, TOPIC_NOTIFICATION_ID)
        id = lastNotificationId.incrementAndGet()
    }
    return id
}

/**
 * The notification id of one piece of content: the same content always gets the same id, so a
 * later alert for it replaces the earlier one.
 */
fun Long.toNotificationId(): Int {
    val id = (this xor (this ushr 32)).toInt()
    return if (id == TOPIC_NOTIFICATION_ID) id + 1 else id
}

/**
 * Numeric content ids map as their number does; any other id by its text.
 */
fun String.toNotificationId(): Int = (toLongOrNull() ?: hashCode().toLong()).toNotificationId()

@JvmName("contentNotificationId")
fun toNotificationId(contentId: String): Int = contentId.toNotificationId()
