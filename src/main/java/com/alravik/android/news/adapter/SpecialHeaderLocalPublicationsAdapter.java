/*
 * Shows local publications as a single-selection strip: the selected row has white text and a
 * visible marker, and the others have gray text and a hidden marker. The selection starts at the
 * local property that Utils reports as currently selected when the list contains it, and at 0
 * otherwise. Each holder owns one click listener whose position is refreshed at every bind. A tap
 * moves the selection, redraws all rows and reports the tapped property to the listener.
 */
package com.alravik.android.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.news.utils.Utils;

import java.util.List;

public class SpecialHeaderLocalPublicationsAdapter extends RecyclerView.Adapter {

    private OnPublicationSelectListener onPublicationSelectListener;

    private Context context;
    private List<LocalProperty> propertyList;
    /**
     * Index into propertyList; changed by setSelectedPosition and by taps, and both redraw every
     * row.
     */
    private int selectedPosition = 0;

    public SpecialHeaderLocalPublicationsAdapter(Context context, List<LocalProperty> arrayList) {
        this.context = context;
        this.propertyList = arrayList;
        LocalProperty selectedLocal = Utils.getCurrentlySelectedLocalProperty(context);
        // contains and indexOf rely on LocalProperty equality; with no match the selection stays
        // at 0.
        if (arrayList.contains(selectedLocal)) {
            setSelectedPosition(arrayList.indexOf(selectedLocal));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_header_local_publication, parent, false);
        return new LocalHeaderViewPublicationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocalHeaderViewPublicationViewHolder cardViewHolder = (LocalHeaderViewPublicationViewHolder) holder;

        cardViewHolder.publicationName.setText(propertyList.get(position).getPublicationName());
        // The holder's listener is reused across rebinds, so the position it reports has to be
        // updated here.
        cardViewHolder.clickListener.setPosition(position);

        if (position == selectedPosition) {
            cardViewHolder.publicationName.setTextColor(Color.WHITE);
            cardViewHolder.selectedMarker.setVisibility(View.VISIBLE);
        } else {
            cardViewHolder.publicationName.setTextColor(Color.GRAY);
            // INVISIBLE rather than GONE keeps the marker's space, so rows have the same layout
            // whether selected or not.
            cardViewHolder.selectedMarker.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return this.propertyList.size();
    }

    public void setOnPublicationSelectListener(OnPublicationSelectListener onPublicationSelectListener) {
        this.onPublicationSelectListener = onPublicationSelectListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    public LocalProperty getSelectedLocation() {
        // Expects a non-empty list: with no properties, selectedPosition is 0 and get(0) throws
        // IndexOutOfBoundsException.
        return propertyList.get(selectedPosition);
    }

    class LocalHeaderViewPublicationViewHolder extends RecyclerView.ViewHolder {
        View selectedMarker;
        TextView publicationName;
        LocalHeaderPublicationsClickListener clickListener;

        public LocalHeaderViewPublicationViewHolder(View itemView) {
            super(itemView);
            selectedMarker = itemView.findViewById(R.id.sticky_header_local_selected_marker);
            publicationName = itemView.findViewById(R.id.sticky_header_local_name);

            clickListener = new LocalHeaderPublicationsClickListener();

            itemView.setOnClickListener(clickListener);
        }
    }

    class LocalHeaderPublicationsClickListener implements View.OnClickListener {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The selection is stored and the rows redrawn before the listener runs, so the
            // listener already sees the new value through getSelectedPosition.
            selectedPosition = this.position;
            SpecialHeaderLocalPublicationsAdapter.this.notifyDataSetChanged();
            if (onPublicationSelectListener != null)
                onPublicationSelectListener.onPublicationSelected(propertyList.get(this.position));
        }

    }

    public interface OnPublicationSelectListener {
        void onPublicationSelected(LocalProperty property);
    }

}
