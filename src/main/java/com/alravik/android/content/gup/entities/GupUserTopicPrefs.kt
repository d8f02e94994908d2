package com.alravik.android.content.gup.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.alravik.android.content.gup.impl.GupUserTopicPrefsImpl

/**
 * This is the structure of an individual topic, sent to GUP.
 *
 * See [GupUserTopicAttributes]
 */
@JsonDeserialize(`as` = GupUserTopicPrefsImpl::class)
interface GupUserTopicPrefs
{
    val frontId: String
    val acronym: String
    val name: String
    val teamId: String
    val league: String

    // Controls push notifications. 1 means true, 0 means false.
    val mobilePushNotifications: Int
    // Same 1/0 convention as the mobile flag; 1 means desktop pushes are on.
    val desktopPushNotifications: Int

    // This field is not part of the JSON payload; it is set locally.
    var contentTagId: String?
}
