/*
 * Shows the comment site for one story in a WebView, taking the story URL and build value from the
 * activity's intent extras. onCreate reads the extras, onViewCreated configures the WebView and
 * its client, and onStart loads the comment page once, guarded by isLoaded. The page URL is the
 * configured comment site plus the story URL (host swapped for the configured website), the
 * night-mode flag and the build value. Cookies are set when the user is logged in and cleared
 * otherwise. The nested client sends login-host navigations to native login or account creation
 * and resets isLoaded so the page reloads on the next onStart.
 */
package com.alravik.android.news.ui.fragment

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.alravik.android.news.R
import com.alravik.android.news.databinding.FragmentCoralCommentingBinding
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.setCookies
import com.alravik.android.subscriptions.SubscriptionManager

private const val STORY_URL_PARAM_NAME = "storyUrl"

private const val SCREEN_NAME = "comments"

private const val NIGHT_MODE_QUERY_KEY = "nightMode"

private const val BUILD_QUERY_KEY = "build"

/**
 * Holds a whole key=value pair, unlike the bare key constants above.
 */
const val BUILD_QUERY_PHONE_VALUE = "build=native-web_i_p"

class CoralCommentingFragment : Fragment() {

    /**
     * Lazy, so the first read must happen while the fragment is attached, or requireContext
     * throws.
     */
    val appConfig: ApplicationConfiguration? by lazy { ApplicationConfiguration.getAppConfig(requireContext()) }
    private var storyURL: String? = null
    /**
     * False means the next onStart loads the page. The login and register callbacks reset it so
     * returning from those flows reloads with fresh cookies.
     */
    private var isLoaded = false
    /**
     * WebViewClient.shouldInterceptRequest runs off the main thread, so stopLoading is posted to
     * the UI thread.
     */
    private val onLogin: () -> Unit = {
        requireActivity().runOnUiThread {
            binding.webviewCoralCommenting.stopLoading()
        }
        isLoaded = false
        AnalyticsUtility.setScreenName(SCREEN_NAME)
        SubscriptionManager.launchLogin(requireContext(), null)
    }
    /**
     * Same as onLogin, but opens account creation with the "trackingQsps" argument.
     */
    private val onRegister: () -> Unit = {
        requireActivity().runOnUiThread {
            binding.webviewCoralCommenting.stopLoading()
        }
        isLoaded = false
        AnalyticsUtility.setScreenName(SCREEN_NAME)
        SubscriptionManager.launchCreateAccount(requireContext(), "trackingQsps")
    }
    /**
     * Hides the spinner once the client reports the page is first visible.
     */
    private val onPageFinished: () -> Unit = {
        binding.progressBar.visibility = View.GONE
    }

    lateinit var buildValue: String

    lateinit var binding: FragmentCoralCommentingBinding

