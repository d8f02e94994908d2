package com.alravik.android.subscriptions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.webkit.CookieManager
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.alravik.android.content.gup.entities.GupUser
import java.util.Observable
import java.util.Observer

/**
 * These names serve both as keys into the map from getGupUrlParameters and as the query names
 * getUrlParameters writes. onCreate and the launch methods use the same text as literals, so
 * renaming a constant leaves the extras unchanged.
 */
private const val LLS_KEY = "llsKey"
private const val LOGIN = "login"
private const val ACTIVATE = "activateAccess"
private const val CREATE_ACCOUNT = "createAccount"
private const val UAID = "uaid"
private const val QSPS = "qsps"
private const val SESSION_KEY = "sessionKey"
private const val ANONYMOUS_ID = "anonymousId"
private const val OPERATION = "operation"

/**
 * onError passes the same text as a literal tag when showing the dialog.
 */
private const val DIALOG_TAG = "ActivitySam.ErrorDialog"

private const val GUP_LOGIN_URL_SUFFIX = "authenticate/?authenticated-url=app://login-authenticated/&success-url=app://login-success/&cancel-url=app://login-cancel/"
private const val GUP_CREATE_ACCOUNT_URL_SUFFIX = "authenticate/?requested-state=create-account&authenticated-url=app://login-authenticated/&success-url=app://login-success/&cancel-url=app://login-cancel/"
private const val GUP_ACTIVATE_ACCESS_URL_SUFFIX = "account-lookup/?authenticated-url=app://login-authenticated/&success-url=app://login-success/&cancel-url=app://login-cancel/"

private const val GUP_SUCCESS_CALLBACK = "app://login-success/"
private const val GUP_CANCEL_CALLBACK = "app://login-cancel/"
private const val GUP_AUTHENTICATED_CALLBACK = "app://login-authenticated/"
/**
 * Passed to AppWebViewClient in the login-type flow; onHandleAppUrl then matches URLs against the
 * same three callbacks by substring.
 */
internal val GUP_MESSAGES = arrayOf(GUP_SUCCESS_CALLBACK, GUP_CANCEL_CALLBACK, GUP_AUTHENTICATED_CALLBACK)

private const val TAG = "ActivityGup"

/** Extra of the login-type launch: an [EntitlementCallAction]. */
const val INTENT_LOGIN_TYPE = "loginType"
/** Result extra of the login-type launch: true when the signed-in user has access. */
const val INTENT_LOGIN = "loginResult"

/** Keys under which [SubscriptionManager.saveSubscriberId] keeps the ids the sign-in page returns. */
const val SUBSCRIBER_ID_LLS_KEY = PARAM_KEY_GUP_LONG_LIVED_SESSION_KEY
const val SUBSCRIBER_ID_GUP_UUID = "gup-uuid"
const val SUBSCRIBER_ID_GUP_COOKIE = "gup-cookie"

/** The sign-in operation a login-type launch asks for. */
enum class EntitlementCallAction { LOGIN, CREATE_ACCOUNT, ACTIVATE }

/** Return parameters of the sign-in page's app:// callbacks. */
enum class CallbackType(val value: String) {
    LLS_KEY(PARAM_KEY_GUP_LONG_LIVED_SESSION_KEY),
    UUID("uuid"),
    COOKIE("cookie")
}

/** Keys of [SubscriptionManager.getGupUrlParameters] for the sign-in URL's parts. */
object Contract {
    /**
     * SCHEME is fixed, while ENDPOINT and PATH are keys looked up in the parameter map.
     */
    const val SCHEME = "https"
    const val ENDPOINT = "endpoint"
    const val PATH = "path"
}

/**
 * Results are forwarded to the static listener set by the launch methods. Only one flow has a
 * listener at a time, because each launch replaces it.
 *
 * Launched with an [INTENT_LOGIN_TYPE] extra instead, it hosts the sign-in web flow and finishes with RESULT_OK once the subscription manager reports a
 * Boolean result. It also finishes on a page error or when the error dialog is dismissed.
 */
class ActivityGup : AppCompatActivity(), FragmentDialogError.Listener, GupListener, Observer, AppWebViewClient.AppWebViewClientListener {

    var sessionKey: String? = null
    /**
     * Filled from the "llsKey" extra in the listener flow; only the login branch passes it to the
     * URL, and create-account and activate pass null.
     */
    var longLivedSessionKey: String? = null
    var anonymousId: String? = null
    var uaid: String? = null

