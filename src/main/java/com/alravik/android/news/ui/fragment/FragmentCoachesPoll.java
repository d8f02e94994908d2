/*
 * Shows a coaches poll ranking for one league, chosen from a spinner and kept in preferences, and
 * fetches it again on pull-to-refresh or when the league changes. onCreate restores the league,
 * and onStart wires the spinner and either fetches or redisplays the retained data.
 * requestDataForCurrentLeagueAndConference switches to the loading state, clears the held poll and
 * starts one feed request. The request reports to CoachesPollFeedRetriever, which stores a valid
 * poll and calls displayCoachesPollData, or falls back to the no-data state. updateDisplayState is
 * the only place that sets the visibility of the three content views.
 */
package com.alravik.android.news.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.UsatContent;
import com.alravik.android.content.news.coachespoll.entities.CoachesPoll;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.CoachesPollAdapter;
import com.alravik.android.news.adapter.FeatureHeaderSpinnerAdapter;
import com.alravik.android.news.ui.view.CustomSpinner;
import com.alravik.android.news.ui.view.FrontSwipeRefreshLayout;
import com.alravik.android.news.ui.view.MultiColumnListView;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.utils.StringTags;

import java.util.List;

public class FragmentCoachesPoll extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        FrontSwipeRefreshLayout.OnChildScrollUpListener {

    private static final String LOG_TAG = FragmentCoachesPoll.class.getSimpleName();

    private CustomSpinner spinnerLeague;

    private FeatureHeaderSpinnerAdapter leagueSpinnerAdapter;

    /**
     * Poll last accepted from the feed. It is null while a request is pending and before the first
     * load, and survives configuration changes because the instance is retained.
     */
    private CoachesPoll currentCoachesPollData;
    /**
     * League now shown. It is read from preferences in onCreate and written back whenever the
     * spinner picks a different league.
     */
    private CoachesPoll.League currentLeague;

    private View coachesPollDataContainer;

    private MultiColumnListView coachesPollListView;

    private View textViewNoCoachesPoll;
    private View viewLoadingProgress;

    /**
     * In-flight feed request. It is cancelled before a newer one starts and in onStop, so at most
     * one request is started at a time.
     */
    private CancelableRequest activeRequest;

    private FrontSwipeRefreshLayout coachsPollSwipeToRefresh;

    /**
     * Each state sets the visibility of the data container, the no-data text and the progress bar
     * together in updateDisplayState.
     */
    private enum DisplayState {
        LOADING,
        NO_DATA,
        DATA
    }

    /**
     * The module is stored in the arguments so that it is restored when the system re-creates the
     * fragment.
     */
    public static FragmentCoachesPoll newInstance(NavModule module) {
        Bundle args = new Bundle();
        args.putSerializable(StringTags.MODULE, module);

        FragmentCoachesPoll fragment = new FragmentCoachesPoll();
        fragment.setArguments(args);

        return fragment;
    }

