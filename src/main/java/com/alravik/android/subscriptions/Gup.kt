/*
 * Drives the GUP sign-in flow and user-data requests through one companion object that holds
 * configuration and login state. initialize stores the base URLs and UAIDs and starts a first user
 * fetch. When a custom scheme is given and a Custom Tabs browser is found, it also builds the
 * login, create-account and activate URL suffixes and warms up a tab. The launch methods store the
 * caller's listener and open either that tab or ActivityGup. handleCustomTabsPath parses the
 * redirect, keeps the session keys and starts one user request per UAID, with the companion itself
 * as the GupListener that forwards results and clears the stored listener.
 */
package com.alravik.android.subscriptions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.os.Bundle
import android.util.Log

import androidx.browser.customtabs.CustomTabsCallback

import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.gup.GupContent
import com.alravik.android.content.gup.entities.GupUser
import com.alravik.android.content.gup.entities.UserTopicsRequest
import com.alravik.android.content.gup.entities.UserTopicsResponse
import com.alravik.android.content.gup.impl.GupStatus

/**
 * Provides the interface for initializing the GUP integration.
 *
 * This interface is typically only used internally to the library but can be additionally used
 * by client apps for use in background services, etc.
 *
 * To use this library, the initialize method should be called from application::onCreate.
 * After authentication, the requestUserData method should be called to retrieve current user information.
 *
 */
