/*
 * Holds a single WebView created in code inside a pull-to-refresh container. Callers load a URL
 * and may set a WebViewClient, and a pull reloads the page. canChildScrollUp lets the refresh
 * gesture start only when the page is scrolled to the top.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alravik.android.news.R;

public class BoxScoresView extends SwipeRefreshLayout {
    private WebView webView;

    public BoxScoresView(Context context) {
        super(context);
        init();
    }

    public BoxScoresView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        webView = new WebView(getContext());
        addView(webView);

        // WebView settings are skipped in the layout editor preview.
        if (!isInEditMode()) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            String ua = webSettings.getUserAgentString();
            // The app's identifier is appended to the WebView's default user agent rather than
            // replacing it.
            webSettings.setUserAgentString(ua + " " + getContext().getString(R.string.app_user_agent));
            webSettings.setAllowFileAccess(false);
        }

        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                // The spinner is cleared at once instead of when the reload finishes.
                setRefreshing(false);
            }
        });
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public boolean canChildScrollUp() {
        // Any downward scroll makes a pull scroll the page back up rather than trigger a refresh.
        return webView.getScrollY() > 0;
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        webView.setWebViewClient(webViewClient);
    }
}
