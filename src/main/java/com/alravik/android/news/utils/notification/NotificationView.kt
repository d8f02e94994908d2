/*
 * Builds and posts push-alert notifications that have a custom expanded layout. display picks the
 * article path or the followed-topics path by the runtime type of DisplayOptions. Both paths style
 * the builder through initNotificationBuilder and fill a RemoteViews. They attach content, delete
 * and action PendingIntents, each optionally wrapped in a broadcast that carries the Urban Airship
 * push bundle. They post the notification, then load the remote image into the already-posted
 * notification with Glide. The follow-topics path uses notification id 42 and fixed request codes
 * 42, 43, 44 and 46, which notificationDismissed cancels later; the article path uses its
 * notification id as the request code.
 */
package com.alravik.android.news.utils.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.NotificationTarget
import com.bumptech.glide.request.transition.Transition
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.receiver.createNotificationCancelledIntent
import com.alravik.android.news.receiver.getIndirectIntent
import com.alravik.android.news.receiver.getPushAlertIndirectUAIntent
import com.alravik.android.news.ui.activity.ActivityPushAlertReceiver
import com.alravik.android.news.ui.activity.ActivityShare
import com.alravik.android.news.ui.activity.InvisibleNotificationUtilsActivity
import com.alravik.android.news.ui.activity.createSaveArticleIntent
import com.alravik.android.news.utils.SharingUtility
import com.alravik.android.utils.StringTags
import com.urbanairship.push.NotificationProxyActivity
import java.util.HashSet
import java.util.UUID

class NotificationView {

