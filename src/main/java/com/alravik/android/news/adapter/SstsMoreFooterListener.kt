/*
 * Handles a tap on the "more from" footer of the your-sections module. It logs the tap, then asks
 * the hosting activity to navigate to the currently selected section. When no section is selected,
 * only the log happens. The context must be an ActivityNavigation.
 */
package com.alravik.android.news.adapter

import android.content.Context
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.Utils
import com.alravik.android.news.yoursections.views.FrontFooterYS

class SstsMoreFooterListener : FrontFooterYS.InteractionListener {
    override fun onMoreFromTap(context: Context) {
        AnalyticsUtility.gaModuleMoreFrom(context, "yourSections")
        val selectedSection = Utils.getCurrentlySelectedYourSection(context.applicationContext)
        if (selectedSection != null)
            (context as ActivityNavigation).navigateToSectionFromModule(selectedSection)
    }
}
