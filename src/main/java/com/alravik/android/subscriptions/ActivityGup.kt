package com.alravik.android.subscriptions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.alravik.android.content.gup.entities.GupUser

/**
 * Results are forwarded to the static listener set by the launch methods. Only one flow has a
 * listener at a time, because each launch replaces it.
 */
class ActivityGup : AppCompatActivity(), FragmentDialogError.Listener, GupListener {

    var sessionKey: String? = null
    var longLivedSessionKey: String? = null
    var anonymousId: String? = null
    var uaid: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login)
        // Only the login path passes the long-lived session key. The other operations pass null in
        // its place.
        longLivedSessionKey = intent?.getStringExtra("llsKey")
        anonymousId = intent?.getStringExtra("anonymousId")
        val webView = findViewById<WebView>(R.id.login_webview)
        webView.webViewClient = GupWebViewClient(webView, anonymousId, this)
        webView.settings.javaScriptEnabled = true
        // Without an "operation" extra, or with "login", the plain authenticate flow runs.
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
     * Finishes once requestCount drops to zero or below. Callers that expect several successes
     * must raise requestCount before launching; at its default of 0 the first success finishes.
     */
    override fun onSuccess(user: GupUser, jsonUser: String, featureName: String?) {
        listener?.onSuccess(user, jsonUser, featureName)
        if (--requestCount <= 0)
            finish()
    }

    override fun onAuthenticated(llSessionKey: String?, sessionKey: String?) {
        listener?.onAuthenticated(llSessionKey, sessionKey)
    }

    override fun onCancel() {
        listener?.onCancel()
        finish()
    }

    /**
     * Shows an error dialog and stays open; the activity closes when the dialog reports onDismiss.
     * failOpen takes priority over isNetworkError when both are set.
     */
    override fun onError(failOpen: Boolean, isNetworkError: Boolean) {
        listener?.onError(failOpen, isNetworkError)
        FragmentDialogError.newInstance(
                when {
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
     * Clears the static listener so it does not outlive this screen and no later callback reaches
     * it.
     */
    override fun finish() {
        listener = null
        super.finish()
    }

    companion object {
        /**
         * Static, so it lives beyond any one activity instance; set by each launch method and
         * cleared in finish.
         */
        var listener: GupListener? = null
        var requestCount = 0

        /**
         * Pass User Details to Gup login flow
         */
        @JvmStatic
        @JvmOverloads
        fun launchLogin(context: Context, gupListener: GupListener?, llsKey: String?, sessionKey: String?, anonymousId: String?, trackingQsps: String? = null ) {
            // Only extras with non-null values are added, and the activity reads a missing extra
            // as null.
            listener = gupListener
            with(Intent(context, ActivityGup::class.java).putExtra("operation", "login")) {
                trackingQsps?.let { putExtra("qsps", it) }
                llsKey?.let { putExtra("llsKey", it) }
                // The session key is put in the intent, but onCreate never reads it.
                sessionKey?.let { putExtra("sessionKey", it) }
                anonymousId?.let { putExtra("anonymousId", it) }
                context.startActivity(this)
            }
        }


        @JvmStatic
        @JvmOverloads
        fun launchCreateAccount(context: Context, gupListener: GupListener?, anonymousId: String?,  trackingQsps: String? = null ) {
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
