package com.alravik.android.news.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.ContentFeed;
import com.alravik.android.content.utils.NavigationUtils;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.IabSku;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.UserEd.OnBoardingView;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.AutoNavUserHomeTracker;
import com.alravik.android.news.utils.ConfigLoader;
import com.alravik.android.news.utils.MultiLoader;
import com.alravik.android.news.utils.NavigationTransformer;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.UpdateDownloadedArticles;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.CompatibilityUtility;
import com.alravik.android.utils.StringTags;

import java.lang.ref.WeakReference;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Application first launched activity. Show launching animation while opening application.
 */
public class ActivityLoading extends AppCompatActivity {
	private static final String LOG_TAG = "ActivityLoading";
	private long startTime;
	private static final int DEFAULT_MIN_MS_BEFORE_START = 1000;
	// Minimum time the loading screen stays visible before moving on.
	private int minMSBeforeStart;
	private static final int FIRST_LOADING_COUNT = 1;

	private boolean doneWithConfig;
	private boolean proceeding;
	private boolean stopped;
	private ConfigLoader configLoader;
	private static final int MS_TO_WAIT_FOR_CONFIG = 5000;

	public ActivityLoading() {
		this.doneWithConfig = false;
		this.proceeding = false;
		this.stopped = false;
		this.minMSBeforeStart = DEFAULT_MIN_MS_BEFORE_START;
	}

