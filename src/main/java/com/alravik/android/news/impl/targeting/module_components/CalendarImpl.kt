/*
 * Collects DateRangeTargeting schedulers parsed from a map's dateRange entry and combines their
 * scheduled() results.
 */
package com.alravik.android.news.impl.targeting.module_components

import com.alravik.android.news.entities.targeting.Schedule
import com.alravik.android.news.entities.targeting.Scheduler
import com.alravik.android.news.impl.targeting.TransformUtil

class CalendarImpl : Schedule.Calendar {
    var schedulers: MutableList<Scheduler> = mutableListOf()

    override fun scheduled(): Boolean {
        // Scheduled when there are no schedulers or any of them is scheduled.
        return schedulers.isEmpty() || schedulers.any { it.scheduled() }
    }

    @Suppress("UNCHECKED_CAST")
    override fun transform(input: Map<String, Any?>?): CalendarImpl {
        // Each transform call with a dateRange appends another scheduler, so earlier ranges remain
        // and any one of them being active is enough; a missing or null dateRange adds nothing.
        TransformUtil.transform({ it: Map<String, Any?> ->
            it["dateRange"]?.let { schedulers.add(DateRangeTargeting().transform(it as Map<String, Any?>)) }
        }, input, this.javaClass.simpleName)
        return this
    }
}
