/*
 * Drives the offline reading screen: a button starts downloading every article reachable from the
 * main navigation, a cancel button stops it, and a switch stores whether the download should also
 * run on launch. The download is an UpdateDownloadedArticles runnable posted to a main-thread
 * Handler. It reports through one DownloadProgressListener, which turns progress, completion and
 * errors into UI state. The listener is detached in onStop and reattached in onStart while a
 * download reference is held, so a running download can outlive the visible screen. The last
 * completion time is saved in preferences and shown under the button.
 */
package com.alravik.android.news.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.news.R;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.UpdateDownloadedArticles;

import java.text.DateFormat;
import java.util.Date;

public class ActivityDownloadAllArticles extends SettingsActivity {

	private static final String LOG_TAG = ActivityDownloadAllArticles.class.getSimpleName();
	private TextView textViewProgress;
	private TextView lastUpdatedView;
	private Button buttonDownloadAllArticles;
	private ProgressBar progressBarDownloadAllArticles;
	private Button buttonCancel;
	/**
	 * Starts at -1, which matches neither state, so the first updateDisplayState call always
	 * applies the visibilities.
	 */
	private int currentDisplayState = -1;
	private String lastUpdatedDate;
	/**
	 * Non-null while a download is running; it is cleared on cancel, finish and error, and checked
	 * in onStart to restore the loading view.
	 */
	UpdateDownloadedArticles updateArticles;

	private Handler handler;
	private long singleBeforeMillis;
	private long singleAfterMillis;
	private DownloadProgressListener progressListener;

	private static final int DISPLAY_STATE_INIT = 0;
	private static final int DISPLAY_STATE_LOADING = 1;

