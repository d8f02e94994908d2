/*
 * Shows a promo or branded page inside a PromoViewContainer, launched by static factories that put
 * either a promo id or a direct URL into the Intent, plus section and ad flags. onCreate looks the
 * promo up by id, falls back to the URL extra, and when an Article is found runs paywall metering:
 * it registers the view, may show a meter modal or a meter message, and hides that message on the
 * first touch. A subscription-access LiveData observer hides the message once access is granted
 * and refreshes the paywall overlay. The promo and promoUrl fields are shared by page tracking,
 * sharing and getContent, and the paywall callbacks lead into the base activity's subscribe,
 * sign-in and create-account flows.
 */
package com.alravik.android.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.news.articles.ContentApiKt;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.Article;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.piano.PianoUtil;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.ui.view.PaywallMeterDialogView;
import com.alravik.android.news.ui.view.PaywallMeterMessageView;
import com.alravik.android.news.ui.view.PaywallView;
import com.alravik.android.news.ui.view.web.PromoViewContainer;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.ApiEnvironmentManager;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.SharingUtility;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.ParselyUtility;

public class ActivityPromo extends AdFreeContentActivity implements PaywallView.CloseableInteractionHandler {

    public static final String ARTICLE_URL = "article_url";
    public static final String HIDE_SHARE = "hide_share";
    public static final String SECTION_NAME = "section_name";
    private static final String AR_EXPERIENCE_TAG = "experienceID=";
    private static final String PROMO_ID = "promo_id";
    private static final String IS_AD = "is_ad";
    private static final String FROM_PUSH_ALERT = "from_push_alert";
    private PromoViewContainer promoViewContainer;
    private PaywallMeterMessageView paywallMeterMessageView;
    private PaywallMeterMessageView paywallMeterStickySpacer;
    private String promoUrl, originatingSection;
    /**
     * Null when no id extra was given or the looked-up content is not an Article; the activity
     * then works from promoUrl alone and skips all metering.
     */
    private Article promo;
    private boolean hideShare = false;

    @Override
    protected ActivityUpBehavior getActivityNavType() {
        return ActivityUpBehavior.BACK;
    }

    /**
     * Sets only the URL, so the status bar colour falls back to currentSection and the ad flag
     * reads as false.
     */
    public static Intent getBrandedContentLaunchIntent(final Context context, final String promoUrl) {
        Intent intent = new Intent(context, ActivityPromo.class);
        intent.putExtra(ARTICLE_URL, promoUrl);
        return intent;
    }
    
    public static Intent getPromoArticleIntent(final Context context, final Article promo, String sectionName) {
        return getPromoArticleIntent(context, promo, sectionName, false);
    }

    /**
     * Passes only the id, so onCreate must fetch the article again through ContentApiKt; no
     * ARTICLE_URL is set, so the page depends on that lookup returning an Article.
     */
    public static Intent getPromoArticleIntent(final Context context, final Article promo, String sectionName, boolean isAd) {
        Intent intent = new Intent(context, ActivityPromo.class);
        intent.putExtra(PROMO_ID, promo.getId());
        intent.putExtra(SECTION_NAME, sectionName);
        intent.putExtra(IS_AD, isAd);
        return intent;
    }

    /**
     * Passes the URL rather than the id, so promo stays null and the page loads without paywall
     * metering.
     */
    public static Intent getPromoURLIntent(final Context context, final Article promo, String sectionName, boolean isAd) {
        Intent intent = new Intent(context, ActivityPromo.class);
        intent.putExtra(ARTICLE_URL, promo.getUrl());
        intent.putExtra(SECTION_NAME, sectionName);
        intent.putExtra(IS_AD, isAd);
        return intent;
    }

    public static Intent getOembedIntent(final Context context, final String url, String sectionName){
        Intent i = new Intent(context, ActivityPromo.class);
        i.putExtra(ARTICLE_URL, url);
        i.putExtra(SECTION_NAME, sectionName);
        return i;
    }

    public static Intent getBreakingNewsAssociatedUrlIntent(final Context context, final String url, String sectionName){
        Intent i = new Intent(context, ActivityPromo.class);
        i.putExtra(ARTICLE_URL, url);
        i.putExtra(SECTION_NAME, sectionName);
        return i;
    }