class Gup {
    /**
     * Being a CustomTabsCallback lets the companion receive the tab's navigation events, since it
     * passes itself to ChromeCustomTab. Being a GupListener lets it stand between the per-request
     * user listeners and whichever listener the last launch call stored.
     */
    companion object : CustomTabsCallback(), GupListener {

        /**
         * Returns the base URL for user data retrieval.
         */
        fun getUserBaseUrl(uaid: String? = null): String {
            // A null uaid falls back to the default set in initialize, so base B with uaid U gives
            // B + U + "/". The result is never empty because it always ends with "/".
            return "${userBaseUrl}${uaid ?: defaultUAID}/"
        }

        /**
         * These URLs stay empty until initialize runs, and each request method checks userBaseUrl
         * for emptiness so that it sends nothing before then.
         */
        private var loginBaseUrl = ""
        private var userBaseUrl = ""
        private var defaultUAID = ""
        /**
         * Maps a UAID to a feature name. Each key gets its own user request, and the value is
         * handed to the listener as featureName.
         */
        private var uaidFeature: Map<String, String>? = null
        /**
         * The three suffixes are filled only when a custom scheme and a Custom Tabs package are
         * both present. While loginUrlSuffix is empty, getLoginUrl returns null.
         */
        private var loginUrlSuffix: String = ""
        private var createAccountUrlSuffix: String = ""
        private var activateUrlSuffix: String = ""
        private var longLivedSessionKey: String? = null
        private var sessionKey: String? = null
        private var anonymousId: String? = null
        /**
         * Only one listener is held at a time, so a new launch call replaces whatever an earlier
         * flow left behind.
         */
        private var listener: GupListener? = null
        private var tab: ChromeCustomTab? = null
        /**
         * Stays true from the success redirect until every user request has answered, so hiding
         * the tab while data is loading is not reported as a cancel.
         */
        private var retrievingUser = false
        /**
         * Number of user responses still awaited, set from the return value of the counting
         * requestUserData overload.
         */
        private var requestCount = 0

        /**
         * Initializes the Gup library with login and user base urls, default uaid, and the optional customScheme for Custom Tabs.
         *
         * This method should be called from the Application::onCreate method.
         */
        internal fun initialize(
            context: Context,
            loginBaseUrl: String,
            userBaseUrl: String,
            defaultUAID: String,
            uaidFeature: Map<String, String>? = null,
            customScheme: String?,
            llsKey: String?,
            anonymousId: String?,
            saveUser: (GupUser, String, String?) -> Any?
        ) {
            this.loginBaseUrl = loginBaseUrl
            this.userBaseUrl = userBaseUrl
            this.defaultUAID = defaultUAID
            this.uaidFeature = uaidFeature

            // Runs before the Custom Tabs setup and uses the passed uaidFeature, so a stored
            // session is refreshed whether or not a tab is ever created.
            requestUserData(llsKey, anonymousId, uaidFeature, saveUser)

            if (customScheme != null) {
                // If no browser supports Custom Tabs, the suffixes and tab are left untouched, and
                // the launch methods fall back to ActivityGup whenever tab is null.
                getCustomTabsPackage(context)?.let {
                    // Each of the success, cancel and authenticated redirect URLs ends in one of
                    // the TAB_MESSAGES keys, which is what handleCustomTabsPath later matches on.
                    val appScheme = "android-app://${context.applicationContext.packageName}/$customScheme/"
                    loginUrlSuffix = "authenticate/?authenticated-url=${appScheme}login-authenticated/&success-url=${appScheme}login-success/&cancel-url=${appScheme}login-cancel/"
                    createAccountUrlSuffix = "authenticate/?requested-state=create-account&authenticated-url=${appScheme}login-authenticated/&success-url=${appScheme}login-success/&cancel-url=${appScheme}login-cancel/"
                    activateUrlSuffix = "account-lookup/?authenticated-url=${appScheme}login-authenticated/&success-url=${appScheme}login-success/&cancel-url=${appScheme}login-cancel/"
                    tab = ChromeCustomTab(context, it, loginBaseUrl, this)
                    // Warming up and pre-launching the login base URL lets the first show call
                    // open faster.
                    tab?.warmup()
                    tab?.mayLaunch()
                }
            }
            else {
                tab = null
            }
        }

        /**
         * Fetches a login url if possible, null otherwise
         */
        fun getLoginUrl(longLivedSessionKey: String?, anonymousId: String?, qsps: String? = null) = if (loginUrlSuffix.isNotEmpty()) buildLoginUrl(loginUrlSuffix, longLivedSessionKey, anonymousId, qsps) else null

        /**
         * Launches the login flow which will call onSuccess with the user data.
         */
        fun launchLogin(context: Context, longLivedSessionKey: String?, sessionKey: String?, anonymousId: String?, gupListener: GupListener?, qsps: String? = null) {
            // The listener must be stored before the tab opens, because results come back through
            // the companion's own callbacks and not through the tab.
            listener = gupListener
            val t = tab
            // The built URL attaches lls-key and anonymous-id after the suffix's existing query,
            // and the raw qsps string follows after an "&".
            t?.show(buildLoginUrl(loginUrlSuffix, longLivedSessionKey, anonymousId, qsps))
            if (t == null) ActivityGup.launchLogin(context, gupListener, longLivedSessionKey, sessionKey, anonymousId, qsps)
        }

        fun launchCreateAccount(context: Context, gupListener: GupListener, anonymousId: String?, qsps: String? = null) {
            listener = gupListener
            val t = tab
            // Create-account and activate never pass a long-lived key, so only anonymous-id and
            // qsps are added to the URL.
            t?.show(buildLoginUrl(createAccountUrlSuffix, null, anonymousId, qsps))
            if (t == null) ActivityGup.launchCreateAccount(context, gupListener, anonymousId, qsps)
        }

        fun launchActivateAccess(context: Context, gupListener: GupListener, anonymousId: String?, qsps: String? = null) {
            listener = gupListener
            val t = tab
            t?.show(buildLoginUrl(activateUrlSuffix, null, anonymousId, qsps))
            if (t == null) ActivityGup.launchActivate(context, gupListener, anonymousId, qsps)
        }

        override fun onSuccess(user: GupUser, jsonUser: String, featureName: String?) {
            listener?.onSuccess(user, jsonUser, featureName)
            // Pre-decrement compares the new value: with requestCount 3, the listener stays
            // attached until the third success and is cleared once every request sent has
            // answered. The cancel guard in onNavigationEvent stays off
            // until then.
            if (--requestCount <= 0) {
                listener = null
                retrievingUser = false
            }
        }

        override fun onAuthenticated(llSessionKey: String?, sessionKey: String?) {
            listener?.onAuthenticated(llSessionKey, sessionKey)
        }

        /**
         * Cancel and error end the flow at once and drop the listener, unlike onSuccess, which
         * waits for every outstanding request.
         */
        override fun onCancel() {
            listener?.onCancel()
            listener = null
        }

        override fun onError(failOpen: Boolean, isNetworkError: Boolean) {
            listener?.onError(failOpen, isNetworkError)
            listener = null
        }

        /**
         * Handles the callback from the GUP login when running on Custom Tabs.
         */
        fun handleCustomTabsPath(path: String): Boolean {
            val sanitizer = UrlQuerySanitizer()
            // Unregistered parameters must be allowed, or the sanitizer would drop lls-key and
            // session-key because they were never registered.
            sanitizer.allowUnregisteredParamaters = true
            sanitizer.unregisteredParameterValueSanitizer = UrlQuerySanitizer.getUrlAndSpaceLegal()
            sanitizer.parseUrl(path)

            val parameters = sanitizer.parameterList
            // When a parameter repeats, the later value overwrites the earlier one in this map.
            val returnParams = HashMap<String, String>(parameters.size)
            parameters.forEach { pair ->
                returnParams[pair.mParameter] = pair.mValue
            }

            // Keys are tried in TAB_MESSAGES order and the first one found in the path wins. A
            // path that contains login-success/ is therefore handled as success even if another
            // key also appears in it.
            for (key in TAB_MESSAGES) {
                if (path.contains(key)) {
                    return handleDeepLinkPath(key, returnParams)
                }
            }

            // Returns false for a path that matches no callback, so the caller can handle it
            // another way.
            return false
        }

        /**
         * Handles the callback from the GUP login when running on Custom Tabs.
         */
        private fun handleDeepLinkPath(url: String, returnParams: Map<String, String>?): Boolean {
            when (url) {
                "login-cancel/" -> {
                    onCancel()
                }
                "login-authenticated/" -> {
                    // The keys are kept in fields because the success branch reads them from there
                    // and not from its own parameters. A later bare login-success/ redirect
                    // therefore reuses the keys stored here.
                    longLivedSessionKey = returnParams?.get("lls-key")
                    sessionKey = returnParams?.get("session-key")
                    if (longLivedSessionKey == null && sessionKey == null) {
                        // An authenticated redirect that carries neither key is reported as a
                        // fail-open error and not as a network error.
                        onError(true, false)
                    } else {
                        // Recursing into the success branch makes an authenticated redirect also
                        // report authentication and start the user fetch, with no separate success
                        // redirect needed.
                        handleDeepLinkPath("login-success/", returnParams)
                    }
                }
                "login-success/" -> {
                    if (longLivedSessionKey == null && sessionKey == null) {
                        // Without stored keys there is nothing to fetch with, so this is the only
                        // branch that reports the path as unhandled.
                        return false
                    }
                    // This is set before the requests start, so a TAB_HIDDEN event that arrives
                    // while they are in flight does not fire onCancel.
                    retrievingUser = true
                    onAuthenticated(longLivedSessionKey, sessionKey)
                    // With two uaidFeature entries this sends three requests and sets requestCount
                    // to 3, so onSuccess keeps the listener until the third answer.
                    requestCount = requestUserData(longLivedSessionKey, anonymousId, this)
                }
            }
            return true
        }

        override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
            // The code name is only used for logging. Only the two event kinds matched below
            // change the flow.
            super.onNavigationEvent(navigationEvent, extras)
            val code = when (navigationEvent) {
                NAVIGATION_STARTED -> "NAVIGATION_STARTED"
                NAVIGATION_FINISHED -> "NAVIGATION_FINISHED"
                NAVIGATION_FAILED -> "NAVIGATION_FAILED"
                NAVIGATION_ABORTED -> "NAVIGATION_ABORTED"
                TAB_SHOWN -> "TAB_SHOWN"
                TAB_HIDDEN -> "TAB_HIDDEN"
                else -> "other"
            }
            Log.w("CustomTabs", "onNavigationEvent: Code = $code")
            when (navigationEvent) {
                NAVIGATION_FAILED -> {
                    // A failed navigation is reported as a network error that does not fail open,
                    // and the listener is dropped.
                    onError(false, true)
                }
                TAB_HIDDEN -> {
                    // When the user closes the tab before a success redirect, this is the only
                    // path that reports a cancel.
                    if (!retrievingUser) onCancel()
                }
            }
        }

