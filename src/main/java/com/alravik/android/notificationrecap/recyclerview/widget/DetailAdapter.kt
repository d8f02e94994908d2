/*
 * Lays out the selected notification as a two-row list: a headline row and a JSON row. Row count
 * and row types come from the view model's details, so with no details set the list is empty. View
 * holders are created by matching the view type against each holder's stored enum ordinal, and are
 * bound with text read from details at bind time.
 */
package com.alravik.android.notificationrecap.recyclerview.widget

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.notificationrecap.lifecycle.NotificationsRecapVM
import com.alravik.android.notificationrecap.widget.ItemViewDetailHeadline
import com.alravik.android.notificationrecap.widget.ItemViewDetailJson

class DetailAdapter(val viewModel: NotificationsRecapVM): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class HeadlineViewHolder(val view: ItemViewDetailHeadline): RecyclerView.ViewHolder(view){
        companion object { val viewType = NotificationsRecapVM.PushMessageDecorator.ViewTypes.HEADLINE.ordinal }
    }

    class JsonViewHolder(val view: ItemViewDetailJson): RecyclerView.ViewHolder(view){
        companion object { val viewType = NotificationsRecapVM.PushMessageDecorator.ViewTypes.JSON.ordinal }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            HeadlineViewHolder.viewType -> HeadlineViewHolder(ItemViewDetailHeadline(parent.context))
            JsonViewHolder.viewType -> JsonViewHolder(ItemViewDetailJson(parent.context))
            else -> throw Exception("Detail Adatper ViewType doesnt exist: $viewType")
        }
    }

    /**
     * With details set this is 2, one per view type; with null details it is 0.
     */
    override fun getItemCount(): Int = viewModel.details?.size() ?: 0

    /**
     * Position 0 maps to HEADLINE's ordinal 0 and position 1 to JSON's ordinal 1, which
     * onCreateViewHolder then matches.
     */
    override fun getItemViewType(position: Int): Int = viewModel.details?.getItemViewType(position) ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is HeadlineViewHolder -> holder.view.attach(viewModel.details?.headline())
            is JsonViewHolder -> holder.view.attach(viewModel.details?.json(), viewModel.details?.headline())
            else -> throw Exception("Holder Type not implemented in onBindViewHolder: class=${holder::class.java.canonicalName}")
        }
    }

}
