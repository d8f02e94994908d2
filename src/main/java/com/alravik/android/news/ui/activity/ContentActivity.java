package com.alravik.android.news.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.alravik.android.ads.entities.AdConfiguration;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.SavedContent;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.PaywallMeterDialogView;
import com.alravik.android.news.ui.view.PaywallMeterMessageView;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.SavedArticlesManager;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.StringTags;

/**
 * The base of the screens that show one piece of content: its save (bookmark) menu item, the
 * paywall meter message and modal, and the subscribe, sign-in and create-account flows that the
 * paywall starts.
 */
public abstract class ContentActivity extends BaseActivity {

    private Menu optionsMenu;
    private View paywallMeterSpacer;

    /** The app's ad configuration, for the screen's own ads. */
    protected AdConfiguration adConfig;
    /** Whether the save item is offered; a screen that shows an ad turns it off. */
    protected boolean isBookmarkAllowed = true;
    /** The link the screen was opened from, when ActivityDeepLink opened it. */
    protected String deepLinkString;

    private final Runnable hideMeterMessageRunnable = new Runnable() {
        @Override
        public void run() {
            View message = findViewById(R.id.paywall_meter_message);
            if (message instanceof PaywallMeterMessageView) {
                hidePaywallMeterMessage((PaywallMeterMessageView) message);
            }
        }
    };

    /**
     * The content the screen shows; null until it has loaded.
     */
    protected abstract Content getContent();

    /**
     * The id of the content the screen shows, known before the content itself has loaded.
     */
    protected String getContentId() {
        Content content = getContent();
        return content != null ? content.getId() : null;
    }

