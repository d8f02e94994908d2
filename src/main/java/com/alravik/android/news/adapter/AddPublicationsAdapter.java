/*
 * Builds a flat list of publications grouped under state header rows for a RecyclerView, with
 * checkboxes reflecting the selections held in a PublicationsViewModel. processData sorts the
 * properties and fills two parallel structures: display strings by position and a position-to-id
 * map in which a sentinel id marks headers. View types and divider checks read that map. Name rows
 * bind their site code into a per-holder click listener that toggles the checkbox, with new checks
 * refused once the model holds five, and reports the code to the PublicationClickListener.
 */
package com.alravik.android.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.LocalPropertiesConfiguration;
import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.news.ui.view.model.PublicationsViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddPublicationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header rows store this in positionToIdMap in place of a property id.
     */
    private static final int STATE_ID = Integer.MIN_VALUE;

    private List<String> statesAndNames;
    private Map<Integer, Integer> positionToIdMap; //maps positions to ids

    private static final int ITEM_VIEW_TYPE_STATE = 1;
    private static final int ITEM_VIEW_TYPE_NAME = 2;

    private PublicationClickListener publicationClickListener;

    private PublicationsViewModel model;

    /**
     * processData runs before the model is assigned; it does not use the model.
     */
    public AddPublicationsAdapter(Context context, Set<LocalProperty> rawData, PublicationsViewModel model) {
        processData(rawData);
        this.model = model;
    }

    /**
     * True for a non-header row directly followed by a header. For [Header A, Pub1, Pub2, Header
     * B, Pub3], position 2 is eligible, while positions 3 and 4 are not.
     */
    public boolean isDividerEligible(int position) {
        Integer positionId = positionToIdMap.get(position);
        Integer nextPositionId = positionToIdMap.get(position + 1);
        // Comparing the Integer with the int constant unboxes it, so this is a numeric comparison,
        // not a reference comparison.
        return !(positionId != null && positionId == STATE_ID)
                && position < (positionToIdMap.size() - 1)
                && nextPositionId != null
                && nextPositionId == STATE_ID;
    }

    public void setPublicationClickListener(PublicationClickListener publicationClickListener) {
        this.publicationClickListener = publicationClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == ITEM_VIEW_TYPE_STATE) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.publications_state_item, viewGroup, false);
            viewHolder = new PublicationStateViewHolder(v);
        } else if (viewType == ITEM_VIEW_TYPE_NAME) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.publications_name_item, viewGroup, false);
            viewHolder = new PublicationNameViewHolder(v, new OnPublicationClickListener(model));

        } else {
            viewHolder = new CollapseViewHolder(new View(viewGroup.getContext()));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = this.getItemViewType(position);

        if (viewType == ITEM_VIEW_TYPE_NAME) {
            PublicationNameViewHolder viewHolder = (PublicationNameViewHolder) holder;
            viewHolder.textView.setText(statesAndNames.get(position));
            // Name rows always have a real property id in the map, so unboxing here is defined for
            // them.
            int id = positionToIdMap.get(position);
            LocalProperty localProperty = LocalPropertiesConfiguration.getLocalPropsConfig(holder.itemView.getContext()).getLocalPropertyById(id);
            String publicationCode = localProperty.getSiteCode();
            // The holder's listener is reused across binds, so each bind rewrites the publication
            // code and checkbox it acts on.
            viewHolder.onPublicationClickListener.updatePositionId(publicationCode);
            viewHolder.onPublicationClickListener.setCheckBox(viewHolder.checkBox);
            // Checked state is recomputed from the model on every bind, so recycled rows carry no
            // stale state.
            viewHolder.checkBox.setChecked(model.containsId(publicationCode));
            viewHolder.checkBox.setContentDescription(statesAndNames.get(position));
        } else if (viewType == ITEM_VIEW_TYPE_STATE) {
            PublicationStateViewHolder viewHolder = (PublicationStateViewHolder) holder;
            viewHolder.textView.setText(statesAndNames.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return statesAndNames.size();
    }

    @Override
    public int getItemViewType(int position) {
        Integer positionId = positionToIdMap.get(position);
        if (positionId != null && positionId == STATE_ID) {
            return ITEM_VIEW_TYPE_STATE;
        }
        return ITEM_VIEW_TYPE_NAME;
    }

    public void setData(Set<LocalProperty> rawData) {
        // Only rebuilds the lists; callers must notify the adapter for the RecyclerView to redraw.
        processData(rawData);
    }

    private void processData(Set<LocalProperty> rawData) {

        List<LocalProperty> data = new ArrayList<>();
        data.addAll(rawData);
        // Headers are emitted whenever the state changes between neighbours, so grouping relies on
        // the sorted order keeping each state's properties together.
        Collections.sort(data, new LocalProperty.LocalPropertyComparator());

        statesAndNames = new ArrayList<>();
        positionToIdMap = new HashMap<>();

        // Holds the state of the last emitted header. States CA, CA, NY produce header CA, pub,
        // pub, header NY, pub at positions 0 to 4.
        String state = "";
        for (LocalProperty localProperty : data) {
            if (!localProperty.getState().equals(state)) {
                state = localProperty.getState();
                statesAndNames.add(localProperty.getStateFullName());
                // size() - 1 is the index of the entry just added, keeping the map aligned with
                // statesAndNames.
                positionToIdMap.put(statesAndNames.size() - 1, STATE_ID);
            }
            statesAndNames.add(localProperty.getPublicationName());
            positionToIdMap.put(statesAndNames.size() - 1, localProperty.getId());
        }
    }

    private static class PublicationStateViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public PublicationStateViewHolder(View itemView) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.publications_item_name);
        }
    }

    public static class PublicationNameViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private AppCompatCheckBox checkBox;
        private OnPublicationClickListener onPublicationClickListener;

        public PublicationNameViewHolder(View itemView, OnPublicationClickListener onPublicationClickListener) {
            super(itemView);
            this.textView = (TextView) itemView.findViewById(R.id.publications_item_name);
            this.checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.publications_name_check_box);
            this.onPublicationClickListener = onPublicationClickListener;
            itemView.setOnClickListener(onPublicationClickListener);
        }

    }

    private class OnPublicationClickListener implements View.OnClickListener {

        private String publicationCode;
        private AppCompatCheckBox checkBox;
        private PublicationsViewModel model;

        public OnPublicationClickListener(PublicationsViewModel model) {
            this.model = model;
        }

        public void updatePositionId(String publicationCode) {
            this.publicationCode = publicationCode;
        }

        public void setCheckBox(AppCompatCheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(View view) {
            // Nothing happens until an outer listener is set. A checked box is unchecked; an
            // unchecked box is checked only if the model does not hold exactly five. The code is
            // reported either way, so with five selected, tapping an unchecked row leaves it
            // unchecked but still notifies the listener.
            if (publicationClickListener != null) {
                if (checkBox != null) {
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                    } else if (model.size() != 5) {
                        checkBox.setChecked(true);
                    }
                }
                publicationClickListener.onPublicationClicked(publicationCode);
            }
        }
    }

    /**
     * Wraps a bare View for any view type other than the two known ones.
     */
    private static class CollapseViewHolder extends RecyclerView.ViewHolder {
        public CollapseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface PublicationClickListener {
        /**
         * Receives the site code of the tapped publication row.
         */
        void onPublicationClicked(String publicationCode);
    }
}
