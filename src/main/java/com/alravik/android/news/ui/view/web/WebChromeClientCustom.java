package com.alravik.android.news.ui.view.web;

import android.content.Intent;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alravik.android.utils.GeneralUtilities;

/**
 * Handles requests for a new window (onCreateWindow).
 * <p>
 * Instead of sending the intent to the requested page, this opens an
 * invisible webview and sets the client to redirect subsequent actions
 * from these requests to the relevant app */
public class WebChromeClientCustom extends WebChromeClient {
    /**
     * The new window is never shown. Its client sends the first navigation to an outside app.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView newWebView = new WebView(view.getContext());
        newWebView.setWebViewClient(new TempWebClient());
        // The WebView must be handed over through the transport and the message sent, otherwise
        // the page's window request never completes.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }

    public static class TempWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Intent intent = GeneralUtilities.getActionViewIntent(webView.getContext(), url);

            if (intent != null) {
                webView.getContext().startActivity(intent);
                webView.destroy();
            }
            return true;
        }

    }
}
