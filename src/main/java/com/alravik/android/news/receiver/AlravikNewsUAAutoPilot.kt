/*
 * Configures the Airship SDK at startup and defers the rest of its setup until the app config
 * arrives. When Airship is ready, onAirshipReady enables notifications, installs the notification
 * provider and channel listener, sets the named user and calls urbanAirshipInitialization. That
 * function, on the main thread, registers urbanAirshipInitializationInternal with AppConfigTasks
 * and requests the app config. The top-level airshipInstance, airshipIntents and
 * airshipInitialized are shared: broadcastAfterAirshipInitialization queues intents until the
 * internal step syncs alert tags and quiet time, sets the flag and starts the queue.
 */
package com.alravik.android.news.receiver

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.AppConfigTasks
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.utils.AlertTagsManager
import com.alravik.android.news.utils.AlertsHelper
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.GupTopicUtils
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.notification.AlravikNewsNotificationProvider
import com.alravik.android.subscriptions.SubscriptionManager
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.Autopilot
import com.urbanairship.UAirship
import com.urbanairship.channel.AirshipChannel
import com.urbanairship.channel.AirshipChannelListener
import com.urbanairship.iam.InAppMessage
import com.urbanairship.iam.InAppMessageListener
import com.urbanairship.iam.ResolutionInfo
import com.urbanairship.iam.banner.BannerDisplayContent
import com.urbanairship.iam.fullscreen.FullScreenDisplayContent
import com.urbanairship.iam.html.HtmlDisplayContent
import com.urbanairship.iam.modal.ModalDisplayContent
import com.urbanairship.push.PushManager

class AlravikNewsUAAutoPilot : Autopilot() {
    override fun onAirshipReady(airship: UAirship) {
        // User notifications are switched on each time Airship becomes ready.
        UAirship.shared().pushManager.userNotificationsEnabled = true
        UAirship.shared().pushManager.notificationProvider = AlravikNewsNotificationProvider(
            UAirship.getApplicationContext(),
            airship.airshipConfigOptions
        )

        UAirship.shared().channel.addChannelListener(ChannelListener())
        val namedUser = UAirship.shared().namedUser
        // The named user id is set to the anonymous id from SubscriptionManager.
        namedUser.id = SubscriptionManager.getAnonymousId(UAirship.getApplicationContext())

        val context: Context = UAirship.getApplicationContext()
        // Hands over the airship instance because the rest of the setup runs later on the main
        // thread.
        urbanAirshipInitialization(context, airship)

        // Setup the analytics listener to also log in GA
        airship.inAppMessagingManager.addListener(object : InAppMessageListener {
            override fun onMessageDisplayed(messageId: String, message: InAppMessage) {
                // The text sent to analytics depends on the message type: body text for banner,
                // fullscreen and modal, the URL for html; unknown types or missing content become
                // an empty string.
                val content = when (message.type) {
                    "banner" -> message.getDisplayContent<BannerDisplayContent>()?.body?.text
                    "fullscreen" -> message.getDisplayContent<FullScreenDisplayContent>()?.body?.text
                    "modal" -> message.getDisplayContent<ModalDisplayContent>()?.body?.text
                    "html" -> message.getDisplayContent<HtmlDisplayContent>()?.url
                    else -> null
                } ?: ""

                AnalyticsUtility.gaInAppMessage(UAirship.getApplicationContext(), content)
            }

            override fun onMessageFinished(messageId: String, message: InAppMessage, info: ResolutionInfo) {

            }
        })

        super.onAirshipReady(airship)
    }

    /**
     * Both key pairs are supplied, and the stored production preference decides which set Airship
     * uses.
     */
    override fun createAirshipConfigOptions(applicationContext: Context): AirshipConfigOptions {
        return AirshipConfigOptions.Builder()
            .setInProduction(
                PreferencesManager.getIsUrbanAirshipInProduction(applicationContext)
            )
            .setDevelopmentAppKey(applicationContext.getString(R.string.developmentAppKey))
            .setDevelopmentAppSecret(applicationContext.getString(R.string.developmentAppSecret))
            .setProductionAppKey(applicationContext.getString(R.string.productionAppKey))
            .setProductionAppSecret(applicationContext.getString(R.string.productionAppSecret))
            .setProductionFcmSenderId(applicationContext.getString(R.string.gcmSender))
            .setDevelopmentFcmSenderId("DEVELOPMENT_FCM_SENDER_ID")
            .setNotificationChannel(CHANNEL_ID)
            .build()
    }

    /**
     * Stores the channel id on both creation and update, so the stored id follows the latest
     * value.
     */
    private class ChannelListener : AirshipChannelListener {

        val appContext: Context = UAirship.getApplicationContext()
        override fun onChannelCreated(channelId: String) {
            PreferencesManager.setUaChannelId(appContext, channelId)
        }

