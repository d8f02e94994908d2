/*
 * Shows a feedback survey page in a WebView under a settings-style toolbar, and fills the survey's
 * form fields with device and app details once the page loads. onCreate reads the
 * FEEDBACK_LOCATION extra into isFromContent. That flag picks the analytics screen key and the
 * source value written into the survey. The back key steps through the WebView history before
 * leaving, while the toolbar up arrow goes through onBackPressed.
 */
package com.alravik.android.news.ui.activity

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import com.alravik.android.news.R
import com.alravik.android.news.staticvalues.ActivityUpBehavior
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.Utils
import com.alravik.android.subscriptions.SubscriptionManager

class FeedbackActivity : BaseActivity() {
    lateinit var webView: WebView
    /**
     * True only when the launching intent's FEEDBACK_LOCATION extra matches ARTICLE_INTENT_KEY,
     * ignoring case; otherwise the survey counts as opened from settings.
     */
    var isFromContent = false
    override fun getActivityNavType(): ActivityUpBehavior {
        return ActivityUpBehavior.SETTINGS
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback_survey)
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        supportActionBar?.setDisplayShowHomeEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setToolbarTitleDefault()
        // Kotlin's nullable equals returns false when the extra is missing, so an intent without
        // it is treated as the settings source.
        isFromContent = intent.getStringExtra("FEEDBACK_LOCATION").equals(
            ARTICLE_INTENT_KEY,
            ignoreCase = true
        )
        AnalyticsUtility.trackFront(
            getString(if (isFromContent) R.string.formstack_content_key else R.string.formstack_settings_key),
            false,
            applicationContext,
            null
        )
        webView = findViewById(R.id.webview_survey)
        val webSettings = webView.settings
        // JavaScript must be on both for the survey page and for the field injection done in
        // onPageFinished.
        webSettings.javaScriptEnabled = true
        // Appends the app's own token to the default user agent instead of replacing it.
        webSettings.userAgentString = webSettings.userAgentString + " " + getString(R.string.app_user_agent)
        webView.loadUrl(getString(R.string.feedback_survey_url))
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // inject feedback for survey here
                view?.evaluateJavascript(
                    """
                                document.getElementById('field91860148').value="${Build.VERSION.RELEASE}"
                                document.getElementById('field91860204').value="Android"
                                document.getElementById('field91860078').value="${Build.MANUFACTURER}"
                                document.getElementById('field91860169').value="${Build.MODEL}"
                                document.getElementById('field91860065').value="${Utils.getApplicationVersionName(
                        applicationContext
                    )}"
                                document.getElementById('field91859865').value="${!SubscriptionManager.hasSubscriptionAccess(
                        applicationContext
                    )}"
                                document.getElementById('field91859892').value="${getString(R.string.app_name)}"
                                document.getElementById('field91861450').value="${if (isFromContent) "content" else "settings"}"
                            """
                ) {}
            }
        }
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow calls onBackPressed directly, so it does not go through the WebView history
        // check in onKeyDown.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Let the back key navigate the web view history first
    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    // With no WebView history left, the key falls through to super.onKeyDown.
                    if (webView.canGoBack()) {
                        webView.goBack()
                        return true
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        // Used for determining where the user came from based on the data added to the intent
        val ARTICLE_INTENT_KEY = "feedback_article_intent"
    }
}
