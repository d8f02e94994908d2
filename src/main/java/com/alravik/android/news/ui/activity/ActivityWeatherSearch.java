/*
 * Runs a location search for the weather section and lists the matching places. onCreate styles
 * the toolbar in the weather colours, wires the list and error views, and, when launched with a
 * search intent, starts one request whose listener fills the adapter or shows the empty or error
 * views. onStop cancels a request that is still running and marks it stopped. onStart then
 * re-issues it with the saved URL and listener. Tapping a result hands that location to the
 * locations screen.
 */
package com.alravik.android.news.ui.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.news.UsatContent;
import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.exceptions.NoNetworkConnectionException;
import com.alravik.android.news.R;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.staticvalues.SectionEnum;
import com.alravik.android.news.ui.view.InlineErrorView;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.utils.StringTags;

import java.util.ArrayList;
import java.util.List;

public class ActivityWeatherSearch extends WeatherActivity {

	/**
	 * Wraps the results list, so clear() and add() in the response callback change the same list
	 * the ListView shows.
	 */
	private ArrayAdapter<Location> adapter;
	private List<Location> results = new ArrayList<Location>();
	private TextView noResultsView;
	private InlineErrorView viewGroupInlineError;
	private ListView listView;
	private ProgressBar progressBar;
	/**
	 * Non-null only while a search is running; both callbacks null it, so onStop cancels only a
	 * live request.
	 */
	private CancelableRequest activeLocationsRequest;
	/**
	 * Kept with searchListener so onStart can repeat the same search after onStop cancelled it.
	 */
	private String searchUrl;
	private ContentRetrievalListener<Location[]> searchListener;
	/**
	 * Set only by onStop when it cancels an unfinished request, and cleared by onStart when it
	 * restarts that request.
	 */
	private boolean searchStopped;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weather_search);

		// The nav highlight colour of the WEATHER section becomes the toolbar background, and the
		// status bar takes the matching section colour.
		int navHighlightColor = SectionEnum.toUpperCaseValueOf("WEATHER", getApplicationContext())
				.getNavHighlightColor();
		final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, navHighlightColor)));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, Utils.getStatusBarColorForSection(this, "WEATHER")));

		adapter = new ArrayAdapter<Location>(getApplicationContext(), R.layout.list_item_text, android.R.id.text1, results);

		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		noResultsView = (TextView) findViewById(R.id.text_no_results);

		viewGroupInlineError = (InlineErrorView) findViewById(R.id.viewGroupInlineError);
		// The default error state offers a new search. onError replaces both the message and the
		// button when the network is missing.
		viewGroupInlineError.setErrorMessage(R.string.error_message_weather_no_search_results);
		viewGroupInlineError.configureButton(0, R.string.error_message_weather_search_again, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSearchRequested();
			}
		});

		listView = (ListView)findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The location is turned into a string with PreferencesManager and passed as the
				// SEARCH_RESULTS extra. CLEAR_TOP returns to an existing locations screen rather
				// than stacking a new one.
				Location location = (Location) listView.getItemAtPosition(i);
				Intent iIntent = new Intent(ActivityWeatherSearch.this, ActivityWeatherLocations.class);
				Bundle iExtras = new Bundle();
				String locString = PreferencesManager.semiserializeWeatherLoc(location);
				iExtras.putString(StringTags.SEARCH_RESULTS, locString);
				iIntent.putExtras(iExtras);
				iIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(iIntent);
			}
		});

		Intent intent = getIntent();
		// Only a search intent starts a request. Any other launch leaves the list empty and the
		// progress bar as the layout sets it.
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			// Only the text before the first comma is searched. For example, "Springfield, IL"
			// becomes "Springfield".
			String query = intent.getStringExtra(SearchManager.QUERY).trim();
			if (query.contains(",")) {
				query = query.substring(0, query.indexOf(","));
			}

			ContentRetrievalListener<Location[]> listener = new ContentRetrievalListener<Location[]>()
			{

				@Override
				public void onResponse(Location[] response)
				{
					activeLocationsRequest = null;
					progressBar.setVisibility(View.GONE);
					// When there are results, the adapter is cleared first so they replace the old
					// entries. An empty array shows both the no-results text and the search-again
					// error view.
					if (response.length > 0) {
						adapter.clear();
						for (Location l : response) {
							adapter.add(l);
						}
						listView.setVisibility(View.VISIBLE);
					} else {
						noResultsView.setVisibility(View.VISIBLE);
						viewGroupInlineError.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onError(Exception error)
				{
					activeLocationsRequest = null;
					progressBar.setVisibility(View.GONE);
					// A missing network swaps in a retry message and button. Any other error shows
					// the no-results text with the existing search-again message. Both cases then
					// reveal the inline error view.
					if (error instanceof NoNetworkConnectionException) {
						viewGroupInlineError.setErrorMessage(R.string.error_message_no_network);
						viewGroupInlineError.configureButton(0, R.string.error_message_dialog_retry_button, new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								onSearchRequested();
							}
						});
					} else {
						noResultsView.setVisibility(View.VISIBLE);
					}
					viewGroupInlineError.setVisibility(View.VISIBLE);
				}
			};

			// Cancels any request still running before a new one replaces it in the field.
			if (activeLocationsRequest != null) {
				activeLocationsRequest.cancel();
			}
			searchUrl = UrlProducer.produceWeatherSearchUrl(getApplicationContext(), query);
			searchListener = listener;
			activeLocationsRequest = UsatContent.loadWeatherSearchResults(searchUrl, searchListener);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		trackOmniture();
		if (searchStopped) {
			searchStopped = false;
			// Repeats the search that onStop cancelled, using the URL and listener saved in
			// onCreate.
			activeLocationsRequest = UsatContent.loadWeatherSearchResults(searchUrl, searchListener);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancelling on stop keeps callbacks from touching views after the screen leaves; an
		// unfinished request is restarted in onStart.
		if (activeLocationsRequest != null) {
			activeLocationsRequest.cancel();
			activeLocationsRequest = null;
			searchStopped = true;
		}
	}

	private void trackOmniture() {
		// Records a weather analytics event tagged "search" on every start, not only on the first.
		AnalyticsUtility.trackWeather("search", getApplicationContext());
	}

	@Override
	public ActivityUpBehavior getActivityNavType() {
		return ActivityUpBehavior.BACK;
	}
}
