/*
 * Builds a schedule from a map's list of calendar maps, turning each into a CalendarImpl. It
 * reports the schedule active when any calendar is scheduled or when there are none.
 */
package com.alravik.android.news.impl.targeting.module_components

import com.alravik.android.news.entities.targeting.Schedule
import com.alravik.android.news.impl.targeting.TransformUtil

class ScheduleImpl : Schedule {

    var calendars: MutableList<Schedule.Calendar> = arrayListOf()

    /**
     * Calendars are appended, so calling transform twice keeps the calendars from the first call
     * as well.
     */
    override fun transform(input: Map<String, Any?>?): ScheduleImpl {
        TransformUtil.transform({
            if(it.containsKey(Schedule.CALENDARS))
                (it[Schedule.CALENDARS] as List<*>).forEach {
                    calendars.add((CalendarImpl()).transform(it as Map<String, Any>))
                }

        }, input, this.javaClass.simpleName)
        return this
    }


    override fun scheduled(): Boolean =
        (calendars.any { it.scheduled() } || calendars.isEmpty())
}
