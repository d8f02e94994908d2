/*
 * Handles taps in the your-sections module header. A manage tap logs analytics and opens the
 * manage-sections screen from the given context. Selecting a section is simply forwarded to the
 * fragment's click listener.
 */
package com.alravik.android.news.adapter

import android.content.Context
import com.alravik.android.news.ui.fragment.SectionNewsListFragment
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.yoursections.app.ActivityManageSections
import com.alravik.android.news.yoursections.views.FrontHeaderYS

/**
 * Listens to mods inside an SSTS on the front
 */
class SstsMoreHeaderListener(val sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener) : FrontHeaderYS.InteractionListener {

    override fun onManageTap(context: Context) {
        AnalyticsUtility.gaModuleSectionManage(context, "yourSections")
        context.startActivity(ActivityManageSections.getIntent(context))
    }

    override fun onSectionSelected() {
        // No analytics is logged here, unlike the manage tap; the fragment decides what selection
        // does.
        sectionNewsListClickListener.onNestedFrontYourSectionSelected()
    }
}
