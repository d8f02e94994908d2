/*
 * Shows a titled page of legal text. The launcher supplies the header title under StringTags.TITLE
 * and the page address under URL_TAG. onCreate then loads that address into a web view after
 * clearing the view's cache. The toolbar is set as the action bar with the up arrow enabled.
 */
package com.alravik.android.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alravik.android.news.R;
import com.alravik.android.utils.StringTags;

/**
 * Activity showing legal text in a web view
 */
public class ActivityLawyerese extends SettingsActivity {

    private static final String LOG_TAG = "ActivityLawyerese";

    /**
     * Public so that launchers can put the address under the same key; its value is LOG_TAG
     * followed by "URL_TAG".
     */
    public static final String URL_TAG = LOG_TAG + "URL_TAG";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lawyerese);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent i = getIntent();
        String title = i.getStringExtra(StringTags.TITLE);

        TextView titleTV = (TextView) findViewById(R.id.textViewSectionHeaderPrimary);
        titleTV.setText(title);

        String url =  i.getStringExtra(URL_TAG);
        WebView webview = findViewById(R.id.webview_lawyerese);
        // Passing true clears the disk cache as well, so each opening fetches the page again
        // instead of showing a stored copy.
        webview.clearCache(true);
        webview.loadUrl(url);
        Log.d(LOG_TAG, "onPageFinished: "+url);
    }
}
