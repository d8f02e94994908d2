/*
 * Drives the scores screen. setScoresView attaches listeners to the view, then either opens a box
 * score URL passed in the intent or fetches the league list; the league response picks a league
 * and fetches its scores. Each scores response lists its previous and next dates:
 * loadPreviousAndNext stores it in a fresh page map and requests every other date, and once the
 * map holds one entry per page the ordered pages go to the view. Conference filters replace only
 * the current page's entry. Callbacks hold the presenter weakly, and onDestroy cancels the
 * non-null requests recorded in activeRequests.
 */
package com.alravik.android.news.ui.presenters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.UsatContent;
import com.alravik.android.content.news.nativescores.entities.Leagues;
import com.alravik.android.content.news.nativescores.entities.NativeDate;
import com.alravik.android.content.news.nativescores.entities.NativeFilter;
import com.alravik.android.content.news.nativescores.entities.NativeScores;
import com.alravik.android.news.adapter.NativeScoresAdapter;
import com.alravik.android.news.utils.AnalyticsUtility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for the Native Scores page.
 */
public class ScoresPresenter {

	/**
	 * Contract the screen implements: the presenter reads the intent, preferences, URLs and the
	 * visible page index from it, and pushes data and show, hide and loading calls back to it.
	 */
	public interface ScoresView {
		public Intent getIntent();

		public void setNativeScoresData(Leagues leagues, List<NativeScores> pagedNativeScoresData, int initialPageNumber);

		public void onNativeScoresError();

		public void onLoadScoresForLeague(String league);

		public void updateCurrentNativeScoresPageData(NativeScores results);

		public void trackScores(String currentLeague, String eventStr);

		public void setLeagueInPreferences(String league);

		public void setConferenceInPreferences(String conference);

        public String getLeagueFromPreferences();

		public String getNativeProdUrl(String nativeScoresUrl);

		public String getNativeScoresUrl(String league);

		public String getCurrentConferenceId();

		public String getLeaguesUrl();

		public void setLeagueSelectedListener(OnLeagueSelectedListener listener);

		public void setConferenceSelectedListener(OnConferenceSelectedListener listener);

		public int getNativeScoresPageNumber();

		public void loadBoxScoreUrl(String boxScoreUrl);

		public void setBoxScoreListener(NativeScoresAdapter.ScoresItemClickListener listener);

		public void setBoxScoreWebClient(BoxScoreWebViewclient client);

		public void showBoxScores();

		public void showNativeScores();

		public void showProgressBar();

		public void hideLoading();

		public void showLoading();

	}

	protected ScoresView view;

	/**
	 * Keyed by page index, where 0 is the oldest previous date. It is replaced by a new map on
	 * each league load or refresh, which lets PreviousAndNextRetrievalListener recognise responses
	 * from an earlier load by identity. A value may be null when that page failed to load.
	 */
	protected Map<Integer, NativeScores> nativeScoresMap;
	/**
	 * Previous dates + 1 + next dates; the page set is complete once nativeScoresMap.size()
	 * reaches this.
	 */
	private int numberOfPages;
	/**
	 * Page the view opens on when data is delivered; may be clamped in maybeSetNativeScoresData.
	 */
	private int initialPageNumber;
	private Leagues leagues;

	// currently selected league
	protected String currentLeague;

	// keep track of if we are on the box scores screen
	protected boolean isFromBoxScores;
	/**
	 * Both flags are set by BoxScoreWebViewclient and cleared by onBackPressedAndHandled, which
	 * uses them to decide whether back returns to the scores list.
	 */
	protected boolean isBoxScoreOnScreen;
	protected boolean isLoadingBoxScores;

	// list of requests that we have kicked off for scores data
	protected List<CancelableRequest> activeRequests;

	/**
	 * Analytics action names; the box score and preview suffixes are passed to trackScores with
	 * the current league.
	 */
	private static final String TRACKING_SUBNAV = "scores|subnav";
	public static final String TRACKING_BOXSCORE = "|boxscore";
	private static final String TRACKING_PREVIEW = "|preview";



