/*
 * Shows the one notification chosen on the list screen. It gets the activity-scoped view model and
 * wires its inflated view to it through a DetailAdapter. That adapter reads only the model's
 * details field, so the field must be set before this view binds.
 */
package com.alravik.android.notificationrecap.fragment.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.alravik.android.notificationrecap.R
import com.alravik.android.notificationrecap.lifecycle.NotificationsRecapVM
import com.alravik.android.notificationrecap.recyclerview.widget.DetailAdapter
import com.alravik.android.notificationrecap.widget.CommonNotificationsView

class DetailFragment: Fragment() {

    private lateinit var viewModel: NotificationsRecapVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity scope gives the same instance the list fragment loaded; throws when no activity
        // is attached.
        viewModel = ViewModelProviders.of(activity ?: throw Exception("No Activity Attached")).get(NotificationsRecapVM::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.notifications_detail_fragment, container, false) as CommonNotificationsView
        view.attach(viewModel, DetailAdapter(viewModel))
        return view
    }

}
