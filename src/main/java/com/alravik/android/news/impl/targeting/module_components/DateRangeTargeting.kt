/*
 * Date range schedule whose start and end are strings of the form yyyy-MM-ddTHH:mm:ssZ set from a
 * map. scheduled() is true only when the current time lies strictly between them, and any parse
 * failure gives false.
 */
package com.alravik.android.news.impl.targeting.module_components

import com.alravik.android.news.entities.targeting.Schedule
import com.alravik.android.news.impl.targeting.TransformUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateRangeTargeting : Schedule.Calendar.DateRange {
    var start = "1959-07-09T00:00:00Z"
    var end = "4100-07-09T00:00:00Z"
    override fun scheduled(): Boolean {
        var ret = true
        try {
            // When both strings are empty, parsing is skipped and the result stays true; when only
            // one is empty, parse throws and the result becomes false.
            if (start.isNotEmpty() || end.isNotEmpty()) {
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                // T and Z become spaces; the trailing space is ignored by parse, and the time is
                // read as UTC.
                val startDate = sdf.parse(start.replace("T", " ").replace("Z", " "))
                val endDate = sdf.parse(end.replace("T", " ").replace("Z", " "))
                val now = Date()
                // Bounds are exclusive, so at exactly the start instant after() is false.
                ret = now.after(startDate) && now.before(endDate)
            }
        } catch (e: Exception) {
            // Date parsing exception, return as false
            ret = false
        }
        return ret
    }

    override fun transform(input: Map<String, Any?>?): DateRangeTargeting {
        TransformUtil.transform({ it: Map<String, Any?> ->
            if (it.containsKey("start")) start = it["start"] as String
            if (it.containsKey("end")) end = it["end"] as String
        }, input, this.javaClass.simpleName)
        return this
    }
}