	/**
	 * Load the configuration files.
	 * Display a simple animation for the first 1000 ms while the application first starts.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getResources().getBoolean(R.bool.has_activity_loading_night_mode)
				&& PreferencesManager.getNightModeEnabled(getApplicationContext())) {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
		} else {
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		}

		synchronized (this) {
			startTime = System.currentTimeMillis();
		}
		setContentView(R.layout.activity_loading);

		Log.d("DEVICE INFO", "screenSize: " + getResources().getString(R.string.deviceScreenSize) +
				", dpiBucket: " + getResources().getString(R.string.dpiBucket));

		// Android 7.0 Mult-window support introduces complications regarding
		// the ability of the user to resize apps.  Accomodate the new
		// possibility of multi-window mode.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			if (!isInMultiWindowMode() && !isInPictureInPictureMode()){
				// Sets the orientation against sensor readings for smaller screens

				CompatibilityUtility.forcePortraitOrientationOnSmallAndNormal(this);

				// If the app isn't in multi-window mode yet, certainly the
				// onMultiWindowModeChanged/onPictureInPictureModeChanged
				// callbacks won't be called
			}
		}
		else{
			// In pre-Android 7.0, always sets the orientation
			// against sensor readings for smaller screens
			CompatibilityUtility.forcePortraitOrientationOnSmallAndNormal(this);
		}

		Resources r = getResources();

		// Get and store the screen size so we know what resource files to
		// use for individual widgets and for loading assets.
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		PreferencesManager.setScreenSize(this.getApplicationContext(), displayMetrics.widthPixels, displayMetrics.heightPixels);

		// Make the activity full screen - including removing the top info bar.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		RelativeLayout.LayoutParams layoutParams;
		if (r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape the logo takes half the screen width, e.g. 1920 px wide gives 960 px.
			final int size_of_view_for_landscape = displayMetrics.widthPixels/2;
			layoutParams = new RelativeLayout.LayoutParams(size_of_view_for_landscape, ViewGroup.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		} else {
			// In portrait the logo takes half the screen height, e.g. 1920 px tall gives 960 px.
			final int size_of_view_for_portrait = displayMetrics.heightPixels/2;
			layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size_of_view_for_portrait);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		}

		// By default always show the static logo.  We won't show the video until we load it (if it exists).
		final View logoLoading = this.findViewById(R.id.logo_loading);
		logoLoading.setLayoutParams(layoutParams);

		// Zero means no raw animated_logo resource exists, in which case only the static logo is
		// shown.
		final int resId = r.getIdentifier("animated_logo", "raw", this.getPackageName());
		if (0 != resId) {
			logoLoading.setVisibility(View.GONE);
			final VideoView animatedLogo = (VideoView) this.findViewById(R.id.logo_loading_animated);
			animatedLogo.setLayoutParams(layoutParams);
			animatedLogo.setBackgroundColor(this.getResources().getColor(R.color.activity_loading_background_color));
			animatedLogo.setVisibility(View.VISIBLE);
			animatedLogo.setOnPreparedListener(mediaPlayer ->  {
					mediaPlayer.setOnInfoListener((mediaPlayer1, i, i1) -> {
							if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == i) {
								// The background colour hides the empty video surface until the
								// first frame renders, then is cleared to transparent.
								animatedLogo.setBackgroundColor(0);
								return true;
							}
							return false;
				});
					animatedLogo.start();
			});
			animatedLogo.setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
				// On playback error fall back to the static logo so the screen is never blank.
				logoLoading.setVisibility(View.VISIBLE);
				animatedLogo.setVisibility(View.GONE);
				return true;
			    }
			);
			// Setting the URI triggers preparation; playback starts only from the prepared
			// listener.
			animatedLogo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + resId));
		}

		NewsContent.setNavConfigUrl(UrlProducer.produceNavigationConfigUrl(this.getApplicationContext()));

		SubscriptionManager.coldStart();

		this.configLoader = new ConfigLoader.Builder(this).withLocalPropsConfig().withNavConfig().withTargetingConfig().withTimeout(10000).build();
		this.configLoader.load(new ConfigRetrievalListener(this));
	}

	/**
	 * Configuration has been loaded - continue with loading article front.
	 */
	private void configLoaded() {
		final ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(this.getApplicationContext());
		// Set before the content request so that proceed, reached from the content callbacks,
		// finds config marked done.
		synchronized (this) {
			this.doneWithConfig = true;
		}

        PreferencesManager.hasEverStarted(this.getApplicationContext());

		// Show sticky paywall message if user has closed app within first 24 hours of entitlement state change
		PreferencesManager.setStickyPaywallMessageDismissed(this, false);

		if (appConfig.isAdjustEnabled(this.getApplicationContext())) {
			Adjust.trackEvent(new AdjustEvent(appConfig.getAdjustTokens().get(this.getApplicationContext().getResources().getString(R.string.adjustAppOpenKey))));
			AnalyticsUtility.gaAdjustCampaignId(this.getApplicationContext());
		}

		NavigationTransformer transformer = new NavigationTransformer();
		final NavModule module = NavigationUtils.getFirstNavSectionHeadlines(this.getApplicationContext(), R.raw.nav_config, transformer);
		ContentApiKt.loadFront(ApiEnvironmentManager.isProduction(getApplicationContext()),
				UrlProducer.getModuleId(this.getApplicationContext(), module),
				new ContentRetrievalListenerImpl(), null, ContentRetriever.CachePolicy.STRICT_FRESHNESS);
	}

	@Override
	public void onStart() {
		super.onStart();
		AutoNavUserHomeTracker.update();
	}

	@Override
	public void onPause() {
        super.onPause();
		AutoNavUserHomeTracker.update();
	}

	@Override
	public void onResume() {
		super.onResume();
		AutoNavUserHomeTracker.update();
	}

