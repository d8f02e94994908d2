/*
 * Shows the publications held by a PublicationsViewModel as rows with a name and a checkbox, and
 * lets the list be reordered and pruned through that model. Each row's property code is read from
 * the model by position and turned into a publication name via LocalPropertiesConfiguration.
 * Unchecking a row logs the removal and deletes the code from the model. Drags reported through
 * onMoveItem move the code within the model. The model is the only state, shared by binding, the
 * checkbox listeners and moves.
 */
package com.alravik.android.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.LocalPropertiesConfiguration;
import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.news.ui.view.UserEd.MyPublicationsView;
import com.alravik.android.news.ui.view.model.PublicationsViewModel;
import com.alravik.android.news.utils.AnalyticsUtility;

public class MyPublicationsAdapter extends RecyclerView.Adapter implements
        MyPublicationsView.ItemTouchHelperAdapter {

    /**
     * Source of row count, per-position property codes, removals and reorders; the adapter keeps
     * no list of its own.
     */
    private PublicationsViewModel model;

    public MyPublicationsAdapter(PublicationsViewModel model) {
        this.model = model;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.my_publications_item, parent, false);

        return new MyPublicationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The configuration is fetched with the application context on every bind, and the
        // position's code is used as the site code for the lookup.
        LocalPropertiesConfiguration localPropertiesConfiguration = LocalPropertiesConfiguration.getLocalPropsConfig(holder.itemView.getContext().getApplicationContext());
        LocalProperty localProperty = localPropertiesConfiguration.getLocalPropertyBySiteCode(model.getPropertyCodeAtIndex(position));

        // When no local property matches the code, the holder's views are not touched on this
        // bind.
        if (localProperty != null) {
            MyPublicationViewHolder myPublicationViewHolder = (MyPublicationViewHolder) holder;

            myPublicationViewHolder.textView.setText(localProperty.getPublicationName());
            // Rows always start checked, and the listener below acts only on unchecking. So this
            // call cannot trigger a removal, even through a listener left over from an earlier
            // bind.
            myPublicationViewHolder.checkBox.setChecked(true);
            // A new listener is attached on each bind, carrying this position's code rather than
            // the position itself.
            myPublicationViewHolder.checkBox.setOnCheckedChangeListener(new MyPublicationCheckedChangedListener(model.getPropertyCodeAtIndex(position)));
        }


    }

    /**
     * Keeps the property code captured at bind time, so a removal targets that code even if
     * positions shift later.
     */
    private class MyPublicationCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {

        private String localPropertyCode;

        public MyPublicationCheckedChangedListener(String localPropertyCode) {
            this.localPropertyCode = localPropertyCode;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            if (!isChecked) {

                LocalPropertiesConfiguration localPropertiesConfiguration = LocalPropertiesConfiguration.getLocalPropsConfig(buttonView.getContext());
                LocalProperty localProperty = localPropertiesConfiguration.getLocalPropertyBySiteCode(localPropertyCode);
                AnalyticsUtility.trackLocalPublicationRemoved(buttonView.getContext(), localProperty.getPublicationName());

                // Only the model is changed here; this listener makes no notify call on the
                // adapter.
                model.removePropertyCode(localPropertyCode);
            }

        }
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {

        // Resolves the code at the old index first, then asks the model to place that code at the
        // new index.
        String propertyCode = model.getPropertyCodeAtIndex(fromPosition);
        model.moveIdToIndex(propertyCode, toPosition);
    }

    private static class MyPublicationViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public AppCompatCheckBox checkBox;

        public MyPublicationViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.publications_item_name);
            checkBox = itemView.findViewById(R.id.publications_name_check_box);
        }
    }
}
