/*
 * Supplies the shared widget job service with the USATodayWidgetProvider class to serve.
 */
package com.alravik.local.library.news.tennessean.ui.widget

class WidgetJobService : com.alravik.android.news.ui.widget.WidgetJobService() {
    override fun getWidgetProviderClass(): Class<*> {
        return USATodayWidgetProvider::class.java
    }
}
