/*
 * Shows a horizontal strip of recently visited sections, or a placeholder view when there are
 * none. setData stores a click listener and the navigation tree, then calls refreshSections.
 * refreshSections hands the ribbon's moduleList and ambiguous-name set to
 * SectionUtils.updateRecentSections and, if the list is then non-empty, reverses it in place and
 * tells the adapter to rebind. The nested adapter reads that same list and set straight from the
 * ribbon, labels each entry, tints its highlight bar by the top-level section, and forwards taps
 * to the stored listener.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.news.R;
import com.alravik.android.news.staticvalues.SectionEnum;
import com.alravik.android.news.ui.presenters.SectionsPresenter;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.SectionUtils;
import com.alravik.android.news.utils.UtilAsset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class RecentSectionsRibbon extends FrameLayout {

    /**
     * The same list object is passed to SectionUtils on every refresh and is read by position in
     * the adapter, so only its contents change, never the reference.
     */
    private List<NavModule> moduleList = new ArrayList<>();
    private Navigation mainNavStructure;
    private RecyclerView recyclerView;
    private RecentSectionsAdapter adapter;
    private LinearLayout recentSectionsLayout;
    private View placeholder;
    /**
     * Names of sections whose label gets the parent's display name appended to tell them apart; it
     * is passed to SectionUtils together with moduleList on each refresh.
     */
    private Set<String> ambiguouslyNamedSections = new HashSet<>();
    private RecentsEventListener recentsEventListener;

    public RecentSectionsRibbon(Context context) {
        super(context);
        init();
    }

    public RecentSectionsRibbon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecentSectionsRibbon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors end up here; inflating with attachToRoot true makes the layout's
     * views children of this FrameLayout, so the findViewById calls below can find them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.recent_sections_ribbon, this, true);

        placeholder = findViewById(R.id.recents_ribbon_placeholder);
        recentSectionsLayout = (LinearLayout) findViewById(R.id.recent_sections_ribbon_layout);

        recyclerView = (RecyclerView) findViewById(R.id.recent_sections_recycler_view);
        // Horizontal and not reversed, so adapter position 0 is the leftmost entry.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps a reference to this ribbon to read moduleList, the ambiguous-name set
        // and the listener.
        adapter = new RecentSectionsAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * If refreshSections is called before this, mainNavStructure is still null when it is passed
     * to SectionUtils, and taps have no listener to reach.
     */
    public void setData(RecentsEventListener recentsEventListener, Navigation mainNavStructure) {
        this.recentsEventListener = recentsEventListener;
        this.mainNavStructure = mainNavStructure;
        refreshSections();
    }

    public void refreshSections() {
        SectionUtils.updateRecentSections(getContext(), mainNavStructure, moduleList, ambiguouslyNamedSections);
        // The adapter is not notified in this branch; the recycler is simply hidden behind the
        // placeholder.
        if (moduleList.isEmpty()) {
            placeholder.setVisibility(VISIBLE);
            recentSectionsLayout.setVisibility(GONE);
        }
        else {
            placeholder.setVisibility(GONE);
            recentSectionsLayout.setVisibility(VISIBLE);
            // The reversal is applied to whatever updateRecentSections left in the list. For
            // example, a list of [A, B, C] is shown as C, B, A from left to right.
            Collections.reverse(moduleList);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Declared with the raw Adapter type, so onBindViewHolder has to cast the holder.
     */
    private static class RecentSectionsAdapter extends RecyclerView.Adapter {

        private RecentSectionsRibbon recentSectionsRibbon;
        private int normalHorizonalMargin;
        private int firstAndLastHorizontalLargerMargin;

        RecentSectionsAdapter(RecentSectionsRibbon recentSectionsRibbon) {
            this.recentSectionsRibbon = recentSectionsRibbon;
            // Both margins are converted once, from 9 and 29, and reused on every bind.
            normalHorizonalMargin = UtilAsset.getPx(recentSectionsRibbon.getContext(), 9);
            firstAndLastHorizontalLargerMargin = UtilAsset.getPx(recentSectionsRibbon.getContext(), 29);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EntryViewHolder(new RecentsRibbonEntry(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EntryViewHolder entryHolder = (EntryViewHolder) holder;
            NavModule module = recentSectionsRibbon.moduleList.get(position);

            // Three modules play different roles: parentSection picks the highlight colour, and
            // moduleToOpen is what a tap opens. The parent of moduleToOpen supplies the label
            // suffix, while the ambiguity check uses the bound module's own name.
            NavModule parentSection = SectionUtils.getParentSection(module);
            final NavModule moduleToOpen = SectionsPresenter.getNonFolderNavModule(module);
            final String simpleDisplayName = module.getDisplayName();
            final NavModule parentModule = moduleToOpen.getParent();
            String displayName = simpleDisplayName;

            // Example: if the module is named "Local", that name is in the set, and the parent's
            // display name is "Sports", the label becomes "Local: Sports", shown as "LOCAL:
            // SPORTS".
            if (recentSectionsRibbon.ambiguouslyNamedSections.contains(module.getName()) && parentModule != null
                    && parentModule.getDisplayName() != null) {
                displayName = displayName + ": " + parentModule.getDisplayName();
            }

            // Locale.US keeps upper-casing the same on every device locale; the Turkish dotted i
            // is the well-known case this avoids.
            entryHolder.textView.setText(displayName.toUpperCase(Locale.US));
            SectionEnum sectionEnum = SectionEnum.toUpperCaseValueOf(parentSection.getName(), holder.itemView.getContext());
            entryHolder.highlightView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(),
                    sectionEnum.getNavHighlightColor()));

            // The listener is set again on every bind, so a recycled view always opens the item it
            // currently shows.
            entryHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Analytics is skipped when there is no parent, but the listener call below
                    // still runs.
                    if (parentModule != null) {
                        AnalyticsUtility.trackRecentSectionsRibbonTap(parentModule.getDisplayName(), simpleDisplayName,
                                holder.itemView.getContext());
                    }
                    recentSectionsRibbon.recentsEventListener.onRecentsRibbonSectionClicked(moduleToOpen);
                }
            });

            // Example with three items: position 0 gets margins of 29 left and 9 right, position 2
            // gets 9 left and 29 right, and position 1 gets 9 on both sides. A single item only
            // takes the position-0 branch. Top and bottom margins are kept.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) entryHolder.layout.getLayoutParams();
            if (position == 0) {
                layoutParams.setMargins(firstAndLastHorizontalLargerMargin, layoutParams.topMargin,
                        normalHorizonalMargin, layoutParams.bottomMargin);
            } else if (position == getItemCount() - 1) {
                layoutParams.setMargins(normalHorizonalMargin, layoutParams.topMargin,
                        firstAndLastHorizontalLargerMargin, layoutParams.bottomMargin);
            } else {
                layoutParams.setMargins(normalHorizonalMargin, layoutParams.topMargin, normalHorizonalMargin,
                        layoutParams.bottomMargin);
            }
            // Reapplying the params makes the changed margins take effect, including on recycled
            // views.
            entryHolder.layout.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            return recentSectionsRibbon.moduleList.size();
        }

        /**
         * Looks up the three child views once per created entry, so binding does not search the
         * view tree.
         */
        private static class EntryViewHolder extends RecyclerView.ViewHolder {

            TextView textView;
            View highlightView;
            LinearLayout layout;

            private EntryViewHolder(RecentsRibbonEntry entry) {
                super(entry);
                textView = (TextView) entry.findViewById(R.id.recents_ribbon_textview);
                highlightView = entry.findViewById(R.id.recent_section_highlight);
                layout = (LinearLayout) entry.findViewById(R.id.recent_section_layout);
            }
        }
    }

    private static class RecentsRibbonEntry extends FrameLayout {

        public RecentsRibbonEntry(Context context) {
            super(context);
            init();
        }

        public RecentsRibbonEntry(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public RecentsRibbonEntry(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.recents_ribbon_entry, this, true);
        }
    }

    public interface RecentsEventListener {
        public void onRecentsRibbonSectionClicked(NavModule module);
    }
}
