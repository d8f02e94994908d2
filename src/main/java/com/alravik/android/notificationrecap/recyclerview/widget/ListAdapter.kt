/*
 * Feeds the notification list to a RecyclerView: one row per entry in the view model's list. Each
 * row is a new ItemViewNotification bound with the shared model and its position.
 */
package com.alravik.android.notificationrecap.recyclerview.widget

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.notificationrecap.lifecycle.NotificationsRecapVM
import com.alravik.android.notificationrecap.widget.ItemViewNotification

class ListAdapter(val viewModel: NotificationsRecapVM): RecyclerView.Adapter<ListAdapter.ViewHolder>() {
    class ViewHolder(val view: ItemViewNotification): RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemViewNotification(parent.context))
    }

    /**
     * Reads the list on each call, so it reflects whatever onCreate last loaded.
     */
    override fun getItemCount(): Int = viewModel.notifications.count()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.view.attach(viewModel, position)
    }

}
