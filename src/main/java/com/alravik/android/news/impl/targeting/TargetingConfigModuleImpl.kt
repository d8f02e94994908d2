/*
 * Parses one targeting module from a raw key/value map and decides whether and where its template
 * should appear in a news list. transform fills the scalar fields and hands the nested maps to the
 * audience, behavior, schedule and template objects. It also builds the position and analytics
 * entries, then calls init so the audience segments get the context. isDisplayed and getPosition
 * both depend on the positions list filled here. frontPos stays -1 until a caller records where
 * the item was placed.
 */
package com.alravik.android.news.impl.targeting

import android.content.Context

import com.alravik.android.content.PostProcessable
import com.alravik.android.content.Transformer
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.exceptions.InvalidEntityException
import com.alravik.android.news.entities.targeting.Analytics
import com.alravik.android.news.entities.targeting.Audience
import com.alravik.android.news.entities.targeting.Behavior
import com.alravik.android.news.entities.targeting.Position
import com.alravik.android.news.entities.targeting.Schedule
import com.alravik.android.news.entities.targeting.TargetingConfigModule
import com.alravik.android.news.entities.targeting.Template
import com.alravik.android.news.impl.targeting.module_components.AnalyticsImpl
import com.alravik.android.news.impl.targeting.module_components.AudienceImpl
import com.alravik.android.news.impl.targeting.module_components.BehaviorImpl
import com.alravik.android.news.impl.targeting.module_components.PositionImpl
import com.alravik.android.news.impl.targeting.module_components.ScheduleImpl
import com.alravik.android.news.impl.targeting.module_components.SegmentsImpl
import com.alravik.android.news.impl.targeting.module_components.TemplateImpl
import com.alravik.android.news.ui.view.model.NewsListViewModel

import java.util.NoSuchElementException

open class TargetingConfigModuleImpl(var context: Context) : TargetingConfigModule, Transformer<Map<String, Any?>, TargetingConfigModuleImpl>, PostProcessable {
    var enabled: Boolean = false
    var template: Template? = null
    var id: String = ""
    var description: String = ""
    var audience: Audience = AudienceImpl()
    var schedule: Schedule = ScheduleImpl()
    var behavior: Behavior = BehaviorImpl()
    var analytics: MutableList<Analytics> = mutableListOf()
    var positions: MutableList<Position> = mutableListOf()
    /**
     * Holds -1 until setFrontPosition records an insertion index, so -1 marks a module that was
     * not placed.
     */
    override var frontPos: Int = -1

    override fun transform(input: Map<String, Any?>?): TargetingConfigModuleImpl {
        // Each key is applied only when it is present; a missing or null scalar keeps the default.
        // A value of the wrong type throws ClassCastException, which TransformUtil rethrows as
        // InvalidEntityException.
        TransformUtil.transform({
            (it[TargetingConfigModule.ID] as String?)?.run { id = this }
            (it[TargetingConfigModule.DESCRIPTION] as String?)?.run { description = this }
            (it[TargetingConfigModule.ENABLED] as Boolean?)?.run { enabled = this }

            if (it.containsKey(TargetingConfigModule.AUDIENCE)) {
                audience.transform(it[TargetingConfigModule.AUDIENCE] as Map<String, Any?>)
            }

            if (it.containsKey(TargetingConfigModule.BEHAVIOR)) {
                behavior.transform(it[TargetingConfigModule.BEHAVIOR] as Map<String, Any?>)
            }

            if (it.containsKey(TargetingConfigModule.SCHEDULE)) {
                schedule.transform(it[TargetingConfigModule.SCHEDULE] as Map<String, Any?>)
            }

            // A new template is built only when the key is present, so without it template stays
            // null and toNewsListItem returns null.
            if (it.containsKey(TargetingConfigModule.TEMPLATE)) {
                template = TemplateImpl(context)
                template?.transform(it[TargetingConfigModule.TEMPLATE] as Map<String, Any?>)
            }

            // Entries are appended to positions without clearing it first, so a second transform
            // call adds to the existing list.
            if (it.containsKey(TargetingConfigModule.LOCATIONS)) {
                (it[TargetingConfigModule.LOCATIONS] as List<Any?>).forEach { obj ->
                    val position = PositionImpl()
                    positions.add(position.transform(obj as Map<String, Any?>))
                }
            }

            if (it.containsKey(TargetingConfigModule.ANALYTICS)) {
                (it[TargetingConfigModule.ANALYTICS] as List<Any?>).forEach { obj ->
                    val an = AnalyticsImpl()
                    analytics.add(an.transform(obj as Map<String, Any?>))
                }
            }
        }, input, javaClass.simpleName)

        // Runs even when input is null, and it casts audience to AudienceImpl, so audience must be
        // an AudienceImpl at this point.
        init(context)
        return this
    }

    @Throws(InvalidEntityException::class)
    override fun postProcess(): Boolean {
        // With no template there is nothing to check, so the module counts as valid.
        return template?.postProcess() ?: true
    }

    override fun init(context: Context) {
        ((audience as AudienceImpl).segments as SegmentsImpl?)?.init(context)
    }

    override fun setFrontPosition(position: Int) {
        frontPos = position
    }

    override fun isDisplayed(context: Context, module: NavModule): Boolean {
        // The checks short-circuit left to right, so behavior.qualifies runs only for an enabled,
        // included and scheduled module. An empty positions list means the module is never
        // displayed.
        return enabled && audience.include() && schedule.scheduled() && behavior.qualifies(context) && positions.any { it.matches(module) }
    }

    override fun getPosition(listItems: List<NewsListViewModel.NewsListItem>, navModule: NavModule): Int {
        return try {
            // Uses the first position whose matches accepts the module. When none matches, first
            // throws and the result is -1, which callers treat as not placed.
            positions.first { it.matches(navModule) }.arrangeIn(listItems)
        } catch (e: NoSuchElementException) {
            -1
        }
    }

    override fun toNewsListItem(): NewsListViewModel.NewsListItem? {
        return template?.build()
    }

    override fun toString(): String {
        return "$id \n $description"
    }
}