    /**
     * Inner class, so it reads the presenter's currentLeague directly.
     */
    public class OnLeagueSelectedListener {

        /**
         * This method automatically loads the selected league from subnav
         */
        public void onItemSelected(View view, String league) {
            // Selecting the league already shown does nothing, so there is no refetch and no
            // tracking event.
            if (!currentLeague.equalsIgnoreCase(league)) {
                AnalyticsUtility.trackAction(TRACKING_SUBNAV, view.getContext());
                loadScoresForLeague(league);
            }

        }


    }
    
    /**
     * Holds the presenter only weakly; once the presenter is collected, every callback returns
     * without effect.
     */
    static private class ScoresItemClickClickListener implements NativeScoresAdapter.ScoresItemClickListener {
        private WeakReference<ScoresPresenter> ref;
        
        public ScoresItemClickClickListener(ScoresPresenter presenter) {
            ref = new WeakReference<ScoresPresenter>(presenter);
        }

        @Override
        public void onBoxScoreClicked(String boxScoreUrl, boolean isFinal) {
            ScoresPresenter presenter = ref.get();
            if(presenter == null) {
                return;
            }
            
            // isFinal picks the analytics suffix: finished games track as box score, others as
            // preview. The same URL is loaded either way.
            if (isFinal) {
                presenter.view.trackScores(presenter.currentLeague, TRACKING_BOXSCORE);
            } else {
                presenter.view.trackScores(presenter.currentLeague, TRACKING_PREVIEW);
            }
            presenter.view.loadBoxScoreUrl(boxScoreUrl);
        }

        @Override
        public void onShareClicked() {
            ScoresPresenter presenter = ref.get();
            if(presenter == null) {
                return;
            }
            
            // Pairs with onShareLoaded, which hides the loading indicator shown here.
            presenter.view.showLoading();
        }