	private Switch switchDownloadOnLaunch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_all_articles);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setToolbarTitleDefault();

		// One listener instance is kept for the activity's life, so a running download can be
		// reattached to the same object on each start.
		progressListener = new DownloadProgressListener(1, 1);
		handler = new Handler();
	}

	private void displayLastUpdated(String lastUpdated) {
		this.lastUpdatedView.setText("Last updated: " + lastUpdated);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (updateArticles != null) {
			// Detaching keeps progress callbacks from updating views while the screen is stopped.
			updateArticles.setProgressListener(null);
		}
		handler.removeCallbacks(updateArticles);
	}

	@Override
	public void onStart() {
		super.onStart();
		progressBarDownloadAllArticles = findViewById(R.id.progressBarDownloadAllArticles);
		textViewProgress = findViewById(R.id.textViewProgress);
		buttonDownloadAllArticles = findViewById(R.id.buttonDownloadAllArticles);
		buttonCancel = findViewById(R.id.buttonCancelDownloadAllArticles);
		lastUpdatedView = findViewById(R.id.downloadAllLastUpdated);
		switchDownloadOnLaunch = findViewById(R.id.updateOnLaunchSwitch);
		if (PreferencesManager.getOfflineReadingOnLaunch(getApplicationContext())) {
			switchDownloadOnLaunch.setChecked(true);
		}

		// The listener is attached after the saved value is restored, so on first start the
		// restore neither writes the preference back nor logs analytics.
		switchDownloadOnLaunch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				PreferencesManager.setOfflineReadingOnLaunch(getApplicationContext(), isChecked);
				if (isChecked) {
					AnalyticsUtility.trackOfflineReadingStartOnLaunchTurnedOn(getApplicationContext());
				} else {
					AnalyticsUtility.trackOfflineReadingStartOnLaunchTurnedOff(getApplicationContext());
				}
			}
		});

		buttonDownloadAllArticles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downloadArticles(handler, mainNavStructure, getApplicationContext());
				// Progress 0 with no message shows an empty bar and the initializing text.
				updateDisplayState(DISPLAY_STATE_LOADING, 0, null);
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsUtility.trackOfflineReadingCancel(getApplicationContext());
				// Cancels the downloader and drops it, so onStart won't reattach to it.
				if (updateArticles != null) {
					updateArticles.cancel();
					updateArticles = null;
				}
				updateDisplayState(DISPLAY_STATE_INIT, 0, null);
			}
		});

		lastUpdatedDate = PreferencesManager.getLastDownloadAllTime(getApplicationContext());

		if (lastUpdatedDate !=null ) {
			displayLastUpdated(lastUpdatedDate);
		}
		if (updateArticles != null) {
			// Download in process
			updateDisplayState(DISPLAY_STATE_LOADING, 0, null);
			updateArticles.setProgressListener(progressListener);
		}

		AnalyticsUtility.trackSettings("offlinereading", getApplicationContext());
	}

	/**
	 * Visibilities change only when the requested state differs from the current one, but in the
	 * loading state the bar and message are updated on every call. progress is a fraction of the
	 * bar's maximum: 0.5 with a max of 100 sets 50.
	 */
	private void updateDisplayState(int state, float progress, String message) {
		if (state != currentDisplayState) {
			currentDisplayState = state;
			if (state == DISPLAY_STATE_LOADING) {
				buttonDownloadAllArticles.setVisibility(View.INVISIBLE);
				progressBarDownloadAllArticles.setVisibility(View.VISIBLE);
				buttonCancel.setVisibility(View.VISIBLE);
				textViewProgress.setVisibility(View.VISIBLE );
				lastUpdatedView.setVisibility(View.INVISIBLE);

			} else { // DISPLAY_STATE_INIT
				buttonDownloadAllArticles.setVisibility(View.VISIBLE);
				// An empty last-updated text is hidden with GONE so it leaves no blank space.
				if (TextUtils.isEmpty(lastUpdatedView.getText())) {
					lastUpdatedView.setVisibility(View.GONE);
				} else {
					lastUpdatedView.setVisibility(View.VISIBLE);
				}
				progressBarDownloadAllArticles.setVisibility(View.INVISIBLE);
				buttonCancel.setVisibility(View.INVISIBLE);
				textViewProgress.setVisibility( View.INVISIBLE);
			}
		}

		if (currentDisplayState == DISPLAY_STATE_LOADING) {
			progressBarDownloadAllArticles.setProgress(
					Math.round(progressBarDownloadAllArticles.getMax()*progress));
			textViewProgress.setText( message!=null ? message : getString(R.string.download_all_articles_initializing));
		}
	}

	/**
	 * Unlike the cancel button, this only detaches and forgets the downloader without cancelling
	 * it. It is called once a download has finished or failed.
	 */
	private void disconnectDownloader() {
		if (updateArticles != null) {
			updateArticles.setProgressListener(null);
			updateArticles = null;
		}
	}

	public void downloadArticles(Handler handler, Navigation navigation, Context context) {
		AnalyticsUtility.trackOfflineReadingStart(context);
		// Keep a reference so the download can be cancelled or reattached
		updateArticles = new UpdateDownloadedArticles(navigation, context, progressListener);
		// The download starts only when the main looper runs the posted runnable, after the click
		// handler has returned.
		handler.post(updateArticles);
	}

	public class DownloadProgressListener implements AllArticlesDownloader.DownloadProgress {

		private int base;
		private int extraSteps;

		public DownloadProgressListener(int base, int extraSteps) {
			this.base = base;
			this.extraSteps = extraSteps;
		}

		@Override
		public void onProgress(AllArticlesDownloader downloader, int totalArticles, int articlesSeen, NavModule currentModule) {
			// [SECTION] becomes the parent module's name when there is a parent, and otherwise the
			// module's own name. For a module Football under Sports, the text gets Sports and
			// Football.
			String progress = ActivityDownloadAllArticles.this.getApplicationContext().getString(R.string.progress_update_string)
					.replace("[SECTION]", currentModule.getParent()!=null ? currentModule.getParent().getDisplayName() : currentModule.getDisplayName())
					.replace("[MODULE]", currentModule.getDisplayName());
			float fraction = ((float) (base + totalArticles)) / (articlesSeen + extraSteps);
			Log.d(LOG_TAG + "_Progress_Update", progress + ", " + fraction);
			updateDisplayState(DISPLAY_STATE_LOADING, fraction, progress);
		}

		@Override
		public void onFinish(AllArticlesDownloader downloader, Exception error) {
			// Uses a long date with a short time in the device's default locale, and the same
			// string is both saved and shown.
			DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
			ActivityDownloadAllArticles.this.lastUpdatedDate = format.format(new Date());
			PreferencesManager.setLastDownloadAllTime(getApplicationContext(), ActivityDownloadAllArticles.this.lastUpdatedDate);
			// The text is set before the state reset below, so the last-updated view has text and
			// turns VISIBLE rather than GONE.
			ActivityDownloadAllArticles.this.displayLastUpdated(ActivityDownloadAllArticles.this.lastUpdatedDate);
			// A partial failure still counts as a completed run: the time is recorded and the
			// completion toast is shown along with the error dialog.
			if (error != null) {
				showErrorDialogWithMessage(R.string.error_message_download_partial_failure);
			}
			Toast.makeText(ActivityDownloadAllArticles.this, R.string.download_all_articles_complete, Toast.LENGTH_LONG).show();
			updateDisplayState(DISPLAY_STATE_INIT, 0, null);
			disconnectDownloader();
			singleAfterMillis = System.currentTimeMillis();
			double allDiffSeconds = (singleAfterMillis - singleBeforeMillis) / 1000.0;
			Log.d(LOG_TAG + "_All_Articles_Stats", "All took about " + allDiffSeconds + " seconds.");
		}

		@Override
		public void onError(AllArticlesDownloader downloader, Exception error) {
			showErrorDialogWithMessage(R.string.error_message_download_partial_failure);
			updateDisplayState(DISPLAY_STATE_INIT, 0, null);
			disconnectDownloader();
		}
	}
}
