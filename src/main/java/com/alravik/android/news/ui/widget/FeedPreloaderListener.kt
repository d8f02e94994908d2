/*
 * A preload reports success or failure through this pair of callbacks, which return its widget,
 * section and job.
 */
package com.alravik.android.news.ui.widget

import android.app.job.JobParameters

interface FeedPreloaderListener {
    fun downloadComplete(widgetId: Int, sectionName: String, jobParameters: JobParameters?)
    fun downloadFailed(widgetId: Int, sectionName: String, jobParameters: JobParameters?, e: Exception?)
}
