/*
 * Shows the children of one navigation module as a sideways-scrolling grid of upper-cased text
 * entries, and reports a tapped entry to a listener after an analytics event is recorded. The
 * constructors inflate the layout and find the recycler. setData then stores the listener, sizes
 * the grid and installs a fresh adapter. The adapter reads the module's child list on every count,
 * bind and click, so entries follow the list as it stands at that moment. setData must run before
 * any tap, because the click handler calls the stored listener with no null check.
 */
package com.alravik.android.news.ui.view.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.presenters.SectionsPresenter;
import com.alravik.android.news.utils.AnalyticsUtility;

import java.util.Locale;

public class MarketplaceView extends LinearLayout {
    private SubsectionEventListener subsectionEventListener;

    private RecyclerView recyclerView;

    public MarketplaceView(Context context) {
        super(context);
        init();
    }

    public MarketplaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarketplaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor ends here; inflating with this as root attaches the layout under this
     * LinearLayout, so the lookup below can find the recycler.
     */
    private void init() {
        inflate(getContext(), R.layout.nav_section_marketplace, this);
        recyclerView = (RecyclerView) findViewById(R.id.marketplace_recycler_view);
    }

    public void setData(NavModule navModule, SubsectionEventListener subsectionEventListener) {
        this.subsectionEventListener = subsectionEventListener;

        // With HORIZONTAL orientation the span count is the number of rows, so a count of 2 lays
        // the children out in two rows that scroll sideways.
        int numColumns = SectionsPresenter.getMarketplaceSpanCount(navModule);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), numColumns);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);

        // A new adapter replaces any earlier one, so a second setData call rebinds everything from
        // the new module.
        MarketplaceAdapter adapter = new MarketplaceAdapter(navModule);
        recyclerView.setAdapter(adapter);
    }

    private class MarketplaceAdapter extends RecyclerView.Adapter {
        private NavModule navModule;

        MarketplaceAdapter(@NonNull NavModule navModule) {
            this.navModule = navModule;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_section_entry_marketplace,
                    parent, false);
            // ViewHolder is abstract, so an empty anonymous subclass is enough; binding works on
            // itemView directly.
            RecyclerView.ViewHolder cvh = new RecyclerView.ViewHolder(view) {};

            return cvh;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position uses the same single view type.
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            // The cast needs the entry layout's root view to be a TextView.
            TextView textView = (TextView)holder.itemView;
            // Locale.US makes the upper-casing independent of the device language.
            textView.setText(navModule.getChildren().get(position).getDisplayName().toUpperCase(Locale.US));
            // Each bind makes a new listener that captures the position being bound.
            textView.setOnClickListener(new SectionRememberingOnClickListener(textView.getContext(), position));
        }

        private class SectionRememberingOnClickListener implements View.OnClickListener {
            private int position;
            private Context context;

            SectionRememberingOnClickListener(Context context, int position) {
                this.context = context;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The child is looked up again at click time from the captured position.
                NavModule clickedMarketplaceModule = navModule.getChildren().get(position);

                // The tap is recorded under the parent's and the child's display names before the
                // listener is told.
                AnalyticsUtility.trackNavSectionTap(navModule.getDisplayName(),
                        clickedMarketplaceModule.getDisplayName(), v.getContext());

                subsectionEventListener.onSectionClicked(navModule.getChildren().get(position));
            }
        }

        @Override
        public int getItemCount() {
            // An empty child list gives an empty grid.
            return navModule.getChildren().size();
        }
    }

    public interface SubsectionEventListener {
        void onSectionClicked(NavModule navModule);
    }
}
