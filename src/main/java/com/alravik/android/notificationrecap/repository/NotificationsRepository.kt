/*
 * Keeps a short history of push messages in the app's default shared preferences, stored as a
 * string set of their JSON. save reads the current entries through getAll, keeps up to nine of
 * them, adds the new message and writes the set back. getAll parses each string and, if any fail,
 * rewrites the set with only the parsable ones. Because a set holds the data, order is not kept
 * and identical JSON is stored once.
 */
package com.alravik.android.notificationrecap.repository

import android.content.Context
import android.preference.PreferenceManager
import android.util.Log
import com.urbanairship.json.JsonValue
import com.urbanairship.push.PushMessage

class NotificationsRepository {

    companion object {
        private const val pushMessages = "PUSH_MESSAGE_SET"

        /**
         * With the new message added, at most ten entries are written: for example, 12 stored
         * become 9 kept plus 1.
         */
        private const val savedMax = 9

        @JvmStatic
        fun save(context: Context, payload: PushMessage) {

            Log.d("PushIntentReceiver", "Saving ${payload.alert}")

            // Which nine survive follows the set's iteration order, not arrival time.
            val shortList = getAll(context).take(savedMax)
            val shortPlusOne = shortList + payload
            with(PreferenceManager.getDefaultSharedPreferences(context).edit()) {
                putStringSet(pushMessages, shortPlusOne.map { it.toJsonValue().toString() }.toMutableSet())
                apply()
            }
        }

        fun getAll(context: Context): List<PushMessage> {

            val listPM = mutableListOf<PushMessage>()

            PreferenceManager.getDefaultSharedPreferences(context)
                    .getStringSet(pushMessages,
                            setOf())
                    ?.let {
                        val good = mutableSetOf<String>()
                        it.forEach { json ->
                            try {
                                val pm: PushMessage = PushMessage.fromJsonValue(JsonValue.parseString(json))
                                good += json
                                listPM.add(pm)
                            } catch (e: Exception) {
                                // Entries that fail to parse are left out of the rewritten set below
                            }
                        }
                        if (good.size != it.size) {
                            with(PreferenceManager.getDefaultSharedPreferences(context).edit()) {
                                putStringSet(pushMessages, good)
                                apply()
                            }
                        }
                    }
            return listPM

        }
    }

}
