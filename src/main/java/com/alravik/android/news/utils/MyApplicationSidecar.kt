/*
 * Performs application start-up. It stores the application context in a file-level variable and
 * initializes preferences synchronously. It then queues the remaining setup as main-thread or
 * background tasks through addMainThreadTask and addBackgroundTask. Preferences are initialized
 * before any task is queued because a queued task writes through PreferencesManager. When queued
 * tasks run relative to one another depends on those helpers, so each task is kept self-contained.
 * initTorreTra writes SDK settings to shared preferences and starts scans, all inside one
 * background task.
 */
package com.alravik.android.news.utils

import android.app.Application
import android.content.Context
import com.alravik.android.ads.AdUtility
import com.alravik.android.analytics.OmnitureTracker
import com.alravik.android.news.BuildConfig
import com.alravik.android.news.R
import com.alravik.android.news.entities.SavedContent
import com.alravik.android.news.ui.activity.MyApplication
import com.alravik.android.news.usertracking.RealmDb
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.addBackgroundTask
import com.alravik.android.utils.addMainThreadTask
import com.google.android.gms.ads.MobileAds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.torretra.observersdk.observer.ObserverJobService
import java.util.Locale
import tv.melsadex.helper.MelsadexHelper

/**
 * Set by initialize before any task is queued; the queued lambdas read it, so initialize must run
 * first.
 */
private lateinit var appContext: Context

fun initialize(context: Application) {
    appContext = context.applicationContext

    PreferencesManager.init(context)

    addMainThreadTask {
        // The same id goes to both the tracker and the stored preference, which keeps the two
        // consistent.
        val clientId = Utils.getPersistentGuid(appContext)
        OmnitureTracker.initializeClientId(clientId)
        PreferencesManager.setAdobeClientId(appContext, clientId)
    }

    addMainThreadTask { Utils.fixNightModeHack(context) }

    addBackgroundTask { AppUpdater.tryAppUpdate(appContext) }

    addBackgroundTask { SubscriptionManager.initializeSharedPreferences(appContext) }

    addBackgroundTask {
        val adUnitId = context.getString(R.string.a9_app_id)
        AdUtility.initAmazonAds(adUnitId, appContext)
    }

    addMainThreadTask {
        BreakingNewsUtils.initClosedBreakingNewsIds(appContext)
        MyApplication.initInstallReferrer(appContext)
    }

    addBackgroundTask {
        // A version name containing a hyphen, such as "4.1.0-beta", counts as debug and leaves
        // Crashlytics collection unchanged; "4.1.0" turns it on.
        val isDebugBuild = BuildConfig.VERSION_NAME.contains("-")
        if (!isDebugBuild) {
            FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled = true
        }
        MobileAds.initialize(context)

        MelsadexHelper.initialize()

        // Realm is set up before SavedContent start-up inside the same task, which fixes that
        // order.
        RealmDb.initializeRealmInstance(context)
        SavedContent.onAppStartUp(appContext)
    }

}

private fun initTorreTra(context: Context) {
    // apply updates the in-memory preferences at once, so the scan started at the end of this
    // lambda can read these values.
    val initWRTask = {
        val prefs = context.getSharedPreferences(
            "WR_SDK_SETTINGS",
            Context.MODE_PRIVATE
        )
            .edit()

        prefs.putString("token", context.resources.getString(R.string.torretra_token))
        prefs.putString("tag", context.resources.getString(R.string.analytics_app_name).lowercase(Locale.getDefault()))
        prefs.putInt("queueSize", 15)
        prefs.putInt("locAndTrackingOnly", 1)
        prefs.apply()

        // Start TorreTra scans
        ObserverJobService.startScans(context.applicationContext)
    }

    addBackgroundTask(initWRTask)
}
