package com.alravik.android.content.gup.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.alravik.android.content.gup.impl.GupUserTopicAttributesImpl

/**
 * These are the attriubutes of a user's topic data from GUP.
 *
 * For both the request and response.
 *
 * Here is an example of the payload from a typical request
 * from the app to GUP to sync alerts:
 *
 * ```
 * {
 *    "request": {
 *      "attributes": {
 *        "spt_prefs": [
 *    {
 *      "f": "gap",
 *      "a": "smu",
 *      "n": "SMU",
 *      "t": "6",
 *      "l": "Acc",
 *      "m": 1,
 *      "d": 1
 *    },
 *    {
 *      "f": "gay",
 *      "a": "nyarge",
 *      "n": "Nyack High Schools",
 *      "t": "nyarge",
 *      "l": "aaag",
 *      "m": 1,
 *      "d": 0
 *    }
 *       ]
 *      },
 *       "id": "android:1111111"
 *     }
 * }
 * ```
 */
@JsonDeserialize(`as` = GupUserTopicAttributesImpl::class)
interface GupUserTopicAttributes
{
    // Null when the payload has no "spt_prefs" key; an empty list means the user follows no
    // topics, so callers must tell the two apart.
    var preferences: List<GupUserTopicPrefs>?
}