    /**
     * Returns the story URL with its host swapped for the configured website. If the story host is
     * H and the website is W, every occurrence of H in the URL becomes W. With no config or no
     * website, the URL is returned unchanged.
     */
    private fun getStoryURL() : String? {
        appConfig?.let {
            val config = it
            // the config's website may be given as a URL ("http://host:port/"): its host is the one swapped in
            config.website?.let { if (it.contains("://")) Uri.parse(it).host else it }?.let { website ->
                val host = Uri.parse(storyURL).host ?: return null
                return storyURL?.replace(host, website)
            }
        }
        return storyURL
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        activity?.let {
            it.intent?.extras?.let { bundle ->
                bundle.getString("CommentActivity.storyUrl")?.let {
                    storyURL = it
                }
                // buildValue is only set when this extra exists. displayCoralCommentingInfo reads
                // it later.
                bundle.getString("build")?.let {
                    buildValue = it
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentCoralCommentingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
    }

    override fun onStart() {
        super.onStart()
        // Prevents reloading on every start. The page loads only the first time, or after login or
        // register cleared the flag.
        if (!isLoaded) {
            displayCoralCommentingInfo()
            isLoaded = true
        }
    }

    private fun setupWebView() {
        // The client gets the fragment's callbacks, so navigation and load events reach the
        // fragment's state.
        binding.webviewCoralCommenting.webViewClient = CommentWebView(onLogin, onRegister, onPageFinished)
        val cookieManager = CookieManager.getInstance()

        cookieManager.setAcceptCookie(true)
        // Third-party cookies are enabled for this WebView only. Accepting cookies in general is
        // set app-wide on the shared CookieManager.
        cookieManager.setAcceptThirdPartyCookies(binding.webviewCoralCommenting, true)

        binding.webviewCoralCommenting.settings.apply {
            // JavaScript must be on for the page and for the script the client injects after load.
            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            userAgentString = getString(R.string.app_user_agent)
        }
    }

    class CommentWebView(val onLogin: () -> Unit, val onRegister: () -> Unit, val onPageFinished: () -> Unit) :
        WebViewClient() {

        /**
         * Matched with contains, so any host containing "login" counts as the login host.
         */
        private val gupLoginSubdomain = "login"
        private val registerQueryParamKey = "requested-state"

        // CSS Selectors
        private val guidelinesSelector = "body > div.container > div > section > div > div > div > div.coral-talk-header > p:nth-child(4) > a"
        private val headerSelector = "header"
        private val storyTitleSelector = "story-title"
        private val footerSelector = "footer"

        /**
         * Run as a javascript: URL after load. It uses the page's $ function for the guidelines
         * link and plain DOM lookups for the rest. Each element is checked before use, so missing
         * elements are skipped. trimMargin strips the leading "|" margins.
         */
        val script = """javascript:(function(){
                    |                       
                    |                       var guidelinesButton = $("$guidelinesSelector");
                    |                       if(guidelinesButton[0]) guidelinesButton[0].onclick = null;
                    |                       
                    |                       var headers = document.getElementsByTagName("$headerSelector");
                    |                       if(headers[0]) headers[0].style.display='none';
                    |                       var storyTitles = document.getElementsByClassName("$storyTitleSelector");
                    |                       if(storyTitles[0]) storyTitles[0].style.display='none';
                    |                       var footer = document.getElementsByTagName("$footerSelector");
                    |                       if(footer[0]) footer[0].style.display='none';
                    |                       
                    |                   })()""".trimMargin()

        // Requests to the login host are handed to the native login or register flow
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            // Any main-frame request whose host contains "login" triggers the native flow; the presence of
            // the requested-state parameter decides register over login. The request itself is
            // still passed on to the default handling.
            request?.url?.let {
                it.host?.let { host ->
                    if (host.contains(gupLoginSubdomain) && request?.isForMainFrame == true) {
                        if (it.queryParameterNames.contains(registerQueryParamKey)) {
                            onRegister.invoke()
                        } else {
                            onLogin.invoke()
                        }
                    }
                }
            }
            return super.shouldInterceptRequest(view, request)
        }


        /**
         * URL of the most recent onPageStarted. onPageFinished injects the script only when the
         * same URL finishes, then clears it, so each started load gets at most one injection.
         */
        private var urlLoading: String? = null

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            urlLoading = url
        }

        override fun onPageFinished(view: WebView, url: String) {
            if (urlLoading == url) {
                view.loadUrl(script)
                urlLoading = null
            }
        }

        /**
         * Fires when the new page first becomes visible, which can be before onPageFinished, so
         * the spinner goes away early.
         */
        override fun onPageCommitVisible(view: WebView?, url: String?) {
            super.onPageCommitVisible(view, url)
            onPageFinished.invoke()
        }
    }

    private fun displayCoralCommentingInfo() {
        // Query parameters are appended in the order storyUrl, nightMode, build. The builder
        // encodes each value, so the story URL is escaped inside the query.
        val uriBuilder = Uri.parse(appConfig?.commetSite).buildUpon()
            .appendQueryParameter(STORY_URL_PARAM_NAME, getStoryURL())
            .appendQueryParameter(NIGHT_MODE_QUERY_KEY, PreferencesManager.getNightModeEnabled(requireContext()).toString())
            .appendQueryParameter(BUILD_QUERY_KEY, buildValue)

        // The user agent is set again before every load.
        binding.webviewCoralCommenting.settings.userAgentString = getString(R.string.app_user_agent)

        // Logged-in users get cookies set for the exact comment URL. Anyone else has all WebView
        // cookies removed before loading.
        if (SubscriptionManager.isLoggedIn(requireContext())) {
            binding.webviewCoralCommenting.setCookies(uriBuilder.toString())
        } else {
            clearCookies()
        }

        binding.webviewCoralCommenting.loadUrl(uriBuilder.toString())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar Up action first steps back through the WebView's history and only leaves
            // the screen when there is none.
            android.R.id.home -> {
                if (binding.webviewCoralCommenting.canGoBack()) {
                    binding.webviewCoralCommenting.goBack()
                } else {
                    requireActivity().onBackPressed()
                }
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Lets the host consume Back: returns true when the WebView went back a page, false when there
     * was no history.
     */
    fun webViewGoBack(): Boolean =
        if (binding.webviewCoralCommenting.canGoBack()) {
            binding.webviewCoralCommenting.goBack()
            true
        } else {
            false
        }


    /**
     * Removes every cookie held by the app's WebViews, not only the comment site's. API 22 and
     * later use removeAllCookies plus flush. Older versions sync through CookieSyncManager and do
     * nothing if the fragment has no context.
     */
    fun clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
        } else {
            context?.let {
                val cookieSyncMngr: CookieSyncManager = CookieSyncManager.createInstance(it)
                cookieSyncMngr.startSync()
                val cookieManager: CookieManager = CookieManager.getInstance()
                cookieManager.removeAllCookie()
                cookieManager.removeSessionCookie()
                cookieSyncMngr.stopSync()
                cookieSyncMngr.sync()
            }
        }
    }
}
