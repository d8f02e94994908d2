package com.alravik.android.subscriptions

import android.webkit.WebView
import android.webkit.WebViewClient
import com.alravik.android.utils.Network

class GupWebViewClientListener(
            val webView: WebView,
            val anonymousId: String?,
            val listener: GupListener) : AppWebViewClient.AppWebViewClientListener {
    var llSessionKey: String? = null
    var sessionKey: String? = null

    override fun onHandleAppUrl(url: String, returnParams: Map<String, String>): Boolean {
        when (url) {
            "app://login-success/" -> {
                // Reaching the success URL before any authenticated URL has set llSessionKey
                // reports onError(false, false) and returns false.
                llSessionKey ?: run {
                    listener.onError(false, false)
                    return false
                }

                llSessionKey?.apply {
                    listener.onAuthenticated(this, sessionKey)
                    ActivityGup.requestCount = Gup.requestUserData(this, anonymousId, listener)
                }
            }
            "app://login-cancel/" -> listener.onCancel()
            "app://login-authenticated/" -> {
                llSessionKey = (returnParams?.get(PARAM_KEY_GUP_LONG_LIVED_SESSION_KEY))
                sessionKey = (returnParams?.get(PARAM_KEY_GUP_SESSION_KEY))
                // Only when both keys are missing is it an error, reported as onError(true,
                // false); one key is enough to continue.
                if (null == llSessionKey && null == sessionKey) {
                    listener.onError(true, false)
                } else {
                    val continueUrl = returnParams?.get(PARAM_KEY_GUP_CONTINUE_URL)
                    // A missing continue URL, or one equal to the success URL, is handled at once,
                    // so with llSessionKey present onAuthenticated and the user request follow
                    // directly; any other URL is loaded in the view.
                    when (continueUrl) {
                        null, "app://login-success/" -> {
                            onHandleAppUrl("app://login-success/", returnParams)
                        }
                        else -> webView.loadUrl(continueUrl)
                    }
                }
            }
        }

        // Every URL except a success without llSessionKey returns true, including URLs matched by
        // no branch.
        return true
    }

    override fun onError(errorCode: Int, message: String, failingUrl: String) {
        // An unsupported scheme counts as a cancel; other errors pass network state, so connected
        // gives onError(true, false) and offline gives onError(false, true).
        if (errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
            val connected = Network.isNetworkAvailable(webView.context)
            listener.onError(connected, !connected)
        } else {
            listener.onCancel()
        }
    }
}
