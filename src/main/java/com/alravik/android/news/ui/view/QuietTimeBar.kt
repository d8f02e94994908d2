/*
 * A settings row that switches a quiet-time schedule on or off and lets the user pick its start
 * and end times. The constructor reads an optional alert category from XML, inflates the layout,
 * and fills the switch and time labels from stored values. A switch click stores the new state and
 * shows or hides the time range; tapping the range opens a picker whose result returns through
 * onTimeSet to be stored and shown. While attached to a window the view observes AlertsHelper and
 * hides or shows itself on Boolean updates. All time conversions share the file-level calendar, so
 * each call overwrites what the previous one left.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.alravik.android.news.R
import com.alravik.android.news.utils.AlertsHelper
import com.alravik.android.news.utils.getQuietTimeFrom
import com.alravik.android.news.utils.getQuietTimeTo
import com.alravik.android.news.utils.isQuietTimeEnabled
import com.alravik.android.news.utils.setQuietTime
import com.alravik.android.news.utils.setQuietTimeEnabled
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.Observable
import java.util.Observer

private val DATEFORMAT = "h:mma"
/**
 * Locale.US keeps the AM/PM marker in English whatever the device locale, so 21:30 formats as
 * "9:30PM".
 */
internal val FORMATTER = SimpleDateFormat(DATEFORMAT, Locale.US)
/**
 * Uses the device default time zone; every helper below sets its time or fields before reading it
 * back.
 */
internal val calendar = Calendar.getInstance()!!

class QuietTimeBar : FrameLayout, OnTimeRangeSetListener, Observer {

    private var alertCategory: String? = null
    private lateinit var quietTimeScheduleTitle: TextView
    private lateinit var quietTimeSchedule: SwitchCompat
    private lateinit var divider: View
    private lateinit var timeRange: View
    private lateinit var fromTimeView: TextView
    private lateinit var toTimeView: TextView

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Attributes are read before init, so alertCategory is in place before onAttachedToWindow
     * registers the observer.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttrs: Int) : super(context, attrs, defStyleAttrs) {
        getAttributes(attrs)
        init()
    }

    private fun getAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.QuietTimeBar)
            // Reads the first attribute of the QuietTimeBar styleable; it stays null when the XML
            // omits it.
            alertCategory = typedArray.getString(0)
            typedArray.recycle()
        }
    }


    private fun init() {
        // Passing this as root attaches the layout's children directly to this FrameLayout, which
        // is why the findViewById calls below succeed.
        inflate(context, R.layout.quiet_time_bar, this)
        quietTimeScheduleTitle = findViewById(R.id.quiet_time_schedule_title)
        quietTimeSchedule = findViewById(R.id.preference_switch)
        divider = findViewById(R.id.quiet_time_settings_divider)
        timeRange = findViewById(R.id.quiet_time_range)
        timeRange.setOnClickListener { manageTimeRange() }

        fromTimeView = findViewById(R.id.quiet_time_from)
        toTimeView = findViewById(R.id.quiet_time_to)

        val quietTimeEnabled = isQuietTimeEnabled(context)

        quietTimeSchedule.isChecked = quietTimeEnabled
        // A click listener fires only on user taps, so setting isChecked above does not write the
        // value back to storage.
        quietTimeSchedule.setOnClickListener { toggleQuietTime(it as SwitchCompat) }
        updateUIState(quietTimeEnabled)

        fromTimeView.text = formatTime(getQuietTimeFrom(context))
        toTimeView.text = formatTime(getQuietTimeTo(context))
    }

    private fun toggleQuietTime(qtSwitch: SwitchCompat) {
        val checked = qtSwitch.isChecked
        setQuietTimeEnabled(context, checked)
        updateUIState(checked)
    }

    /**
     * The title text, divider and time range all follow the switch state.
     */
    private fun updateUIState(isChecked: Boolean) {
        quietTimeScheduleTitle.setText(
                if (isChecked) R.string.quiet_time_schedule_title_on else R.string.quiet_time_schedule_title_off)
        divider.visibility = if (isChecked) View.VISIBLE else View.GONE
        timeRange.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    private fun manageTimeRange() {
        val fromTimeMillis = getQuietTimeFrom(context)
        val toTimeMillis = getQuietTimeTo(context)

        TimeRangePickerDialog(
                context,
                this as OnTimeRangeSetListener,
                fromTimeMillis.toClockTime(),
                toTimeMillis.toClockTime(),
                false).show()
    }

    /**
     * Picker callback; stores both times first, then refreshes the labels from the same millis
     * values.
     */
    override fun onTimeSet(fromTime: ClockTime, toTime: ClockTime) {
        val fromMillis = fromTime.toMillis()
        val toMillis = toTime.toMillis()
        setQuietTime(context, fromMillis, toMillis)

        fromTimeView.text = formatTime(fromMillis)
        toTimeView.text = formatTime(toMillis)
    }

    private fun Long.toClockTime(): ClockTime {
        calendar.timeInMillis = this
        return ClockTime(calendar)
    }

    /**
     * Only the hour and minute are replaced, so the result keeps the date, seconds and
     * milliseconds the calendar last held. For example, if it last held 07:45:30 on some day, hour
     * 22 and minute 0 give 22:00:30 on that day.
     */
    private fun ClockTime.toMillis(): Long {
        calendar.run {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            return timeInMillis
        }
    }

    private fun formatTime(alertTime: Long): String {
        calendar.timeInMillis = alertTime
        return FORMATTER.format(calendar.time)
    }

    /**
     * Arguments that are not Boolean are ignored; true shows the bar and false removes it from
     * layout.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg is Boolean) {
            visibility = arg.toVisibility()
        }
    }

    private fun Boolean.toVisibility() = if (this) View.VISIBLE else View.GONE

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the removal in onDetachedFromWindow, so the view is registered only while it
        // is in a window.
        AlertsHelper.addAlertsEnabledObserver(context, this, alertCategory)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AlertsHelper.removeAlertsEnabledObserver(this)
    }
}
