/*
 * Schedule, its Calendar and Calendar's DateRange are each both a Scheduler and a Transformer from
 * a map, nested under the calendars and dateRange keys, with start and end bounds. DATE_PATTERN is
 * a 24-hour date-time layout with seconds.
 */
package com.alravik.android.news.entities.targeting

import com.alravik.android.content.Transformer

interface Schedule : Scheduler, Transformer<Map<String, Any?>?, Schedule> {


    interface Calendar : Scheduler, Transformer<Map<String, Any?>?, Schedule.Calendar> {

        interface DateRange : Scheduler, Transformer<Map<String, Any?>?, Schedule.Calendar.DateRange> {
            companion object {
                 const val START = "start"
                 const val END = "end"
            }
        }

        companion object {

             const val DATERANGE = "dateRange"
            const val DATE_PATTERN = "yyyy-MM-dd HH:mm:ss"
        }
    }

    companion object {

         val CALENDARS = "calendars"
    }
}
