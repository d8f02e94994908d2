/*
 * Shows a support page. It downloads an HTML template, fills its bracketed placeholders from local
 * and remote configuration, and loads the result into a WebView. The download starts in onCreate
 * and is cancelled in onStop. onStart restarts it only when no request is pending and the page has
 * not yet been shown. The listener holds the activity weakly, so a pending download does not keep
 * a finished activity alive.
 */
package com.alravik.android.news.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.appconfig.LocalPropertiesConfiguration;
import com.alravik.android.news.entities.appconfig.LocalProperty;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.List;

/**
 * This activity is for subscription support page or user support
 */
public class ActivitySubscriptionSupport extends ActivityLawyerese {
    /**
     * The pending download. It is null when onStop has cancelled it, and is not cleared after a
     * successful load.
     */
    protected CancelableRequest activeRequest;
    protected ContentRetrievalListener<byte[]> listener;
    /**
     * Set to true once the filled-in HTML is in the WebView, which stops onStart from downloading
     * again.
     */
    private boolean supportPageShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subcription_support);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);

        setToolbarTitleDefault();

        listener = new SubscriptionSupportPageRetrievalListener(this);

        // Fetched with strict freshness on each create, and again on start if a stop cancelled it;
        // placeholders in this page are filled in after download.
        String param = "https://www.cdn-host.example/android/uscp/SubscriptionSupport.html";
        activeRequest = ContentRetriever.loadRawResult( param,
                ContentRetriever.CachePolicy.STRICT_FRESHNESS, listener);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start, onCreate's request already exists, so nothing new is fetched. After
        // a stop has cancelled an unfinished download, the request is null and the page is
        // unshown, so the fetch is repeated.
        if (activeRequest == null && !supportPageShown) {
            activeRequest = ContentRetriever.loadRawResult(
                    "https://www.cdn-host.example/android/uscp/SubscriptionSupport.html",
                    ContentRetriever.CachePolicy.STRICT_FRESHNESS, listener);
        }
    }

    @Override
    protected void onStop() {
        // Cancelled before super.onStop and set to null, so the next onStart knows to refetch.
        if (activeRequest != null) {
            activeRequest.cancel();
            activeRequest = null;
        }

        super.onStop();
    }

    @Override
    public ActivityUpBehavior getActivityNavType() {
        return ActivityUpBehavior.BACK;
    }

    private static class SubscriptionSupportPageRetrievalListener implements ContentRetrievalListener<byte[]> {

        private WeakReference<ActivitySubscriptionSupport> activityRef;

        SubscriptionSupportPageRetrievalListener (ActivitySubscriptionSupport activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(byte[] content) {
            // The bytes are decoded with the device's default charset.
            String htmlText = new String(content, Charset.defaultCharset());
            ActivitySubscriptionSupport activity = activityRef.get();
            // If the activity has already been collected, the downloaded page is dropped.
            if (activity != null) {
                activity.requestSupportHtml(htmlText);
            }
        }

        @Override
        public void onError(Exception e) {
        }
    }

    private void requestSupportHtml(String htmlText) {

        List<? extends LocalProperty> properties = LocalPropertiesConfiguration.getLocalPropsConfig(getApplicationContext()).getLocalProperties();
        String siteCode = ApplicationConfiguration.getAppConfig(getApplicationContext()).getSiteCode();

        // Stays empty when no local property matches the site code. When several match, the loop
        // keeps the last one.
        String publicationName = "";
        // This one site code gets a fixed name instead of a lookup in the local properties.
        if(siteCode.equalsIgnoreCase("USAT")){
            publicationName = "National Daily";
        }else {
            for (int i=0; i<properties.size(); i++) {
                if (properties.get(i).getSiteCode().equals(siteCode)) {
                    publicationName = properties.get(i).getPublicationName();
                }
            }
        }

        FireflyConfig fireflyConfig = ApplicationConfiguration.getAppConfig(getApplicationContext()).getFireFlyConfig();

        // String.replace substitutes every occurrence of each placeholder, not just the first.
        htmlText = htmlText.replace("[PUBLICATION]", publicationName);
        htmlText = htmlText.replace("[SUPPORT_EMAIL]", fireflyConfig.getSupportEmail());
        htmlText = htmlText.replace("[SUPPORT_PHONE]", fireflyConfig.getSupportPhone());
        htmlText = htmlText.replace("[PRICE]", fireflyConfig.getSubscriptionPrice());

        WebView subscriptionTextWebView = (WebView) findViewById(R.id.subscriptionSupportText);
        // The page is loaded from the string with an empty base URL. The flag is set only after
        // this, so a failed or unfinished download still allows onStart to retry.
        subscriptionTextWebView.loadDataWithBaseURL("", htmlText, "text/html", "utf-8", null);
        supportPageShown = true;
    }
}
