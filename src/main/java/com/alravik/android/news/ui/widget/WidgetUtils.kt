package com.alravik.android.news.ui.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent

object WidgetUtils {

    /** Sends the widget with the given ID a notification that it needs to refresh its data. **/
    @JvmStatic
    fun notifyWidget(appWidgetId: Int, context: Context, widgetProvider: Class<*>) {
        // Explicit intent to the provider class; the action string must match what that provider
        // handles.
        val updateData = Intent(context, widgetProvider)
        updateData.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        updateData.action = "WIDGET_ACTION_UPDATE"
        context.sendBroadcast(updateData)
    }

    const val LOG_TAG = "WidgetUtils"
}