        /**
         * Logs out of GUP.
         */
        fun gupLogout() {
            // The logout call goes to the default UAID only. The follow-up fetch with no keys then
            // sends its results to the companion's own callbacks.
            GupContent.gupLogout2(getUserBaseUrl())
            // uaidFeature is passed as null here, so this call sends one request, to the default
            // UAID alone.
            requestUserData(null, null, null, this)
        }

        /**
         * Request user data using the long lived session key to reauthorize the user.
         *
         * saveUser callback will receive the user data.
         */
        fun requestUserData(
            longLivedSessionKey: String?,
            anonymousId: String?,
            uaidFeature: Map<String, String>? = null,
            saveUser: (GupUser, String, String?) -> Any?
        ) {
            if (userBaseUrl.isNotEmpty()) {
                // Each handler receives saveUser, and feature handlers also get the map value, so
                // the callback can tell which feature a user record belongs to.
                val handler = GupUserHandler(saveUser)
                GupContent.requestUserDataRaw(
                    buildUrl(getUserBaseUrl(), "user/", longLivedSessionKey, anonymousId),
                    handler
                )
                // This overload uses the map passed as an argument, not the stored field, so
                // callers can choose which feature UAIDs are refreshed.
                uaidFeature?.let { m ->
                    m.keys.forEach { k ->
                        val h = GupUserHandler(saveUser, m[k])
                        GupContent.requestUserDataRaw(
                            buildUrl(getUserBaseUrl(k), "user/", longLivedSessionKey, anonymousId),
                            h
                        )
                    }
                }
            }
        }

