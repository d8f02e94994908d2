/*
 * Base RecyclerView adapter for news lists. Subclasses supply the model and the click listener,
 * and item view types and the item count are read from that model. Ad modules are stored in
 * frontAdModules by an int key, and the methods below refresh, resume, pause or stop all of them
 * together.
 */
package com.alravik.android.news.adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.news.ui.fragment.NewsListFragment
import com.alravik.android.news.ui.view.frontmodule.ad.FrontAdModule
import com.alravik.android.news.ui.view.model.NewsListViewModel

abstract class NewsListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var frontAdModules:MutableMap<Int, FrontAdModule> = HashMap()

    abstract val model: NewsListViewModel

    abstract val newsListClickListener: NewsListFragment.NewsListClickListener

    override fun getItemViewType(position: Int): Int {
        return model.newsListItems[position].viewType
    }

    override fun getItemCount(): Int {
        return model.itemCount
    }

    fun refreshAds() {
        for (unit in frontAdModules.values) {
            unit.refresh()
        }

        // Of the ad methods, only refreshAds also rebinds every row.
        notifyDataSetChanged()
    }

    open fun resumeAds() {
        for (unit in frontAdModules.values) {
            unit.resume()
        }
    }

    open fun pauseAds() {
        for (unit in frontAdModules.values) {
            unit.pause()
        }
    }
    
    fun stopAds() {
        for (unit in frontAdModules.values) {
            unit.stop()
        }
    }

    class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holds a new empty View made from the given context.
     */
    class CollapseViewHolder(context: Context) : RecyclerView.ViewHolder(View(context))

}
