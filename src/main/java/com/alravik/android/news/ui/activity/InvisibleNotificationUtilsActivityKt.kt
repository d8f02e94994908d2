/*
 * Builds the intent that launches InvisibleNotificationUtilsActivity from the application context.
 * It packs the article id, push alert text, alert id, topics flag and notification id under the
 * same extra keys that activity reads back.
 */
@file:JvmName("InvisibleNotificationUtilsActivityKt")

package com.alravik.android.news.ui.activity

import android.content.Context
import android.content.Intent
import com.alravik.android.utils.StringTags

fun createSaveArticleIntent(context: Context, contentId: String, pushMessageAlert: String?,
                            alertId: String?, isTopicsType: Boolean, notificationId: Int)
        : Intent {
    return Intent(context.applicationContext, InvisibleNotificationUtilsActivity::class.java).apply {
        putExtra(StringTags.ARTICLE_ID, contentId)
        putExtra("com.urbanairship.push.ALERT", pushMessageAlert)
        putExtra(StringTags.ALERT_ID, alertId)
        putExtra(StringTags.ALERT_IS_TOPICS_TYPE, isTopicsType)
        putExtra(StringTags.ALERT_NOTIFICATION_ID, notificationId)
    }
}
