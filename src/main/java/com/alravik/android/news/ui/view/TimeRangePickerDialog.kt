/*
 * Shows an alert dialog with two tabbed time pickers, one for the start and one for the end of a
 * time range, and reports both values to an OnTimeRangeSetListener when OK is pressed. The
 * constructor seeds both pickers from the given ClockTime values and stores them in timePickers.
 * It hands that same array to the private pager adapter, so the dialog and the adapter share the
 * picker instances. Tapping OK clears focus on both pickers, then routes through onClick, which
 * turns each picker into a ClockTime, and then dismisses the dialog. Picker values and the 24-hour
 * setting are written to and read back from the dialog's state Bundle.
 */
package com.alravik.android.news.ui.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

private const val FROM = 0
private const val TO = 1
/**
 * Tab labels in page order, so position 0 is the start picker and position 1 the end picker,
 * matching the timePickers indices.
 */
private val titles = arrayOf("From", "To")

class TimeRangePickerDialog(
    context: Context,
    private val mTimeRangeSetListener: OnTimeRangeSetListener?,
    fromTime: ClockTime,
    toTime: ClockTime,
    is24HourView: Boolean
) : AlertDialog(context), DialogInterface.OnClickListener {
    // Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
    companion object {
        private const val FROM_HOUR = "from_hour"
        private const val FROM_MINUTE = "from_minute"
        private const val TO_HOUR = "to_hour"
        private const val TO_MINUTE = "to_minute"
        private const val IS_24_HOUR = "is24hour"
    }

    // Assigned once in init; index 0 holds the start time and index 1 the end time, and every
    // method below relies on that order.
    private lateinit var timePickers: Array<TimePicker>

    init {
        val inflater = LayoutInflater.from(this.context)
        // Inflated without a parent because the dialog itself becomes the view's container through
        // setView.
        val view = inflater.inflate(com.alravik.android.news.R.layout.time_range_picker, null)
        setView(view)

        val tabPager = view.findViewById<TabLayout>(com.alravik.android.news.R.id.tabs)
        val viewPager = view.findViewById<ViewPager>(com.alravik.android.news.R.id.viewpager)

        val tp1 = TimePicker(context)
        tp1.setIs24HourView(is24HourView)
        tp1.currentHour = fromTime.hour
        tp1.currentMinute = fromTime.minute

        val tp2 = TimePicker(context)
        tp2.setIs24HourView(is24HourView)
        tp2.currentHour = toTime.hour
        tp2.currentMinute = toTime.minute

        timePickers = arrayOf(tp1, tp2)
        val adapter = TimePickerPagerAdapter(titles, timePickers)
        viewPager.adapter = adapter
        // With a count of 2 this gives a limit of 1, so the pager keeps both picker pages attached
        // while either tab is shown.
        viewPager.offscreenPageLimit = adapter.count - 1
        // Tab labels come from the adapter's getPageTitle.
        tabPager.setupWithViewPager(viewPager)

        // Both buttons use this dialog's onClick; show() later replaces the positive button's
        // click handler.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(com.alravik.android.news.R.string.okay_button), this)
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(com.alravik.android.news.R.string.cancel_button_label), this)
    }

    override fun show() {
        super.show()
        // getButton only returns a button once super.show() has built it, so this must follow that
        // call; the replacement handler also takes over dismissing the dialog after the time is
        // reported.
        getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            // Clearing focus commits any value still being typed into a picker's text field, so
            // it is done before the time is reported.
            timePickers[0].clearFocus()
            timePickers[1].clearFocus()
            onClick(this@TimeRangePickerDialog, DialogInterface.BUTTON_POSITIVE)
            dismiss()
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            // With no listener nothing is reported, but the positive handler in show() still
            // dismisses the dialog.
            DialogInterface.BUTTON_POSITIVE -> if (null != mTimeRangeSetListener) {
                mTimeRangeSetListener.onTimeSet(
                    ClockTime(
                        timePickers[0].currentHour,
                        timePickers[0].currentMinute
                    ),
                    ClockTime(
                        timePickers[1].currentHour,
                        timePickers[1].currentMinute
                    )
                )
            }
            // Cancel goes through cancel() rather than a plain dismiss, so the dialog is closed as
            // cancelled.
            DialogInterface.BUTTON_NEGATIVE -> cancel()
            else -> {
            }
        }
    }

    // Moves the start picker to the given time; updateToTime does the same for the end picker.
    fun updateFromTime(time: ClockTime) {
        timePickers[0].currentHour = time.hour
        timePickers[0].currentMinute = time.minute
    }

    fun updateToTime(time: ClockTime) {
        timePickers[1].currentHour = time.hour
        timePickers[1].currentMinute = time.minute
    }

    override fun onSaveInstanceState(): Bundle {
        val state = super.onSaveInstanceState()
        state.putInt(FROM_HOUR, timePickers[0].currentHour)
        state.putInt(FROM_MINUTE, timePickers[0].currentMinute)
        state.putInt(TO_HOUR, timePickers[1].currentHour)
        state.putInt(TO_MINUTE, timePickers[1].currentMinute)
        // Only the first picker's 24-hour flag is saved; restore applies it to both pickers.
        state.putBoolean(IS_24_HOUR, timePickers[0].is24HourView())
        return state
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        timePickers[0].setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR))
        // A missing key reads as 0, as Bundle.getInt returns by default.
        timePickers[0].currentHour = savedInstanceState.getInt(FROM_HOUR)
        timePickers[0].currentMinute = savedInstanceState.getInt(FROM_MINUTE)
        timePickers[1].setIs24HourView(savedInstanceState.getBoolean(IS_24_HOUR))
        timePickers[1].currentHour = savedInstanceState.getInt(TO_HOUR)
        timePickers[1].currentMinute = savedInstanceState.getInt(TO_MINUTE)
    }

    private class TimePickerPagerAdapter(
        private val titles: Array<String>,
        private val timePickers: Array<TimePicker>
    ) : PagerAdapter() {
        /**
         * Adds the prebuilt picker for this position to the pager and returns the view itself as
         * the page key.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val tp = timePickers[position]
            container.addView(tp)
            return tp
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        }

        override fun getCount(): Int {
            // Fixed at two pages, one for each picker in timePickers.
            return 2
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // The key returned by instantiateItem is the view, so an identity check matches a page
            // to its view.
            return view === obj
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }
}
