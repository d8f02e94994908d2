/*
 * Handles a save action from a push notification without showing a screen. It reads the article
 * and alert details from the intent, dismisses the notification and records the action in
 * analytics. If saved-article space remains, it stores the article and shows a centered toast.
 * finish runs on every path, including a null intent or a missing article id.
 */
package com.alravik.android.news.ui.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alravik.android.news.R
import com.alravik.android.news.entities.SavedContent
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.notification.NotificationView
import com.alravik.android.utils.StringTags

/**
 * Saves Article if passed as an extra in the intent
 * Supports
 * Saver Alert implementation
 */
class InvisibleNotificationUtilsActivity : AppCompatActivity() {
    // Manages intents and defers to proper actions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            val articleId: String? = intent.getStringExtra(StringTags.ARTICLE_ID)
            if (articleId != null) {
                // A missing alert string becomes an empty string, and a missing notification id
                // becomes 0, before they are passed on.
                val pushId: String = intent.getStringExtra("com.urbanairship.push.ALERT") ?: ""
                val alertId: String = intent.getStringExtra(StringTags.ALERT_ID) ?: ""
                val isTopicsAlert: Boolean = intent.getBooleanExtra(StringTags.ALERT_IS_TOPICS_TYPE, false)
                val notificationId: Int = intent.getIntExtra(StringTags.ALERT_NOTIFICATION_ID, 0)
                NotificationView.notificationDismissed(this, notificationId)
                AnalyticsUtility.trackPushAlertAction(
                    alertId, articleId, pushId, isTopicsAlert, "save", applicationContext, ""
                )
                // When no space is left, nothing is saved and no message appears, but the
                // notification is already dismissed and the tap already tracked.
                if (SavedContent.isSavedArticlesSpaceAvailable(this)) {
                    SavedContent.put(articleId!!)
                    Toast.makeText(this, R.string.saved_message, Toast.LENGTH_LONG).run {
                        setGravity(Gravity.CENTER, 0, 0)
                        show()
                    }
                }
            }
        }
        finish()
    }
}
