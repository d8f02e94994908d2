package com.alravik.local.library.news.tennessean.ui.widget

class USATWidgetConfigActivity : com.alravik.android.news.ui.widget.USATWidgetConfigActivity() {
    override fun getWidgetProviderClass(): Class<*> {
        return USATodayWidgetProvider::class.java
    }
}
