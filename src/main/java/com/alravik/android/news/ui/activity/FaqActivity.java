/*
 * Settings-style screen that shows the FAQ page named in the app configuration inside a WebView,
 * under a toolbar with an Up arrow. onCreate sets the layout and toolbar first, then loads the
 * page.
 */
package com.alravik.android.news.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;

public class FaqActivity extends SettingsActivity {

	private WebView faqWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    setContentView(R.layout.activity_faq);

	    Toolbar toolbar = findViewById(R.id.toolbar);
	    setSupportActionBar(toolbar);
	    getSupportActionBar().setDisplayShowHomeEnabled(false);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

	    setToolbarTitleDefault();

		displayFaqInfo();
	}

	private void displayFaqInfo() {

		faqWebView = findViewById(R.id.webview_faq);
		// Keeps the WebView's default user agent and appends the app's own token after a space.
		String userAgent = faqWebView.getSettings().getUserAgentString();
		faqWebView.getSettings().setUserAgentString(userAgent + " " + getString(R.string.app_user_agent));

		ApplicationConfiguration config = ApplicationConfiguration.getAppConfig(getApplicationContext());
		faqWebView.loadUrl(config.getFaqUrl());
	}

	@Override
	public ActivityUpBehavior getActivityNavType() {
		// Up navigation is handled as a return to settings.
		return ActivityUpBehavior.SETTINGS;
	}
}