        /**
         * Request user data using the long lived session key to reauthorize the user.
         *
         * Returns the number of requests sent.
         */
        fun requestUserData(longLivedSessionKey: String?, anonymousId: String?, listener: GupListener): Int {
            // The count grows only for requests that are actually sent, so with no base URL it
            // returns 0 and any requestCount above 0 would never reach the clear in onSuccess.
            var c = 0
            if (userBaseUrl.isNotEmpty()) {
                c++
                val userListener = GupUserListener(listener)
                GupContent.requestUserDataRaw(
                    buildUrl(getUserBaseUrl(), "user/", longLivedSessionKey, anonymousId),
                    userListener
                )
                uaidFeature?.let { m ->
                    m.keys.forEach { k ->
                        val l = GupUserListener(listener, m[k])
                        c++
                        GupContent.requestUserDataRaw(
                            buildUrl(getUserBaseUrl(k), "user/", longLivedSessionKey, anonymousId),
                            l
                        )
                    }
                }
            }
            return c
        }

        /**
         * Request user data using the long lived session key to reauthorize the user for the designated feature name.
         */
        fun requestUserData(longLivedSessionKey: String?, anonymousId: String?, featureName: String? = null, listener: GupListener) {
            // Looks up the UAID whose mapped value equals featureName. With no match, a null
            // featureName or no map, uaid stays null and the default UAID is used.
            var uaid: String? = null
            uaidFeature?.let { m ->
                if (featureName != null) {
                    m.keys.forEach { k ->
                        if (m[k] == featureName) {
                            uaid = k
                            // Leaves the let block at the first match, so if two UAIDs map to the
                            // same feature, the first in map iteration order is used.
                            return@let
                        }
                    }
                }
            }
            if (userBaseUrl.isNotEmpty()) {
                // featureName is passed through even when no UAID matched, so the listener may get
                // a feature name for a response from the default UAID.
                val listener = GupUserListener(listener, featureName)
                GupContent.requestUserDataRaw(
                    buildUrl(getUserBaseUrl(uaid), "user/", longLivedSessionKey, anonymousId),
                    listener
                )
            }
        }