    @Override
    public void onRestart() {
        super.onRestart();
		// Restart the loading screen from scratch.
		Intent intent = new Intent(this, this.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(intent);
		finish();
    }

    @Override
	public void onStop() {

		synchronized (this) {
			this.stopped = true;
		}

		AutoNavUserHomeTracker.update();

		// Clear any callbacks from this activity.
		this.configLoader.cancel();
		super.onStop();
	}

	/**
	 * Configuration has done loading. Move on to the on-boarding or navigation screen
	 * once the minimum display time has passed.
	 */
	public synchronized void proceed() {
		// Don't start two iterations of this (done from both config loading and content loading)
		if (!this.stopped && !this.proceeding && this.doneWithConfig) {
			this.proceeding = true;
			downloadArticlesOnLaunch();
			// Set the default theme to night mode if night mode is enabled in app configs and
			// this is the first launch. Only do it once.
			final boolean hasNightMode = ApplicationConfiguration.getAppConfig(this).isNightModeEnabled();
			// Night mode is forced only when the all-time launch count is exactly 1, so later
			// launches keep the user's choice.
			final boolean isFirstLaunch = PreferencesManager.getLaunchCounterAllTime(this) == FIRST_LOADING_COUNT;
			if (hasNightMode && isFirstLaunch) {
				PreferencesManager.setNightModeEnabled(this, true);
				AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
			}

			final Intent intent;
			if (!OnBoardingView.isOnBoardingAcknowledged(getApplicationContext())) {
				intent = new Intent(this, ActivityOnBoard.class);
			} else {
				intent = new Intent(this, ActivityNavigation.class);
			}

			// Set the flag to clear the top before we proceed to the next screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra(StringTags.FROM_INITIAL_LAUNCH, true);

			// Delay is the full minimum, not the remainder: 300 ms elapsed with a 1000 ms minimum
			// still waits 1000 ms, while 1200 ms elapsed starts at once.
			final long loadingTimeTaken = System.currentTimeMillis() - this.startTime;
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					displayContent(intent);
				}
			}, loadingTimeTaken > this.minMSBeforeStart ? 0 : this.minMSBeforeStart);
		}

		// This runs on every call, including repeated or blocked ones, so the paid trial check and
		// session tracking can fire more than once.
		paidTrialEndValidation();

		//as the loading activity is the launchable activity,
		//start tracking session from the loading activity
		AnalyticsUtility.trackSubscriptionDuration(this);

	}

	private void paidTrialEndValidation() {
		ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(this);

		List<IabSku> accessSkus = appConfig.getAccessSkus();
		// The paid trial check needs Adjust enabled, the paid trial preference set, and at least
		// one access SKU; only the first SKU is validated.
		boolean paidTrialInProgress = appConfig.isAdjustEnabled(this)
				&& com.alravik.android.content.utils.prefs.PreferencesManager.getPaidTrialEnable(this)
				&& accessSkus != null && !accessSkus.isEmpty();

		if (paidTrialInProgress) {
			SubscriptionManager.validatePaidTrialSubscriptionEnd(accessSkus.get(0).getSku(), new Function0<Unit>() {
				@Override
				public Unit invoke() {
					AnalyticsUtility.trackPaidTrialSubmit(ActivityLoading.this);
					return null;
				}
			});
		}

	}

	private void downloadArticlesOnLaunch() {
		// Download articles for offline reading if that is enabled
		if (PreferencesManager.getOfflineReadingOnLaunch(this.getApplicationContext())){
			Log.d(LOG_TAG, "Load articles for offline reading");
			AnalyticsUtility.trackOfflineReadingStartOnLaunch(this.getApplicationContext());
			Handler updateHandler = new Handler();
			Navigation navigation = NewsContent.getNavigation(this.getApplicationContext(),
					R.raw.nav_config, null);

			updateHandler.post(new UpdateDownloadedArticles(navigation, this.getApplicationContext(), null));
		}
	}

	private void displayContent(Intent intent) {
		startActivity(intent);
		finish();
	}

	private static class ConfigRetrievalListener implements MultiLoader.MultiLoaderListener{
		private WeakReference<ActivityLoading> activityLoading;

		private ConfigRetrievalListener(ActivityLoading a){
			this.activityLoading = new WeakReference<>(a);
		}

		@Override
		public void onResponse(MultiLoader response) {
			ActivityLoading a = this.activityLoading.get();
			// The activity is held weakly so a late config result neither keeps a finished
			// activity alive nor calls into it.
			if (null != a) {
				a.configLoaded();
			}
		}

		@Override
		public void onError(MultiLoader response, Exception error) {
			ActivityLoading a = this.activityLoading.get();
			// A config failure still moves on with whatever configuration is available, so the
			// splash never waits forever.
			if (null != a) {
				a.configLoaded();
			}
		}
	}

	private class ContentRetrievalListenerImpl implements ContentRetrievalListener<ContentFeed> {
		@Override
		public void onResponse(ContentFeed response) {
			proceed();
		}

		@Override
		public void onError(Exception error) {
			// Content errors proceed just like success; the front feed is only warmed up here, not
			// required.
			proceed();
		}
	}
}
