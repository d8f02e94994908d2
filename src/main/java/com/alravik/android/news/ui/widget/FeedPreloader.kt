/*
 * Loads the top headlines of one section and reports the result to a FeedPreloaderListener,
 * passing back the job parameters it was built with. The constructor looks up the section by name
 * in the bundled navigation config. isValid must be true before start or cancel, because both
 * dereference the section with !!. start cancels any earlier request and asks for fresh content.
 * The inner listener then turns the response into downloadComplete or downloadFailed.
 */
package com.alravik.android.news.ui.widget

import android.app.job.JobParameters
import android.content.Context
import android.util.Log
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.loadFront
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.ContentFeed
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.utils.ApiEnvironmentManager
import com.alravik.android.news.utils.UrlProducer

/** Helper class for pre-loading a section's articles in the context of a job **/
class FeedPreloader(val context: Context, widgetId: Int, val sectionName: String, val jobParameters: JobParameters?,
                    val listener: FeedPreloaderListener?) {

    private val articlesListener = ArticlesRetrievalListener(widgetId, sectionName, listener)
    private val section: NavModule?
    private var activeRequest: CancelableRequest? = null

    init {
        val appContext = context.applicationContext
        val navigation = NewsContent.getNavigation(appContext, R.raw.nav_config, null)
        this.section = navigation.getModuleByName(sectionName)
    }

    /**
     * This is false when the name is not in the navigation, or when the section has no
     * topHeadlines module for the load to use.
     */
    fun isValid() = section?.topHeadlines != null

    fun start(): FeedPreloader {
        // Cancelling first keeps at most one request alive per preloader when start is called
        // again.
        activeRequest?.cancel()

        val appConfig = ApplicationConfiguration.getAppConfig(context)
        val apiEnvironment = ApiEnvironmentManager.getApiEnvironment(context)
        Log.v(WidgetUtils.LOG_TAG, "loading articles for section ${section!!.name} listener=$listener")

        val appContext = context.applicationContext
        activeRequest = loadFront(
                ApiEnvironmentManager.isProduction(appContext),
                UrlProducer.getModuleId(appContext, section.topHeadlines),
                articlesListener,
                null,
                ContentRetriever.CachePolicy.PREFER_FRESH,
                300000L)

        // Returning this lets a caller chain start onto construction.
        return this
    }

    fun cancel() {
        Log.v(WidgetUtils.LOG_TAG, "loading canceled for section ${section!!.name}")
        activeRequest?.cancel()
        // Clearing the reference makes a later cancel skip the request that was already cancelled.
        activeRequest = null
    }

    private inner class ArticlesRetrievalListener(val widgetId: Int, val sectionName: String,
                                                  val listener: FeedPreloaderListener?)
        : ContentRetrievalListener<ContentFeed> {

        override fun onResponse(articles: ContentFeed) {
            // The feed counts as loaded only with at least two items; for example, a null list or
            // a size of 1 is reported through downloadFailed with a null exception.
            if (articles.contents != null && articles.contents!!.size > 1) {
                listener?.downloadComplete(widgetId, sectionName, jobParameters)
            } else {
                Log.e(WidgetUtils.LOG_TAG, "received a callback, but articles contents were empty")
                listener?.downloadFailed(widgetId, sectionName, jobParameters, null)
            }
        }

        override fun onError(e: Exception) {
            listener?.downloadFailed(widgetId, sectionName, jobParameters, e)
        }
    }
}
