/*
 * A list row that inflates its layout and shows the alert text of the push message at a given
 * position in the view model. Tapping the text asks the view model for a navigation destination
 * for that position and navigates there through the row's NavController.
 */
package com.alravik.android.notificationrecap.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.findNavController
import com.alravik.android.notificationrecap.R
import com.alravik.android.notificationrecap.lifecycle.NotificationsRecapVM
import com.alravik.android.notificationrecap.lifecycle.NotificationsRecapVM.PushMessageDecorator

class ItemViewNotification : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.item_view_notifications_list, this)

        headline = findViewById(R.id.notification_list_item_headline)
    }

    private lateinit var headline: TextView


    fun attach(viewModel: NotificationsRecapVM, position: Int) {

        // The item is cast without a check, so a list element of another type throws
        // ClassCastException here.
        headline.text = (viewModel.notifications[position] as PushMessageDecorator).pushMessage.alert
        // The position is captured now, so a click uses the index from binding time.
        headline.setOnClickListener { v:View ->
            val destination = viewModel.viewPushMessageClicked(position)
            v.findNavController().navigate(destination)
        }

    }

}
