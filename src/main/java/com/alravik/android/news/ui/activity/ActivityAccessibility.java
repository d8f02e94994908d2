/*
 * Shows a bundled accessibility support page in a WebView under a toolbar with an up arrow, and
 * reports BACK as its up navigation type.
 */
package com.alravik.android.news.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.alravik.android.news.R;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;

public class ActivityAccessibility extends ActivityLawyerese {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accessibility_support);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setToolbarTitleDefault();

		WebView webView = findViewById(R.id.accessibilitySupportText);
		webView.loadUrl("file:///android_asset/AccessibilitySupport.html");
	}

	@Override
	public ActivityUpBehavior getActivityNavType() {
		return ActivityUpBehavior.BACK;
	}

}
