/*
 * Shared shape of user events: a fixed id plus a data map holding only the user guid.
 */
package com.alravik.android.content.gup

abstract class BaseEvent(val eventId: String, userGuid: String) {
    val eventData: Map<String, String> = mapOf(
            "userGuid" to userGuid)

    companion object {
        const val SubscribedEventId = "native_sub"
        const val AccountCreatedEventId = "native_reg"
    }
}
