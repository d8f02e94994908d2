/*
 * Lays out one navigation module as a grid of rows: a header, entries for its child modules, and a
 * footer that toggles between showing more and fewer children. The row count, each row's view type
 * and the mapping from row position to child index all come from SectionsPresenter and depend on
 * isExpanded. Clicks on the header or an entry resolve a child module and pass it to
 * SubsectionClickListener. Clicks on the footer ask the listener to toggle, then store the state
 * it returns. The module, the expanded flag and the listener are shared by binding and the click
 * handlers.
 */
package com.alravik.android.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.news.R;
import com.alravik.android.news.staticvalues.SectionEnum;
import com.alravik.android.news.ui.presenters.SectionsPresenter;
import com.alravik.android.news.utils.AnalyticsUtility;

import java.util.Locale;

public class NavSectionAdapter extends RecyclerView.Adapter {

    public interface SubsectionClickListener {
        void onSectionClicked(NavModule navModule);

        /**
         * The returned value is the new expanded state, which the footer stores through
         * setIsExpanded.
         */
        @SuppressWarnings("BooleanMethodIsAlwaysInverted")
        boolean onViewToggleClicked();
    }

    private NavModule navModule;
    private boolean isExpanded;
    private SubsectionClickListener subsectionClickListener;

    public NavSectionAdapter(NavModule navModule, SubsectionClickListener subsectionClickListener) {

        this.navModule = navModule;
        isExpanded = false;
        this.subsectionClickListener = subsectionClickListener;
    }

    public void setIsExpanded(boolean expanded) {

        // Only the flag is stored here; the adapter is not notified of the change.
        isExpanded = expanded;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View resultView;
        // View type 0 is the expand or collapse footer, 1 is a child entry and 2 is the section
        // header.
        switch (viewType) {
            case 0:
                resultView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nav_section_expand, parent, false);
                break;
            case 1:
                resultView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nav_section_entry, parent, false);
                break;
            case 2:
                resultView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nav_section_header, parent, false);
                break;
            default:
                // Unknown types get an empty plain View, so binding leaves them blank.
                resultView = new View(parent.getContext());
        }
        // Each cell is at least one column wide. For example, a 900-pixel parent with 3 columns
        // gives 300.
        resultView.setMinimumWidth(parent.getMeasuredWidth() / SectionsPresenter.getNumColumns());
        return new RecyclerView.ViewHolder(resultView) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final Context context = holder.itemView.getContext();
        // The highlight color comes from the SectionEnum entry matching the module name, and it is
        // resolved on every bind.
        final int primaryColor = ContextCompat.getColor(context, SectionEnum.toUpperCaseValueOf(navModule.getName(), context ).getNavHighlightColor());
        final int subsectionTextColor = ContextCompat.getColor(context, R.color.standard_prominent_text_color);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:

                // The root of nav_section_expand must be a TextView, or this cast fails.
                TextView expandTextView = (TextView) holder.itemView;
                String expandText = getFooterText(context);
                expandTextView.setText(expandText);

                expandTextView.setOnClickListener(v -> {
                    if(isExpanded) {
                        // The event is logged using the state before the toggle: view less when
                        // expanded, view more when collapsed.
                        AnalyticsUtility.trackViewLess(navModule.getDisplayName(), holder.itemView.getContext());
                    } else {
                        AnalyticsUtility.trackViewMore(navModule.getDisplayName(), holder.itemView.getContext());
                    }
                    setIsExpanded(subsectionClickListener.onViewToggleClicked());
                });
                break;
            case 1:
                TextView subsectionTextView = (TextView) holder.itemView;
                // The row position is converted into an index among the module's children, which
                // depends on the current expanded state.
                subsectionTextView.setText(navModule.getChildren().get(SectionsPresenter.getNavModulePosition(position, navModule, isExpanded)).getDisplayName());
                subsectionTextView.setTextColor(subsectionTextColor);
                subsectionTextView.setOnClickListener(new SectionRememberingOnClickListener(position));
                break;
            case 2:
                TextView headerTextView = holder.itemView.findViewById(R.id.nav_section_textview);
                View highlightView = holder.itemView.findViewById(R.id.nav_section_highlight);

                highlightView.setBackgroundColor(primaryColor);
                headerTextView.setText(navModule.getDisplayName().toUpperCase(Locale.US));
                // The whole header cell is clickable, and it resolves a child module the same way
                // an entry does.
                holder.itemView.setOnClickListener(new SectionRememberingOnClickListener(position));
                break;
        }
    }

    private String getFooterText(Context context) {
        String footerText;
        if(isExpanded) {
            footerText = context.getString(R.string.view_less);
        } else {
            footerText = context.getString(R.string.view_more);
        }
        return footerText;
    }

    @Override
    public int getItemViewType(int position) {
        return SectionsPresenter.getNavSectionAdapterViewType(position, navModule, isExpanded);
    }

    @Override
    public int getItemCount() {
        return SectionsPresenter.getNavSectionAdapterItemCount(navModule, isExpanded);
    }

    private class SectionRememberingOnClickListener implements View.OnClickListener {

        /**
         * The row position at bind time; it is converted to a child index only when clicked.
         */
        private int position;

        @SuppressWarnings("WeakerAccess")
        SectionRememberingOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Uses the expanded state at click time, which may differ from the state when the row
            // was bound.
            int childPosition = SectionsPresenter.getNavModulePosition(position, navModule, isExpanded);

            NavModule onClickModule = navModule.getChildren().get(childPosition);
            AnalyticsUtility.trackNavSectionTap(navModule.getDisplayName(), onClickModule.getDisplayName(), view.getContext());
            subsectionClickListener.onSectionClicked(onClickModule);
        }
    }
}
