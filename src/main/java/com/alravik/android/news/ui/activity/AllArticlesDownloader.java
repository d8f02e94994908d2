/*
 * Downloads the raw front of every headlines module, one request at a time. The constructor
 * flattens the given modules and their direct children into moduleList. start() then calls next(),
 * and each response or tolerated error calls next() again until the list is done. A
 * DownloadProgress is told of each step, of a fatal error, or of the finish. setProgressListener
 * replays the current state to a newly attached listener.
 */
package com.alravik.android.news.ui.activity;

import android.content.Context;
import android.util.Log;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.exceptions.NoNetworkConnectionException;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.UrlProducer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AllArticlesDownloader
{

	/**
	 * An error stops the run once the count exceeds this value, so the eleventh error is fatal and
	 * the first ten are skipped past.
	 */
	private static final int MAX_ERRORS = 10;
	private static final String LOG_TAG = "AllArticlesDownloader";
	private int errorCounter;
	protected boolean failed = false;
	private Exception lastException;
	protected ArrayList<NavModule> moduleList = new ArrayList<NavModule>();
	protected Context context;
	protected ContentRetrievalListener<byte[]> listener;
	protected ContentRetrievalListener<Map<?, ?>> listener2;
	/**
	 * May be null. Every callback checks for it before calling.
	 */
	protected DownloadProgress progress;
	/**
	 * Index of the next module to request. It equals moduleList.size() once the run has finished.
	 */
	protected int progressCounter;
	private NavModule currentModule;
	protected CancelableRequest activeRequest;
	
	public interface DownloadProgress
	{
		void onError(AllArticlesDownloader downloader, Exception e);

		void onProgress(AllArticlesDownloader downloader, int i, int total, NavModule nm);

		void onFinish(AllArticlesDownloader downloader, Exception lastError);
	}
	
	public AllArticlesDownloader(Context context, List<? extends NavModule> nc, DownloadProgress progress)
	{
		this.context = context;
		this.progress = progress;
		
		if (nc == null) {
			nc = new ArrayList<NavModule>();
		}

		listener = new ContentRetrievalListener<byte[]>()
		{

			@Override
			public void onResponse(byte[] response)
			{
				next();
			}

			@Override
			public void onError(Exception error)
			{
				errorCounter ++;
				lastException = error;
				// A missing network stops the run at once, whatever the count. A fatal error
				// reports onError and never reaches onFinish.
				if (lastException instanceof NoNetworkConnectionException || errorCounter > MAX_ERRORS) {
					// Report the error and stop downloading
					
					failed = true;
					publishError(lastException);
				} else {
					next();
				}				
			}
		};

		listener2 = new ContentRetrievalListener<Map<?, ?>>()
		{

			@Override
			public void onResponse(Map<?, ?> response)
			{
				next();
			}

			@Override
			public void onError(Exception error)
			{
				errorCounter ++;
				lastException = error;
				// Same error rule as the byte listener: a missing network or the eleventh error
				// stops the run, and other errors move on to the next module.
				if (lastException instanceof NoNetworkConnectionException || errorCounter > MAX_ERRORS) {
					// Report the error and stop downloading

					failed = true;
					publishError(lastException);
				} else {
					next();
				}				
			}
		};

		// Only one level of children is checked. Grandchildren are never added, even when they are
		// headlines modules.
		for (NavModule m : nc) {
			if (isDownloadable(m)) {
				moduleList.add(m);
				Log.d(LOG_TAG, "Counting: " + m);
			}
			if (m.getChildren() != null) {
				for (NavModule subModule : m.getChildren()) {
					if (isDownloadable(subModule)) {
						moduleList.add(subModule);
						Log.d(LOG_TAG, "Counting: " + subModule.getParent() + ", " + subModule);
					}
				}
			}
		}
		
	}
	
	private boolean isDownloadable(NavModule mod) {
		return mod.getNavigationType() == NavModule.NavType.HEADLINES;
	}

	
	private void next() {
		// When the index reaches the end, onFinish receives the last tolerated error, or null if
		// none occurred.
		if(progressCounter < moduleList.size()) {
			currentModule = moduleList.get(progressCounter);
			if (progress != null) {
				// The index is reported before it is incremented, so with three modules the calls
				// are 0, 1, 2 of 3.
				progress.onProgress(this, progressCounter, moduleList.size(), currentModule);
			}
			progressCounter++;
			if(isDownloadable(currentModule)) {
				// Responses go to listener2, whose callbacks drive the next step. PREFER_FRESH is
				// the cache policy passed for each front.
				activeRequest = ContentApiKt.loadRawFront(ApiEnvironmentManager.isProduction(context.getApplicationContext()), UrlProducer.getModuleId(context.getApplicationContext(), currentModule), listener2, ContentRetriever.CachePolicy.PREFER_FRESH);
			}else {
				next();
			}
		}
		else{
			if (progress != null) {
				progress.onFinish(this, lastException);
			}
		}
		
	}
	
	public void start() {
		this.next();
	}
	
	public void publishError(Exception e) {
		if (progress != null) {
			progress.onError(this, e);
		}
	}

	public void cancel() {
		// Cancels only the request in flight. The counter and failure state are left as they were.
		if (activeRequest != null) {
			activeRequest.cancel();
		}
	}

	public void setProgressListener(DownloadProgress progress) {
		// A new listener is brought up to date: onError if the run failed, onProgress while
		// modules remain after the first, and onFinish otherwise. A counter of 0, meaning not yet
		// started, also lands in onFinish. Passing the same listener again replays nothing.
		if (progress != null && progress != this.progress) {
			if (this.failed) {
				progress.onError(this, lastException);
			} else if (this.progressCounter > 0 && this.progressCounter < moduleList.size()) {
				progress.onProgress(this, this.progressCounter, moduleList.size(), currentModule);
			} else {	
				progress.onFinish(this, lastException);
			}
		}
		this.progress = progress;
	}

}
