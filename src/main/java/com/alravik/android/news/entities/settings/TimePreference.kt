/*
 * Keeps a time-of-day setting in a Calendar and stores it as epoch milliseconds through
 * PreferencesSynchKeeper. value reflects storage only after load, which turns defaultValue into a
 * fallback time, reads the stored long and refreshes summary. Both setValue overloads write the
 * new millis and then refresh summary in "h:mm a" form.
 */
package com.alravik.android.news.entities.settings

import android.content.Context

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

@JsonIgnoreProperties(ignoreUnknown=true)
class TimePreference() : Preference() {

    override val typeId = PrefType.TIME_PREFERENCE

    private val DATE_FORMAT = "h:mm a"
    /**
     * Locale.US fixes the AM/PM markers to English, so a value formats as, say, 9:05 PM on any
     * device locale.
     */
    private val FORMATTER = SimpleDateFormat(DATE_FORMAT, Locale.US)

    var value: Calendar = Calendar.getInstance()
    var defaultValue: String? = null
    var dialogTitle: String? = null

    constructor(id: String, title: String, key: String) : this() {
        this.init(id, title, key, null)
    }

    override fun load(context: Context) {

        val time = getDefaultTime(defaultValue)

        val tmp = PreferencesSynchKeeper.getLongPreference(context, key, time)

        value.setTimeInMillis(tmp)

        setSummaryTime()
    }

    fun setValue(context: Context, hour: Int, minute: Int) {
        // Only hour and minute are compared and replaced, so the loaded date, seconds and
        // milliseconds carry over into the stored millis.
        if (value.get(Calendar.HOUR_OF_DAY) != hour || value.get(Calendar.MINUTE) != minute) {

            value.set(Calendar.HOUR_OF_DAY, hour)

            value.set(Calendar.MINUTE, minute)

            PreferencesSynchKeeper.setLongPreference(context, key, value.getTimeInMillis())

            setSummaryTime()
        }
    }

    fun setValue(context: Context, date: Date) {

        value.time = date

        PreferencesSynchKeeper.setLongPreference(context, key, value.timeInMillis)

        setSummaryTime()
    }

    /**
     * A string such as "7:30 AM" has no date fields, so SimpleDateFormat places it on 1 January
     * 1970 in the default time zone. A null string, a null parse result or a thrown exception
     * falls back to the current time.
     */
    private fun getDefaultTime(timeString: String?): Long {

        if (timeString == null) {
            return Calendar.getInstance().timeInMillis
        } else {
            try {
                val d = FORMATTER.parse(timeString)
                val l = d?.time
                return l ?: Calendar.getInstance().timeInMillis
            } catch (e: Exception) {
                return Calendar.getInstance().timeInMillis
            }

        }
    }

    private fun setSummaryTime() {
        summary = FORMATTER.format(value.time)
    }

}
