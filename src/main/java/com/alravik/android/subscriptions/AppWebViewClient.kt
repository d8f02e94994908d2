/*
 * Connects a WebView's page events to an optional listener and to SubscriptionManager. After each
 * page finishes, two cookie values are copied into SubscriptionManager. Navigation is then
 * filtered: mailto links open an external mail app only when allowMailTo is set, links whose
 * scheme ends in "app" become a message key and a parameter map for the listener, tel links are
 * swallowed, and every other URL loads normally.
 */
package com.alravik.android.subscriptions

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * appMessages is checked in order, and the first entry found anywhere in an app-scheme URL becomes
 * the listener's key, so earlier entries win.
 */
open class AppWebViewClient(private val listener: AppWebViewClientListener?, private val appMessages: Array<String>, val allowMailTo: Boolean = false) :
    WebViewClient() {

    interface AppWebViewClientListener {
        fun onError(errorCode: Int, message: String, failingUrl: String)
        fun onHandleAppUrl(url: String, returnParams: Map<String, String>): Boolean
    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        listener?.onError(errorCode, description, failingUrl)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (url != null) {
            // The cookie string is split on ";" and only the segments naming either key are kept.
            // Each is trimmed and split on "=", so " cam_eid=42" gives key "cam_eid" and value
            // "42".
            CookieManager.getInstance()?.getCookie(url)?.split(";")?.filter { it.contains("atyponid") || it.contains("cam_eid") }?.forEach {
                val items = it.trim().split("=")
                val key = items[0]
                val value = items[1]
                if (key == "atyponid") {
                    SubscriptionManager.saveAtyponid(value)
                } else if (key == "cam_eid") {
                    SubscriptionManager.saveCamEid(value)
                }
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url.toString()
        // Handle mailto links
        if (MailTo.isMailTo(url)) {
            if (allowMailTo) {
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                try {
                    view.context.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // No app can handle the mail link; the link is still consumed.
                }
            }
            // Every mailto link is consumed, whether or not an app was launched, so the WebView
            // never tries to load it.
            return true
        }

        if (url.substringBefore("://", "").endsWith("app")) {
            // Recast the query params as a UrlQuerySanitizer
            val sanitizer = UrlQuerySanitizer()
            sanitizer.allowUnregisteredParamaters = true
            sanitizer.unregisteredParameterValueSanitizer = UrlQuerySanitizer.getUrlAndSpaceLegal()
            sanitizer.parseUrl(url)

            // create HashMap<String,String>
            val params = sanitizer.parameterList.associateTo(HashMap()) { it.mParameter to it.mValue }
            val searchKey = appMessages.firstOrNull { url.contains(it) }

            return if (searchKey == null) {
                true // Consume app:// links that match no known message
            } else {
                // With no listener the result is false, so the WebView loads the app URL itself.
                listener?.onHandleAppUrl(searchKey, params) ?: false
            }
        } else if (url.contains("tel:")) {
            return true
        }
        return false
    }
}
