/*
 * Holds an hour and minute; the Calendar constructor reads HOUR_OF_DAY, so 3 PM gives 15.
 */
package com.alravik.android.news.ui.view

import java.util.Calendar

data class ClockTime(val hour: Int, val minute: Int) {

    constructor(calendar: Calendar) : this(
            calendar.get(Calendar.HOUR_OF_DAY),
            calendar.get(Calendar.MINUTE)
    )
}
