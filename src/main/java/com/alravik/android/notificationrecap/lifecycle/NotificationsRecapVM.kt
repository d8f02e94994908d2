/*
 * Holds the state shared by the list and detail screens: the loaded notifications, each wrapped in
 * PushMessageDecorator, and the entry picked for detail. onCreate fills the list, and
 * viewPushMessageClicked copies one entry into details, which the detail adapter shows as rows.
 */
package com.alravik.android.notificationrecap.lifecycle

import android.content.Context

import androidx.lifecycle.ViewModel

import com.alravik.android.notificationrecap.R
import com.alravik.android.notificationrecap.repository.NotificationsRepository
import com.urbanairship.push.PushMessage

class NotificationsRecapVM : ViewModel() {

    var details: PushMessageDecorator? = null
    var notifications: List<PushMessageDecorator> = listOf()

    /**
     * The position must lie within notifications, or the lookup throws.
     */
    fun viewPushMessageClicked(position: Int): Int {
        details = notifications[position]
        return R.id.action_notificationListFragment_to_notificationsDetailFragment
    }

    fun onCreate(context: Context?) {
        context?.let { notifications = NotificationsRepository.getAll(it).map{ PushMessageDecorator(it) }}
    }

    data class PushMessageDecorator(val pushMessage: PushMessage){

        enum class ViewTypes{
            HEADLINE, JSON
        }

        fun headline(): String { return pushMessage.alert ?: "**EMPTY ALERT HEADLINE**" }
        fun json(): String { return pushMessage.toJsonValue().toString() }
        /**
         * One row per view type gives two rows: the headline at position 0 and the JSON after it.
         */
        fun size(): Int { return ViewTypes.values().size }
        fun getItemViewType(position: Int) =
            if(position == 0) ViewTypes.HEADLINE.ordinal else ViewTypes.JSON.ordinal

    }

}
