/*
 * Shows the list of stored notifications. It gets the activity-scoped view model and has it load
 * the list. It then wires its inflated view to the model through a ListAdapter that sizes itself
 * from that list.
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
import com.alravik.android.notificationrecap.recyclerview.widget.ListAdapter
import com.alravik.android.notificationrecap.widget.CommonNotificationsView

class ListFragment: Fragment() {

    private lateinit var viewModel: NotificationsRecapVM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders
            .of(activity ?: throw Exception("No Activity Attached"))
            .get(NotificationsRecapVM::class.java)
        // Runs on every creation of this fragment, replacing the list with a fresh repository
        // read; a null context keeps the previous list.
        viewModel.onCreate(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.notifications_list_fragment, container, false) as CommonNotificationsView
        view.attach(viewModel, ListAdapter(viewModel))
        return view
    }
}
