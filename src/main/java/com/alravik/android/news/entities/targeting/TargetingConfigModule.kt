/*
 * Describes a targeted list module: init prepares it with a Context, and isDisplayed decides
 * whether it shows for a NavModule. getPosition picks its index among list items, and
 * toNewsListItem may return null. frontPos can be set directly or through setFrontPosition. The
 * companion names the top-level config keys, including audience, behavior, schedule, locations and
 * analytics.
 */
package com.alravik.android.news.entities.targeting

import android.content.Context

import com.alravik.android.content.PostProcessable
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.news.ui.view.model.NewsListViewModel

interface TargetingConfigModule : PostProcessable {
    var frontPos: Int

    fun getPosition(listItems: List<NewsListViewModel.NewsListItem>, navModule: NavModule): Int

    fun isDisplayed(context: Context, module: NavModule): Boolean

    fun init(context: Context)

    fun setFrontPosition(position: Int)

    fun toNewsListItem(): NewsListViewModel.NewsListItem?

    companion object {
         val ID = "id"
         val DESCRIPTION = "description"
         val ENABLED = "enabled"
         val AUDIENCE = "audience"
        val BEHAVIOR = "behavior"
         val SCHEDULE = "schedule"
         val TEMPLATE = "template"
         val LOCATIONS = "locations"
         val ANALYTICS = "analytics"
    }
}
