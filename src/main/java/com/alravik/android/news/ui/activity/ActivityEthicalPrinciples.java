/*
 * Shows the bundled ethical principles page in a WebView under a toolbar with an up arrow, and
 * reports BACK as its up navigation type. The layout must be set before the toolbar and the
 * WebView can be found.
 */
package com.alravik.android.news.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.alravik.android.news.R;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;

public class ActivityEthicalPrinciples extends ActivityLawyerese {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    setContentView(R.layout.activity_ethical_principles);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setToolbarTitleDefault();

		WebView ethical = (WebView) findViewById(R.id.webview);
		// The page loads from the packaged assets folder, so no network is needed.
		ethical.loadUrl("file:///android_asset/EthicalPrinciples.html");
	}

	@Override
	public ActivityUpBehavior getActivityNavType(){
		return ActivityUpBehavior.BACK;
	}
	
}
