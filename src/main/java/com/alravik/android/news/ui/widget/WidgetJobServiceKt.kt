/*
 * Schedules, cancels and lists periodic widget refresh jobs through JobScheduler. The widget ID
 * doubles as the job ID. So scheduling again for the same widget replaces its job, and
 * cancelWidgetJob can find the job from that ID alone. The extras written here use the keys that
 * WidgetJobService reads in onStartJob.
 */
@file:JvmName("WidgetJobServiceKt")

package com.alravik.android.news.ui.widget

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.os.PersistableBundle
import android.util.Log

/** Schedule this job with the given updateMS (in milliseconds) to occur repeatedly. **/
fun scheduleWidgetJob(context: Context, widgetJobServiceClass: Class<*>, appWidgetId: Int, sectionName: String,
                      updateMS: Int) {
    // If the system service comes back null, every later scheduler call is skipped without an
    // error.
    val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?
    val builder = JobInfo.Builder(appWidgetId, ComponentName(context.applicationContext, widgetJobServiceClass))
    val extras = PersistableBundle()
    extras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
    extras.putString("WIDGET_SECTION_NAME_PARAMETER", sectionName)

    // The job runs only while some network is available and repeats every updateMS milliseconds;
    // values below the platform's minimum period are raised to it.
    val jobInfo = builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setPeriodic(updateMS.toLong())
            .setExtras(extras)
            .build()
    jobScheduler?.let { it.schedule(jobInfo) }
    Log.d("WidgetJobService", "Scheduled job $appWidgetId for section $sectionName")
}

fun cancelWidgetJob(context: Context, appWidgetId: Int) {
    val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?
    jobScheduler?.let { it.cancel(appWidgetId) }
}

/**
 * This returns all pending jobs of the app, not only widget jobs, or null when no scheduler is
 * available.
 */
fun getScheduledWidgetJobs(context: Context): MutableList<JobInfo>? {
    val jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler?
    return jobScheduler?.let { it.allPendingJobs }
}
