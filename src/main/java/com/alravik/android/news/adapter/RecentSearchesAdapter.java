/*
 * Lists recent search strings in reverse order and reports the tapped string to a listener. Each
 * position gets its own view type, the index counted from the end. The holder's text is set once
 * in onCreateViewHolder from that type, so onBindViewHolder has nothing to do.
 */
package com.alravik.android.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.R;

import java.util.List;

public class RecentSearchesAdapter extends RecyclerView.Adapter {

    onItemCLickListener listener;
    List<String> recentSearches;

    public RecentSearchesAdapter(final List<String> recentSearches) {
        this.recentSearches = recentSearches;
    }

    @Override
    public int getItemCount() {
        return recentSearches.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps a position to its index from the end: with 3 searches, position 0 gives type 2, so
        // the last string is shown first.
        return recentSearches.size() - (position + 1);
    }

    public void setClickListener(onItemCLickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View recentSearchesView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recent_searches ,parent, false);
        RecentSearchesAdapter.TextViewHolder viewHolder = new RecentSearchesAdapter.TextViewHolder(recentSearchesView);
        // viewType here is the list index chosen by getItemViewType.
        viewHolder.searchItem.setText(recentSearches.get(viewType));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // no need, it's configured on the #onCreateViewHolder.
    }

    public interface onItemCLickListener {
        void onClick(String search);
    }

    private class TextViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView searchItem;

        public TextViewHolder(View view) {
            super(view);
            searchItem = view.findViewById(R.id.recent_searches_item);
            searchItem.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Sends the text shown rather than an index; taps made before a listener is set are
            // dropped.
            if(listener != null) {
                listener.onClick(((TextView) view).getText().toString());
            }
        }

    }

}