        @Override
        public void onShareLoaded() {
            ScoresPresenter presenter = ref.get();
            if(presenter == null) {
                return;
            }
            presenter.view.hideLoading();
        }
    }

    
    /**
     * Maps a spinner position to a filter of the page the view currently shows, so each page's own
     * filter list is used.
     */
    public class OnConferenceSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * This method automatically loads the selected conference from the conference spinner
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {

            int pageNumber = ScoresPresenter.this.view.getNativeScoresPageNumber();

            if (nativeScoresMap != null && !nativeScoresMap.isEmpty()) {
                NativeScores nativeScore = nativeScoresMap.get(pageNumber);
                // Needs page data, a filter list, and a position inside that list; otherwise the
                // selection is ignored and no request is made.
                if (nativeScore != null && nativeScore.getFilters() != null && nativeScore.getFilters().getFilters() != null
                        && position < nativeScore.getFilters().getFilters().size()) {
                    NativeFilter selectedFilter = nativeScore.getFilters().getFilters().get(position);
                    String previousConference = ScoresPresenter.this.view.getCurrentConferenceId();
                    // Reloads only when the chosen filter id differs from the view's current
                    // conference id or none is set, so re-selecting the current conference makes
                    // no request.
                    if (previousConference == null || !previousConference.equals(selectedFilter.getId())) {
                        AnalyticsUtility.trackAction(TRACKING_SUBNAV, view.getContext());
                        loadScoresForConference(selectedFilter);
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
    
    

    /**
     * Tracks the box score page load in the presenter's flags and switches the view to the box
     * score once loading finishes.
     */
    public static class BoxScoreWebViewclient extends WebViewClient {
        private WeakReference<ScoresPresenter> ref;
        
        public BoxScoreWebViewclient(ScoresPresenter presenter) {
            ref = new WeakReference<ScoresPresenter>(presenter);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            ScoresPresenter presenter = ref.get();
            if(presenter == null) {
                return;
            }
            // The loading flag is set before the view check, so onBackPressedAndHandled sees a
            // load in progress even without a view.
            super.onPageStarted(view, url, favicon);

            // start showing the progress bar
            presenter.isLoadingBoxScores = true;
            if (presenter.view == null) {
                return;
            }
            presenter.view.showProgressBar();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            ScoresPresenter presenter = ref.get();
            if(presenter == null) {
                return;
            }
            super.onPageFinished(view, url);

            // Shows the page only if the loading flag is still set. When back is pressed mid-load,
            // the flag is cleared, so the finished page stays hidden.
            if (presenter.isLoadingBoxScores && presenter.view != null) {
                // show the loaded box scores
                presenter.isLoadingBoxScores = false;
                presenter.view.showBoxScores();
                presenter.isBoxScoreOnScreen = true;
            }
        }
    }
	
	/**
	 * Receives the league list, stores it on the presenter, and starts the scores load for the
	 * chosen league.
	 */
	public static class LeaguesRetrievalListener implements ContentRetrievalListener<Leagues> {
        private WeakReference<ScoresPresenter> ref;

	    private String initialLeague;

		public LeaguesRetrievalListener (ScoresPresenter presenter) {
            this.ref = new WeakReference<ScoresPresenter>(presenter);
			// An empty string marks that no league was preset; onResponse then falls back to the
			// first league in the response.
			initialLeague = "";
		}
		
		public void setInitialLeague(String league) {
			initialLeague = league;
		}

		@Override
		public void onResponse(Leagues response) {
            ScoresPresenter presenter = ref.get();
            if(presenter == null) {
                return;
            }
            
			presenter.leagues = response;

			if (initialLeague.equals("")) {
				initialLeague = response.getLeagues().get(0);
			}
			presenter.loadScoresForLeague(initialLeague);
		}

		@Override
		public void onError(Exception exception) {
            ScoresPresenter presenter = ref.get();
            if(presenter == null) {
                return;
            }
			// On failure the view gets no leagues and no pages, and is switched back to the scores
			// layout.
			presenter.view.setNativeScoresData(null, null, 0);
			presenter.view.showNativeScores();

		}
	}

    /**
     * Handles the first scores response for a league: it sets page count and start page, then fans
     * out requests for the other dates.
     */
    public static class NativeScoresRetrievalListener implements ContentRetrievalListener<NativeScores> {
        private WeakReference<ScoresPresenter> ref;
		
	    private int startingPageNumber;
	
		public NativeScoresRetrievalListener (ScoresPresenter presenter) {
            this.ref = new WeakReference<ScoresPresenter>(presenter);
			// -1 means no start page was requested, so onResponse starts on the response's own
			// page at index previous.size(). A refresh sets this field to keep the page the user
			// is on.
			startingPageNumber = -1;
		}
		
		public void setStartingPageNumber(int pageNumber) {
			this.startingPageNumber = pageNumber;
		}
	
		@Override
		public void onResponse(NativeScores response) {
            ScoresPresenter presenter = ref.get();
            if(presenter == null) {
                return;
            }
            
			if (startingPageNumber != -1) {
				presenter.initialPageNumber = startingPageNumber;
			} else {
                presenter.initialPageNumber = response.getPrevious().size();
            }

			// Example: 3 previous and 2 next dates give 6 pages, and with no start page set the
			// view opens on index 3.
			presenter.numberOfPages = response.getPrevious().size() + 1 + response.getNext().size();
			presenter.loadPreviousAndNext(response);
		}
	
		@Override
		public void onError(Exception exception) {
            ScoresPresenter presenter = ref.get();
            if(presenter == null) {
                return;
            }
			presenter.view.setNativeScoresData(presenter.leagues, null, 0);
		}
	}
    
    /**
     * Replaces only the current page's entry with a conference-filtered result and refreshes that
     * page in the view.
     */
    static public class FilteredScoresRetrievalListener implements ContentRetrievalListener<NativeScores> {
        private WeakReference<ScoresPresenter> ref;
        
        public FilteredScoresRetrievalListener(ScoresPresenter presenter) {
            this.ref = new WeakReference<ScoresPresenter>(presenter);
        }
        
        @Override
        public void onResponse(NativeScores response) {
        	ScoresPresenter presenter = ref.get();
        	if(presenter == null) {
        		return;
        	}
        	
        	// The page index is read when the response arrives, so the result lands on whichever
        	// page the view shows at that time.
        	int pageNumber = presenter.view.getNativeScoresPageNumber();
        	presenter.nativeScoresMap.remove(Integer.valueOf(pageNumber));
        	presenter.nativeScoresMap.put(pageNumber, response);
        	presenter.view.updateCurrentNativeScoresPageData(response);
        	presenter.view.showNativeScores();
        }

        @Override
        public void onError(Exception exception) {
        	ScoresPresenter presenter = ref.get();
        	if(presenter == null) {
        		return;
        	}
        	presenter.view.onNativeScoresError();
        	presenter.view.showNativeScores();
        }
    }

    /**
     * Fills one page slot of the map that existed when it was created, and delivers all pages once
     * every slot is filled.
     */
    private static class PreviousAndNextRetrievalListener implements ContentRetrievalListener<NativeScores> {
        private WeakReference<ScoresPresenter> ref;

	    private int pageNumber;

	    // the map of the league load this request belongs to
	    private Map<Integer, NativeScores> targetMap;

	    public PreviousAndNextRetrievalListener (ScoresPresenter presenter, int pageNumber) {
            ref = new WeakReference<ScoresPresenter>(presenter);
	        this.pageNumber = pageNumber;
	        // Captures the map of the load this request belongs to; a later league load or refresh
	        // installs a new map.
	        this.targetMap = presenter.nativeScoresMap;
	    }
		
		@Override
		public void onResponse(NativeScores response) {
            ScoresPresenter presenter = ref.get();
            if(presenter == null) {
                return;
            }
			// A response for a replaced map belongs to an earlier load and is dropped, so it
			// cannot mix into the new league's pages.
			if (presenter.nativeScoresMap != targetMap) {
				return;
			}
			presenter.nativeScoresMap.put(pageNumber, response);
			maybeSetNativeScoresData(presenter);

		}

		@Override
		public void onError(Exception exception) {
            ScoresPresenter presenter = ref.get();
            if(presenter == null) {
                return;
            }
			if (presenter.nativeScoresMap != targetMap) {
				return;
			}
			// A failed page is stored as null so the map size still grows and the completion check
			// can fire; assemblePageData drops null pages.
			presenter.nativeScoresMap.put(pageNumber, null);
			maybeSetNativeScoresData(presenter);

		}

		private void maybeSetNativeScoresData(ScoresPresenter presenter) {
			// Runs only on the response that brings the map to numberOfPages entries, so the view
			// receives the data once per load.
			if (presenter.nativeScoresMap.size() == presenter.numberOfPages) {
				List<NativeScores> pageData = presenter.assemblePageData();

				// Dropped null pages shorten the list, so an initial page beyond its size moves to
				// the last index. Example: 6 pages with 2 failed gives size 4, and initial page 5
				// becomes 3.
				if (presenter.initialPageNumber > pageData.size()) {
					presenter.initialPageNumber = pageData.size() - 1;
				}

				presenter.view.setNativeScoresData(presenter.leagues, pageData, presenter.initialPageNumber);
				presenter.view.showNativeScores();
			}

		}
	}

	/**
	 * Passing null only stores it and returns; onDestroy uses this to detach the view.
	 * activeRequests is created only when a view with an intent is set.
	 */
	public void setScoresView(ScoresView scoresView) {
		this.view = scoresView;
		if (view == null || view.getIntent() == null) {
			return;
		}

        view.setLeagueSelectedListener(new OnLeagueSelectedListener());
        view.setConferenceSelectedListener(new OnConferenceSelectedListener());
        view.setBoxScoreListener(new ScoresItemClickClickListener(this));
        view.setBoxScoreWebClient(new BoxScoreWebViewclient(this));

		activeRequests = new ArrayList<CancelableRequest>();
		String boxScoreUrl = view.getIntent().getStringExtra("BOX_SCORE");
		if (boxScoreUrl != null) {
			// Opened straight into a box score: isFromBoxScores makes back fall through to the
			// caller instead of returning to a scores list.
			isFromBoxScores = true;
			currentLeague = view.getIntent().getStringExtra("CURRENT_LEAGUE_NAME");
			view.trackScores(currentLeague, TRACKING_BOXSCORE);
			view.loadBoxScoreUrl(boxScoreUrl);
		} else {
			isFromBoxScores = false;
			isLoadingBoxScores = false;
			isBoxScoreOnScreen = false;
			view.trackScores(currentLeague, "");
			loadLeagues();
		}
	}

	/**
	 * Initial league comes from the intent extra, then preferences, else the first league
	 * returned. The extra is removed after use, so later reloads fall back to preferences.
	 */
	private void loadLeagues() {
		LeaguesRetrievalListener leaguesListener = new LeaguesRetrievalListener(this);
		if (view.getIntent().getStringExtra("CURRENT_LEAGUE_NAME") != null) {
			leaguesListener.setInitialLeague(view.getIntent().getStringExtra("CURRENT_LEAGUE_NAME"));
			view.getIntent().removeExtra("CURRENT_LEAGUE_NAME");
		} else if (view.getLeagueFromPreferences() != null) {
			leaguesListener.setInitialLeague(view.getLeagueFromPreferences());
		}
		view.showProgressBar();
		activeRequests.add(UsatContent.loadLeagues(
				view.getLeaguesUrl(),
				ContentRetriever.CachePolicy.STRICT_FRESHNESS,
				leaguesListener));

	}

	/**
	 * Sets currentLeague before requesting, so league selection and box score tracking use the new
	 * league while the load runs.
	 */
	private void loadScoresForLeague(String league) {
		currentLeague = league;
		view.onLoadScoresForLeague(currentLeague);
		String url = view.getNativeScoresUrl(league);
		activeRequests.add(UsatContent.loadNativeScores(
				view.getNativeProdUrl(url),
				ContentRetriever.CachePolicy.STRICT_FRESHNESS,
				new NativeScoresRetrievalListener(this)));
	}

	/**
	 * With no league chosen yet, it starts over from the league list. Otherwise it refetches with
	 * the REFRESH policy and keeps the view's current page as the start page.
	 */
	private void refreshScoresForCurrentLeague() {
		if (currentLeague == null) {
			loadLeagues();
		} else {
			String url = view.getNativeScoresUrl(currentLeague);
			NativeScoresRetrievalListener listener = new NativeScoresRetrievalListener(this);
			listener.setStartingPageNumber(view.getNativeScoresPageNumber());
			activeRequests.add(UsatContent.loadNativeScores(
					view.getNativeProdUrl(url),
					ContentRetriever.CachePolicy.REFRESH,
					listener));
		}
	}

	/**
	 * Builds the filter URL from the current page's filter base plus "/" plus the filter id,
	 * adding the slash only when the base lacks one. The display name is saved to preferences
	 * first.
	 */
	private void loadScoresForConference(NativeFilter filter) {		
		view.setConferenceInPreferences(filter.getDisplay());
		String filterEndpoint = nativeScoresMap.get(view.getNativeScoresPageNumber()).getFilters().getCurrent();
		if (filterEndpoint != null && !filterEndpoint.endsWith("/")) {
			filterEndpoint += "/";
		}

		view.showProgressBar();

		filterEndpoint += filter.getId();
		FilteredScoresRetrievalListener listener = new FilteredScoresRetrievalListener(this);
		activeRequests.add(UsatContent.loadNativeScores(
					view.getNativeProdUrl(filterEndpoint),
					ContentRetriever.CachePolicy.STRICT_FRESHNESS,
					listener));
	}


	/**
	 * Without page data or filters for the current page, the filter URL cannot be built, so it
	 * reloads from the league list instead.
	 */
	private void refreshScoresForCurrentConference() {
		if (nativeScoresMap == null ||
				nativeScoresMap.get(view.getNativeScoresPageNumber()) == null ||
				nativeScoresMap.get(view.getNativeScoresPageNumber()).getFilters() == null) {
			loadLeagues();
		} else {

			String filterEndpoint = nativeScoresMap.get(view.getNativeScoresPageNumber()).getFilters().getCurrent();
			if (filterEndpoint != null && !filterEndpoint.endsWith("/")) {
				filterEndpoint += "/";
			}
			filterEndpoint += view.getCurrentConferenceId();

			FilteredScoresRetrievalListener listener = new FilteredScoresRetrievalListener(this);
			activeRequests.add(UsatContent.loadNativeScores(
					view.getNativeProdUrl(filterEndpoint),
					ContentRetriever.CachePolicy.REFRESH,
					listener));
		}

	}

	/**
	 * Example: 2 previous and 1 next gives URLs [p0, p1, "", n0]. The given response is stored at
	 * index 2, and requests go out for indices 0, 1 and 3.
	 */
	private void loadPreviousAndNext(NativeScores nativeScores) {
		int numberOfPages = nativeScores.getPrevious().size() + 1 + nativeScores.getNext().size();
		int initialPosition = nativeScores.getPrevious().size();
		nativeScoresMap = new HashMap<Integer, NativeScores>();
		nativeScoresMap.put(initialPosition, nativeScores);

		List<String> urls = new ArrayList<String>(numberOfPages);

		for (NativeDate date : nativeScores.getPrevious()) {
			urls.add(date.getEndpoint());
		}

		// The empty placeholder keeps list positions equal to page indices; the loop below skips
		// it because that page is already stored.
		urls.add("");

		for (NativeDate date : nativeScores.getNext()) {
			urls.add(date.getEndpoint());
		}

		for (int position = 0; position < urls.size(); position++) {
			String url = urls.get(position);
			if (url != null && !url.equals("")) {
				activeRequests.add(UsatContent.loadNativeScores(view.getNativeProdUrl(url),
						ContentRetriever.CachePolicy.STRICT_FRESHNESS,
						new PreviousAndNextRetrievalListener(this, position)));
			}
		}
	}

	/**
	 * Walks indices 0 to size-1, which matches the contiguous keys loadPreviousAndNext creates,
	 * and skips nulls. After a failed page, later list positions shift down by one.
	 */
	private List<NativeScores> assemblePageData() {
		List<NativeScores> pageData = new ArrayList<NativeScores>();

		if (nativeScoresMap == null) {
			return pageData;
		}

		for (int index = 0; index < nativeScoresMap.size(); index++) {
			NativeScores page = nativeScoresMap.get(index);
			if (page != null) {
				pageData.add(page);
			}
		}

		return pageData;
	}

	/**
	 * Resends the stored pages after rotation, keeping the page the view currently shows rather
	 * than the initial page.
	 */
	public void onOrientationChanged() {
		if (view == null) {
			return;
		}
		int currentPageNumber = view.getNativeScoresPageNumber();
		view.setNativeScoresData(leagues, assemblePageData(), currentPageNumber);
	}

	/**
	 * A non-empty conference id in the view selects a filtered refresh; otherwise the whole league
	 * is refetched.
	 */
	public void onRefresh() {
		if (view == null) {
			return;
		}

		if (view.getCurrentConferenceId() != null && !view.getCurrentConferenceId().isEmpty()) {
			refreshScoresForCurrentConference();
		} else {
			refreshScoresForCurrentLeague();
		}
	}

	/**
	 * Returns true when back was consumed by leaving a shown or loading box score and returning to
	 * the scores list. Returns false when opened directly into a box score, or when no box score
	 * is up.
	 */
	public boolean onBackPressedAndHandled() {
		if (isFromBoxScores) {
			return false;
		}

		if (isBoxScoreOnScreen || isLoadingBoxScores) {
			view.showNativeScores();
			isBoxScoreOnScreen = false;
			isLoadingBoxScores = false;
			return true;
		}

		return false;
	}

	/**
	 * Detaches the view first, then cancels each recorded request that is not null.
	 */
	public void onDestroy() {
		setScoresView(null);
		if (activeRequests != null) {
			for (CancelableRequest request : activeRequests) {
				if (request != null) {
					request.cancel();
				}
			}
		}
	}
}