    private lateinit var webView: WebView
    /**
     * Starts false; once update sets it to true, later UUID callbacks skip the rights lookup.
     */
    private var subscribed: Boolean = false
    /**
     * Set only by prepareUrls; onResume checks isInitialized before loading it.
     */
    private lateinit var loginWithoutAd: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch with a login type runs the observer flow; the launch methods below run the
        // listener flow.
        if (intent?.hasExtra(INTENT_LOGIN_TYPE) == true) {
            setContentView(R.layout.activity_webview)
            webView = findViewById(R.id.module_sam_webview)
            webView.webViewClient = AppWebViewClient(this, GUP_MESSAGES, false)
            webView.settings.let {
                it.javaScriptEnabled = true
                it.setSupportZoom(true)
                it.domStorageEnabled = true
            }
            // All earlier cookies are removed and flushed before the page loads, and third-party
            // cookies are allowed for this WebView.
            CookieManager.getInstance().let {
                it.removeAllCookies(null)
                it.flush()
                it.setAcceptThirdPartyCookies(webView, true)
            }
            // If the intent has no recognised login type, or there are no URL parameters,
            // loginWithoutAd stays unset and onResume loads nothing.
            prepareUrls()
            return
        }
        setContentView(R.layout.login)
        // These literal extra names match the ones the launch methods put.
        longLivedSessionKey = intent?.getStringExtra("llsKey")
        anonymousId = intent?.getStringExtra("anonymousId")
        webView = findViewById(R.id.login_webview)
        webView.webViewClient = GupWebViewClient(webView, anonymousId, this)
        webView.settings.javaScriptEnabled = true
        // launchLogin puts "login", which has no branch of its own, so it and a missing extra both
        // take the else branch.
        when (intent?.getStringExtra("operation")) {
            "createAccount" -> {
                webView.loadUrl(Gup.buildLoginUrl("authenticate/?requested-state=create-account&authenticated-url=app://login-authenticated/&success-url=app://login-success/&cancel-url=app://login-cancel/",
                        null, intent?.getStringExtra("anonymousId"), intent?.getStringExtra("qsps")))
            }
            "activateAccess" -> {
                webView.loadUrl(Gup.buildLoginUrl("account-lookup/?authenticated-url=app://login-authenticated/&success-url=app://login-success/&cancel-url=app://login-cancel/",
                        null, intent?.getStringExtra("anonymousId"), intent?.getStringExtra("qsps")))
            }
            else -> {
                webView.loadUrl(Gup.buildLoginUrl("authenticate/?authenticated-url=app://login-authenticated/&success-url=app://login-success/&cancel-url=app://login-cancel/",
                        longLivedSessionKey, intent?.getStringExtra("anonymousId"), intent?.getStringExtra("qsps")))
            }
        }
    }


    /**
     * Starting from 0, the first success brings requestCount to -1 and finishes. If requestCount
     * is n when the flow begins, n successes are forwarded before finishing. It is static and is
     * not reset here.
     */
    override fun onSuccess(user: GupUser, jsonUser: String, featureName: String?) {
        listener?.onSuccess(user, jsonUser, featureName)
        if (--requestCount <= 0)
            finish()
    }

    /**
     * Unlike success and cancel, this does not finish the activity.
     */
    override fun onAuthenticated(llSessionKey: String?, sessionKey: String?) {
        listener?.onAuthenticated(llSessionKey, sessionKey)
    }

    override fun onCancel() {
        listener?.onCancel()
        finish()
    }

    override fun onError(failOpen: Boolean, isNetworkError: Boolean) {
        listener?.onError(failOpen, isNetworkError)
        FragmentDialogError.newInstance(
                when {
                    // failOpen wins over a network error: with both true, the fail-open message is
                    // shown.
                    failOpen -> R.string.error_message_fail_open
                    isNetworkError -> R.string.error_message_no_network
                    else -> R.string.error_message_unknown_error
                }
        ).show(supportFragmentManager, "ActivitySam.ErrorDialog")
    }

    override fun onDismiss() {
        finish()
    }

    /**
     * The static listener is cleared on every finish in either flow, so nothing is forwarded after
     * this.
     */
    override fun finish() {
        listener = null
        super.finish()
    }

    /**
     * Notifications sent while the activity is stopped are not received, since the observer is
     * removed in onStop.
     */
    override fun onStart() {
        super.onStart()
        SubscriptionManager.getInstance()?.addObserver(this)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to the activity restarts the login-type flow
        // from the first page.
        if (::loginWithoutAd.isInitialized) webView.loadUrl(loginWithoutAd)
    }

    override fun onStop() {
        super.onStop()
        SubscriptionManager.getInstance()?.deleteObserver(this)
    }

    override fun onPause() {
        super.onPause()
        webView.stopLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }

    /**
     * Other observables or non-Boolean data are ignored. A false value still yields RESULT_OK,
     * with loginResult set to false.
     */
    override fun update(observable: Observable?, data: Any?) {
        if (observable is SubscriptionManager && data is Boolean) {
            subscribed = data
            val returnIntent = Intent()
            returnIntent.putExtra(INTENT_LOGIN, subscribed)
            // RESULT_OK means a Boolean answer arrived; the extra carries whether the user has
            // access.
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }

    /**
     * Success, authenticated and cancel URLs are all handled the same way and return true; any
     * other URL returns false.
     */
    override fun onHandleAppUrl(url: String, returnParams: Map<String, String>): Boolean {
        when {
            url.contains(GUP_SUCCESS_CALLBACK) -> handleGupCallback(returnParams)
            url.contains(GUP_AUTHENTICATED_CALLBACK) -> handleGupCallback(returnParams)
            url.contains(GUP_CANCEL_CALLBACK) -> handleGupCallback(returnParams)
            else -> return false
        }
        return true
    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED unless a result
     * was set earlier.
     */
    override fun onError(errorCode: Int, message: String, failingUrl: String) {
        Log.e(TAG, "SAM OE: $errorCode $message")
        GPLibEventLog.getInstance().logException(errorCode.toLong(), message, null)
        finish()
    }

    /**
     * Each of the three parameters is optional, and a missing one is simply skipped.
     */
    private fun handleGupCallback(returnParams: Map<String, String?>) {
        returnParams[CallbackType.LLS_KEY.value]?.let { value ->
            SubscriptionManager.getInstance()?.saveSubscriberId(SUBSCRIBER_ID_LLS_KEY, value)
        }
        returnParams[CallbackType.UUID.value]?.let { value ->
            SubscriptionManager.getInstance()?.saveSubscriberId(SUBSCRIBER_ID_GUP_UUID, value)
            SubscriptionManager.getInstance()?.setUuid(value)
            // An empty UUID is saved and set, but no rights lookup is made for it.
            if (!subscribed && value.isNotEmpty()) {
                SubscriptionManager.getInstance()?.getSubscriberRights(value)
            }
        }
        returnParams[CallbackType.COOKIE.value]?.let { value ->
            SubscriptionManager.getInstance()?.saveSubscriberId(SUBSCRIBER_ID_GUP_COOKIE, value)
        }
    }

    private fun prepareUrls() {
        (intent.getSerializableExtra(INTENT_LOGIN_TYPE) as? EntitlementCallAction)?.let { loginType ->
            SubscriptionManager.getInstance()?.getGupUrlParameters()?.let { params ->
                val parameters = getUrlParameters(params)
                val builder = Uri.Builder()
                // The ENDPOINT and PATH values come from getGupUrlParameters. Each per-action
                // suffix is appended as raw text after the built URL, and the parameters follow
                // it as part of the suffix's query.
                builder.scheme(Contract.SCHEME).authority(params[Contract.ENDPOINT]).path(params[Contract.PATH])

                when (loginType) {
                    EntitlementCallAction.ACTIVATE -> {
                        loginWithoutAd = builder.build().toString() + GUP_ACTIVATE_ACCESS_URL_SUFFIX + "&" + parameters
                    }
                    EntitlementCallAction.CREATE_ACCOUNT -> {
                        loginWithoutAd = builder.build().toString() + GUP_CREATE_ACCOUNT_URL_SUFFIX + "&" + parameters
                    }
                    EntitlementCallAction.LOGIN -> {
                        loginWithoutAd = builder.build().toString() + GUP_LOGIN_URL_SUFFIX + "&" + parameters
                    }
                    else -> {}
                }
            }
        }
    }

    private fun getUrlParameters(params: Map<String, String>): String {
        // Missing keys are written out as the literal "null".
        val parameters = "$LLS_KEY=${params[LLS_KEY]}&$UAID=${params[UAID]}&$QSPS=${params[QSPS]}&$SESSION_KEY=${params[SESSION_KEY]}&$ANONYMOUS_ID=${params[ANONYMOUS_ID]}" +
            "&$OPERATION=${params[OPERATION]}"
        return parameters
    }

    companion object {
        /**
         * Shared by every instance; each launch method replaces it, and finish clears it.
         */
        var listener: GupListener? = null
        /**
         * Static count of successes still expected before onSuccess finishes the activity.
         */
        var requestCount = 0

        /**
         * Pass User Details to Gup login flow
         */
        @JvmStatic
        @JvmOverloads
        fun launchLogin(context: Context, gupListener: GupListener?, llsKey: String?, sessionKey: String?, anonymousId: String?, trackingQsps: String? = null ) {
            // Extras are added only for non-null arguments. The "sessionKey" extra is put here,
            // but onCreate does not read it.
            listener = gupListener
            with(Intent(context, ActivityGup::class.java).putExtra("operation", "login")) {
                trackingQsps?.let { putExtra("qsps", it) }
                llsKey?.let { putExtra("llsKey", it) }
                sessionKey?.let { putExtra("sessionKey", it) }
                anonymousId?.let { putExtra("anonymousId", it) }
                context.startActivity(this)
            }
        }


        @JvmStatic
        @JvmOverloads
        fun launchCreateAccount(context: Context, gupListener: GupListener?, anonymousId: String?,  trackingQsps: String? = null ) {
            // Takes no long-lived session key, and the create-account branch in onCreate passes
            // null for it.
            listener = gupListener
            with(Intent(context, ActivityGup::class.java).putExtra("operation", "createAccount")) {
                anonymousId?.let { putExtra("anonymousId", it) }
                trackingQsps?.let { putExtra("qsps", it) }
                context.startActivity(this)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun launchActivate(context: Context, gupListener: GupListener?,  anonymousId: String?, trackingQsps: String? = null ) {
            listener = gupListener
            with(Intent(context, ActivityGup::class.java).putExtra("operation", "activateAccess")) {
                anonymousId?.let { putExtra("anonymousId", it) }
                trackingQsps?.let { putExtra("qsps", it) }
                context.startActivity(this)
            }
        }

    }

}
