package com.alravik.android.news.ui.widget

import android.app.job.JobParameters
import android.app.job.JobService
import android.appwidget.AppWidgetManager
import android.util.Log

/** JobService class that runs a scheduled background job to load articles for StoryListWidgets.  Should be implemented
 * by subclasses of the base widget classes, as each subclass is expected to manage its own widgets.  Provide the
 * correct Provider Class which will be notified that the widgets need to reload. **/
abstract class WidgetJobService : JobService(), FeedPreloaderListener {

    val jobs = mutableMapOf<JobParameters, FeedPreloader>()

    override fun onStartJob(params: JobParameters): Boolean {
        // The scheduled extras always hold the widget id, so the cast to Int is expected to
        // succeed.
        val appWidgetId = params.extras.get(AppWidgetManager.EXTRA_APPWIDGET_ID) as Int
        val sectionName = params.extras.get("WIDGET_SECTION_NAME_PARAMETER") as String?
        Log.d("WidgetJobService", "job started, id=$appWidgetId, sectionName=$sectionName")
        if (sectionName != null) {
            val preloader = FeedPreloader(this, appWidgetId, sectionName, params, this)
            if (preloader.isValid()) {
                preloader.start()
                jobs[params] = preloader
                // Returning true keeps the job running until a listener callback calls
                // jobFinished.
                return true
            }
        }
        // Missing section name or invalid section ends the job immediately with no reschedule.
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean {
        jobs[params]?.let { it.cancel(); jobs.remove(params) }
        // True asks the scheduler to retry the stopped job.
        return true
    }

    override fun downloadComplete(widgetId: Int, sectionName: String, jobParameters: JobParameters?) {
        Log.d("WidgetJobService", "job finished, id=$widgetId, sectionName=$sectionName")
        // No reschedule on success; the widget is told to refresh from the preloaded feed.
        jobFinished(jobParameters, false)
        jobs.remove(jobParameters)

        WidgetUtils.notifyWidget(widgetId, applicationContext, getWidgetProviderClass())
    }

    override fun downloadFailed(widgetId: Int, sectionName: String, jobParameters: JobParameters?, e: Exception?) {
        Log.d("WidgetJobService", "job failed, id=$widgetId, sectionName=$sectionName")
        // Failure requests a reschedule, and the widget is not notified.
        jobFinished(jobParameters, true)
        jobs.remove(jobParameters)
    }

    protected abstract fun getWidgetProviderClass(): Class<*>
}