    public FragmentCoachesPoll() {
        //empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        // A retained instance keeps currentCoachesPollData across rotation, so onStart can
        // redisplay it without fetching again.
        setRetainInstance(true);

        currentCoachesPollData = null;
        currentLeague = LeagueManager.getCurrentLeague(getActivity().getApplicationContext());

        leagueSpinnerAdapter = new FeatureHeaderSpinnerAdapter(getActivity(),
                LeagueManager.getLeagues(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_coaches_poll, container, false);

        coachesPollDataContainer = rootView.findViewById(R.id.coachesPollDataContainer);

        coachesPollListView = rootView.findViewById(R.id.gridViewScores);

        textViewNoCoachesPoll = rootView.findViewById(R.id.textViewNoScoresData);
        viewLoadingProgress = rootView.findViewById(R.id.progressBar);

        spinnerLeague = rootView.findViewById(R.id.spinner1);

        coachsPollSwipeToRefresh = rootView.findViewById(R.id.coaches_swipe_refresh);
        coachsPollSwipeToRefresh.setOnRefreshListener(this);
        coachsPollSwipeToRefresh.setOnChildScrollUpListener(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        spinnerLeague.setAdapter(leagueSpinnerAdapter);
        // Selecting by ordinal relies on the adapter listing leagues in the enum's declaration
        // order; for example, ordinal 2 must be the third spinner item.
        spinnerLeague.setSelection(currentLeague.ordinal());
        spinnerLeague.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                CoachesPoll.League selectedLeague = CoachesPoll.League.fromString((String) spinnerLeague.getAdapter().getItem(position));

                // The initial setSelection can also fire this callback. Because the position
                // matches currentLeague, the guard stops a duplicate request and a spurious
                // analytics event.
                if(selectedLeague != currentLeague) {
                    AnalyticsUtility.trackAction("scores|subnav", getActivity().getApplicationContext());
                    currentLeague = selectedLeague;
                    LeagueManager.setCurrentLeague(getActivity().getApplicationContext(), currentLeague);
                    requestDataForCurrentLeagueAndConference();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // After a rotation the retained poll is still valid, so it is only rebound to the new list
        // view. Otherwise, such as on first start or after an empty result, a fetch starts.
        if (!coachesPollDataValid(currentCoachesPollData)) {
            requestDataForCurrentLeagueAndConference();
        } else {
            displayCoachesPollData(false);
        }

        spinnerLeague.getParent().requestLayout();
    }


    @Override
    public void onRefresh() {
        requestDataForCurrentLeagueAndConference();
    }

    @Override
    public boolean canChildScrollUp() {
        // Returning true blocks the pull-to-refresh gesture. This happens when the first child is
        // scrolled partly off the top (a top of -12 blocks it) or when the list has no children
        // yet.
        return (coachesPollListView.getChildAt(0) == null || coachesPollListView.getChildAt(0).getTop() < 0);
    }


    //===========================================================================================================
    // Content Access
    //===========================================================================================================
    private void requestDataForCurrentLeagueAndConference() {
        updateDisplayState(DisplayState.LOADING);

        // Clearing the held poll ensures a stale league's data is never redisplayed if onStart
        // runs before the response arrives.
        currentCoachesPollData = null;

        AnalyticsUtility.trackCoachesPoll(currentLeague.toString(), getActivity().getApplicationContext());

        Log.d(LOG_TAG, "requestDataForCurrentLeagueAndConference(), currentLeague: " + currentLeague);

        if(activeRequest != null) {
            activeRequest.cancel();
        }

        // The feed URL is built from the enum constant name, while analytics and preferences use
        // toString().
        activeRequest = UsatContent.loadCoachesPoll(UrlProducer.produceCoachesPollUrl(currentLeague.name()), new CoachesPollFeedRetriever());
    }

    /**
     * LOADING leaves the refresh indicator alone, so a pull-started spinner keeps turning until
     * NO_DATA or DATA stops it.
     */
    private void updateDisplayState(DisplayState displayState) {
        switch(displayState) {
            case LOADING:
                coachesPollDataContainer.setVisibility(View.INVISIBLE);
                textViewNoCoachesPoll.setVisibility(View.GONE);
                viewLoadingProgress.setVisibility(View.VISIBLE);
                break;
            case NO_DATA:
                coachesPollDataContainer.setVisibility(View.INVISIBLE);
                textViewNoCoachesPoll.setVisibility(View.VISIBLE);
                viewLoadingProgress.setVisibility(View.GONE);
                coachsPollSwipeToRefresh.setRefreshing(false);
                break;
            case DATA:
                coachesPollDataContainer.setVisibility(View.VISIBLE);
                textViewNoCoachesPoll.setVisibility(View.GONE);
                viewLoadingProgress.setVisibility(View.GONE);
                coachsPollSwipeToRefresh.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (activeRequest != null) {
            activeRequest.cancel();
        }
    }

    /**
     * dataIsNew separates a fresh response from a redisplay in onStart. An invalid poll switches
     * to NO_DATA only for a fresh response, and otherwise leaves the current state untouched.
     */
    private void displayCoachesPollData(boolean dataIsNew) {
        if(coachesPollDataValid(currentCoachesPollData)) {
            Log.d(LOG_TAG, "displayCoachesPollData, coachesPollData was valid and is displayed");
            updateDisplayState(DisplayState.DATA);

            CoachesPollAdapter adapter = new CoachesPollAdapter(getActivity(), currentCoachesPollData);

            coachesPollListView.setAdapter(adapter);

        } else {
            if(dataIsNew) {
                updateDisplayState(DisplayState.NO_DATA);
            }
        }
    }

    private class CoachesPollFeedRetriever implements ContentRetrievalListener<CoachesPoll> {
        @Override
        public void onResponse(CoachesPoll coachesPoll) {
            // A response is kept only when it differs from the held poll and has at least one
            // team. Any other response shows the no-data state.
            if(!coachesPoll.equals(currentCoachesPollData) && coachesPollDataValid(coachesPoll)) {
                currentCoachesPollData = coachesPoll;
                displayCoachesPollData(true);
            } else {
                updateDisplayState(DisplayState.NO_DATA);
            }
        }

        /**
         * The host activity must implement ErrorDialogFragmentListener, or this cast throws
         * ClassCastException.
         */
        @Override
        public void onError(Exception exception) {
            ((FragmentDialogError.ErrorDialogFragmentListener)getActivity()).showErrorDialogWithException(exception);
            // Keeps the spinner on the current league and shows the no-data state.
            spinnerLeague.setSelection(currentLeague.ordinal());
            updateDisplayState(DisplayState.NO_DATA);
        }
    }

    /**
     * A poll counts as valid only when it is non-null and its team list is non-null and non-empty;
     * a poll with zero teams is treated like no response.
     */
    private static boolean coachesPollDataValid(CoachesPoll coachesPoll) {
        return (coachesPoll != null && coachesPoll.getTeams() != null && coachesPoll.getTeams().size() > 0);
    }


    //===========================================================================================================
    // CoachesPoll League Selection Management
    //===========================================================================================================
    private static class LeagueManager {

        /**
         * A missing preference or a name that valueOf does not recognize falls back to the first
         * declared league instead of throwing.
         */
        public static CoachesPoll.League getCurrentLeague(Context context) {
            CoachesPoll.League leagueCoachesPoll;

            String coachesPollLeagueCurrentlySelected = PreferencesManager.getCoachesPollLeagueCurrentlySelected(context);

            if (coachesPollLeagueCurrentlySelected == null) {
                leagueCoachesPoll = getDefaultCoachesPollLeague();
            } else {
                try {
                    leagueCoachesPoll = CoachesPoll.League.valueOf(coachesPollLeagueCurrentlySelected);
                } catch (IllegalArgumentException illegalArgumentException) {
                    leagueCoachesPoll = getDefaultCoachesPollLeague();
                }
            }

            return leagueCoachesPoll;
        }

        public static List<String> getLeagues() {
            return CoachesPoll.League.getLeagues();
        }

        private static CoachesPoll.League getDefaultCoachesPollLeague() {
            return CoachesPoll.League.values()[0];
        }

        private static void setCurrentLeague(Context context, CoachesPoll.League leagueCoachesPoll) {
            PreferencesManager.setCoachesPollLeagueCurrentlySelected(context, leagueCoachesPoll.toString());
        }
    }
}
