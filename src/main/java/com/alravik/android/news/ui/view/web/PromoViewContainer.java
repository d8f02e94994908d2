/*
 * Frame that shows a promo or article page in a child WebView and, when access control is active,
 * a paywall overlay above it. setData stores either a Content or a plain URL. The WebView is
 * configured and loaded in onAttachedToWindow, and setData loads at once only if the view is
 * already attached. populateWebView picks the URL, applies build, tracking, host and theme
 * changes, sends a random gnt-ub header bucket and sets cookies before loading. Once a page
 * finishes, the content is recorded as viewed either straight away or on the first scroll.
 */
package com.alravik.android.news.ui.view.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.PaywallView;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.ReaderProfileRepository;
import com.alravik.android.news.utils.SubscriptionUtility;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.news.utils.WebViewKt;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.GeneralUtilities;

import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Random;

public class PromoViewContainer extends FrameLayout {

    private WebView promoWebview;
    private Content content;
    private String contentUrl;
    private PaywallView paywallView;
    private View paywallViewWrapper;
    private View.OnTouchListener onTouchListener;
    private FireflyConfig fireflyConfig;
    /**
     * Whether the paywall was forced onto this content; it is passed to Utils.isPaywallBlock.
     */
    private boolean isPaywallForceAppended;
    /**
     * Query parameter name and value appended to the page URL when night mode is on.
     */
    private static String OEMBED_PRM_THEME_KEY = "prm-theme";
    private static String OEMBED_PRM_THEME_DARK = "dark";


    public PromoViewContainer(Context context) {
        super(context);
        init();
    }