    //region menu

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        adConfig = ApplicationConfiguration.getAdConfig(this);
        deepLinkString = getIntent().getStringExtra(StringTags.DEEP_LINK);
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        optionsMenu = menu;
        MenuItem bookmark = menu.findItem(R.id.menuButtonBookmark);
        if (bookmark != null) {
            bookmark.setVisible(isBookmarkAllowed);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuButtonBookmark) {
            toggleSaved();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void toggleSaved() {
        String id = getContentId();
        if (id == null) {
            return;
        }
        if (SavedContent.isFavorite(id)) {
            SavedContent.remove(id);
            SavedArticlesManager.trackActionUnsaved(this);
        } else if (SavedContent.isSavedArticlesSpaceAvailable(this)) {
            AnalyticsUtility.trackGenericEvent("Saved Article", this);
            Content content = getContent();
            if (content != null) {
                AnalyticsUtility.gaArticleSave(this, content);
            }
            SavedContent.put(id);
            SavedArticlesManager.trackActionSaved(this);
        }
        updateFavoriteMenuItem(isActionBarWhite());
    }

    /**
     * Whether this screen was opened from a link: ActivityDeepLink hands the link on in the intent.
     */
    public boolean isFromDeepLink() {
        return getIntent() != null && getIntent().hasExtra(StringTags.DEEP_LINK);
    }

    /**
     * Whether the toolbar is light, so that its icons are drawn dark.
     */
    protected boolean isActionBarWhite() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            Drawable background = toolbar.getBackground();
            if (background instanceof ColorDrawable) {
                return ColorUtils.calculateLuminance(((ColorDrawable) background).getColor()) > 0.5;
            }
        }
        return !PreferencesManager.getNightModeEnabled(this);
    }

    /**
     * Shows the save item as on or off for the screen's content, off drawn to suit the toolbar.
     */
    public void updateFavoriteMenuItem(boolean actionBarWhite) {
        if (optionsMenu == null) {
            return;
        }
        MenuItem item = optionsMenu.findItem(R.id.menuButtonBookmark);
        if (item == null) {
            return;
        }
        boolean saved = SavedContent.isFavorite(getContentId());
        int icon = saved ? R.drawable.ic_fave_on
                : (actionBarWhite ? R.drawable.ic_fave_off_gray : R.drawable.ic_fave_off_white);
        item.setIcon(ContextCompat.getDrawable(this, icon));
        item.setChecked(saved);
    }

    //endregion

    //region paywall meter

    /**
     * The meter message is for metered readers: a metered paywall is on and the user has no access.
     */
    protected boolean shouldShowPaywallMeter() {
        FireflyConfig config = ApplicationConfiguration.getAppConfig(this).getFireFlyConfig();
        return Utils.isFireflyEnabled(config)
                && config.getPaywallType() == FireflyConfig.PayWallType.METER
                && !SubscriptionManager.hasAccess(this);
    }

    /**
     * Fills the meter message with the views left: the last two get their own texts.
     */
    protected void updatePaywallMeterMessage(PaywallMeterMessageView messageView) {
        if (messageView == null) {
            return;
        }
        int remaining = PreferencesManager.getRemainingMeteredContentViews(this, SubscriptionManager.isLoggedIn(this));
        if (remaining <= 0) {
            messageView.showUltimateMeterInfo();
        } else if (remaining == 1) {
            messageView.showPenultimateMeterInfo();
        } else {
            messageView.showMeterInfo(remaining);
        }
    }

    /**
     * The meter message of the asset meter, which counts the views used since the meter started
     * and always shows the count left.
     */
    protected void updateAssetPaywallMeterMessage(PaywallMeterMessageView messageView) {
        if (messageView == null) {
            return;
        }
        int remaining = PreferencesManager.getRemainingMeteredContentViews(this, SubscriptionManager.isLoggedIn(this));
        messageView.showMeterInfo(Math.max(remaining, 0));
    }

    /**
     * Shows the meter message; a sticky meter keeps it (and its spacer, so the content below
     * stays readable) until dismissed, otherwise it hides after the configured time.
     */
    protected void showPaywallMeterMessageSnackbar(PaywallMeterMessageView messageView, View stickySpacer) {
        if (messageView == null) {
            return;
        }
        FireflyConfig config = ApplicationConfiguration.getAppConfig(this).getFireFlyConfig();
        paywallMeterSpacer = stickySpacer;
        messageView.removeCallbacks(hideMeterMessageRunnable);
        messageView.setVisibility(View.VISIBLE);
        if (config.getPaywallMeterSticky()) {
            if (stickySpacer != null) {
                stickySpacer.setVisibility(View.INVISIBLE);
            }
        } else if (config.getPaywallMeterDismissTimer() > 0) {
            messageView.postDelayed(hideMeterMessageRunnable, config.getPaywallMeterDismissTimer() * 1000L);
        }
    }

    protected void hidePaywallMeterMessage(PaywallMeterMessageView messageView) {
        if (messageView != null) {
            messageView.removeCallbacks(hideMeterMessageRunnable);
            messageView.setVisibility(View.GONE);
        }
        if (paywallMeterSpacer != null) {
            paywallMeterSpacer.setVisibility(View.GONE);
        }
    }

    /**
     * The reader touched the content: a message that is not sticky goes away.
     */
    protected void userHidePaywallMeterMessage(PaywallMeterMessageView messageView) {
        if (!ApplicationConfiguration.getAppConfig(this).getFireFlyConfig().getPaywallMeterSticky()) {
            hidePaywallMeterMessage(messageView);
        }
    }

    /**
     * Shows the meter modal over the screen; the handler hears its subscribe button.
     */
    protected void showPaywallMeterModal(final PaywallMeterDialogView.InteractionHandler handler) {
        ViewGroup root = findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        PaywallMeterDialogView dialogView = new PaywallMeterDialogView(this);
        dialogView.addClickListener(handler);
        root.addView(dialogView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    //endregion

    //region paywall flows

    protected void startPaywallSubscribe(String fromSource, boolean skipSuccess, boolean isPremium) {
        AnalyticsUtility.trackSubscribeClickedEvent(fromSource, this);
        SubscriptionManager.subscribe(this, SubscriptionManager.isEligibleForRetarget(this));
    }

    protected void startPaywallSignIn(String fromSource) {
        AnalyticsUtility.trackSignInClickedEvent(fromSource, this);
        SubscriptionManager.launchLogin(this);
    }

    protected void startPaywallCreateAccount(String fromSource, String promoCode) {
        AnalyticsUtility.trackSubscribeClickedEvent(fromSource, this);
        SubscriptionManager.launchCreateAccount(this);
    }

    //endregion
}
