/*
 * A frame layout that inflates the notifications layout into itself and keeps its list and
 * empty-message label. On attach it gives the list the supplied adapter and a vertical linear
 * layout manager. If the view model has no notifications at that moment, the list is hidden and
 * the label is shown with fixed text.
 */
package com.alravik.android.notificationrecap.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.notificationrecap.R
import com.alravik.android.notificationrecap.lifecycle.NotificationsRecapVM

class CommonNotificationsView : FrameLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.notifications_view, this)

        recycler = findViewById(R.id.notifications_recycler)
        emptyLabel = findViewById(R.id.notifications_empty_message)

    }

    private lateinit var recycler: RecyclerView

    private lateinit var emptyLabel: TextView

    private var viewModel: NotificationsRecapVM? = null

    fun attach(vm: NotificationsRecapVM, recyclerViewAdapter: RecyclerView.Adapter<*>) {
        viewModel = vm
        recycler.run {
            adapter = recyclerViewAdapter
            layoutManager = LinearLayoutManager(this.context)
        }

        // Checked once per attach; later changes to the notifications do not swap the list and the
        // label back.
        if(vm.notifications.isEmpty()) {
            recycler.visibility = View.GONE
            emptyLabel.run {
                visibility = View.VISIBLE
                text = "No Saved Notifications"
            }
        }
    }

}
