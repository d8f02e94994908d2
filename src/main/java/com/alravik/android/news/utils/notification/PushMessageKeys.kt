/*
 * Holds the string keys of push message extras as compile-time constants. OptionsBuilder reads
 * every one of them except SEGMENT.
 */
package com.alravik.android.news.utils.notification

interface PushMessageKeys {
    companion object {
        const val CONTENT_ID = "id"
        const val PROMOIMAGE_ID = "promoImageID"
        const val PROMOIMAGE_URL = "promoImageURL"
        const val ALERT_ID = "alertid"
        const val DESCRIPTION = "alertDescription"
        const val ASSOCIATED_URL = "associatedUrl"
        const val TOPIC_TAG_KEY = "tags"
        const val PROTECTION_STATE = "protectionState"
        const val SEGMENT = "segment"
    }
}
