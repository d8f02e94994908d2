/*
 * Receives an incoming link, works out which screen it should open, hands off to that screen and
 * then closes itself. The URL from the intent data goes first to the custom tabs handler. If that
 * doesn't take it, short links are expanded through ShortUrlUtil, and the expanded result, or the
 * URL itself, goes to DeepLinkUtilities.determineIntent. Both asynchronous steps report back
 * through listeners that hold the activity weakly, so a destroyed activity isn't kept alive and
 * late results are dropped. Failures show an error dialog, and dismissing that dialog closes the
 * activity.
 */
package com.alravik.android.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.utils.DeepLinkUtilities;
import com.alravik.android.news.utils.ShortUrlUtil;
import com.alravik.android.utils.StringTags;

import java.lang.ref.WeakReference;

public class ActivityDeepLink extends BaseActivity {
	public static final String PREFIX = "appindexing";
	private static final String SHORT_HOSTNAME = "shortlink.example";

	/**
	 * Holds the latest incoming link as it was received, even for short links, and this value is
	 * what gets copied into the launched intent's extra.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
	}

	/**
	 * A reused instance receives the new link here and processes it the same way, replacing url.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		url = intent.getDataString();
		if (url == null) {
			handleError(new Exception("null url"));
		} else if (DeepLinkUtilities.handleCustomTabsUrl(this, url)) {
			finish();
		} else {
			ApplicationConfiguration.ensureRemoteConfigLoaded(this);
			if (null != SHORT_HOSTNAME
					&& !url.startsWith("android-app://")
					&& !url.startsWith("applink://")
					&& url.contains(SHORT_HOSTNAME)) {
				ShortUrlUtil.decodeShortUrl(url, new ShortUrlActivityHandler(this));
			} else {
				DeepLinkUtilities.determineIntent(getApplicationContext(), url, new DereferenceListener(this));
			}
		}
	}

	@Override
	protected ActivityUpBehavior getActivityNavType() {
		return ActivityUpBehavior.BACK;
	}

	@Override
	public void errorDialogFragmentButtonClicked() {
		finish();
		super.errorDialogFragmentButtonClicked();
	}

	private void launchDeepLinkIntent(Intent linkIntent) {
		linkIntent.putExtra(StringTags.DEEP_LINK, url);
		// NEW_TASK is added and the global from-deep-link flag is set before the target starts.
		// Finishing afterwards keeps this hand-off screen out of the back stack.
		linkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		DeepLinkUtilities.setFromDeepLink(true);
		startActivity(linkIntent);
		finish();
	}

	private void handleError(Exception error) {
		showErrorDialogWithException(error);
	}

	private static class ShortUrlActivityHandler implements ShortUrlUtil.ShortUrlHandler {
		WeakReference<ActivityDeepLink> ref;

		ShortUrlActivityHandler(ActivityDeepLink activity) {
			this.ref = new WeakReference<>(activity);
		}

		@Override
		public void handleUrl(String url) {
			ActivityDeepLink activity = ref.get();
			// Bad form to have null context and do any long running processes.  The result of
			// the DereferenceListener onIntentDetermined will not do anything without a
			// Context, so just return.
			if (activity == null) {
				return;
			}
			DeepLinkUtilities.determineIntent(activity.getApplicationContext(), url, new DereferenceListener(ref.get()));
		}

		@Override
		public void handleError(Exception error) {
			ActivityDeepLink activity = ref.get();
			if (activity == null) {
				return;
			}
			activity.handleError(error);

		}

		@Override
		public String getUrl() {
			ActivityDeepLink activity = ref.get();
			if (activity == null) {
				return null;
			}
			return activity.url;
		}

	}

	private static class DereferenceListener implements DeepLinkUtilities.ResponseListener {
		WeakReference<ActivityDeepLink> ref;

		DereferenceListener(ActivityDeepLink activity) {
			this.ref = new WeakReference<>(activity);
		}

		@Override
		public void onIntentDetermined(Intent linkIntent) {
			ActivityDeepLink activity = ref.get();
			if (activity != null) {
				activity.launchDeepLinkIntent(linkIntent);
			}
		}

		@Override
		public void onError(Exception error) {
			ActivityDeepLink activity = ref.get();
			if (activity != null) {
				activity.handleError(error);
			}
		}
	}
}
