/*
 * Event pairing the subscribed id with the user's guid.
 */
package com.alravik.android.content.gup

class SubscribedEvent(userGuid: String) : BaseEvent(BaseEvent.SubscribedEventId, userGuid)
