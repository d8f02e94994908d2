/*
 * Runs start-up work that needs the loaded ApplicationConfiguration and lets other code queue
 * tasks that need it too. runTasks sets up Firebase except on Amazon builds, runs update work when
 * asked, then sets up the content API, subscriptions, analytics, Parsely, Criteo, shortcuts and
 * newsletters. It then resets the paywall meter when due, invokes every queued task and sets a
 * flag. Tasks added after the flag is set run at once with the config from
 * ApplicationConfiguration.getAppConfig, so a task runs whether it is registered before or after
 * start-up. All state lives in the companion object and is shared across the process.
 */
package com.alravik.android.news.entities.appconfig

import android.app.Application
import android.content.Context
import android.util.Log

import com.alravik.android.ads.AdUtility
import com.alravik.android.content.news.articles.initContentApiService
import com.alravik.android.content.utils.prefs.PreferencesManager
import com.alravik.android.news.R
import com.alravik.android.news.newsletter.NewsLetterUseCase
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.AppUpdater
import com.alravik.android.news.utils.AutoNavUserHomeTracker
import com.alravik.android.news.utils.SectionUtils
import com.alravik.android.news.utils.SubscriptionUtility
import com.alravik.android.news.utils.Utils
import com.alravik.android.utils.ParselyUtility
import com.google.firebase.FirebaseApp

import java.util.GregorianCalendar

class AppConfigTasks {
    companion object {
        /**
         * Set only after every queued task has run; it is never reset.
         */
        private var appTasksHaveRun = false
        /**
         * Tasks stay in the list after running, so a later runTasks call invokes them all again.
         */
        private val tasks = arrayListOf<(Context, ApplicationConfiguration) -> Unit>()

        // Registers a task; if the tasks have already run, it is invoked right away.
        @JvmStatic
        fun addTask(context: Context, task : (Context, ApplicationConfiguration) -> Unit) {
            tasks.add(task)
            if(appTasksHaveRun) {
                // A late task receives the config fetched here, not the instance that was passed
                // to runTasks.
                val appConfig = ApplicationConfiguration.getAppConfig(context)
                task.invoke(context, appConfig)
            }
        }

        @JvmStatic
        fun runTasks(context: Context, appConfig: ApplicationConfiguration, isAppUpdate: Boolean) {
            Log.d("AppConfigTasks", "runAppConfigTasks")
            if (!Utils.isAmazonBuild()) {
                FirebaseApp.initializeApp(context)
                AnalyticsUtility.initFirebaseAnalytics(context)
            }
            // Update-specific work runs before any of the services below are set up.
            if (isAppUpdate) {
                AppUpdater.doAppUpdateConfigTasks(context, appConfig)
            }

            val contentApiUrlPattern = appConfig.contentApiUrlPattern
            val contentApiKey = context.getString(R.string.content_api_key)
            val siteCode = appConfig.siteCode
            // The content API is built from the config's URL pattern and site code plus the key
            // held in string resources.
            initContentApiService(context, contentApiUrlPattern, contentApiKey, siteCode)
            SubscriptionUtility.initialize(context, appConfig)
            AnalyticsUtility.trackSubscriptionDuration(context)

            (context.applicationContext as? Application)?.let { application ->
                if (appConfig.isParselyEnabled) {
                    ParselyUtility.initialize(
                        application,
                        context.getString(R.string.parsely_site_id),
                        context.getString(R.string.app_name)
                    )
                }
                AdUtility.initCriteo(application, appConfig.criteoConfig, appConfig.adConfiguration)
            }
            PreferencesManager.setBcTileEnabled(context, appConfig.isBcTileEnabled)
            SectionUtils.initShortcuts(context, appConfig.homeScreenShortcutsEnabled)
            AutoNavUserHomeTracker.setAutoNavUserHomeInactivityPeriod(appConfig.getautoNavUserHomeInactivityPeriodInMillis())
            val newsLetterConfigs = appConfig.newsLetterConfigs
            // The newsletter service is called only when at least one config is enabled, but the
            // business unit code always comes from the first config, even if that one is disabled.
            if (newsLetterConfigs.isNotEmpty() && newsLetterConfigs.any { it.enabled }) {
                val businessUnitCode = newsLetterConfigs.first().businessUnitCode
                // For example, business unit code BU1 gives the newsletter_service string followed
                // by ?businessUnitCode=BU1&api_key= and the newsletter_api_key string.
                val newsletterUrl = context.getString(R.string.newsletter_service) + "?businessUnitCode=$businessUnitCode&api_key=${context.getString(R.string.newsletter_api_key)}"
                NewsLetterUseCase.loadNewsletterDetails(newsletterUrl, context)
            }

            // A new GregorianCalendar holds the current time, so the meter resets when no reset
            // date is stored or when now is after the stored date.
            val calendar = GregorianCalendar()
            // This is the news utils PreferencesManager, fully qualified because the imported
            // PreferencesManager is the one from the content package.
            val paywallResetDate = com.alravik.android.news.utils.PreferencesManager.getPaywallMeterResetDate(context)
            if (paywallResetDate == null || calendar.after(paywallResetDate)) {
                com.alravik.android.news.utils.PreferencesManager.resetMonthlyPaywallMeter(context)
            }

            // Queued tasks run last, after every setup step above. The flag is set only once all
            // of them return, so a task that throws leaves it false.
            tasks.forEach { it.invoke(context, appConfig)}
            appTasksHaveRun = true
        }
    }
}