    companion object {

        /**
         * Ids of article notifications; this class only removes ids, when a notification other
         * than the follow-topics one (id 42) is dismissed.
         */
        val activeContentNotifications = HashSet<Int>()

        /**
         * Display either FollowedTopics notification or Alert Content notification.
         */
        fun display(context: Context, options: DisplayOptions) {
            // Dispatches on the runtime subtype of options; each subtype has its own layout
            // filling and intent wiring.
            when (options) {
                is DisplayOptions.FollowTopics -> showFollowTopics(context, options)
                is DisplayOptions.ContentDisplayOptions -> showContent(context, options)
            }
        }

        // each notification can be a little different...initialize the common aspects, let the notification layout fill in the details
        private fun initNotificationBuilder(context: Context,
                                            onlyAlertOnce: Boolean,
                                            contentTitle: String?,
                                            contentText: String?,
                               ): NotificationCompat.Builder  {
            // Every notification built here goes to the "com.urbanairship.default" channel.
            // DecoratedCustomViewStyle keeps the system header and actions around the custom big
            // view.
            var builder = NotificationCompat.Builder(context, "com.urbanairship.default")
                .setColor(ContextCompat.getColor(context, R.color.navigation_news_color))
                .setAutoCancel(true)
                .setOnlyAlertOnce(onlyAlertOnce)
                .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            // From Android N onward only the small icon is set; older versions also get a large
            // icon, decoded from a resource on every call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder = builder.setSmallIcon(R.drawable.notification_icon)
            } else {
                builder = builder.setSmallIcon(R.drawable.icon)
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            context.getResources(),
                            R.drawable.notification_icon
                        )
                    )
            }
            // Title and text feed the collapsed view, because only the big content view is
            // replaced by a custom layout.
            return builder.setContentTitle(contentTitle)
                .setContentText(contentText)

        }

        // if we have extra bundle data from UrbanAirship, the pending intent is wrapped in a broadcast carrying that data
        private fun wrapIntentForUrbanAirship(context: Context, contentIntent: PendingIntent, isDelete: Boolean,
            uaBundle: Bundle?, notificationId: Int): PendingIntent {
            // Don't wrap the content if there is no UA bundle
            if (uaBundle == null) {
                // With no push bundle there is nothing to report, so the caller's PendingIntent is
                // used as is.
                return contentIntent;
            }
            // The indirect broadcast intent carries the original PendingIntent, the bundle, the
            // delete flag and the notification id, so the receiver can report the event and then
            // fire the original.
            val wrapped: Intent = context.getPushAlertIndirectUAIntent(contentIntent, uaBundle, isDelete, notificationId);
            // Request code 0 with no flags: if an equal Intent (compared without extras) already
            // has a PendingIntent, Android returns that existing one with its first extras.
            return PendingIntent.getBroadcast(context, 0, wrapped, 0);
        }

        // Routes the pending intent through UrbanAirship's proxy activity so the response or dismissal is reported
        fun wrapIntentForUrbanAirshipAnalytics(context: Context, contentIntent: PendingIntent, isDelete: Boolean, uaBundle: Bundle, notificationId: Int): Intent {
            val action: String
            val extraName: String
            // Dismissal and tap map to different proxy actions and extra names, so the proxy knows
            // which event it is reporting.
            if (isDelete) {
                action = "com.urbanairship.push.ACTION_NOTIFICATION_DISMISSED"
                extraName = "com.urbanairship.push.EXTRA_NOTIFICATION_DELETE_INTENT"
            } else {
                action = "com.urbanairship.push.ACTION_NOTIFICATION_RESPONSE"
                extraName = "com.urbanairship.push.EXTRA_NOTIFICATION_CONTENT_INTENT"
            }
            // The random UUID category makes each Intent unequal under Intent.filterEquals, so
            // PendingIntents built from them never replace each other. The new-task flag is needed
            // because the proxy activity is started from outside an activity.
            val intent = Intent(context, NotificationProxyActivity::class.java)
                .setAction(action)
                .addCategory(UUID.randomUUID().toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("com.urbanairship.push.EXTRA_PUSH_MESSAGE_BUNDLE", uaBundle)
                .putExtra("com.urbanairship.push.NOTIFICATION_ID", notificationId)
                .putExtra(extraName, contentIntent);
            return intent;
        }

        /**
         * Article path: build the builder, fill the custom view, set the content and delete
         * intents, add share/save actions when content exists, post the notification, then start
         * the image load.
         */
        private fun showContent(context: Context, displayOptions: DisplayOptions.ContentDisplayOptions) {
            val contentTitle = displayOptions.contentTitle()
            val contentText = displayOptions.contentText()
            val notificationId = displayOptions.notificationId

                // onlyAlertOnce is true because Glide's NotificationTarget re-posts the same id
                // when the image arrives; without it the user would be alerted twice.
                val builder = initNotificationBuilder(context, true, contentTitle, contentText)

                // The hat view is changed only when hat is non-null; otherwise it keeps whatever
                // visibility the layout gives it.
                val remoteViews = RemoteViews(context.packageName, displayOptions.bigLayout)
                val hat = displayOptions.hat
                if (hat != null) {
                    remoteViews.setViewVisibility(R.id.notif_hat, View.VISIBLE)
                    remoteViews.setTextViewText(R.id.notif_hat, hat)
                }
                remoteViews.setTextViewText(R.id.notif_headline, contentTitle)
                remoteViews.setTextViewText(R.id.notif_text, contentText)

                // A type icon also reveals the gradient behind it; with no icon both keep their
                // layout visibility.
                val imgIcon = displayOptions.icon()
                if (imgIcon != null) {
                    remoteViews.setViewVisibility(R.id.gradient, View.VISIBLE)
                    remoteViews.setImageViewResource(R.id.type_icon, imgIcon)
                    remoteViews.setViewVisibility(R.id.type_icon, View.VISIBLE)
                }

                builder.setCustomBigContentView(remoteViews)

                // The content intent uses notificationId as its request code and passes no topic
                // tag, so the receiver gets a non-topic content or associated-url intent.
                builder.setContentIntent(
                    wrapIntentForUrbanAirship(context,
                        createContentPendingIntent(
                            context, notificationId, displayOptions.contentId,
                            displayOptions.headline, displayOptions.alertId, displayOptions.description, null,
                            displayOptions.associatedUrl, displayOptions.category
                        ),  false, displayOptions.uaBundle, notificationId))

                // A delete intent is set only when there is a content id. FLAG_CANCEL_CURRENT with
                // request code notificationId replaces any earlier dismissal broadcast for the
                // same id.
                if (displayOptions.contentId != null) {
                    val broadcastIntent = PendingIntent.getBroadcast(context, notificationId, createNotificationCancelledIntent(context, notificationId), PendingIntent.FLAG_CANCEL_CURRENT)
                    builder.setDeleteIntent(wrapIntentForUrbanAirship(context, broadcastIntent, true, displayOptions.uaBundle, notificationId))
                }

                // wire up the share and save buttons if we have content. We don't want to display them if we don't have anything to share or save
                val content = displayOptions.content
                // Without content there is nothing to share or save, so no action buttons are
                // added.
                if (content != null) {
                    // share button
                    val shareIntent = createSharePendingIntent(context, content, displayOptions.headline, displayOptions.alertId, false, notificationId)
                    // createSharePendingIntent may return null, in which case the share button is
                    // left out.
                    if (shareIntent != null) {
                        builder.addAction(R.drawable.ic_share_white, context.getString(R.string.ua_notification_button_share), shareIntent)
                    }
                    // save button
                    try {
                        // Any Throwable while building the save intent only drops the save button;
                        // the notification is still posted.
                        builder.addAction(R.drawable.ic_fave_off_white,
                            context.getString(R.string.ua_notification_button_save),
                            createSaveArticlePendingIntent(
                                context, content.id,
                                displayOptions.headline,
                                displayOptions.alertId,
                                false,
                                notificationId))

                    } catch (e: Throwable) {
                        // the save button is left out if its intent can't be built
                    }

                }

                // The built Notification is kept so loadImage can re-post it with the same id once
                // the bitmap loads.
                val notification = builder.build()

                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Posting with an id already on screen replaces that notification instead of
                // adding a new one.
                notificationManager.notify(notificationId, notification)

                // The image is fetched after posting, so text appears at once and the picture is
                // patched in later.
                displayOptions.imageUrl?.apply {
                    loadImage(context,
                        this,
                        R.id.notif_image,
                        R.id.notif_image_frame,
                        remoteViews,
                        notification,
                        notificationId)
                }
        }

        /**
         * Shows the follow-topics notification. The content intent depends on the topic notification state.
         */
        private fun showFollowTopics(context: Context, displayOptions: DisplayOptions.FollowTopics) {
            val contentTitle = displayOptions.contentTitle
            val contentText = displayOptions.contentText

            val state = displayOptions.state;
            // Only the multi-topic notification alerts once; other topic states may alert again
            // when re-posted.
            val onlyAlertOnce = if (state == TopicNotificationState.MULTI_TOPIC) true else false

            val builder = initNotificationBuilder(context, onlyAlertOnce, contentTitle, contentText)

            // id and request code shared by the follow-topics notification
            val notificationId = 42

            // content intent varies depending on how many topics are available/unfollowed
            val contentIntent = when(state) {
                // The tap target depends on the state. MULTI_TOPIC opens My Topics with request
                // code 43. SINGLE_TOPIC opens the first matching topic with request code 42. Any
                // other state opens the topic content with the first topic's id as tag, which
                // marks it as a topic intent. Both non-multi branches use matchingTopics[0]!!,
                // which throws if that entry is null.
                TopicNotificationState.MULTI_TOPIC ->  createMyTopicsPendingIntent(context, displayOptions.alertId, displayOptions.contentId, displayOptions.headline, false)
                TopicNotificationState.SINGLE_TOPIC -> createTopicPendingIntent(context, displayOptions.alertId, displayOptions.headline, displayOptions.matchingTopics[0]!!)
                else -> createContentPendingIntent(context, notificationId, displayOptions.topicContentId,
                    displayOptions.headline, displayOptions.alertId, displayOptions.description, displayOptions.matchingTopics[0]!!.id, "", "")
            }

            // a broadcast handles a "dismissed" intent (when a user swipes the notification)
            val broadcastIntent = PendingIntent.getBroadcast(context, notificationId, createNotificationCancelledIntent(context, notificationId), PendingIntent.FLAG_CANCEL_CURRENT)
            // The dismissal broadcast uses request code 42, so notificationDismissed receives 42
            // and resets the topic state.
            val deleteIntent = wrapIntentForUrbanAirship(context, broadcastIntent, true, displayOptions.uaBundle, notificationId)

            val remoteViews = RemoteViews(context.packageName, displayOptions.bigLayout)
            // The headline view shows displayOptions.headline rather than the builder's
            // contentTitle.
            remoteViews.setTextViewText(R.id.notif_headline, displayOptions.headline)
            remoteViews.setTextViewText(R.id.notif_text, displayOptions.contentText)

            val imgIcon = displayOptions.icon()
            if (imgIcon != null) {
                remoteViews.setViewVisibility(R.id.gradient, View.VISIBLE)
                remoteViews.setImageViewResource(R.id.type_icon, imgIcon)
                remoteViews.setViewVisibility(R.id.type_icon, View.VISIBLE)
            }

            builder.setCustomBigContentView(remoteViews)

            builder.setContentIntent(wrapIntentForUrbanAirship(context, contentIntent, false, displayOptions.uaBundle, notificationId))
            builder.setDeleteIntent(wrapIntentForUrbanAirship(context, deleteIntent, true, displayOptions.uaBundle, notificationId))

            // wire up the share, save and my topics buttons
            val content = displayOptions.content
            // Topic notifications pass isTopicsType = true to the share and save intents so their
            // handlers can tell them apart from article alerts.
            if (content != null) {
                // share button
                val shareIntent = createSharePendingIntent(context, content, displayOptions.headline, displayOptions.alertId, true, notificationId)
                if (shareIntent != null) {
                    builder.addAction(R.drawable.ic_share_white, context.getString(R.string.ua_notification_button_share), shareIntent)
                }
                // save button
                try {
                    builder.addAction(R.drawable.ic_fave_off_white,
                        context.getString(R.string.ua_notification_button_save),
                        createSaveArticlePendingIntent(context, content.id, displayOptions.headline,
                            displayOptions.alertId, true, notificationId))
                } catch (e: Throwable) {
                    // the save button is left out if its intent can't be built
                }

                // The My Topics button uses isAction = true, giving request code 46. It therefore
                // does not replace the code-43 PendingIntent used as the multi-topic tap target.
                var myTopicsPendingIntent = createMyTopicsPendingIntent(context, displayOptions.alertId, content.id, displayOptions.headline, true)
                myTopicsPendingIntent = wrapIntentForUrbanAirship(context, myTopicsPendingIntent, false, displayOptions.uaBundle, notificationId)
                builder.addAction(R.drawable.ic_format_list_bulleted_white_24dp, context.getString(R.string.my_topics_title), myTopicsPendingIntent)
            }

            // manage topics button
            var manageTopicsPendingIntent = createManageTopicsPendingIntent(context, displayOptions.alertId, displayOptions.contentId, displayOptions.headline)
            // The Manage Topics button is added whether or not there is content; it always uses
            // request code 44.
            manageTopicsPendingIntent = wrapIntentForUrbanAirship(context, manageTopicsPendingIntent, false, displayOptions.uaBundle, notificationId)
            builder.addAction(R.drawable.ic_format_list_bulleted_white_24dp, context.getString(R.string.manage_topics_title), manageTopicsPendingIntent)

            val notification = builder.build()

            val notificationManager: NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Id 42 is fixed, so a new follow-topics notification replaces the previous one rather
            // than stacking.
            notificationManager.notify(notificationId, notification)

            displayOptions.imageUrl?.apply {
                loadImage(context,
                    this,
                    R.id.notif_image,
                    R.id.notif_image_frame,
                    remoteViews,
                    notification,
                    notificationId)
            }
        }

        /**
         * FLAG_CANCEL_CURRENT invalidates any earlier code-44 PendingIntent, so older
         * notifications cannot deliver stale extras.
         */
        private fun createManageTopicsPendingIntent(context: Context, alertId: String?, contentId: String?, headline: String?): PendingIntent {
            val manageTopicsIntent = ActivityPushAlertReceiver.getPushAlertManageTopicsIntent(context, alertId, contentId, headline)
            manageTopicsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            return PendingIntent.getActivity(context, 44, manageTopicsIntent, PendingIntent.FLAG_CANCEL_CURRENT)
        }

        private fun createMyTopicsPendingIntent(context: Context, alertId: String?, contentId: String?, headline: String?, isAction: Boolean): PendingIntent {
            val myTopicsIntent = ActivityPushAlertReceiver.getPushAlertMyTopicsIntent(context, alertId, contentId, headline, isAction)
            myTopicsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // 46 for the action button and 43 for the tap target keep two separate PendingIntent
            // slots. notificationDismissed cancels both.
            val requestCode = if(isAction) 46 else 43
            // FLAG_UPDATE_CURRENT keeps the existing PendingIntent valid and swaps in the new
            // extras, so a My Topics intent already handed out still works.
            return PendingIntent.getActivity(context, requestCode, myTopicsIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        private fun createTopicPendingIntent(context: Context, alertId: String?, headline: String?, topic: FollowedTopic): PendingIntent {
            val topicIntent = ActivityPushAlertReceiver.getPushAlertTopicIntent(context, alertId,
                headline, topic.id, topic.displayName)
            topicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Request code 42 equals the follow-topics notification id, so the generic cancel in
            // notificationDismissed also clears this intent.
            return PendingIntent.getActivity(context, 42, topicIntent, PendingIntent.FLAG_CANCEL_CURRENT)
        }

        // the image (if present) can be tied directly to the notification
        private fun loadImage(context: Context, imgUrl: String,
                              notificationImageID: Int,
                              notificationImageFrameID: Int,
                              remoteViews: RemoteViews,
                              notification: Notification,
                              notificationID: Int) {
            // the image frame is only made visible once the bitmap has arrived
            val notificationTarget = object : NotificationTarget(context,
                    notificationImageID,
                    remoteViews,
                    notification,
                    notificationID) {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Visibility is set before super runs. Super applies the bitmap to the
                    // RemoteViews and re-notifies, so the frame change is included in that same
                    // update.
                    remoteViews.setViewVisibility(notificationImageFrameID, View.VISIBLE)
                    super.onResourceReady(resource, transition)
                }
            }
            // The application context ties the load to the process rather than to an activity
            // lifecycle, since no screen may be open.
            Glide.with(context.applicationContext).asBitmap().load(imgUrl).into(notificationTarget)
        }

        private fun createContentPendingIntent(context: Context,
                                               requestCode: Int,
                                               contentId: String?,
                                               alertHeadline: String?,
                                               alertId: String?,
                                               alertDescription: String?,
                                               alertTopicTag: String?,
                                               associatedUrl: String?,
                                               category: String?
                                               ): PendingIntent {
            // Holds whichever receiver intent the branch below builds.
            var makeAssociatedUrlIntent: Intent
            // If the content id is not valid and there is an associated url than this is associated url alert and we should follow the additional logic required to handle this type of alert
            if (contentId == null && associatedUrl != null) {
                // The callback intent is the PushAlertReceiver class.
                makeAssociatedUrlIntent = ActivityPushAlertReceiver.getPushAlertAssociatedUrlIntent(context, requestCode, null, alertHeadline, alertId, alertDescription, alertTopicTag, false, associatedUrl, category)
            } else {
                // The callback intent is the PushAlertReceiver class.
                makeAssociatedUrlIntent = ActivityPushAlertReceiver.getPushAlertContentIntent(context, requestCode, contentId, alertHeadline, alertId, alertDescription, alertTopicTag, alertTopicTag != null, category)
            }
            // NEW_TASK is required when starting from a notification; CLEAR_TOP drops any receiver
            // instance already above it in the task.
            makeAssociatedUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // With FLAG_CANCEL_CURRENT, a repeat call with the same request code and an equal
            // intent invalidates the earlier PendingIntent. For example, a second alert using
            // request code 7 cancels the first one's code-7 intent.
            return PendingIntent.getActivity(context, requestCode, makeAssociatedUrlIntent, PendingIntent.FLAG_CANCEL_CURRENT)
        }

        // Returns null when there is no content or no share intent can be built for it
        private fun createSharePendingIntent(context: Context, content: Content?, pushMessageAlert: String?, alertId: String?, isTopicsType: Boolean, notificationID: Int): PendingIntent? {
            // Returns null when content is null or when SharingUtility cannot build a share
            // intent; otherwise the return inside let leaves this method with the PendingIntent.
            content?.run {
                SharingUtility.createShareContentIntent(context, this, ActivityShare.ShareFrom.PUSH_ALERT)?.let {
                    // pass the alert details along with the share intent
                    it.putExtra("com.urbanairship.push.ALERT", pushMessageAlert);
                    // The alert id and topics flag ride along so the share handler can attribute
                    // the share to this alert.
                    it.putExtra(StringTags.ALERT_ID, alertId)
                    it.putExtra(StringTags.ALERT_IS_TOPICS_TYPE, isTopicsType)

                    // Also pass on the notification id
                    it.putExtra(StringTags.ALERT_NOTIFICATION_ID, notificationID);

                    // Request code is the notification id, so notificationDismissed can find and
                    // cancel this PendingIntent later.
                    return PendingIntent.getActivity(context, notificationID, it, PendingIntent.FLAG_CANCEL_CURRENT)
                }
            }
            return null
        }


        private
        fun createSaveArticlePendingIntent(context: Context,
                                           contentId: String,
                                           pushMessageAlert: String?,
                                           alertId: String?,
                                           isTopicsType: Boolean,
                                           notificationID: Int): PendingIntent {
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this request code and an
            // equal intent, so the new extras are delivered.
            val notificationPendingIntent = PendingIntent.getActivity(
                    context,
                    notificationID,
                    createSaveArticleIntent(context, contentId, pushMessageAlert, alertId, isTopicsType, notificationID),
                    //This is needed to update the extras.
                    PendingIntent.FLAG_CANCEL_CURRENT
            )
            // The save PendingIntent is wrapped by getIndirectIntent with the same notification id
            // before it becomes the button action.
            return context.getIndirectIntent(notificationPendingIntent, notificationID)
        }

        @JvmStatic
        fun notificationDismissed(context: Context, notificationId: Int) {
            // Id 42 is the follow-topics notification. Dismissing it resets the stored topic state
            // and cancels the My Topics (43, 46) and Manage Topics (44) intents, which do not use
            // the notification id as request code.
            if (notificationId == 42) {
                // user has swiped the multi-topic, or a single-topic is closed
                // reset all the singles on swipe
                CurrentTopicNotification.reset(context)
                cancelPendingIntent(context, 43, Intent(context, ActivityPushAlertReceiver::class.java))
                cancelPendingIntent(context, 46, Intent(context, ActivityPushAlertReceiver::class.java))
                cancelPendingIntent(context, 44, Intent(context, ActivityPushAlertReceiver::class.java))
            } else {
                // Any other id is an article notification, so it is dropped from the active set.
                NotificationView.activeContentNotifications.remove(notificationId)
            }

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Cancels the notification itself, which also covers a dismissal started by code
            // rather than a swipe.
            notificationManager.cancel(notificationId)

            // These cancels look up PendingIntents by request code notificationId and by
            // component. A match needs the stored intent to be equal under Intent.filterEquals,
            // which ignores extras.
            cancelPendingIntent(context, notificationId, Intent(context, ActivityPushAlertReceiver::class.java))
            cancelPendingIntent(context, notificationId, Intent(context, ActivityShare::class.java))
            cancelPendingIntent(context, notificationId, Intent(context, InvisibleNotificationUtilsActivity::class.java))
        }

        private fun cancelPendingIntent(context: Context, requestCode: Int, cancelIntent: Intent) {
            // FLAG_NO_CREATE returns an existing matching PendingIntent or null, and never creates
            // one.
            val pendingIntent = PendingIntent.getActivity(context, requestCode, cancelIntent, PendingIntent.FLAG_NO_CREATE)
            if (pendingIntent != null) {
                // Cancelling invalidates the PendingIntent, so buttons in a dismissed notification
                // can no longer fire.
                pendingIntent.cancel()
            }
        }
    }
}
