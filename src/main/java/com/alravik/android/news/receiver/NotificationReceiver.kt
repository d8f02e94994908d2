package com.alravik.android.news.receiver

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.alravik.android.news.utils.notification.NotificationView
import com.alravik.android.utils.StringTags

class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val targetIntent =
            intent.getParcelableExtra<Parcelable>(StringTags.ALERT_TARGET_INTENT) as? PendingIntent

        // A target intent takes priority; a delete action carrying one is not reported as a
        // dismissal.
        if (targetIntent != null) {
            val uaBundle = intent.getBundleExtra(StringTags.ALERT_UA_BUNDLE)
            // With the Airship bundle present, the delete flag and notification id go along; a
            // missing id defaults to 0.
            if (uaBundle != null) {
                sendIntentAfterInitialization(context, targetIntent,
                    intent.getBooleanExtra(StringTags.ALERT_ACTION_IS_DELETE, false),
                    uaBundle, intent.getIntExtra(StringTags.ALERT_NOTIFICATION_ID, 0)
                )
            } else {
                sendIntentAfterInitialization(targetIntent)
            }
            return
        }
        // Plain dismissals report the notification id, or 0 when the extra is absent.
        if (intent.action == Intent.ACTION_DELETE) {
            val notificationId = intent.getIntExtra(StringTags.ALERT_NOTIFICATION_ID, 0)
            NotificationView.notificationDismissed(context, notificationId)
        }
    }
}
