/*
 * Shows pages of scores in a ViewPager linked to tabs, with a filter spinner above them and an
 * error message that replaces the pager when data is missing. setData builds a new pager adapter
 * from the scores list, moves to the requested page and fills the spinner from that page's
 * filters. updateCurrentPageData swaps only the visible page after a refresh. An inner page-change
 * listener reads the same scores list to rebuild the spinner on every page selection, reports user
 * swipes to analytics and turns pull-to-refresh off while the pager scrolls.
 */
package com.alravik.android.news.ui.view.natives;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.nativescores.entities.Leagues;
import com.alravik.android.content.news.nativescores.entities.NativeFilter;
import com.alravik.android.content.news.nativescores.entities.NativeFilters;
import com.alravik.android.content.news.nativescores.entities.NativeScores;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.FeatureHeaderSpinnerAdapter;
import com.alravik.android.news.adapter.NativeScoresAdapter;
import com.alravik.android.news.adapter.NativeScoresPagerAdapter;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class NativeScoresView extends FrameLayout {
    private SwipeRefreshLayout swipeRefreshLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Spinner conferenceSpinner;
    private View spinnerLayout;
    private TextView errorMessageView;
    private List<NativeScores> nativeScoresList;
    private NativeScoresAdapter.ScoresItemClickListener scoresItemClickListener;
    private NativeScoresPagerAdapter adapter;
    private NativeScoresOnPageChangeListener pageChangeListener;

    public NativeScoresView(Context context) {
        super(context);
        init();
    }

    public NativeScoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeScoresView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NativeScoresView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.native_scores_view, this);
        tabLayout = (TabLayout) findViewById(R.id.scores_tablayout);
        conferenceSpinner = (Spinner) findViewById(R.id.spinner1);
        spinnerLayout = findViewById(R.id.spinner_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.scores_swipe_refresh_layout);
        viewPager = (ViewPager) findViewById(R.id.scores_pager);
        errorMessageView = (TextView) findViewById(R.id.scores_error_message);
        // FOCUS_BLOCK_DESCENDANTS keeps the views inside pages from taking focus.
        viewPager.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        pageChangeListener = new NativeScoresOnPageChangeListener();
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    public List<NativeScores> getNativeScoresList() {
        return nativeScoresList;
    }

    /**
     * The refresh indicator is stopped and the list is stored before the null check, so a failed
     * load still ends the spinner animation and leaves nativeScoresList set to whatever was
     * passed.
     */
    public void setData(Leagues leagues, List<NativeScores> nativeScores, int pageIndex, NavModule appBarNavData) {
        this.nativeScoresList = nativeScores;
        swipeRefreshLayout.setRefreshing(false);

        if (leagues == null || nativeScores == null) {
            showErrorMessage();
            return;
        }

        showScores();
        adapter = new NativeScoresPagerAdapter(getContext(), nativeScores, appBarNavData);
        // The click listener reaches only adapters built here, so setScoresItemClickListener must
        // be called before setData to affect the pages.
        if (scoresItemClickListener != null) {
            adapter.setScoresItemClickListener(scoresItemClickListener);
        }
        // Raised before the adapter and page are set so that the next onPageSelected is treated as
        // a programmatic change and not tracked as a user swipe.
        pageChangeListener.setPageChangedByCode();
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        // An out-of-range pageIndex leaves the pager on whatever page the new adapter starts on.
        if (adapter.getCount() > pageIndex) {
            viewPager.setCurrentItem(pageIndex);
        }

        // Clamps pageIndex to the last page for the spinner, e.g. 3 pages with pageIndex 5 gives
        // index 2; an empty list gives -1 and the spinner is left untouched.
        int spinnerIndex = nativeScores.size() > pageIndex ? pageIndex : nativeScores.size() > 0 ? nativeScores.size() - 1 : -1;
        if (spinnerIndex != -1) {
            setupSpinners(leagues, nativeScores.get(spinnerIndex).getFilters());
        }
    }

    public void setOnConferenceSelectedListener(AdapterView.OnItemSelectedListener listener) {
        conferenceSpinner.setOnItemSelectedListener(listener);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    /**
     * Only stored here; it takes effect on the next setData.
     */
    public void setScoresItemClickListener(NativeScoresAdapter.ScoresItemClickListener scoresItemClickListener) {
        this.scoresItemClickListener = scoresItemClickListener;
    }

    public int getCurrentPageNumber() {
        return viewPager.getCurrentItem();
    }

    public int getCurrentTabIndex() {
        return tabLayout.getSelectedTabPosition();
    }

    public NativeScoresPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Expects a selected tab, since getTabAt is dereferenced directly.
     */
    public CharSequence getSelectedTabText() {
        int selectedTab = tabLayout.getSelectedTabPosition();
        return tabLayout.getTabAt(selectedTab).getText();
    }

    /**
     * Returns the tab after the selected one, or the one before it when the last tab is selected,
     * e.g. 4 tabs with tab 3 selected gives tab 2's text and with tab 1 selected gives tab 3's
     * text; fewer than two tabs gives an empty string.
     */
    public CharSequence getSomeUnselectedTabText() {
        if (tabLayout.getTabCount() == 0 || tabLayout.getTabCount() == 1) {
            return "";
        } else if (tabLayout.getSelectedTabPosition() == tabLayout.getTabCount() - 1) {
            return tabLayout.getTabAt(tabLayout.getSelectedTabPosition() - 1).getText();
        } else {
            return tabLayout.getTabAt(tabLayout.getSelectedTabPosition() + 1).getText();
        }
    }

    public void showErrorMessage() {
        viewPager.setVisibility(GONE);
        errorMessageView.setVisibility(VISIBLE);
    }

    public void showScores() {
        viewPager.setVisibility(VISIBLE);
        errorMessageView.setVisibility(GONE);
    }

    /**
     * Builds the spinner from the filters' display names, hides the spinner container when there
     * are none, then selects the default filter by finding its display text in the adapter. The
     * conference listener stays attached during this selection.
     */
    private void setupSpinners(Leagues leagues, NativeFilters nativeFilters) {
        FeatureHeaderSpinnerAdapter adapter = new FeatureHeaderSpinnerAdapter(getContext(), getFilterNames(nativeFilters.getFilters()), true);
        conferenceSpinner.setAdapter(adapter);
        if (adapter.getCount() == 0) {
            spinnerLayout.setVisibility(GONE);
        } else {
            spinnerLayout.setVisibility(VISIBLE);
        }

        String default_id = nativeFilters.getDefault();
        String default_display = "";
        // If several filters share the default id, the last one wins.
        for (NativeFilter filter : nativeFilters.getFilters()) {
            if (filter.getId().equals(default_id)) {
                default_display = filter.getDisplay();
            }
        }
        // No matching id, or a match whose display text is empty, leaves the spinner at its
        // initial position.
        if (!default_display.equals("")) {
            int defaultConferenceIndex = adapter.getItemPosition(default_display);
            if (defaultConferenceIndex != -1) {
                conferenceSpinner.setSelection(defaultConferenceIndex);
            }
        }
    }

    private List<String> getFilterNames(List<? extends NativeFilter> sports) {
        List<String> filters = new ArrayList<>(sports.size());
        for (NativeFilter i : sports) {
            filters.add(i.getDisplayName());
        }
        return filters;
    }

    /**
     * Called on every page selection; unlike setupSpinners it does not change the container's
     * visibility. The selection index comes from the filter list itself, which matches adapter
     * order because getFilterNames keeps the same order.
     */
    private void updateConferenceSpinner(NativeFilters nativeFilters) {
        FeatureHeaderSpinnerAdapter spinnerAdapter = new FeatureHeaderSpinnerAdapter(getContext(), getFilterNames(nativeFilters.getFilters()), true);
        conferenceSpinner.setAdapter(spinnerAdapter);
        if (nativeFilters.getDefault() != null && !nativeFilters.getDefault().equals("")) {
            // The conference listener is detached around setSelection and put back afterwards,
            // also when no filter id matches.
            AdapterView.OnItemSelectedListener listener = conferenceSpinner.getOnItemSelectedListener();
            conferenceSpinner.setOnItemSelectedListener(null);
            for (int i = 0; i < nativeFilters.getFilters().size(); i++) {
                if (nativeFilters.getFilters().get(i).getId().equals(nativeFilters.getDefault())) {
                    conferenceSpinner.setSelection(i);
                    break;
                }
            }

            conferenceSpinner.setOnItemSelectedListener(listener);
        }
    }

    //update already loaded scores page when user triggers a refresh
    public void updateCurrentPageData(NativeScores nativeScores) {
        // Before the first successful setData there is no adapter to update, and the refresh
        // indicator is left as it is.
        if (adapter == null) {
            return;
        }

        swipeRefreshLayout.setRefreshing(false);
        // The refreshed data replaces only the page at the pager's current position.
        adapter.updateDataAtPosition(getCurrentPageNumber(), nativeScores);
        showScores();
    }

    /**
     * Returns the default filter id of the current page's filters, not the spinner's current
     * selection; the pager position must be within the stored list.
     */
    public String getCurrentConferenceId() {
        if (nativeScoresList == null) {
            return null;
        }
        return nativeScoresList.get(getCurrentPageNumber()).getFilters().getDefault();
    }

    private class NativeScoresOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private static final String TRACKING_SWIPE_NEXT = "scores|swipe|next";
        private static final String TRACKING_SWIPE_PREV = "scores|swipe|previous";

        /**
         * Starts at -1 so the first user selection of any page counts as a swipe to the next page.
         */
        private int oldPageIndex = -1;
        private boolean pageChangedByCode = false;

        public NativeScoresOnPageChangeListener() {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (!pageChangedByCode) {
                // Direction is relative to the previous selection, e.g. from page 2 to 3 tracks
                // next and from 2 to 1 tracks previous.
                if (position > oldPageIndex) {
                    AnalyticsUtility.trackAction(TRACKING_SWIPE_NEXT, viewPager.getContext());
                } else {
                    AnalyticsUtility.trackAction(TRACKING_SWIPE_PREV, viewPager.getContext());
                }
            } else {
                // The flag covers a single selection and is cleared here.
                pageChangedByCode = false;
            }
            oldPageIndex = position;
            // Guards against positions beyond the stored list, such as when the adapter holds more
            // pages than the list.
            if (nativeScoresList != null && !nativeScoresList.isEmpty() && position < nativeScoresList.size()) {
                updateConferenceSpinner(nativeScoresList.get(position).getFilters());
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Pull-to-refresh works only while the pager is idle, so a horizontal drag between
            // pages does not start a refresh.
            swipeRefreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
        }

        public void setPageChangedByCode() {
            pageChangedByCode = true;
        }
    }
}