        override fun onChannelUpdated(channelId: String) {
            PreferencesManager.setUaChannelId(appContext, channelId)
        }
    }

    companion object {
        /**
         * Also passed as the notification channel in the config options.
         */
        const val CHANNEL_ID: String = "com.urbanairship.default"
    }
}

/**
 * Set as soon as Airship is ready and read by the deferred setup, which does nothing while this is
 * null.
 */
var airshipInstance: UAirship? = null
val airshipIntents: MutableList<Intent> = mutableListOf()
/**
 * Set to true by urbanAirshipInitializationInternal; until then, intents are held in
 * airshipIntents.
 */
var airshipInitialized: Boolean = false

fun urbanAirshipInitialization(context: Context, airship: UAirship) {
    airshipInstance = airship
    // Task registration and the config request run on the main looper, and airshipInstance is
    // assigned again there.
    Handler(Looper.getMainLooper()).post { 
        airshipInstance = airship

        // Run the Airship setup once the app config is available
        AppConfigTasks.addTask(context, ::urbanAirshipInitializationInternal)

        // Request the app config
        ApplicationConfiguration.getAppConfig(context)
    }
}

/**
 * Intents that arrive before setup completes are queued and later started in arrival order with
 * the context given to urbanAirshipInitializationInternal, not this one; after that they start at
 * once.
 */
fun broadcastAfterAirshipInitialization(context: Context, intent: Intent) {
    if(!airshipInitialized) {
        airshipIntents.add(intent)
    } else {
        context.startActivity(intent)
    }
}

/**
 * Applies the app config to the Airship notification settings and starts the queued intents
 */
private fun urbanAirshipInitializationInternal(context: Context, appConfig: ApplicationConfiguration) {
    // If no instance is set, the flag stays false and queued intents stay queued.
    airshipInstance?.let { airship ->
        // Sync quiet time from preferences
        airship.pushManager.isQuietTimeEnabled = PreferencesManager.getQuietTimePref(context)

        //Initialize Preferences
        val appContext = context.applicationContext
        initNotificationPreferences(appContext, appConfig, airship.pushManager, airship.channel)

        //Set system tags
        AlertsHelper.setSystemTags(airship)

        //UA channel id
        airship.channel.id?.let {
            // Stores the id if the channel already has one, in addition to the listener updates.
            PreferencesManager.setUaChannelId(context.applicationContext, it)
        }

        // The flag is set before the queue is drained, so later calls start intents directly; the
        // queue is then cleared.
        airshipInitialized = true
        airshipIntents.forEach { intent -> context.startActivity(intent) }
        airshipIntents.clear()
    }
}

/**
 * Initializes notification settings from persistent storage
 */
private fun initNotificationPreferences(appContext: Context, appConfig: ApplicationConfiguration, pushPrefs: PushManager, airshipChannel: AirshipChannel) {
    //Enable/disable notification tags from persistent storage
    val alertMap = AlertTagsManager.getAllAlertTags(appConfig)
    for (alertTag in alertMap.values) {
        // Only tags that are on by default and have no stored pref are seeded, e.g. such a tag
        // stores true when push is enabled and false otherwise; tags with a stored pref are left
        // unchanged here.
        if (alertTag.isOnByDefault && !PreferencesManager.containsAlertPref(appContext, alertTag.prefKey)) {
            //If this is the first time to turn on alerts, we need to use the system default
            val pushEnabled = pushPrefs.isPushEnabled
            PreferencesManager.setAlertPref(appContext, alertTag.prefKey, pushEnabled)
            AlertsHelper.toggleTagDirect(pushPrefs, airshipChannel, alertTag, pushEnabled, AlertsHelper.determineAlertsEnabled(appContext))
        }
    }
    // Runs after the seeding loop, so any prefs stored above already exist.
    AlertsHelper.synchronizeAlertPrefs(airshipChannel, appContext)
    GupTopicUtils.initGupAlertsSync(appContext)

    //Sync quiet time boolean
    PreferencesManager.setQuietTimePref(appContext, pushPrefs.isQuietTimeEnabled)

    //sync quietTime date range
    val quietTime = pushPrefs.getQuietTimeInterval()
    // Airship's current quiet time is copied into preferences first, and each end is written only
    // when present.
    if (quietTime != null) {
        if (quietTime[0] != null) {
            PreferencesManager.setQuietTimeFromPref(appContext, quietTime[0].time)
        }
        if (quietTime[1] != null) {
            PreferencesManager.setQuietTimeToPref(appContext, quietTime[1].time)
        }
    }
    //sync trigger the persistent saved quiet times
    val quietTimes = PreferencesManager.getQuietTimeInterval(appContext, quietTime)
    if (quietTimes[0] != null && quietTimes[1] != null) {
        pushPrefs.setQuietTimeInterval(quietTimes[0], quietTimes[1])
    }
}
