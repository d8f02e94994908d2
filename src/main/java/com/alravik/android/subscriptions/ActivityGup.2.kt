package com.alravik.android.subscriptions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebView
import java.util.Observable
import java.util.Observer

private const val LLS_KEY = "llsKey"
private const val LOGIN = "login"
private const val ACTIVATE = "activateAccess"
private const val CREATE_ACCOUNT = "createAccount"
private const val UAID = "uaid"
private const val QSPS = "qsps"
private const val SESSION_KEY = "sessionKey"
private const val ANONYMOUS_ID = "anonymousId"
private const val OPERATION = "operation"

private const val DIALOG_TAG = "ActivitySam.ErrorDialog"

private const val GUP_LOGIN_URL_SUFFIX = "authenticate/?authenticated-url=app://login-authenticated/&success-url=app://login-success/&cancel-url=app://login-cancel/"
private const val GUP_CREATE_ACCOUNT_URL_SUFFIX = "authenticate/?requested-state=create-account&authenticated-url=app://login-authenticated/&success-url=app://login-success/&cancel-url=app://login-cancel/"
private const val GUP_ACTIVATE_ACCESS_URL_SUFFIX = "account-lookup/?authenticated-url=app://login-authenticated/&success-url=app://login-success/&cancel-url=app://login-cancel/"

private const val GUP_SUCCESS_CALLBACK = "app://login-success/"
private const val GUP_CANCEL_CALLBACK = "app://login-cancel/"
private const val GUP_AUTHENTICATED_CALLBACK = "app://login-authenticated/"
private val GUP_MESSAGES = arrayOf(GUP_SUCCESS_CALLBACK, GUP_CANCEL_CALLBACK, GUP_AUTHENTICATED_CALLBACK)

/**
 * Hosts the sign-in web flow and finishes with RESULT_OK once the subscription manager reports a
 * Boolean result. It also finishes on a page error or when the error dialog is dismissed.
 */
internal class ActivityGup : Activity(), Observer, AppWebViewClient.AppWebViewClientListener, FragmentDialogError.Listener {
    private lateinit var webView: WebView
    private var subscribed: Boolean = false
    private lateinit var loginWithoutAd: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_webview)
        webView = findViewById(R.id.module_sam_webview)
        webView.webViewClient = AppWebViewClient(this, GUP_MESSAGES, false)
        webView.settings.let {
            it.javaScriptEnabled = true
            it.setSupportZoom(true)
            it.domStorageEnabled = true
        }
        // Cookies are wiped before the first load so an earlier session cannot carry over into
        // this sign-in. Third-party cookies are allowed for this view only.
        CookieManager.getInstance().let {
            it.removeAllCookies(null)
            it.flush()
            it.setAcceptThirdPartyCookies(webView, true)
        }
        // If the intent has no recognised login type, or there are no URL parameters,
        // loginWithoutAd stays unset. onResume would then throw when it reads the lateinit field.
        prepareUrls()
    }

    // The observer is added in onStart and removed in onStop, so results that arrive while the
    // activity is stopped are not delivered here.
    override fun onStart() {
        super.onStart()
        SubscriptionManager.getInstance().addObserver(this)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to the activity restarts the flow from the
        // first page.
        webView.loadUrl(loginWithoutAd)
    }

    override fun onStop() {
        super.onStop()
        SubscriptionManager.getInstance().deleteObserver(this)
    }

    override fun onPause() {
        super.onPause()
        webView.stopLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }

    // Only a Boolean from SubscriptionManager counts as the final answer; any other notification
    // is ignored.
    override fun update(observable: Observable?, data: Any?) {
        if (observable is SubscriptionManager && data is Boolean) {
            subscribed = data
            val returnIntent = Intent()
            returnIntent.putExtra(INTENT_LOGIN, subscribed)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }

    override fun onHandleAppUrl(url: String, returnParams: Map<String, String>): Boolean {
        when {
            url.contains(GUP_SUCCESS_CALLBACK) -> handleGupCallback(returnParams)
            url.contains(GUP_AUTHENTICATED_CALLBACK) -> handleGupCallback(returnParams)
            url.contains(GUP_CANCEL_CALLBACK) -> handleGupCallback(returnParams)
            else -> return false
        }
        return true
    }

    override fun onError(errorCode: Int, message: String, failingUrl: String) {
        Log.e(TAG, "SAM OE: $errorCode $message")
        GPLibEventLog.getInstance().logException(errorCode.toLong(), message, null)
        finish()
    }

    override fun onDismiss() {
        finish()
    }

    private fun handleGupCallback(returnParams: Map<String, String?>) {
        returnParams[CallbackType.LLS_KEY.value]?.let { value ->
            SubscriptionManager.getInstance().saveSubscriberId(SUBSCRIBER_ID_LLS_KEY, value)
        }
        returnParams[CallbackType.UUID.value]?.let { value ->
            SubscriptionManager.getInstance().saveSubscriberId(SUBSCRIBER_ID_GUP_UUID, value)
            SubscriptionManager.getInstance().setUuid(value)
            // Rights are requested only while no result has arrived yet, and never for an empty
            // id.
            if (!subscribed && value.isNotEmpty()) {
                SubscriptionManager.getInstance().getSubscriberRights(value)
            }
        }
        returnParams[CallbackType.COOKIE.value]?.let { value ->
            SubscriptionManager.getInstance().saveSubscriberId(SUBSCRIBER_ID_GUP_COOKIE, value)
        }
    }

    private fun prepareUrls() {
        (intent.getSerializableExtra(INTENT_LOGIN_TYPE) as? EntitlementCallAction)?.let { loginType ->
            SubscriptionManager.getInstance().getGupUrlParameters()?.let { params ->
                val parameters = getUrlParameters(params)
                val builder = Uri.Builder()
                // The ENDPOINT and PATH values come from getGupUrlParameters. Each per-action
                // suffix is appended as raw text after the built URL, so the query produced by
                // encodedQuery ends up in front of it.
                builder.scheme(Contract.SCHEME).authority(params[Contract.ENDPOINT]).path(params[Contract.PATH])
                builder.encodedQuery(parameters)

                when (loginType) {
                    EntitlementCallAction.ACTIVATE -> {
                        loginWithoutAd = builder.build().toString() + GUP_ACTIVATE_ACCESS_URL_SUFFIX
                    }
                    EntitlementCallAction.CREATE_ACCOUNT -> {
                        loginWithoutAd = builder.build().toString() + GUP_CREATE_ACCOUNT_URL_SUFFIX
                    }
                    EntitlementCallAction.LOGIN -> {
                        loginWithoutAd = builder.build().toString() + GUP_LOGIN_URL_SUFFIX
                    }
                    else -> {}
                }
            }
        }
    }

    private fun getUrlParameters(params: Map<String, String>): String {
        // LLS_KEY is filled with the ANONYMOUS_ID value, so that value appears twice. Missing keys
        // are written out as the literal "null".
        val parameters = "$LLS_KEY=${params[ANONYMOUS_ID]}&$UAID=${params[UAID]}&$QSPS=${params[QSPS]}&$SESSION_KEY=${params[SESSION_KEY]}&$ANONYMOUS_ID=${params[ANONYMOUS_ID]}" +
            "&$OPERATION=${params[OPERATION]}"
        return parameters
    }
}
