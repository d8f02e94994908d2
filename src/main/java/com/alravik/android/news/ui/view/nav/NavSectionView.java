/*
 * Shows one navigation module's entries in a horizontal grid backed by NavSectionAdapter and
 * switches it between a collapsed span count (small) and an expanded one (large). It acts as the
 * adapter's click callback: section taps go on to its own listener, and a toggle tap runs
 * toggleExpanded(true), which reports onExpandedSectionToggle. setData sets up the shared state
 * (layoutManager, adapter, isExpanded), so it must run before toggleExpanded.
 */
package com.alravik.android.news.ui.view.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.NavSectionAdapter;
import com.alravik.android.news.ui.presenters.SectionsPresenter;

public class NavSectionView extends FrameLayout implements NavSectionAdapter.SubsectionClickListener {
    private SubsectionEventListener subsectionEventListener;

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private View verticalDivider;

    /**
     * setData resets this to false before it may expand, so the toggle below always starts from a
     * known state.
     */
    private boolean isExpanded = false;
    private NavSectionAdapter adapter;
    private NavModule navModule;

    public NavSectionView(Context context) {
        super(context);
        init();
    }

    public NavSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.nav_section, this);
        recyclerView = (RecyclerView) findViewById(R.id.section_recycler_view);
        verticalDivider = findViewById(R.id.section_vertical_divider);
    }

    public void setData(NavModule navModule, SubsectionEventListener subsectionEventListener, boolean includeVerticalDividerIfExpanded) {
        this.navModule = navModule;
        this.subsectionEventListener = subsectionEventListener;

        int numColumns;
        // When the view is about to be expanded, it starts at the large count so the grid is
        // already the right size.
        if (includeVerticalDividerIfExpanded) {
            numColumns = SectionsPresenter.getLargeSpanCount(navModule);
        } else {
            numColumns = SectionsPresenter.getSmallSpanCount(navModule);
        }
        layoutManager = new GridLayoutManager(getContext(), numColumns);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new NavSectionAdapter(navModule, this);
        recyclerView.setAdapter(adapter);

        verticalDivider.setVisibility(View.INVISIBLE);
        // Resetting first makes the toggleExpanded(false) call below go to the expanded branch.
        isExpanded = false;
        // That call expands without telling the listener, so the first setup is not reported as a
        // user toggle.
        if (includeVerticalDividerIfExpanded) {
            // toggle expansion properly
            toggleExpanded(false);
        }
    }

    /*
    returns true if now expanded
     */
    public boolean toggleExpanded(boolean notifyListener) {
        // Flips the mode and picks the span count for the new mode.
        int newSpan;
        if (isExpanded) {
            newSpan = SectionsPresenter.getSmallSpanCount(navModule);
            isExpanded = false;
        } else {
            newSpan = SectionsPresenter.getLargeSpanCount(navModule);
            isExpanded = true;
        }

        layoutManager.setSpanCount(newSpan);
        if (adapter != null) {
            // The adapter is switched before the range notices, so it already reports the new item
            // count when RecyclerView handles them.
            adapter.setIsExpanded(isExpanded);
            // Collapsed shows small items and expanded shows two rows of large. With small 3 and
            // large 4, 4*2-3 = 5 items are inserted or removed from position 3, which gives 8 = 2
            // rows of 4.
            int numLargeImages = SectionsPresenter.getLargeSpanCount(navModule) * 2 - SectionsPresenter.getSmallSpanCount(navModule);

            if (isExpanded) {
                adapter.notifyItemRangeInserted(SectionsPresenter.getSmallSpanCount(navModule), numLargeImages);
            } else {
                adapter.notifyItemRangeRemoved(SectionsPresenter.getSmallSpanCount(navModule), numLargeImages);
            }
        }

        // setData passes false, so only user toggles reach the listener.
        if (notifyListener && subsectionEventListener != null) {
            subsectionEventListener.onExpandedSectionToggle(navModule);
        }
        return isExpanded;
    }

    @Override
    public void onSectionClicked(NavModule navModule) {
        // No null check: setData must have stored a listener before any tap.
        subsectionEventListener.onSectionClicked(navModule);
    }

    @Override
    public boolean onViewToggleClicked() {
        // A toggle tap notifies the host; the result tells the adapter whether the section is now
        // expanded.
        return toggleExpanded(true);
    }

    public interface SubsectionEventListener {
        void onSectionClicked(NavModule navModule);
        void onExpandedSectionToggle(NavModule navModule);
    }
}
