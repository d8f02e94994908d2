package com.alravik.android.subscriptions

import android.content.Context
import android.content.Intent
import android.net.Uri

const val LOCAL_PACKAGE = "com.google.android.apps.chrome"
const val STABLE_PACKAGE = "com.android.chrome"
const val BETA_PACKAGE = "com.chrome.beta"
const val DEV_PACKAGE = "com.chrome.dev"

const val PARAM_KEY_GUP_ANONYMOUS_ID = "anonymous-id"
const val PARAM_KEY_GUP_CONTINUE_URL = "continue-url"
const val PARAM_KEY_GUP_LONG_LIVED_SESSION_KEY = "lls-key"
const val PARAM_KEY_GUP_SESSION_KEY = "session-key"

private const val GUP_USER_DATA_URL_SUFFIX = "user/"
private const val TAB_SUCCESS_CALLBACK = "login-success/"
private const val TAB_CANCEL_CALLBACK = "login-cancel/"
private const val TAB_AUTHENTICATED_CALLBACK = "login-authenticated/"

internal val TAB_MESSAGES = arrayOf(TAB_SUCCESS_CALLBACK, TAB_CANCEL_CALLBACK, TAB_AUTHENTICATED_CALLBACK)

@Suppress("DEPRECATION")
fun getCustomTabsPackage(context: Context): String? {
    val pm = context.packageManager

    // Get default VIEW intent handler.
    val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"))
    var defaultViewHandlerPackageName: String? = null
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