    public PromoViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PromoViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        isPaywallForceAppended = false;
        // When access control is off at construction, fireflyConfig stays null, which keeps the
        // paywall overlay hidden.
        if (SubscriptionManager.isAccessControlActive()) {
            fireflyConfig = ApplicationConfiguration.getAppConfig(getContext()).getFireFlyConfig();
        }
    }

    public void setData(Content content, boolean hasPaywallForceAppended) {
        this.content = content;
        // Before attach only the content is stored, and onAttachedToWindow loads it later.
        if (isAttachedToWindow()) {
            populateWebView();
        }
        // This is stored before setupPaywallOverlayView, which reads it.
        isPaywallForceAppended = hasPaywallForceAppended;

        if (content instanceof Article) {
            AnalyticsUtility.trackInAppBrowserEvent(((Article) content).getSection(), getContext());
        }

        if (SubscriptionManager.isAccessControlActive()) {
            setupPaywallOverlayView();
        }
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        // The listener is kept so setUpWebView can apply it to the WebView found on attach. Since
        // super is not called, the container itself keeps no listener; touches go to the WebView
        // instead.
        onTouchListener = l;
        if (promoWebview != null) {
            promoWebview.setOnTouchListener(l);
        }
    }

    public void setData(String data) {
        // A URL set here takes precedence over the content's URL in populateWebView.
        contentUrl = data;
        if (isAttachedToWindow()) {
            populateWebView();
        }
    }

    public void setPaywallViewInteractionHandler(PaywallView.InteractionHandler interactionHandler) {
        // This call has no effect until setupPaywallOverlayView has looked up paywallView.
        if (paywallView != null)
            paywallView.setInteractionHandler(interactionHandler);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In layout editor previews no WebView is set up or loaded.
        if (isInEditMode()) {
            return;
        }
        // Runs on every attach, so reattaching the view reloads the page.
        setUpWebView();
        populateWebView();
    }

    private void setUpWebView() {
        promoWebview = findViewById(R.id.promo_webview);
        if (onTouchListener != null) {
            promoWebview.setOnTouchListener(onTouchListener);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(promoWebview, true);
        WebSettings webSettings = promoWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        String defaultUserAgentString = webSettings.getUserAgentString();
        // The app's user agent string, formatted with "6.10", is appended to the WebView's default
        // agent.
        String userAgentString = defaultUserAgentString + getContext().getString(R.string.app_user_agent_version,
                "6.10");
        webSettings.setUserAgentString(userAgentString);

        // Requests from the page to open new windows are handled by WebChromeClientCustom.
        promoWebview.setWebChromeClient(new WebChromeClientCustom());
    }

    private void populateWebView() {

        String dataSource = contentUrl;
        // The content's URL is used only when the content is a promo and no explicit URL was set.
        if ((dataSource == null) &&
            (content != null) &&
            content.isPromo()) {
            dataSource = content.getUrl();
        }

        if (dataSource == null) {
            return;
        }

        // URLs containing "taboola.com" are loaded without the build and ITM changes.
        if (!dataSource.contains("taboola.com")) {
            String buildKey = getContext().getResources().getBoolean(R.bool.isTablet) ? "native-web_a_t" : "native-web_a_p";
            try {
                // On a phone, for example, the URL gains build=native-web_a_p and then passes
                // through Utils.includeITM. On URISyntaxException, dataSource keeps the value it
                // had before the try.
                Uri builtUri = Utils.appendUri(dataSource, "build=" + buildKey);
                dataSource = Utils.includeITM(builtUri.toString());
            } catch (URISyntaxException ignored) {
            }
        }

        // In-depth content URLs are rewritten through Utils.getAppHostUrl.
        if (NewsContent.isInDepthContent(dataSource)) {
            dataSource = Utils.getAppHostUrl(getContext(), dataSource);
        }
        // Parsed after the in-depth host rewrite, so night mode keeps the rewritten host.
        Uri dataSourceUri = Uri.parse(dataSource);
        if (PreferencesManager.getNightModeEnabled(getContext())) {
            dataSource = dataSourceUri
                    .buildUpon()
                    .appendQueryParameter(OEMBED_PRM_THEME_KEY, OEMBED_PRM_THEME_DARK)
                    .toString();
        }

        Random r = new Random();
        // nextInt(49) returns 0..48, so the default bucket is 1..49.
        String randomBucket = "" + (r.nextInt(49) + 1);
        HashMap<String, String> promoHeadersMap = new HashMap<>();
        promoHeadersMap.put("gnt-ub", randomBucket);

        ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(getContext());
        boolean isPremiumSubscriptionConfigured = SubscriptionUtility.isPremiumSubscriptionConfigured(appConfig.getAccessSkus(), appConfig.getFeatureSkus());
        if (isPremiumSubscriptionConfigured) {
            // When a premium subscription is configured, the bucket under the same header key is
            // replaced with a value from 51..99. Bucket 50 is never sent.
            randomBucket = "" + (r.nextInt(49) + 51);
            promoHeadersMap.put("gnt-ub", randomBucket);
        }

        // Cookies are set for the final URL before loadUrl, so they go with the first request.
        WebViewKt.setCookies(promoWebview, dataSource);

        // A fresh client is installed on every load.
        promoWebview.setWebViewClient(new SchemingWebViewClient());

        promoWebview.loadUrl(dataSource, promoHeadersMap);

    }

    private class SchemingWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            String url = request.getUrl().toString();
            Log.d(SchemingWebViewClient.class.getSimpleName(), "URL: " + url);
            boolean isOverriding = false;

            // Only these schemes are handed to other apps. For geo, only URLs that begin with
            // "geo:0,0?q=" qualify.
            if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:") || url.startsWith("geo:0,0?q=") || (url.startsWith("maps:"))) {
                Intent intent = GeneralUtilities.getActionViewIntent(webView.getContext(), url);
                if (intent != null) {
                    webView.getContext().startActivity(intent);
                    // When no intent is returned, isOverriding stays false and the WebView loads
                    // the URL itself.
                    isOverriding = true;
                }
            }

            return isOverriding;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (content != null) {
                // On API 23 and later, when the page can scroll down, viewed tracking waits for
                // the first scroll. The listener then removes itself, so that scroll records the
                // view once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && promoWebview.canScrollVertically(1)) {
                    promoWebview.setOnScrollChangeListener(new OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            RealmDb.trackViewedContent(content.getId());
                            ReaderProfileRepository.updateSectionsProfile(content, v.getContext());
                            promoWebview.setOnScrollChangeListener(null);
                        }
                    });
                } else {
                    // Pages that cannot scroll down, and older API levels, are recorded
                    // immediately.
                    RealmDb.trackViewedContent(content.getId());
                    ReaderProfileRepository.updateSectionsProfile(content, view.getContext());
                }
            }
        }
    }


    public void setupPaywallOverlayView() {
        // Overlay views are looked up once and cached in their fields.
        if (paywallView == null) {
            paywallView = findViewById(R.id.paywall_overlay_view);
        }
        if (paywallViewWrapper == null) {
            paywallViewWrapper = findViewById(R.id.paywall_wrapper);
        }

        /**
         * Disable all touch events (visible only when paywall is displayed)
         */
        paywallViewWrapper.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The overlay is shown only when a firefly config and content exist and
        // Utils.isPaywallBlock returns true; otherwise the wrapper is set to GONE.
        if (fireflyConfig != null &&
                content != null &&
                Utils.isPaywallBlock(getContext(), fireflyConfig, content, isPaywallForceAppended, false)) {
            boolean isLoggedIn = SubscriptionManager.isLoggedIn(getContext());
            boolean noSubscriptionAccess = !SubscriptionManager.hasSubscriptionAccess(getContext());
            boolean noGupAccess = !SubscriptionManager.hasGupAccess(getContext());
            // For this view the registration and subscription flags are fixed at false, the
            // first-card flag at true, and the fixed string "articlesnippet" is passed to the
            // mapper.
            boolean isPaywallRegistrationEnabled = false;
            boolean isPaywallSubscriptionEnabled = false;
            boolean isFirstYahooCard = true;
            boolean isPremiumContent = Utils.isPremiumPaywallBlock(getContext(), content);
            boolean shouldDisplayRegistrationContentMessaging = content.isRegistrationRequired();
            boolean hasUsedRegistrationViews = Utils.hasUsedRegistrationViews(getContext());

            PaywallView.ViewModel paywallViewModel = PaywallView.ViewModel.Mapper.map(fireflyConfig,
                    isLoggedIn,
                    noSubscriptionAccess,
                    noGupAccess,
                    "articlesnippet",
                    isPaywallRegistrationEnabled,
                    isPaywallSubscriptionEnabled,
                    isFirstYahooCard,
                    isPremiumContent,
                    shouldDisplayRegistrationContentMessaging,
                    hasUsedRegistrationViews,
                    getContext());

            paywallView.setData(paywallViewModel);
            // The wrapper becomes visible only after the overlay has received its model.
            paywallViewWrapper.setVisibility(View.VISIBLE);
        } else {
            paywallViewWrapper.setVisibility(View.GONE);
        }
    }
}