        /**
         * Validate receipt against GUP system.
         */
        fun validatePurchase(
            receipt: String,
            orderId: String,
            listener: ContentRetrievalListener<GupStatus>
        ) {
            if (getUserBaseUrl().isNotEmpty()) {
                // The receipt goes to the default UAID's base URL, wrapped in SubscriptionData
                // together with its order id.
                GupContent.validateReceipt(getUserBaseUrl(), SubscriptionData(SubscriptionRequestData(orderId, receipt)), listener)
            }
        }

        /**
         * Returns the login url for app dispatched web login.
         */
        fun buildLoginUrl(suffix: String, llSessionKey: String?, anonymousId: String?, qsps: String? = null): String = buildUrl(loginBaseUrl, suffix, llSessionKey, anonymousId, qsps)

        private fun buildUrl(base: String, suffix: String, llSessionKey: String?, anonymousId: String?, qsps: String? = null): String {
            val url = "$base${suffix}"
            // appendQueryParameter encodes each value, and the qsps string is appended as it is.
            // For example, base B, suffix "user/" and key K give B + "user/?lls-key=K", and qsps
            // "a=1" then adds "&a=1".
            val builder = Uri.parse(url).buildUpon()
            llSessionKey?.let { builder.appendQueryParameter("lls-key", it) }
            anonymousId?.let { builder.appendQueryParameter("anonymous-id", it) }
            return builder.build().toString() + (qsps?.let { "&" + it } ?: "")
        }

        /**
         * Updates subscription information on GUP.
         */
        fun updateSubscription(llSessionKey: String?, orderId: String, receipt: String, uaid: String? = null, listener: StatusListener? = null) {
            if (userBaseUrl.isNotEmpty()) {
                // The caller's listener may be null and is wrapped as it is, so status replies are
                // routed through GupStatusListener either way.
                val callback = GupStatusListener(listener)
                // The origin map carries lls-key only when a key is given, so a request without a
                // key sends an empty map.
                val origin = linkedMapOf<String, String>()
                llSessionKey?.let {
                    origin["lls-key"] = it
                }
                // A null uaid posts to the default UAID's base URL, and a given uaid targets that
                // feature's account.
                GupContent.updateSubscription(getUserBaseUrl(uaid), origin, SubscriptionData(SubscriptionRequestData(orderId, receipt)), callback)
            }
        }

        /**
         * Post a subscribe event
         */
        fun postSubscribeEvent(guid: String) {
            if (userBaseUrl.isNotEmpty()) {
                GupContent.postSubscribeEvent(getUserBaseUrl(), guid)
            }
        }

        /**
         * Post account created event
         */
        fun postAccountCreatedEvent(guid: String) {
            if (userBaseUrl.isNotEmpty()) {
                GupContent.postAccountCreatedEvent(getUserBaseUrl(), guid)
            }
        }

        /**
         * Get User topic preferences
         */
        fun getUserTopicPreferences(
            listener: ContentRetrievalListener<UserTopicsResponse>,
            clientId: String?,
            longLivedSessionKey: String?,
            atyponid: String?,
            cam_eid: String?,
            anonymousId: String?,
            uaid: String? = null
        ) {
            if (getUserBaseUrl().isNotEmpty()) {
                // The uaid picks the account whose topics are read, and all identifiers are passed
                // on to GupContent even when null.
                GupContent.getUserTopicPreferences(getUserBaseUrl(uaid), listener, clientId, longLivedSessionKey, atyponid, cam_eid, anonymousId)
            } else {
                listener.onResponse(null)
            }
        }

