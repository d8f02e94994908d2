/*
 * Callback that asks the holder's adapter to redraw the holder's current row.
 */
package com.alravik.android.news.adapter

class PremiumBindNotifier(val holder: PhoneSectionNewsListAdapter.PremiumContentViewHolder) : () -> Unit {
    override fun invoke() {
        holder.adapter.notifyItemChanged(holder.adapterPosition)
    }
}
