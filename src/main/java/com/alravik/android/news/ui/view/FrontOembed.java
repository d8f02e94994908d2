/*
 * Shows an embed in a WebView inside a frame with a progress bar and an error view. Content comes
 * one of two ways. loadAssetId fetches an Oembed entity and runs setData, and loadHtml fetches raw
 * markup and runs setHtml. Both wrap the markup in the oembed.html asset template and load it
 * against the android_asset base URL. The WebViewClient callbacks and the retrieval listeners
 * switch between the progress, error and page states. Link taps and new-window requests inside the
 * page open ActivityPromo instead of navigating, and onMeasure sizes the view from the embed's
 * aspect ratio.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alravik.android.common.ui.view.ErrorHandlingView;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.news.articles.entities.Oembed;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.activity.ActivityNavigation;
import com.alravik.android.news.ui.activity.ActivityPromo;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.FrontUtils;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.UtilNews;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.news.utils.WebViewKt;
import com.alravik.android.utils.GeneralUtilities;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;

public class FrontOembed extends FrameLayout {

    /**
     * The deepLinkUri argument may be null. The callback runs only from a single tap, and only
     * when a deep link is set or the oembed URL is non-empty.
     */
    public interface FrontOembedClickListener {
        void onFrontOembedClicked(Oembed oembedContent, Uri deepLinkUri);
    }

    /**
     * Used when the oembed width or height is zero. A 360 px wide content area then measures
     * ceil(360 / 1.3333) = 270 px tall.
     */
    public static final float DEFAULT_ASPECT_RATIO = 4.0f / 3.0f;
    /**
     * Appended to loadHtml URLs in night mode as the query pair prm-theme=dark.
     */
    private static String OEMBED_PRM_THEME_KEY = "prm-theme";
    private static String OEMBED_PRM_THEME_DARK = "dark";
    private WebView webView;
    private ProgressBar progressBar;
    private ErrorHandlingView errorHandlingView;
    private FrameLayout webFrame;
    private float aspectRatio;
    private Uri deepLinkUri;
    /**
     * "-1" means nothing has been requested and "" means content came through loadHtml. Any other
     * value is the current asset id, which loadAssetId checks for duplicates and the retry
     * listener reloads.
     */
    private String assetId;
    /**
     * Holds the URL after the dark-theme parameter is added. handleUrlRequest ignores navigation
     * to this exact string.
     */
    private String htmlUrl;
    /**
     * Height in dp from setOembedHeight. Zero means getResizedOembedHtml scales the embed height
     * from its own ratio.
     */
    private int viewHeight;
    private GestureDetector gestureDetector;
    private FrontOembedClickListener frontOembedClickListener;

    private boolean allowHtmlUserInteraction;  // default false unless setAllowUserInteraction=true

    /**
     * When true, onInterceptTouchEvent asks ancestor views not to intercept, so drags reach the
     * embedded page.
     */
    public void setAllowUserInteraction(boolean allowHtmlUserInteraction) {
        this.allowHtmlUserInteraction = allowHtmlUserInteraction;
    }

    public FrontOembed(Context context) {
        super(context);
        init();
    }

    public FrontOembed(final Context context, AttributeSet attrSet) {
        super(context, attrSet);
        init();
    }

    public FrontOembed(Context context, AttributeSet attrSet, int defStyle) {
        super(context, attrSet, defStyle);
        init();
    }

    public FrontOembed(Context context, AttributeSet attrSet, int defStyleAttr, int defStyleRes) {
        super(context, attrSet, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor runs this. assetId is set before setLayoutParams, so the requestLayout
     * guard already sees the "-1" sentinel.
     */
    private void init() {
        aspectRatio = DEFAULT_ASPECT_RATIO;
        assetId = "-1";
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.front_oembed, this);

        webView = findViewById(R.id.front_oembed_web_view);
        webFrame = findViewById(R.id.front_oembed_frame);
        errorHandlingView = findViewById(R.id.front_oembed_error_view);
        // The retry button of the error view runs OnRetryClickedListener.
        errorHandlingView.setData(getResources().getString(R.string.connectivity_title),
                                  getResources().getString(R.string.connectivity_error_message),
                                  true,
                                  new OnRetryClickedListener());

        progressBar = findViewById(R.id.front_oembed_progress_bar);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With multiple windows enabled, window.open and target links reach onCreateWindow in
        // FrontOembedWebChromeClient rather than loading in place.
        webSettings.setSupportMultipleWindows(true);
        String userAgent = webSettings.getUserAgentString();
        // Appends the app's version string to the default WebView user agent instead of replacing
        // it.
        webSettings.setUserAgentString(
                userAgent + getContext().getString(R.string.app_user_agent_version, ApplicationConfiguration.getAppConfig(getContext())));
        webSettings.setUseWideViewPort(true);
        webView.setWebChromeClient(new FrontOembedWebChromeClient());
        webView.setWebViewClient(new FrontOembedWebViewClient(this));
        webView.setVerticalScrollBarEnabled(false);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newHeightMeasureSpec = heightMeasureSpec;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no height constraint, derive the height from the available width and the aspect ratio.
            int height = (int) Math.ceil((MeasureSpec.getSize(widthMeasureSpec) - (webFrame.getPaddingLeft() + webFrame.getPaddingRight())) / aspectRatio);

            // Example: width 1080 px, left and right padding 16 + 16, ratio 16/9. The content
            // height is ceil(1048 / 1.7778) = 590, and top and bottom padding of 16 + 16 make the
            // exact spec 622. Other height modes pass through unchanged.
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height + webFrame.getPaddingTop() + webFrame.getPaddingBottom(), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This runs on every intercept pass, so the flag is applied again for each gesture.
        // Passing true stops parents such as a swipe-refresh layout from taking the touch stream.
        requestDisallowInterceptTouchEvent(allowHtmlUserInteraction);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void requestLayout() {
        // Layout requests are dropped until a content source is set, meaning a real asset id or a
        // non-null htmlUrl. showWebView then calls requestLayout so the measured height is
        // applied.
        if ((assetId == null || assetId.equals("-1")) && htmlUrl == null) {
            return;
        }

        super.requestLayout();
    }

    private void setData(Oembed oembed) {
        // Runs before the load so the next measure pass uses this embed's ratio.
        setAspectRatio(oembed.getWidth(), oembed.getHeight());

        String html = getAssetFileHtml(getResizedOembedHtml(oembed));
        if (PreferencesManager.getNightModeEnabled(getContext())) {
            html = UtilNews.replaceInTemplate(html, "theme", "dark");
        }
        // The android_asset base URL lets relative references in the template resolve against the
        // app's bundled assets.
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);

        // The detector is installed only for asset-id content. loadHtml removes the touch
        // listener.
        setWebViewGestureDetector(oembed);
    }

    /**
     * Rewrites the embed's width and height attributes to fit the screen in dp. The match needs
     * the exact double-quoted values, so markup written differently is left unchanged. Example:
     * screen 1080 px, density 3, padding 48 px gives new_width floor(1032 / 3) = 344.
     */
    private String getResizedOembedHtml(Oembed oembed) {
        String html = oembed.getHtml();
        int width = oembed.getWidth();
        int device_width = Utils.getScreenWidth(getContext());
        float scale = Utils.getScreenPixelDensity(getContext());
        int new_width = (int) Math.floor((device_width - (webFrame.getPaddingLeft() + webFrame.getPaddingRight())) / scale);
        int height = oembed.getHeight();

        if (viewHeight == 0) {
            // A 560 x 315 embed at new_width 344 gives floor(315 * 344 / 560) = floor(193.5) =
            // 193.
            int ratio = (int) Math.floor((float) height * ((float) new_width / (float) width));
            html = html.replace("width=\"" + width + "\"", "width='" + new_width + "'");
            html = html.replace("height=\"" + height + "\"", "height='" + ratio + "'");
        } else {
            html = html.replace("width=\"" + width + "\"", "width='" + new_width + "'");
            // A stored viewHeight replaces the proportional height, but the width is still fitted
            // to the screen.
            html = html.replace("height=\"" + height + "\"", "height='" + viewHeight + "'");
        }

        return html;
    }

    private String getAssetFileHtml(String oembedHtml) {
        // The template must contain the marker comment exactly. If it does not, replace inserts
        // nothing.
        return UtilNews.getAndroidAssetFile(getContext(), "oembed.html")
                       .replace("<!-- {{oembed}} -->", oembedHtml);
    }

    /**
     * The context must be an ActivityNavigation, or the cast throws. The height is in dp and
     * converted to px for the layout params. A non-positive height restores the default params but
     * keeps any earlier viewHeight, and viewHeight affects only later setData calls.
     */
    public void setOembedHeight(final int height) {
        ((ActivityNavigation) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (height > 0) {
                    FrontOembed.this.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, FrontUtils.dpToPx(getContext(), height)));
                    viewHeight = height;
                } else {
                    FrontOembed.this.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
        });
    }

    private void setWebViewGestureDetector(final Oembed oembed) {
        // Create a gesture detector that detects a single tap for the web view.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // If there is a deep link intent or oembed url, call the click listener.
                if (deepLinkUri != null || (oembed.getUrl() != null && !oembed.getUrl().isEmpty())) {
                    if (frontOembedClickListener != null) {
                        frontOembedClickListener.onFrontOembedClicked(oembed, deepLinkUri);
                    }
                }

                // consume the tap
                return true;
            }
        });

        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the detector returns true, the WebView's own handling of that event is
                // skipped, so a recognised single tap does not reach the page.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void setAspectRatio(int width, int height) {

        // Example: 560 x 315 gives 1.7778. A zero width or height falls back to the 4:3 default,
        // which also avoids dividing by zero.
        if (width != 0 && height != 0) {
            aspectRatio = (1f * width) / (1f * height);
        } else {
            aspectRatio = DEFAULT_ASPECT_RATIO;
        }
    }

    public void loadAssetId(String assetId) {
        // The same id is ignored, so repeated binds do not refetch. The retry listener resets the
        // field to "-1" first so the same id loads again.
        if (!this.assetId.equals(assetId)) {
            this.assetId = assetId;
            boolean isProduction = ApiEnvironmentManager.isProduction(getContext());
            ContentApiKt.loadContent(isProduction, assetId, ContentRetriever.CachePolicy.PREFER_FRESH, new OembedRetrievalListener(this));
            // Progress shows at once, and OembedRetrievalListener later calls setData or
            // showError.
            showProgress();
        }
    }

    public void loadHtml(String url) {
        // An empty assetId makes the retry listener skip this view. The requestLayout guard then
        // depends on htmlUrl.
        this.assetId = "";
        // Removes the tap detector so touches go straight to the page.
        webView.setOnTouchListener(null);

        if (PreferencesManager.getNightModeEnabled(getContext())) {
            url = Uri.parse(url).buildUpon().appendQueryParameter(OEMBED_PRM_THEME_KEY, OEMBED_PRM_THEME_DARK).toString();
        }

        htmlUrl = url;
        // Cookies are placed on the WebView for this URL first, so the CookieManager lookup below
        // can read them back.
        WebViewKt.setCookies(webView, htmlUrl);
        ContentRetriever.CachePolicy cachePolicy = ContentRetriever.CachePolicy.STRICT_FRESHNESS;
        // The cookie goes on this request alone, not into the policy's headers that every later
        // request of that policy sends.
        String cookie = CookieManager.getInstance().getCookie(htmlUrl);
        ContentRetriever.loadRawResult(url, cachePolicy, cookie, new HtmlRetrievalListener(this));
    }

    private void setHtml(byte[] result) {
        // The bytes are decoded with the platform default charset, while the load call declares
        // utf-8. This path keeps the aspect ratio as it is and does no resizing.
        String html = getAssetFileHtml(new String(result, Charset.defaultCharset()));

        if (PreferencesManager.getNightModeEnabled(getContext())) {
            html = UtilNews.replaceInTemplate(html, "theme", "dark");
        }
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }

    /**
     * showError, showWebView and showProgress each leave exactly one of the error view, the
     * WebView and the progress bar visible.
     */
    private void showError() {
        errorHandlingView.setVisibility(VISIBLE);
        webView.setVisibility(INVISIBLE);
        progressBar.setVisibility(GONE);
    }

    private void showWebView() {
        // The call comes before the visibility changes so the next measure reapplies the aspect
        // ratio.
        requestLayout();

        errorHandlingView.setVisibility(GONE);
        webView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    private void showProgress() {
        errorHandlingView.setVisibility(GONE);
        webView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    public void setFrontOembedClickListener(FrontOembedClickListener frontOembedClickListener) {
        this.frontOembedClickListener = frontOembedClickListener;
    }

    /**
     * A weak reference lets a pending request finish without keeping a detached view alive.
     * Callbacks that arrive after the view is collected are dropped.
     */
    private static class HtmlRetrievalListener implements ContentRetrievalListener<byte[]> {

        private WeakReference<FrontOembed> ref;

        HtmlRetrievalListener(FrontOembed oembed) {
            ref = new WeakReference<>(oembed);
        }

        @Override
        public void onResponse(byte[] result) {
            FrontOembed oembed = ref.get();
            if (oembed == null) {
                return;
            }

            oembed.setHtml(result);
        }

        @Override
        public void onError(Exception error) {
            FrontOembed oembed = ref.get();
            if (oembed == null) {
                return;
            }

            oembed.showError();
        }

    }

    private static class OembedRetrievalListener implements ContentRetrievalListener<Content> {

        private WeakReference<FrontOembed> ref;

        OembedRetrievalListener(FrontOembed oembed) {
            ref = new WeakReference<>(oembed);
        }

        @Override
        public void onResponse(Content result) {
            FrontOembed oembed = ref.get();
            if (oembed == null) {
                return;
            }
            if (result instanceof Oembed) {
                oembed.setData((Oembed) result);
            } else {
                // Any content type other than Oembed takes the error path and shows the retry
                // view.
                onError(new ClassCastException("Expected Oembed, got " + result.getClass().getSimpleName()));
            }
        }

        @Override
        public void onError(Exception error) {
            FrontOembed oembed = ref.get();
            if (oembed == null) {
                return;
            }

            oembed.showError();
        }

    }

    private class OnRetryClickedListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // Retry only reloads asset ids. Views loaded through loadHtml have assetId "" and are
            // skipped. The stored id is reset first so loadAssetId does not ignore the same id.
            if (FrontOembed.this.assetId != null && !FrontOembed.this.assetId.equals("-1")
                    && !FrontOembed.this.assetId.isEmpty()) {
                String retryId = FrontOembed.this.assetId;
                FrontOembed.this.assetId = "-1";
                loadAssetId(retryId);
            }
        }
    }

    /**
     * It also holds the view weakly. onPageStarted and onPageFinished run for loadDataWithBaseURL
     * loads too, so every load moves through progress to page.
     */
    public static class FrontOembedWebViewClient extends WebViewClient {

        private WeakReference<FrontOembed> ref;

        FrontOembedWebViewClient(FrontOembed oembed) {
            ref = new WeakReference<>(oembed);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            FrontOembed oembed = ref.get();
            if (oembed == null) {
                return;
            }

            oembed.showProgress();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            FrontOembed oembed = ref.get();
            if (oembed == null) {
                return false;
            }

            if (request != null && request.getUrl() != null) {
                oembed.handleUrlRequest(request.getUrl().toString());
            }
            // Returning true keeps the WebView from ever navigating itself, and handleUrlRequest
            // decides instead. It returns false only once the view is gone, which lets the WebView
            // load normally.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            FrontOembed oembed = ref.get();
            if (oembed == null) {
                return;
            }

            oembed.showWebView();
        }

    }

    public class FrontOembedWebChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            String url = null;
            try {
                // This first tries the focused link's href and falls back to the hit-test extra.
                // The URL may still be null when it is passed on.
                Message href = view.getHandler().obtainMessage();
                view.requestFocusNodeHref(href);
                url = href.getData().getString("url");
            } catch (NullPointerException e) {
                // These can be null in some cases based on the source of the iframe, so let's suppress this warning.
            }

            if (url == null) {
                url = view.getHitTestResult().getExtra();
            }

            Intent intent = ActivityPromo.getOembedIntent(getContext(), url, ActivityNavigation.getCurrentSection().getName());
            getContext().startActivity(intent);
            // Returning false means no new WebView window is created, so the request only opens
            // ActivityPromo.
            return false;
        }

    }

    private void handleUrlRequest(final String url) {
        // A request for the URL this view loaded itself is ignored. Any other URL opens
        // ActivityPromo tagged with the current section name.
        if (url.equals(htmlUrl)) {
            return;
        }

        String section = ActivityNavigation.getCurrentSection().getName();
        Intent intent = ActivityPromo.getOembedIntent(getContext(), url, section);

        getContext().startActivity(intent);
    }

    public Uri getDeepLinkUri() {
        return deepLinkUri;
    }

    public void setDeepLinkUrl(String deepLinkUrl) {
        // The parsed Uri is read by the tap handler and by getDeepLinkUri.
        deepLinkUri = GeneralUtilities.safelyParseAndroidUri(deepLinkUrl);
    }

}
