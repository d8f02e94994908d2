/*
 * Callback receiving a from and a to ClockTime in one call.
 */
package com.alravik.android.news.ui.view

interface OnTimeRangeSetListener {
    fun onTimeSet(fromTime: ClockTime, toTime: ClockTime)
}