        /**
         * Update user topic preferences
         */
        fun updateUserTopicPreferences(userTopicPreferenceRequest: UserTopicsRequest, clientId: String?, longLivedSessionKey: String?, atyponid: String?, cam_eid: String?, anonymousId: String?, uaid: String? = null) {
            if (getUserBaseUrl().isNotEmpty()) {
                // The update takes no listener, so the caller gets no result from this call.
                GupContent.updateUpdateUserTopicPreference(getUserBaseUrl(uaid), userTopicPreferenceRequest, clientId, longLivedSessionKey, atyponid, cam_eid, anonymousId)
            }
        }
    }
}

/**
 * These four packages are tried as fallbacks by getCustomTabsPackage, in the order stable, beta,
 * dev, then local, when the default browser cannot be used.
 */
const val LOCAL_PACKAGE = "com.google.android.apps.chrome"
const val STABLE_PACKAGE = "com.android.chrome"
const val BETA_PACKAGE = "com.chrome.beta"
const val DEV_PACKAGE = "com.chrome.dev"

/**
 * These names match the literal query keys that buildUrl and handleDeepLinkPath read and write.
 */
const val PARAM_KEY_GUP_ANONYMOUS_ID = "anonymous-id"
const val PARAM_KEY_GUP_CONTINUE_URL = "continue-url"
const val PARAM_KEY_GUP_LONG_LIVED_SESSION_KEY = "lls-key"
const val PARAM_KEY_GUP_SESSION_KEY = "session-key"

private const val GUP_USER_DATA_URL_SUFFIX = "user/"
private const val TAB_SUCCESS_CALLBACK = "login-success/"
private const val TAB_CANCEL_CALLBACK = "login-cancel/"
private const val TAB_AUTHENTICATED_CALLBACK = "login-authenticated/"

/**
 * The order of this array sets which key handleCustomTabsPath checks first.
 */
internal val TAB_MESSAGES = arrayOf(TAB_SUCCESS_CALLBACK, TAB_CANCEL_CALLBACK, TAB_AUTHENTICATED_CALLBACK)

@Suppress("DEPRECATION")
fun getCustomTabsPackage(context: Context): String? {
    val pm = context.packageManager

    // Get default VIEW intent handler.
    val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
    var defaultViewHandlerPackageName: String? = null
    // The default handler is recorded so that it can be chosen when several installed apps support
    // Custom Tabs.
    pm.resolveActivity(activityIntent, 0)?.let {
        defaultViewHandlerPackageName = it.activityInfo.packageName
    }

    // Get all apps that can handle VIEW intents.
    val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)
    val packagesSupportingCustomTabs = ArrayList<String>()
    for (info in resolvedActivityList) {
        val serviceIntent = Intent()
        serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
        serviceIntent.setPackage(info.activityInfo.packageName)
        // An app counts only if it both opens web links and exposes the Custom Tabs service.
        if (pm.resolveService(serviceIntent, 0) != null) {
            packagesSupportingCustomTabs.add(info.activityInfo.packageName)
        }
    }

    // Now packagesSupportingCustomTabs contains all apps that can handle both VIEW intents
    // and service calls.
    return if (packagesSupportingCustomTabs.isEmpty()) {
        null
    } else if (packagesSupportingCustomTabs.size == 1) {
        packagesSupportingCustomTabs[0]
    } else if (!defaultViewHandlerPackageName.isNullOrBlank() && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
        defaultViewHandlerPackageName
    } else if (packagesSupportingCustomTabs.contains(STABLE_PACKAGE)) {
        STABLE_PACKAGE
    } else if (packagesSupportingCustomTabs.contains(BETA_PACKAGE)) {
        BETA_PACKAGE
    } else if (packagesSupportingCustomTabs.contains(DEV_PACKAGE)) {
        DEV_PACKAGE
    } else if (packagesSupportingCustomTabs.contains(LOCAL_PACKAGE)) {
        LOCAL_PACKAGE
    } else {
        null
    }
}
