/*
 * Builds the navigation list from nav modules, with four row kinds chosen per module by
 * SectionsPresenter.getSectionsAdapterViewType. Folder and menu rows are text rows whose taps go
 * through SimpleModuleOnClickListener. That listener resolves the module with
 * SectionsPresenter.getNonFolderNavModule, logs an analytics tap and hands the result to the
 * presenter. Section and marketplace rows are custom views that receive the module and presenter
 * directly. One module at a time can be marked expanded, and setExpandedModule refreshes the rows
 * at the old and new positions so section views redraw with the right flag.
 */
package com.alravik.android.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.news.R;
import com.alravik.android.news.staticvalues.SectionEnum;
import com.alravik.android.news.ui.presenters.SectionsPresenter;
import com.alravik.android.news.ui.view.nav.MarketplaceView;
import com.alravik.android.news.ui.view.nav.NavSectionView;
import com.alravik.android.news.utils.AnalyticsUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 *
 * ItemViewType's:
 * 1=Folder,
 * 2=Section,
 * 3=Menu row also known in our case as UsatnFolder,
 * 4=Marketplace
 *
 */
public class SectionsAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor's list; a module's index in it is its row position.
     */
    private List<? extends NavModule> moduleList = new ArrayList<>();
    private SectionsPresenter sectionsPresenter;
    /**
     * Compared with equals against each section row's module when binding; null means no row is
     * expanded.
     */
    private NavModule expandedModule = null;
    /**
     * Row of the expanded module; it starts at 0 and becomes -1 when indexOf finds no match.
     */
    private int currentExpandedPosition = 0;

    public SectionsAdapter(List<? extends NavModule> moduleList, SectionsPresenter sectionsPresenter) {
        this.moduleList = moduleList;
        this.sectionsPresenter = sectionsPresenter;
    }

    public List<? extends NavModule> getModules() {
        return this.moduleList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Only view types 1 to 4 get a holder; the numbers match the kinds listed in the class
        // comment.
        switch (viewType) {
            case 1: {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nav_section_entry_full, parent, false);
                view.setTag(-1);
                // Folder rows need no fields, so an empty anonymous holder wraps the inflated
                // view, which binding treats as a TextView.
                holder = new RecyclerView.ViewHolder(view) {
                };
                break;
            }
            case 2: {
                NavSectionView view = new NavSectionView(parent.getContext());
                holder = new SectionViewHolder(view);
                break;
            }
            case 3: {
                ViewGroup usatnGroup = (ViewGroup) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nav_section_entry_full_with_subhead, parent, false);
                usatnGroup.setTag(-1);
                holder = new UsatnViewHolder(usatnGroup);
                break;
            }
            case 4: {
                MarketplaceView view = new MarketplaceView(parent.getContext());
                view.setTag(-1);
                holder = new MarketplaceViewHolder(view);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        NavModule module = moduleList.get(position);

        SectionEnum section = SectionEnum.toUpperCaseValueOf("news", context);
        section.getNavHighlightColor();
        int defaultColor = ContextCompat.getColor(context, R.color.standard_prominent_text_color);
        // isUsat is a boolean resource. When it is false, folder and menu headings get the default
        // prominent text color; otherwise they keep the layout's color.
        boolean isUsat = context.getResources().getBoolean(R.bool.isUsat);

        switch (getItemViewType(position)) {
            case 1: {
                TextView textView = (TextView) holder.itemView;
                // Headings are upper-cased with Locale.US so the result does not depend on the
                // device locale, for example for the Turkish dotted i.
                textView.setText(module.getDisplayName().toUpperCase(Locale.US));
                // A new listener is made at each bind so it always refers to the module now at
                // this position.
                textView.setOnClickListener(new SimpleModuleOnClickListener(moduleList.get(position)));

                if (!isUsat) {
                    textView.setTextColor(defaultColor);
                }
                break;
            }
            case 2: {
                SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
                // The third argument is true only for the module equal to expandedModule.
                sectionViewHolder.navSectionView.setData(
                        module, sectionsPresenter, module.equals(expandedModule)
                );
                break;
            }
            case 3: {
                UsatnViewHolder usatnViewHolder = (UsatnViewHolder) holder;

                SimpleModuleOnClickListener onClickListener = new
                        SimpleModuleOnClickListener(moduleList.get(position));

                TextView headTextView = usatnViewHolder.headTextView;
                headTextView.setText(module.getDisplayName().toUpperCase(Locale.US));
                headTextView.setOnClickListener(onClickListener);

                if (!isUsat) {
                    headTextView.setTextColor(defaultColor);
                }

                TextView subheadTextView = usatnViewHolder.subheadTextView;
                subheadTextView.setText(subheadTextView.getContext().getString(R.string.add_local_news_publications));

                // The whole row and its heading share one listener, so a tap anywhere on the row
                // does the same thing.
                holder.itemView.setOnClickListener(onClickListener);

                break;
            }
            case 4: {
                MarketplaceViewHolder marketplaceViewHolder = (MarketplaceViewHolder) holder;
                marketplaceViewHolder.marketplaceView.setData(module, sectionsPresenter);
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The presenter picks the kind from the module itself, so the type follows the data rather
        // than the position.
        return SectionsPresenter.getSectionsAdapterViewType(moduleList.get(position));
    }

    @Override
    public int getItemCount() {
        return moduleList.size();
    }

    /**
     * The old position is saved before indexOf overwrites it, so both the previously and the newly
     * expanded rows rebind. For example, if the expanded row moves from 2 to 5, rows 2 and 5 are
     * notified.
     */
    public void setExpandedModule(NavModule module) {
        expandedModule = module;
        int oldPosition = currentExpandedPosition;
        currentExpandedPosition = moduleList.indexOf(expandedModule);

        // RecyclerView throws IllegalStateException when notified while it computes a layout or
        // scrolls. In that case the exception is printed and the rows are not refreshed by this
        // call, but the new expanded state is kept.
        try {
            notifyItemChanged(oldPosition);
            notifyItemChanged(currentExpandedPosition);
        } catch (java.lang.IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public NavModule getExpandedModule() {
        return expandedModule;
    }

    public int getCurrentExpandedPosition() {
        return currentExpandedPosition;
    }

    private static class SectionViewHolder extends RecyclerView.ViewHolder {

        NavSectionView navSectionView;

        private SectionViewHolder(NavSectionView navSectionView) {
            super(navSectionView);
            this.navSectionView = navSectionView;
        }
    }

    private static class MarketplaceViewHolder extends RecyclerView.ViewHolder {

        MarketplaceView marketplaceView;

        private MarketplaceViewHolder(MarketplaceView marketplaceView) {
            super(marketplaceView);
            this.marketplaceView = marketplaceView;
        }
    }

    private static class UsatnViewHolder extends RecyclerView.ViewHolder {

        TextView headTextView;
        TextView subheadTextView;

        private UsatnViewHolder(ViewGroup itemVIew) {
            super(itemVIew);
            headTextView = itemVIew.findViewById(R.id.nav_section_textview);
            subheadTextView = itemVIew.findViewById(R.id.nav_section_sub_textview);
        }
    }

    private class SimpleModuleOnClickListener implements View.OnClickListener {
        private NavModule navModule;

        SimpleModuleOnClickListener(NavModule navModule) {
            this.navModule = navModule;
        }

        @Override
        public void onClick(View view) {
            // The presenter first turns a folder module into its non-folder module; that module's
            // name is logged, and it is the module passed on to open.
            NavModule nonFolderNavModule = SectionsPresenter.getNonFolderNavModule(navModule);
            AnalyticsUtility.trackNavSectionTap(
                    nonFolderNavModule.getDisplayName(),
                    null,
                    view.getContext());
            sectionsPresenter.onSectionClicked(nonFolderNavModule);
        }
    }
}
