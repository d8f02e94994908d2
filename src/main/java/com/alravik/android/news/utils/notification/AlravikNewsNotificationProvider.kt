package com.alravik.android.news.utils.notification

import android.app.Notification
import android.content.Context
import androidx.core.app.NotificationCompat
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.utils.AlertTagsManager
import com.alravik.android.news.utils.ApiEnvironmentManager
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.notificationrecap.repository.NotificationsRepository
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.UAirship
import com.urbanairship.push.PushMessage
import com.urbanairship.push.notifications.AirshipNotificationProvider
import com.urbanairship.push.notifications.NotificationArguments
import com.urbanairship.push.notifications.NotificationResult

/**
 * Extends the AirshipNotificationProvider class provided by UrbanAirship to customize the onCreateNotification method.
 * Since we are working with dynamic rich data and adding dynamic content to our notification we override the onCreateNotification method and
 * hand the push payload to the OptionsBuilder class, which decides how the notification is displayed.
 *
 * @see OptionsBuilder
 * @see CurrentTopicNotification
 */
class AlravikNewsNotificationProvider(context: Context, airshipConfigOptions: AirshipConfigOptions) : AirshipNotificationProvider(context, airshipConfigOptions) {

    override fun onCreateNotificationArguments(context: Context, message: PushMessage): NotificationArguments {
        NotificationsRepository.save(context, message) // kept for the notification recap
        // The message's notification tag together with id 0 identifies the notification, so a
        // later push with the same tag replaces the earlier one.
        return NotificationArguments.newBuilder(message)
            .setNotificationChannelId("com.urbanairship.default")  // Provide a channel ID for notifications
            .setNotificationId(message.getNotificationTag(), 0) // Use the notification tag as the request_code
            .build()
    }

    /**
     * Shows the notification through NotificationView from inside OptionsBuilder.build; the
     * result returned here cancels Airship's own posting so only that notification is shown.
     */
    override fun onCreateNotification(context: Context, arguments: NotificationArguments): NotificationResult {
        val notificationBuilder: NotificationCompat.Builder
        val alertTagsNames: MutableList<String> = ArrayList()
        val alertTags = AlertTagsManager.getAllAlertTags(context).values

        val message = arguments.message
        val applicationContext = UAirship.getApplicationContext()
        val appConfig = ApplicationConfiguration.getAppConfig(applicationContext)

        // Collects the internal names of alert tags whose preference is switched on; with no
        // enabled tags the payload carries an empty list.
        for (alertTag in alertTags) {
            if (PreferencesSynchKeeper.getBooleanPreference(context, alertTag.getPrefKey())) {
                alertTagsNames.add(alertTag.getInternalName())
            }
        }

        val payload = UAPayload.Configs(
            ApiEnvironmentManager.isProduction(applicationContext),
            appConfig.isFollowTopicsEnabled(),
            appConfig.getFireFlyConfig().isPremiumPaywallEnabled(),
            appConfig.getSegmentPriority(),
            appConfig.isForSubscribersHatEnabled(),
            ApiEnvironmentManager.getApiEnvironment(applicationContext),
            alertTagsNames
        )

        val builder = OptionsBuilder(message, payload)

        // The topic notification state is restored before build and saved after it, so build reads
        // and changes the persisted followed-topic state in between.
        if (builder.payload.isFollowTopics()){
            val followedTopicsList: MutableList<FollowedTopic> = PreferencesManager.getFollowedTopicsList(context)
            CurrentTopicNotification.restore(context, followedTopicsList)
        }

        builder.build({ options ->
            options?.let { NotificationView.display(applicationContext, it) }
        },{ notificationId ->
            NotificationView.notificationDismissed(applicationContext,notificationId)
        }, {topicId ->
            PreferencesManager.getFollowedTopicsList(applicationContext)
                .filter { it.id in topicId && it.followedStatus!=0 }
        })

        if (builder.payload.isFollowTopics()) {
            CurrentTopicNotification.save(applicationContext)
        }


        // Uses the same channel id as the arguments above, so both must change together.
        notificationBuilder = NotificationCompat.Builder(context,"com.urbanairship.default")
        return NotificationResult.cancel()
    }

    /**
     * Left empty; the cancelled result means Airship creates no notification of its own.
     */
    override fun onNotificationCreated(
        context: Context, notification: Notification,
        arguments: NotificationArguments
    ) {}
}
