/*
 * Builds an AppWebViewClient around a GupWebViewClientListener for the given view, id and
 * listener, plus GUP_MESSAGES.
 */
package com.alravik.android.subscriptions

import android.webkit.WebView

class GupWebViewClient(webView: WebView, anonymousId: String?, gupListener: GupListener)
    : AppWebViewClient(GupWebViewClientListener(webView, anonymousId, gupListener), GUP_MESSAGES)
