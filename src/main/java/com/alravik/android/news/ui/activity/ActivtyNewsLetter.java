/*
 * Shows a newsletter web page in a WebView under a toolbar. The page URL comes from the launching
 * intent's "URL" extra, and the toolbar's back icon calls onBackPressed.
 */
package com.alravik.android.news.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;

public class ActivtyNewsLetter extends Activity {

	private WebView newsLetterView;
	private Toolbar toolBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsletter_webview);
		
		Intent intent=getIntent();

        final String url = intent.getStringExtra("URL");
		newsLetterView = (WebView) findViewById(R.id.newsletter_page);
		toolBar=(Toolbar) findViewById(R.id.toolbar);

		toolBar.setNavigationIcon(R.drawable.ic_back_white);
		toolBar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// When the isUsat boolean resource is true the title is a fixed string. Otherwise it is
		// the publication name from the application configuration.
		String title = getResources().getBoolean(R.bool.isUsat) ? "USA TODAY" : ApplicationConfiguration.getAppConfig(getApplicationContext()).getPublicationName();
		toolBar.setTitle(title);

		newsLetterView.loadUrl(url);
	}

	
}
