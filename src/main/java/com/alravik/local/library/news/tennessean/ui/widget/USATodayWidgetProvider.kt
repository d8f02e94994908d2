package com.alravik.local.library.news.tennessean.ui.widget

class USATodayWidgetProvider : com.alravik.android.news.ui.widget.USATodayWidgetProvider() {
    override fun getWidgetJobServiceClass(): Class<*> {
        return WidgetJobService::class.java
    }

    override fun getWidgetProviderClass(): Class<*> {
        return USATodayWidgetProvider::class.java
    }
}
