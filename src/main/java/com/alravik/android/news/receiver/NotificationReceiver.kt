package com.alravik.android.news.receiver

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.alravik.android.news.utils.notification.NotificationView
import com.alravik.android.utils.StringTags
import android.os.Bundle
import com.alravik.android.utils.addMainThreadTask
import java.util.UUID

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
                context.sendIntentAfterInitialization(targetIntent,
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

/**
 * Creates an indirect intent based off of the extras from the originating intent.
 *
 * This is used for the process of attaching UA's click handler to our indirect intent.
 *
 * @param uaBundle is the bundle that is used by UA.
 * @param isDelete dictates if the intent is a delete callback that is sent by UA.
 * @param notificationId notification id that we are creating the indirect intent with.
 * @return an intent that handles all the receiving of the notification.
 */
fun Context.getPushAlertIndirectUAIntent(targetIntent: PendingIntent, uaBundle: Bundle, isDelete: Boolean, notificationId: Int): Intent =
        Intent(this, NotificationReceiver::class.java)
                .putExtra(StringTags.ALERT_UA_BUNDLE, uaBundle)
                .putExtra(StringTags.ALERT_TARGET_INTENT, targetIntent)
                .putExtra(StringTags.ALERT_ACTION_IS_DELETE, isDelete)
                .putExtra(StringTags.ALERT_NOTIFICATION_ID, notificationId)
                .addCategory(UUID.randomUUID().toString())

/**
 * Wraps the target PendingIntent in a broadcast to NotificationReceiver so the click passes
 * through the receiver first. The random UUID category makes each intent distinct under
 * Intent.filterEquals, so request code 0 does not merge it with an earlier pending intent carrying
 * different extras.
 */
fun Context.getIndirectIntent(targetIntent: PendingIntent, notificationId: Int): PendingIntent {
    val intent = Intent(this, NotificationReceiver::class.java)
            .putExtra(StringTags.ALERT_TARGET_INTENT, targetIntent)
            .putExtra(StringTags.ALERT_NOTIFICATION_ID, notificationId)
            .addCategory(UUID.randomUUID().toString())

    // Flags 0 means an existing matching PendingIntent would be reused with its old extras; the
    // unique category above keeps each call distinct.
    return PendingIntent.getBroadcast(this, 0, intent, 0)
}

/**
 * Builds a delete intent for a dismissed notification; the caller is expected to wrap it, since
 * this returns a plain Intent. ALERT_CANCEL set to true marks it as a cancel rather than a click.
 */
fun createNotificationCancelledIntent(context: Context, notificationId: Int): Intent {
        val activityIntent = Intent(context.applicationContext, NotificationReceiver::class.java)
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activityIntent.action = Intent.ACTION_DELETE
        activityIntent.putExtra(StringTags.ALERT_CANCEL, true)
        activityIntent.putExtra(StringTags.ALERT_NOTIFICATION_ID, notificationId)
        return activityIntent
}

/**
 * Routes the click through NotificationView's UA analytics wrapper and broadcasts it only once
 * Airship has initialized.
 */
fun Context.sendIntentAfterInitialization(contentIntent: PendingIntent, isDelete: Boolean, uaBundle: Bundle, notificationId: Int) =
        // broadcast our notification click to UA for the originating intent.
        broadcastAfterAirshipInitialization(this, NotificationView.wrapIntentForUrbanAirshipAnalytics(this, contentIntent, isDelete, uaBundle, notificationId))

/**
 * Sends the content intent on the main thread. A PendingIntent that was already cancelled is
 * swallowed, so nothing happens then.
 */
fun sendIntentAfterInitialization(contentIntent: PendingIntent) =
        // handle our content intent click processing as a main thread task.
        addMainThreadTask {
            try {
                contentIntent.send()
            } catch (e: PendingIntent.CanceledException) {
            }
        }
