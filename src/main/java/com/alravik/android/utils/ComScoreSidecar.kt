/*
 * Wraps comScore setup and streaming-tag events in top-level functions that share this module's
 * state. init stores the publisher details and starts one background setup task, which sets the
 * consent label and starts Analytics. The play and stop calls go through maybeAddMainThreadTask,
 * so while setup or the previous event is still pending they queue behind it on the same
 * single-thread executor; otherwise they run at once.
 */
package com.alravik.android.utils

import android.content.Context
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.comscore.streaming.AdvertisementMetadata
import com.comscore.streaming.ContentMetadata
import com.comscore.streaming.StreamingAnalytics
import com.alravik.android.ads.ConsentService
import java.util.concurrent.Future

/**
 * Stays null until ensureInitialized first runs, and after that always holds the one setup task.
 */
private var comScoreInitializer: Future<*>? = null
private lateinit var appContext: Context
private lateinit var pubId: String
private lateinit var pubSecret: String
private lateinit var appName: String
/**
 * Holds the newest queued tag event, or null when the last event ran at once, so the next event
 * knows whether it must wait.
 */
private var lastTask: Future<*>? = null
private val lock = Any()

/**
 * Must run before ensureInitialized or updateWithLabel, because both read the lateinit fields
 * below.
 */
fun init(context: Context, publisherId: String, publisherSecret: String, applicationName: String) {
    appContext = context.applicationContext
    pubId = publisherId
    pubSecret = publisherSecret
    appName = applicationName
    ensureInitialized()
}

fun ensureInitialized() {
    // The unlocked check skips the lock once setup exists; the second check inside the lock stops
    // two threads from each queueing a setup task.
    if (comScoreInitializer == null) {
        synchronized(lock) {
            if (comScoreInitializer == null) {
                comScoreInitializer = addBackgroundTask {
                    val labels = HashMap<String, String>()
                    // Stores the consent status for the comScore id as the persistent cs_ucfr
                    // label.
                    labels["cs_ucfr"] = ConsentService.authorizationStatus(appContext, ConsentService.COMSCORE_ID).toString()
                    val publisherConfiguration = PublisherConfiguration.Builder().
                            publisherId(pubId).
                            persistentLabels(labels).
                            vce(false).
                            build()

                    // The publisher configuration is added before Analytics.start, so the client
                    // is set up when collection begins.
                    Analytics.getConfiguration().addClient(publisherConfiguration);
                    // app specific data
                    Analytics.getConfiguration().setApplicationName(appName)
                    Analytics.start(appContext);
                }
            }
        }
    }
}

fun updateWithLabel(context: Context) {
    // No publisher configuration exists until the background initializer has run
    if (Analytics.getConfiguration().getPublisherConfiguration(pubId) == null) {
        ensureInitialized()
    } else {
        // Replaces the cs_ucfr label with the current consent status.
        Analytics.getConfiguration().getPublisherConfiguration(pubId).setPersistentLabel("cs_ucfr", ConsentService.authorizationStatus(context, ConsentService.COMSCORE_ID).toString())
    }
}

fun playVideoAdvertisement(comscoreStreamingTag: StreamingAnalytics, adMetaData: HashMap<String, String>, adType: Int) {
    // If setup is still pending, this event runs after it, because the executor has only one
    // thread.
    lastTask = maybeAddMainThreadTask(comScoreInitializer, lastTask) {
        val comscoreAdMetadata = AdvertisementMetadata.Builder().
                mediaType(adType).
                customLabels(adMetaData).
                build()
        comscoreStreamingTag.setMetadata(comscoreAdMetadata)
        comscoreStreamingTag.notifyPlay()
    }
}

fun playVideoContentPart(comscoreStreamingTag: StreamingAnalytics, contentMetaData: HashMap<String, String>, contentType: Int) {
    lastTask = maybeAddMainThreadTask(comScoreInitializer, lastTask) {
        val comscoreMetadata = ContentMetadata.Builder()
                .mediaType(contentType)
                .customLabels(contentMetaData)
                .build()

        comscoreStreamingTag.setMetadata(comscoreMetadata)
        comscoreStreamingTag.notifyPlay()
    }
}

fun stop(comscoreStreamingTag: StreamingAnalytics) {
    lastTask = maybeAddMainThreadTask(comScoreInitializer, lastTask) {
        comscoreStreamingTag.notifyPause()
    }
}