    public static Intent getNavModuleIntent(final Context context, final NavModule navModule){
        Intent i = new Intent(context, ActivityPromo.class);
        i.putExtra(ARTICLE_URL, navModule.getUrl());
        // Uses the parent's name when the module has a parent, else its own; a module under a
        // parent named "Games" reports section "Games".
        i.putExtra(SECTION_NAME, navModule.getParent() == null ? navModule.getName() : navModule.getParent().getName());
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the views are looked up; LiveData delivers only once the activity is
        // at least started, by which time paywallMeterMessageView has been assigned.
        initLiveData();

        setContentView(R.layout.activity_promo);

        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        originatingSection = getIntent().getStringExtra(SECTION_NAME);

        // The launching section's colour wins; otherwise the inherited currentSection decides.
        if (originatingSection != null) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, Utils.getStatusBarColorForSection(this, originatingSection)));
        } else {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, Utils.getStatusBarColorForSection(this, currentSection)));
        }

        boolean isAd = getIntent().getBooleanExtra(IS_AD, false);
        // Ad pages cannot be bookmarked.
        isBookmarkAllowed = !isAd;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        if(isAd){
            getSupportActionBar().setTitle(R.string.article_recommended_browser_title);
        }

        // If we don't have a promo, but we have a promo id attempt to set the promo from the id.
        String promoId = getIntent().getStringExtra(PROMO_ID);
        if (promoId != null) {
            // Synchronous lookup against the production or non-production content set chosen by
            // ApiEnvironmentManager; non-Article content is ignored.
            Content content = ContentApiKt.getContent(ApiEnvironmentManager.isProduction(this), promoId);
            if (content instanceof Article) {
                promo = (Article) content;
            }
        }

        // Attempt to set the promo url from the promo.
        promoUrl = promo == null ? getIntent().getStringExtra(ARTICLE_URL) : promo.getUrl();

        NavModule sudokuModule = NewsContent.getNavigation(this, R.raw.nav_config).getModuleByName("sudoku");
        
        if (promoUrl != null && sudokuModule != null) {
            // Case-insensitive match against the "sudoku" module in the bundled nav config logs
            // the screen as "sudoku" under "games".
            if (promoUrl.equalsIgnoreCase(sudokuModule.getUrl())) {
                AnalyticsUtility.setScreenName("sudoku");
                AnalyticsUtility.gaScreenView(this, null, null, null, null, "games", null, null);
            }
        }

        setSnackBarFrame((FrameLayout)findViewById(R.id.snack_bar_frame));
        promoViewContainer = (PromoViewContainer) findViewById(R.id.promo_webview_container);

        paywallMeterMessageView = findViewById(R.id.paywall_meter_message);
        paywallMeterStickySpacer = findViewById(R.id.paywall_meter_message_sticky);

        if (promo != null) {
            PianoUtil.onArticleView(this, promo, paywallMeterMessageView, paywallMeterStickySpacer, deepLinkString);

            boolean isPremiumPaywalled = Utils.isPaywallDisabledByPreviousView(this, promo);
            boolean isPaywallMetered = Utils.isPaywallDisabledByMeter(this, promo);
            // Either rule is enough to open the content without the paywall.
            boolean disablePaywall = isPaywallMetered || isPremiumPaywalled;
            promoViewContainer.setData(promo, disablePaywall);

            if (isPaywallMetered) {
                // Registered before the counts are read, so usedMeteredViews already includes this
                // view.
                PreferencesManager.registerMeteredContentView(this, promo);
                if (shouldShowPaywallMeter()) {
                    int maxMeteredViews = PreferencesManager.getMaxMeteredContentViews(this, SubscriptionManager.isLoggedIn(this));
                    int usedMeteredViews = PreferencesManager.getUsedMeteredContentViews(this);
                    FireflyConfig fireflyConfig = ApplicationConfiguration.getAppConfig(this).getFireFlyConfig();
                    // The modal appears only on an exact match of remaining views; with max 10,
                    // used 7 and a configured count of 3 it shows, with a count of 2 the message
                    // path runs instead.
                    if (fireflyConfig.getPaywallShowModalAtContentViewsCount() == (maxMeteredViews - usedMeteredViews)) {
                        showPaywallMeterModal(new PaywallMeterDialogView.InteractionHandler() {
                            @Override
                            public void onSubscribeClicked() {
                                FireflyConfig fc = ApplicationConfiguration.getAppConfig(getApplicationContext()).getFireFlyConfig();
                                // The modal's button goes to account creation or subscription
                                // depending on configuration, with "metermodal" as the source and
                                // an empty analytics screen so no screen name is set.
                                if (Utils.isMeterModalRegister(getApplicationContext(), fc)) {
                                    ActivityPromo.this.onCreateAccountClicked("metermodal", "", "");
                                } else {
                                    ActivityPromo.this.onSubscribeClicked("metermodal", false, "");
                                }
                            }
                        });
                    } else {
                        // Skipped only when sticky mode is on and the user already closed the
                        // sticky message, which onCloseClicked records.
                        if (!ApplicationConfiguration.getAppConfig(this).getFireFlyConfig().getPaywallMeterSticky() || !PreferencesManager.getStickyPaywallMessageDismissed(this)) {
                            // Picks asset-based meter wording or the standard wording from the
                            // config.
                            if (ApplicationConfiguration.getAppConfig(getApplicationContext()).getFireFlyConfig().getAssetPaywallMeterEnabled()) {
                                updateAssetPaywallMeterMessage(paywallMeterMessageView);
                            } else {
                                updatePaywallMeterMessage(paywallMeterMessageView);
                            }
                            showPaywallMeterMessageSnackbar(paywallMeterMessageView, paywallMeterStickySpacer);
                            paywallMeterMessageView.setInteractionHandler(this);
                        }
                    }
                }
            }

            // Fires once: the first ACTION_DOWN hides the meter message and removes the listener;
            // returning false lets the container still handle the touch.
            promoViewContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        userHidePaywallMeterMessage(paywallMeterMessageView);
                        view.setOnTouchListener(null);
                    }
                    return false;
                }
            });

        } else {
            // If all else fails load from a url.
            promoViewContainer.setData(promoUrl);
            
        }
        // Read in onCreate so the menu callbacks see it when they run.
        hideShare = getIntent().getBooleanExtra(HIDE_SHARE, false);

        // Setup encapsulate paywall.
        if (SubscriptionManager.isAccessControlActive()) {
            // Paywall overlay buttons report back to this activity only while access control is
            // active.
            promoViewContainer.setPaywallViewInteractionHandler(this);
        }
    }

    private void initLiveData() {
        SubscriptionManager.getHasAccessLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // True means the user now has access; the overlay is refreshed on every change
                // either way.
                if (aBoolean) {
                    hidePaywallMeterMessage(paywallMeterMessageView);
                }
                refreshPaywall();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracks the article when resolved, else the raw URL; nothing is tracked when both are
        // null.
        if (promo != null) {
            ParselyUtility.trackPageView(promo);
        } else if (promoUrl != null) {
            ParselyUtility.trackPageView(promoUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ParselyUtility.pause();
    }

    public void share() {
        if (promo != null) {
            // Article pages share the article from the top-of-article entry point; URL-only pages
            // share just the URL.
            startActivity(SharingUtility.createSharePromoIntent(getApplicationContext(), promo, ActivityShare.ShareFrom.ARTICLE_TOP));
        } else {
            startActivity(SharingUtility.createSharePromoUrlIntent(getApplicationContext(), promoUrl));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.activity_promo, menu);
        // Share is hidden here when requested. onPrepareOptionsMenu keeps it hidden.
        if (hideShare) {
            MenuItem share = menu.findItem(R.id.button_articleShare);
            share.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem bookmarkItem = menu.findItem(R.id.menuButtonBookmark);
        MenuItem textSizeItem = menu.findItem(R.id.button_articleTextSize);
        MenuItem shareItem = menu.findItem(R.id.button_articleShare);
        // On a white bar the black share icon is used, otherwise the white one.
        boolean isWhite = isActionBarWhite();

        if (bookmarkItem != null) {
            bookmarkItem.setVisible(true);
            updateFavoriteMenuItem(isWhite);
        }

        if (textSizeItem != null) {
            textSizeItem.setVisible(true);
        }

        if(shareItem != null) {
            // Reapplies hideShare each time the menu is prepared.
            shareItem.setVisible(!hideShare);
            shareItem.setIcon(ContextCompat.getDrawable(getApplicationContext(), isWhite ?  R.drawable.ic_share_black : R.drawable.ic_share_white));
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Only share is handled here; every other item, including Up, goes to the base class.
            case R.id.button_articleShare:
                share();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected Content getContent() {
        // Null for URL-only pages.
        return promo;
    }

    public void refreshPaywall() {
        // Does nothing until the container has been looked up in onCreate.
        if (promoViewContainer != null) {
            promoViewContainer.setupPaywallOverlayView();
        }
    }

    @Override
    public void onSubscribeClicked(String fromSource, boolean skipSuccess, String analyticsScreen) {
        // An empty analyticsScreen leaves the current screen name unchanged.
        if (!analyticsScreen.isEmpty()) {
            AnalyticsUtility.setScreenName(analyticsScreen);
        }
        // The premium flag comes from the promo.
        startPaywallSubscribe(fromSource, skipSuccess, Utils.isPremiumPaywallBlock(getApplicationContext(), promo));
    }

    @Override
    public void onSignInClicked(String fromSource, String analyticsScreen) {
        if (!analyticsScreen.isEmpty()) {
            AnalyticsUtility.setScreenName(analyticsScreen);
        }
        startPaywallSignIn(fromSource);
    }

    @Override
    public void onCreateAccountClicked(String fromSource, String promoCode, String analyticsScreen) {
        if (!analyticsScreen.isEmpty()) {
            AnalyticsUtility.setScreenName(analyticsScreen);
        }
        startPaywallCreateAccount(fromSource, promoCode);
    }

    @Override
    public void onCloseClicked(String fromSource, String analyticsScreen) {
        if (!analyticsScreen.isEmpty()) {
            AnalyticsUtility.setScreenName(analyticsScreen);
        }
        // Persisted so later views suppress the sticky meter message.
        PreferencesManager.setStickyPaywallMessageDismissed(this, true);
        hidePaywallMeterMessage(paywallMeterMessageView);
    }
}
