/*
 * Renders an oEmbed snippet in a WebView by pasting its HTML into a bundled asset template and
 * loading it with a provider-specific base URL. setData checks whether the embed URL matches the
 * spike pattern, rescales iframe dimensions to the usable screen width, picks the Twitter or
 * generic template, applies night mode and loads the page. Navigations and popups are caught by
 * static client classes holding weak references to the view and forwarded to the article listener,
 * as a spike click with the parsed id or as an oembed click with the URL. The clients are
 * installed once both the data and the listener are present, in whichever order they arrive.
 */
package com.alravik.android.news.ui.view.natives;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alravik.android.content.news.articles.entities.Oembed;
import com.alravik.android.news.R;
import com.alravik.android.news.adapter.ArticleAdapter;
import com.alravik.android.news.utils.MinimalLifecycleListener;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.UtilNews;
import com.alravik.android.news.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class OembedView extends FrameLayout implements MinimalLifecycleListener {
    private WebView webView;
    private Oembed oembed;
    private ArticleAdapter.ArticleViewListener articleViewListener;
    private Pattern prestoRegex;
    private String spikeId;
    /**
     * setListenerWhenDataReceived records that a listener arrived before any data, so setData must
     * install the clients.
     */
    private boolean isSpike, setListenerWhenDataReceived;

    public OembedView(Context context) {
        super(context);
        init();
    }

    public OembedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OembedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.nativearticle_oembed, this);
        webView = (WebView) findViewById(R.id.webview_oembed);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Multiple-window support is what makes the WebView call onCreateWindow in
        // WebChromeClientCustom for pages that open popups.
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // Keeps the platform's default user agent and appends the app's own token after a space.
        settings.setUserAgentString(settings.getUserAgentString() + " " + getContext().getString(R.string.app_user_agent));
        // A scale of 1 together with overview mode and a wide viewport lets the WebView fit the
        // page width instead of using a fixed zoom.
        webView.setInitialScale(1);
        if(Build.VERSION.SDK_INT >= 21) { //If this is Lollipop or greater
            // setMixedContentMode exists only from API 21, hence the version check.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setListenerWhenDataReceived = false;
        prestoRegex = UtilNews.getOembedSpikeUrlCheckRegex(getContext().getApplicationContext());
        isSpike = false;
    }

    public void setData(Oembed oembed) {
        this.oembed = oembed;
        // A null URL is never a spike; spike state is reset on every call because the view may be
        // rebound to different data.
        if (oembed.getUrl() != null && prestoRegex.matcher(oembed.getUrl()).matches()) {
            isSpike = true;
            spikeId = UtilNews.parseArticleId(oembed.getUrl());
        } else {
            isSpike = false;
            spikeId = null;
        }

        String embedHtml = oembed.getHtml();

        // Resize iframe (native content) if the screen is smaller than the max_content_width set for tablets.
        if (embedHtml.contains("iframe")) {
            int olderWidth = oembed.getWidth();
            int olderHeight = oembed.getHeight();
            int screenWidth = Utils.getScreenWidth(getContext());
            int horizontalMargin = (int) (2 * getContext().getResources().getDimension(R.dimen.article_margin));
            int maxContentWidth = (int) getResources().getDimension(R.dimen.native_tablet_article_max_content_width);
            // Example: a 1200 px screen with 2 × 32 px margins leaves 1136 px, capped at a 900 px
            // maximum to 900; at density 2 newWidth is 450, and an old 600 × 400 frame gives ratio
            // 0.75 and newHeight 300.
            int screenContentWidth = screenWidth - horizontalMargin > maxContentWidth ? maxContentWidth : screenWidth - horizontalMargin;
            // Dividing by pixel density turns device pixels into the density-independent units the
            // markup's width is measured in.
            int newWidth = Math.round(screenContentWidth / Utils.getScreenPixelDensity(getContext()));
            double ratio = (newWidth * 1.0) / olderWidth;
            int newHeight = (int) Math.round(olderHeight * ratio);

            // Only attributes written exactly with double quotes and the reported size are
            // replaced; the new values use single quotes.
            embedHtml = embedHtml.replace("width=\"" + olderWidth + "\"", "width='" + newWidth + "'")
                    .replace("height=\"" + olderHeight + "\"", "height='" + newHeight + "'");
        }

        String baseUrl;
        String html;
        // Twitter has its own oembed html and this oembed is limited to screen size.
        if(oembed.getProvider().equalsIgnoreCase("twitter")) {
            html = UtilNews.getAndroidAssetFile(getContext(), "twitter_oembed.html");
            if (getResources().getBoolean(R.bool.isTablet)) {
                // If it's tablet, then the twitter oembed will be 75% of screen width
                html = html.replace("<!-- {{widthPercentage}} -->", "75%");
            } else {
               html = html.replace("<!-- {{widthPercentage}} -->", "100%");
            }
            // Each template is loaded with its own base URL, so relative references inside the
            // template and embed resolve against that origin.
            baseUrl = getResources().getString(R.string.twitter_base_url);
        } else {
            html = UtilNews.getAndroidAssetFile(getContext(), "oembed.html");
            baseUrl = getResources().getString(R.string.android_asset_base_url);
        }

        if (PreferencesManager.getNightModeEnabled(getContext())) {
            html = (UtilNews.replaceInTemplate(html, "theme", "dark"));
        }
        // The embed is inserted after the theme replacement, so its own markup is not run through
        // replaceInTemplate.
        html = html.replace("<!-- {{oembed}} -->", embedHtml);
        webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);

        // Installs the clients for a listener that was set before any data, and clears the flag so
        // it happens once.
        if (setListenerWhenDataReceived && articleViewListener != null) {
            setListenerWhenDataReceived = false;
            webView.setWebChromeClient(new WebChromeClientCustom(this));
            webView.setWebViewClient(new WebViewClientCustom(this));
        }
    }

    public void setArticleViewListener(ArticleAdapter.ArticleViewListener articleViewListener) {
        this.articleViewListener = articleViewListener;

        // With data already loaded the clients are installed at once; otherwise installation waits
        // for setData.
        if (oembed != null) {
            webView.setWebChromeClient(new WebChromeClientCustom(this));
            webView.setWebViewClient(new WebViewClientCustom(this));
        } else {
            setListenerWhenDataReceived = true;
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Static with a weak reference so the WebView's client does not keep the OembedView alive;
     * once the view is gone, navigations are simply blocked.
     */
    private static class WebViewClientCustom extends WebViewClient {
        private WeakReference<OembedView> ref;

        public WebViewClientCustom(OembedView oembedView) {
            ref = new WeakReference<OembedView>(oembedView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            OembedView oembedView = ref.get();
            if(oembedView == null) {
                return true;
            }

            // Every intercepted navigation is handed to the listener and then blocked by returning
            // true, so the WebView itself stays on the loaded embed.
            if (oembedView.isSpike) {
                oembedView.articleViewListener.onSpikeClicked(view, oembedView.oembed, oembedView.spikeId);
            } else {
                oembedView.articleViewListener.onOembedClicked(view, oembedView.oembed, request.getUrl().toString());
            }
            return true;
        }

        /**
         * Older platform versions call this String overload instead of the WebResourceRequest one;
         * both route clicks the same way.
         */
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            OembedView oembedView = ref.get();
            if(oembedView == null) {
                return true;
            }

            if (oembedView.isSpike) {
                oembedView.articleViewListener.onSpikeClicked(view, oembedView.oembed, oembedView.spikeId);
            } else {
                oembedView.articleViewListener.onOembedClicked(view, oembedView.oembed, url);
            }
            return true;
        }
    }

    private static class WebChromeClientCustom extends WebChromeClient {
        private WeakReference<OembedView> ref;

        public WebChromeClientCustom(OembedView oembedView) {
            ref = new WeakReference<OembedView>(oembedView);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            OembedView oembedView = ref.get();
            if(oembedView == null) {
                return false;
            }

            WebView vanillaWebView = new WebView(view.getContext());
            vanillaWebView.setWebViewClient(new WebViewClientCustom(oembedView));
            WebView.WebViewTransport transport = (WebView.WebViewTransport)resultMsg.obj;
            transport.setWebView(vanillaWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Cancelling the result and returning true dismisses JavaScript alerts, confirms and
            // prompts without showing any dialog.
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.cancel();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.cancel();
            return true;
        }
    }
}
