/*
 * Manages a Custom Tabs service connection so callers can warm up the browser, announce a likely
 * URL, and open tabs from a plain Context. Binding starts in init and the client arrives
 * asynchronously. Until then, warmup and mayLaunch only set pending flags, which
 * onCustomTabsServiceConnected replays once the client is stored. One session is created lazily
 * and reused by mayLaunch and show until unbindCustomTabsService clears it.
 */
package com.alravik.android.subscriptions

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession

class ChromeCustomTab(
    private val context: Context,
    private val packageName: String,
    private val warmupUrl: String,
    private val callback: CustomTabsCallback
) {
    /**
     * These flags are set when warmup or mayLaunch cannot run yet for lack of a client, and
     * cleared once the call goes through.
     */
    private var warmupWhenReady: Boolean = false
    private var mayLaunchWhenReady: Boolean = false
    private var connection: CustomTabsServiceConnection? = null
    private var client: CustomTabsClient? = null
    private var customTabsSession: CustomTabsSession? = null

    companion object {
        const val CUSTOM_TAB_PACKAGE_NAME = "com.android.chrome"
    }

    fun warmup() {
        warmupWhenReady = true
        client?.let {
            warmupWhenReady = false
            it.warmup(0)
        }
    }

    fun mayLaunch() {
        val session = getSession()
        mayLaunchWhenReady = true
        // If either the client or the session is missing, the flag stays set and the call is
        // retried on the next service connection.
        if ((client != null) && (session != null)) {
            session.mayLaunchUrl(Uri.parse(warmupUrl), null, null)
            mayLaunchWhenReady = false
        }
    }

    fun show(url: String) {
        // The session is null before the service connects; the builder still yields a usable
        // intent, just without a session.
        val customTabsIntent = CustomTabsIntent.Builder(getSession())
            .enableUrlBarHiding()
            .setShowTitle(true)
            .build()

        customTabsIntent.intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + context.packageName))
        customTabsIntent.intent.setPackage(packageName)
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        // NEW_TASK lets launchUrl start an activity when context is not an Activity.
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        customTabsIntent.launchUrl(context, Uri.parse(url))
    }

    private fun getSession(): CustomTabsSession? {
        if (customTabsSession == null) {
            customTabsSession = client?.newSession(callback)
        }
        return customTabsSession
    }

    init {
        bindCustomTabsService()
    }

    private fun bindCustomTabsService() {
        if (client != null) {
            return
        }
        val serviceConnection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(componentName: ComponentName, customTabsClient: CustomTabsClient) {
                client = customTabsClient
                if (warmupWhenReady) {
                    warmup()
                }
                if (mayLaunchWhenReady) {
                    mayLaunch()
                }
            }

            override fun onServiceDisconnected(componentName: ComponentName) {
                // Clearing the client makes later warmup and mayLaunch calls wait for a new
                // connection; the cached session is left as is.
                client = null
            }
        }
        connection = serviceConnection
        // If binding fails, connection is reset so unbindCustomTabsService does nothing.
        if (!CustomTabsClient.bindCustomTabsService(context, CUSTOM_TAB_PACKAGE_NAME, serviceConnection)) {
            connection = null
        }
    }

    fun unbindCustomTabsService() {
        if (connection != null) {
            context.unbindService(connection!!)
            client = null
            customTabsSession = null
        }
    }
}
