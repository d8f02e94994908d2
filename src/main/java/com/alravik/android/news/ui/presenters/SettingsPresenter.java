/*
 * Builds and drives a settings screen: it parses a preference tree from a raw resource, adds one
 * alert switch per alert tag, restores stored values, hides entries according to subscription
 * state and app configuration, and hands the flattened list to the view. setView must run first,
 * because it sets the view, config and listener and triggers the whole load. setTarget, if used,
 * must come before setView so that loading can open the screen holding that preference. LiveData
 * observers keep account and ad-free entries in step with login and access changes for the
 * lifetime of the view's context. Click methods forward to the listener, and the resolve methods
 * map each preference id to a view call, a push-service setting or a stored value.
 */
package com.alravik.android.news.ui.presenters;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.alravik.android.ads.AdUtility;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.AlertTag;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.settings.Action;
import com.alravik.android.news.entities.settings.ActionItem;
import com.alravik.android.news.entities.settings.ActivityItem;
import com.alravik.android.news.entities.settings.AlertsSwitchPreference;
import com.alravik.android.news.entities.settings.BooleanPreference;
import com.alravik.android.news.entities.settings.CheckBoxPreference;
import com.alravik.android.news.entities.settings.EditTextPreference;
import com.alravik.android.news.entities.settings.LawyereseItem;
import com.alravik.android.news.entities.settings.ListPreference;
import com.alravik.android.news.entities.settings.PrefId;
import com.alravik.android.news.entities.settings.PrefType;
import com.alravik.android.news.entities.settings.PreferenceCollection;
import com.alravik.android.news.entities.settings.PreferenceElement;
import com.alravik.android.news.entities.settings.PreferenceScreen;
import com.alravik.android.news.entities.settings.Settings;
import com.alravik.android.news.entities.settings.SwitchPreference;
import com.alravik.android.news.entities.settings.TimePreference;
import com.alravik.android.news.ui.view.nav.SettingsView;
import com.alravik.android.news.utils.AlertTagsManager;
import com.alravik.android.news.utils.AlertsHelper;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.SubscriptionUtility;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class SettingsPresenter {
    /**
     * Root of the parsed preference tree. It is null until loadSettings parses the raw resource,
     * and most lookups below dereference it without a check.
     */
    private PreferenceScreen settings = null;
    private ApplicationConfiguration appConfig;
    private SettingsView view;
    /**
     * Id of a preference to open on load. It is cleared after the first lookup, so it applies to
     * one load only.
     */
    private String target;
    /**
     * Gates the meter-reset and clear-viewed-articles entries. setView sets it to false and
     * nothing in this class changes it, so the has-access observer always hides those two entries.
     */
    private boolean debugMetered;
    /**
     * Receives forwarded clicks. setView assigns the view here, so a SettingsView must also be a
     * SettingsClickListener.
     */
    private SettingsClickListener listener;

    /**
     * Only takes effect if called before setView, since loadSettings reads target during setView.
     */
    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * The order matters: view must be set first because every later step reads its context, and
     * appConfig must be read before loadSettings because filterPreferenceScreens consults it. The
     * listener is assigned only after loading, so forwarding calls made before this point would
     * hit a null listener.
     */
    public void setView(SettingsView view) {
        this.view = view;
        appConfig = ApplicationConfiguration.getAppConfig(view.getContext().getApplicationContext());
        debugMetered = false;
        loadSettings();
        listener = view;
    }

    /**
     * Parses the structure, injects the alert switches, loads stored values, applies the static
     * visibility rules, registers observers, then publishes the list. The alert switches are added
     * before settings.load, so they are already in the tree when values are loaded.
     */
    private void loadSettings() {
        try {
            // If opening or parsing the resource throws IOException, the catch below only prints
            // it, so the view receives no data and the target is not opened.
            InputStream is = view.getContext().getResources().openRawResource(R.raw.settings_config);
            settings = Settings.parsePreferenceStructure(is);
            getNotificationPreferences();
            settings.load(view.getContext());
            filterPreferenceScreens(settings);
            initLiveData();
            if (settings != null && !settings.getFlatPreferences().isEmpty()) {
                view.setData(settings.getFlatPreferences());
            }

            // Example: with target set to a visible ActionItem inside a visible plain screen, the
            // view selects that screen, then resolveAction runs the item as if it had been
            // clicked. A hidden element or a hidden containing screen skips both steps.
            if (target != null) {
                PreferenceElement element = settings.findPreference(target);
                // Cleared before the visibility checks, so a target that is missing or hidden is
                // dropped rather than retried.
                target = null;
                if (element != null && element.getVisibility()) {
                    PreferenceScreen screen = settings.findContainingScreen(element);
                    if (screen != null && screen.getVisibility()) {
                        // Tabbed screens go through a separate view method than plain screens.
                        if (screen.getTypeId() == PrefType.TABBED_PREFERENCE_SCREEN) {
                            view.setSelectedTabbedScreen(screen.getFlatPreferences());
                        } else
                            view.setSelectedScreen(screen.getFlatPreferences());
                        if (element instanceof Action) {
                            resolveAction((Action) element);
                        }
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies visibility rules fixed at load time. The lookups for ACCOUNT_MANAGEMENT,
     * TEST_OPTIONS, NOTIFICATIONS and ABOUT are not null-checked, so the raw config must contain
     * them. The NOTIFICATIONS and ABOUT lookups are also cast to PreferenceScreen.
     */
    private void filterPreferenceScreens(PreferenceScreen screen) {
        // Gone if we are not registered.
        PreferenceElement pref = screen.findPreference(PrefId.ACCOUNT_MANAGEMENT);
        pref.setVisibility(SubscriptionManager.isRegistrationActive());

        // Gone if test settings is not enables.
        pref = screen.findPreference(PrefId.TEST_OPTIONS);
        pref.setVisibility(PreferencesManager.getDebugSettingsEnabled(view.getContext().getApplicationContext()));

        // Either Feedback or Email Support....
        pref = screen.findPreference(appConfig.isEnhancedUserFeedbackEnabled() ? PrefId.EMAIL_SUPPORT : PrefId.FEEDBACK);
        // Exactly one of the two contact entries is hidden. When enhanced feedback is on,
        // EMAIL_SUPPORT is hidden and FEEDBACK stays; otherwise FEEDBACK is hidden. A missing
        // entry is simply skipped.
        if (pref != null) {
            pref.setVisibility(false);
        }
        // The follow-topics category sits inside the notifications sub-screen, so that sub-screen
        // is notified as well as the root.
        if (!appConfig.isFollowTopicsEnabled()) {
            PreferenceScreen subScreen = (PreferenceScreen) screen.findPreference(PrefId.NOTIFICATIONS);
            subScreen.findPreference(PrefId.FOLLOW_TOPICS_CATEGORY).setVisibility(false);
            subScreen.notifyUpdated();
        }

        // Show Do Not Sell Preferences based on feature flag
        if (!appConfig.isOneTrustEnabled()) {
            // The do-not-sell entry lives in the ABOUT sub-screen. It is hidden whenever the
            // configuration flag tested above is off.
            PreferenceScreen subScreen = (PreferenceScreen) screen.findPreference(PrefId.ABOUT);
            subScreen.findPreference(PrefId.DO_NOT_SELL).setVisibility(false);
            subScreen.notifyUpdated();
        }

        screen.notifyUpdated();
    }

    /**
     * Handles three groups of account entries: those depending on login, on access control, and on
     * ad-free. When the related feature is inactive, its entries are hidden once; otherwise a
     * LiveData observer sets their visibility on each emitted value. Observers are bound to the
     * view's context cast to LifecycleOwner, so that context must be a lifecycle owner or the cast
     * throws ClassCastException.
     */
    private void initLiveData() {
        final PreferenceScreen accountScreen = (PreferenceScreen) settings.findPreference(PrefId.ACCOUNT_MANAGEMENT);
        // Without active registration, login, logout and both create-account entries stay hidden
        // for the life of this load.
        if (!SubscriptionManager.isRegistrationActive()) {
            accountScreen.findPreference(PrefId.ACCOUNT_MANAGEMENT_LOGIN).setVisibility(false);
            accountScreen.findPreference(PrefId.ACCOUNT_MANAGEMENT_LOGOUT).setVisibility(false);
            accountScreen.findPreference(PrefId.ACCOUNT_MANAGEMENT_CREATE_ACCOUNT).setVisibility(false);
            accountScreen.notifyUpdated();
            settings.findPreference(PrefId.CREATE_ACCOUNT).setVisibility(false);
            settings.notifyUpdated();
        } else {
            LiveData<Boolean> ldLoggedIn = SubscriptionManager.getLoggedInLiveData();
            // Example: when b is true (logged in), only logout is shown, and login plus both
            // create-account entries are hidden; when b is false, this is reversed. Unlike the
            // other observers, this one also republishes the root flat list through setData. The
            // emitted Boolean is unboxed, so a null value would throw.
            Observer<Boolean> loggedInObserver = b -> {
                accountScreen.findPreference(PrefId.ACCOUNT_MANAGEMENT_LOGIN).setVisibility(!b);
                accountScreen.findPreference(PrefId.ACCOUNT_MANAGEMENT_LOGOUT).setVisibility(b);
                accountScreen.findPreference(PrefId.ACCOUNT_MANAGEMENT_CREATE_ACCOUNT).setVisibility(!b);
                // hide or show Create Account
                settings.findPreference(PrefId.CREATE_ACCOUNT).setVisibility(!b);
                accountScreen.notifyUpdated();
                settings.notifyUpdated();
                view.notifyDataSetChanged();
                if (settings != null && !settings.getFlatPreferences().isEmpty()) {
                    view.setData(settings.getFlatPreferences());
                }
            };
            ldLoggedIn.observe((LifecycleOwner) view.getContext(), loggedInObserver);
        }

        if (!SubscriptionManager.isAccessControlActive()) {
            accountScreen.findPreference(PrefId.ACCOUNT_MANAGEMENT_SUBSCRIBE).setVisibility(false);
            accountScreen.findPreference(PrefId.ACCOUNT_MANAGEMENT_RESET_METER_COUNT).setVisibility(false);
            accountScreen.findPreference(PrefId.ACCOUNT_MANAGEMENT_CLEAR_VIEWED_ARTICLES).setVisibility(false);
            accountScreen.notifyUpdated();
        } else {
            LiveData<Boolean> ldHasAccess = SubscriptionManager.getHasAccessLiveData();
            Observer<Boolean> hasAccessObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean b) {
                    accountScreen.findPreference(PrefId.ACCOUNT_MANAGEMENT_SUBSCRIBE).setVisibility(!b);
                    // Example: with debugMetered false, isDebugSettingOn is false whatever b is.
                    // With debugMetered true and b false (no access), both debug entries would
                    // show.
                    boolean isDebugSettingOn = debugMetered && !b;
                    accountScreen.findPreference(PrefId.ACCOUNT_MANAGEMENT_RESET_METER_COUNT).setVisibility(isDebugSettingOn);
                    accountScreen.findPreference(PrefId.ACCOUNT_MANAGEMENT_CLEAR_VIEWED_ARTICLES).setVisibility(isDebugSettingOn);
                    accountScreen.notifyUpdated();
                    view.notifyDataSetChanged();
                }
            };
            ldHasAccess.observe((LifecycleOwner) view.getContext(), hasAccessObserver);
        }

        // Ad-free entries are hidden when ad-free can neither be bought nor is held, or when
        // prompts are off and the user lacks it. Because && binds tighter than ||, this reads
        // !enabled || (!prompting && !owned). Example: purchasable, prompts off and not owned
        // gives hidden; purchasable, prompts off and owned gives shown.
        boolean isAdFreeEnabled = SubscriptionManager.isFeaturePurchaseable("ad_free")
                || SubscriptionManager.hasSubscriptionFeatureAccess(view.getContext(), "ad_free");

        boolean isAdFreePrompting = ApplicationConfiguration.getAppConfig(view.getContext())
                .getAdFreePromptConfig().arePromptsEnabled();
        boolean isAdFree = SubscriptionManager.hasSubscriptionFeatureAccess(view.getContext(), "ad_free");
        boolean hideAdFreeSettings = !isAdFreeEnabled || !isAdFreePrompting && !isAdFree;

        if (hideAdFreeSettings) {
            accountScreen.findPreference(PrefId.AD_FREE_SUBSCRIBE).setVisibility(false);
            accountScreen.findPreference(PrefId.AD_FREE_ACCESS_ACTIVE).setVisibility(false);
            accountScreen.findPreference(PrefId.MANAGE_SUBSCRIPTIONS).setVisibility(false);
            accountScreen.findPreference(PrefId.PREMIUM_PLUS_SUBSCRIBE).setVisibility(false);

            accountScreen.notifyUpdated();
        } else {
            ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(view.getContext());
            // Computed once at load, then captured by both observers below. A market change is not
            // picked up until the next setView.
            boolean isPremiumPlusMarket = SubscriptionUtility.isPremiumSubscriptionConfigured(appConfig.getAccessSkus(),
                    appConfig.getFeatureSkus());

            LiveData<Boolean> ldFeatureAccess = SubscriptionManager.getFeatureAccessLiveData("ad_free");
            Observer<Boolean> featureAccessObserver = new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean b) {
                    // Example: with no ad-free access outside a premium-plus market, the ad-free
                    // subscribe entry shows. In a premium-plus market it is always hidden here,
                    // and the next observer may offer PREMIUM_PLUS_SUBSCRIBE instead.
                    PreferenceElement adFreeSubscribe = accountScreen.findPreference(PrefId.AD_FREE_SUBSCRIBE);

                    if (adFreeSubscribe != null) {
                        adFreeSubscribe.setVisibility(!b && !isPremiumPlusMarket);
                    }

                    PreferenceElement adFreeActive = accountScreen.findPreference(PrefId.AD_FREE_ACCESS_ACTIVE);
                    PreferenceElement manageSubscriptions = accountScreen.findPreference(PrefId.MANAGE_SUBSCRIPTIONS);

                    // Both entries are updated only when both exist in the tree.
                    if (adFreeActive != null && manageSubscriptions != null) {
                        adFreeActive.setVisibility(b);
                        manageSubscriptions.setVisibility(b);
                    }
                    accountScreen.notifyUpdated();
                    view.notifyDataSetChanged();
                }
            };
            // When no LiveData is returned, no observer is registered and these entries keep their
            // load-time visibility.
            if (ldFeatureAccess != null) {
                ldFeatureAccess.observe((LifecycleOwner) view.getContext(), featureAccessObserver);
            }

            LiveData<Boolean> ldHasAccess = SubscriptionManager.getHasSubscriptionAccessLiveData();
            // In a premium-plus market: with access b true and no ad-free, premium-plus subscribe
            // shows and the standard subscribe hides; with b false, premium-plus hides and the
            // standard subscribe shows. Outside that market, both are hidden. MANAGE_SUBSCRIPTIONS
            // and ACCOUNT_MANAGEMENT_SUBSCRIBE are also set by other observers, so whichever emits
            // last decides.
            Observer<Boolean> hasAccessObserver = b -> {
                PreferenceElement manageSubscriptions = accountScreen.findPreference(PrefId.MANAGE_SUBSCRIPTIONS);
                PreferenceElement accountManagementSubscribe = accountScreen.findPreference(PrefId.ACCOUNT_MANAGEMENT_SUBSCRIBE);
                PreferenceElement premiumPlusSubscribe = accountScreen.findPreference(PrefId.PREMIUM_PLUS_SUBSCRIBE);

                //Only show "Subscribe to the Premium Plus Package" if there is a premium-plus strategy
                if (premiumPlusSubscribe != null && accountManagementSubscribe != null) {
                    // Ad-free ownership is read fresh on each emission, not taken from the
                    // isAdFree value computed at load.
                    boolean adFree = SubscriptionManager.hasSubscriptionFeatureAccess(view.getContext(), "ad_free");

                    if (isPremiumPlusMarket) {
                        premiumPlusSubscribe.setVisibility(!adFree && b);
                        accountManagementSubscribe.setVisibility(!b);
                    } else {
                        premiumPlusSubscribe.setVisibility(false);
                        accountManagementSubscribe.setVisibility(false);
                    }
                }

                if (manageSubscriptions != null) {
                    manageSubscriptions.setVisibility(b);
                }
                accountScreen.notifyUpdated();
                view.notifyDataSetChanged();
            };
            if (ldHasAccess != null) {
                ldHasAccess.observe((LifecycleOwner) view.getContext(), hasAccessObserver);
            }
        }
    }

    /**
     * Forwards the click to the listener without handling it here.
     */
    public void onPreferenceItemClick(int position, PreferenceElement preference) {
        listener.onPreferenceItemClick(position, preference);
    }

    /**
     * Returns the children of an expanded group. HELP is refreshed first, so subscription-support
     * visibility reflects access control at that moment. The cast assumes groupPref is a
     * PreferenceScreen.
     */
    public List<PreferenceElement> getPreferenceList(int groupPosition, PreferenceElement groupPref) {
        switch (groupPref.getId()) {
            case HELP: {
                updateHelpPreferences();
            }
        }
        return ((PreferenceScreen) groupPref).getFlatPreferences();
    }

    /**
     * Looks only at the root's direct children and stops at the first id match. It returns null
     * when the id is absent or when the matching element is not a PreferenceScreen.
     */
    private PreferenceScreen getPreferenceScreen(PrefId id) {
        PreferenceScreen item = null;

        if (!settings.getPreferences().isEmpty()) {
            for (PreferenceElement element : settings.getPreferences()) {
                if (element.getId() == id) {
                    if (element instanceof PreferenceScreen) {
                        item = (PreferenceScreen) element;
                    }
                    break;
                }
            }
        }
        return item;
    }

    /**
     * Runs each time the Help group is requested, not only at load. The SUBSCRIPTION_SUPPORT
     * lookup is not null-checked.
     */
    private void updateHelpPreferences() {
        PreferenceScreen helpScreen = (PreferenceScreen) settings.findPreference(PrefId.HELP);
        helpScreen.findPreference(PrefId.SUBSCRIPTION_SUPPORT)
                .setVisibility(SubscriptionManager.isAccessControlActive());
        helpScreen.notifyUpdated();
    }

    /**
     * Shows the dialog only when access control is active and the user lacks subscription access;
     * otherwise it does nothing.
     */
    public void showAbandonSubscribeDialog() {
        if (SubscriptionManager.isAccessControlActive() && !SubscriptionManager.hasSubscriptionAccess(view.getContext())) {
            view.showSubscribeDialog();
        }
    }

    /**
     * Returns nothing; it edits the tree instead. WEAR_CATEGORY is shown only after wear
     * onboarding is acknowledged, and one AlertsSwitchPreference per alert tag is appended to
     * NOTIFICATIONS_CATEGORY inside the top-level NOTIFICATIONS screen. It runs once per load on a
     * freshly parsed tree, so tags are not added twice.
     */
    private void getNotificationPreferences() {
        if (settings != null && !settings.getPreferences().isEmpty()) {
            boolean wearAcknowledged = PreferencesManager.getOnBoardingWearAcknowledged(view.getContext().getApplicationContext());
            settings.findPreference(PrefId.WEAR_CATEGORY).setVisibility(wearAcknowledged);
            Map<String, ? extends AlertTag> alertTags = AlertTagsManager.getAllAlertTags(view.getContext());
            PreferenceScreen notificationsPrefScreen = getPreferenceScreen(PrefId.NOTIFICATIONS);
            // The NOTIFICATIONS screen result is used without a null check, so it must be a direct
            // child of the root.
            for (PreferenceElement element : notificationsPrefScreen.getPreferences()) {
                if (element.getId() == PrefId.NOTIFICATIONS_CATEGORY && element instanceof PreferenceCollection) {
                    PreferenceCollection newCollection = (PreferenceCollection) element;
                    for (AlertTag tag : alertTags.values()) {
                        // The tag's pref key is passed as both the first and last constructor
                        // argument. resolveSwitchPreference later uses this key with
                        // isAlertPrefKey to find the tag again. Order follows the map's values
                        // iteration.
                        AlertsSwitchPreference newPreference = new AlertsSwitchPreference(tag.getPrefKey(), tag.getName(), tag.getDescription(), tag.getPrefKey());
                        newCollection.getPreferences().add(newPreference);
                    }
                    newCollection.notifyUpdated();
                }
            }
            notificationsPrefScreen.notifyUpdated();
        }
    }

    /**
     * Returns the position, within the notifications screen's flat list, of the TimePreference
     * whose id matches pref, or -1. Example: for a flat list of [category, switch,
     * QUIET_FROM_TIME] and a pref with id QUIET_FROM_TIME, the result is 2. A missing screen or no
     * match also gives -1.
     */
    public int getNotificationAdapterPosition(PreferenceElement pref) {
        PreferenceScreen notificationsPrefScreen = getPreferenceScreen(PrefId.NOTIFICATIONS);
        if (notificationsPrefScreen != null) {
            for (int i = 0; i < notificationsPrefScreen.getFlatPreferences().size(); i++) {
                PreferenceElement element = notificationsPrefScreen.getFlatPreferences().get(i);
                if (element instanceof TimePreference && pref.getId() == element.getId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Checks only the direct BooleanPreference children of NOTIFICATIONS_CATEGORY and stops at the
     * first true. Example: values [false, true, false] return true after the second child. An
     * empty or missing category returns false.
     */
    public boolean isAtLeastOneNotificationOn() {
        boolean isOneOn = false;
        PreferenceElement element = settings.findPreference(PrefId.NOTIFICATIONS_CATEGORY);
        if (element instanceof PreferenceCollection) {
            PreferenceCollection preferenceCollection = (PreferenceCollection) element;
            for (PreferenceElement pref : preferenceCollection.getPreferences()) {
                if (pref instanceof BooleanPreference) {
                    isOneOn = ((BooleanPreference) pref).getValue();
                    if (isOneOn) {
                        break;
                    }
                }
            }
        }
        return isOneOn;
    }


    /**
     * Like the other on...Clicked methods, this only forwards to the listener; the resolve methods
     * further down are the ones that act on each preference type.
     */
    public void onCheckBoxPreferenceClicked(CheckBoxPreference preference) {
        listener.onCheckBoxPreferenceClicked(preference);
    }

    public void onSwitchPreferenceClicked(SwitchPreference preference) {
        listener.onSwitchPreferenceClicked(preference);
    }

    public void onListPreferenceClicked(ListPreference preference, int position) {
        listener.onListPreferenceClicked(preference, position);
    }

    public void onEditTextPreferenceClicked(PreferenceElement preference, int position) {
         listener.onEditTextPreferenceClicked(preference, position);
    }

    public void onActionItemClicked(ActionItem item) {
         listener.onActionItemClicked(item);
    }

    public void onActivityItemClicked(PreferenceElement element) {
        listener.onActivityItemClicked(element);
    }

    public void onLawyereseItemClicked(PreferenceElement element) {
        listener.onLawyereseItemClicked(element);
    }

    public void onTimePreferenceClicked(PreferenceElement element) {
        listener.onTimePreferenceClicked(element);
    }

    /**
     * Dispatches by concrete type. An Action that is none of the three types is ignored.
     */
    public void resolveAction(Action action) {
        if (action instanceof ActivityItem) {
            view.startActivityItem(action);
        } else if (action instanceof ActionItem) {
            resolveActionItem((ActionItem) action);
        } else if (action instanceof LawyereseItem) {
            LawyereseItem lawyereseItem = (LawyereseItem) action;
            view.onLawyereseButtonClick(lawyereseItem.getTitle(), lawyereseItem.getUrl());
        }
    }

    /**
     * Maps action ids to view calls or local helpers, and ids not listed are ignored.
     * CREATE_ACCOUNT and ACCOUNT_MANAGEMENT_CREATE_ACCOUNT open the same flow, as do
     * PREMIUM_PLUS_SUBSCRIBE and AD_FREE_SUBSCRIBE. Three actions receive the application context.
     */
    public void resolveActionItem(ActionItem actionItem) {
        Context context = view.getContext().getApplicationContext();
        switch (actionItem.getId()) {
            case CREATE_ACCOUNT: {
                view.startAccountManagementCreateAccount();
                break;
            }
            case SAVED_ARTICLES: {
                view.showSavedArticlesView();
                break;
            }
            case EMAIL_SUPPORT: {
                view.startEmailSupport();
                break;
            }
            case TWITTER_SUPPORT: {
                view.startTwitterSupport(context);
                break;
            }
            case REVIEW_APP: {
                view.startReviewApp(context);
                break;
            }
            case CLEAR_CACHE: {
                view.startClearCache(context);
                break;
            }
            case PREMIUM_PLUS_SUBSCRIBE: {
                startAdFreeSubscribe();
                break;
            }
            case MANAGE_SUBSCRIPTIONS: {
                view.launchPlayStoreListing();
                break;
            }
            case AD_FREE_SUBSCRIBE: {
                startAdFreeSubscribe();
                break;
            }
            case ACCOUNT_MANAGEMENT_LOGIN: {
                view.startAccountManagementLogin();
                break;
            }
            case ACCOUNT_MANAGEMENT_LOGOUT: {
                startAccountManagementLogout();
                break;
            }
            case ACCOUNT_MANAGEMENT_SUBSCRIBE: {
                // Passes isShowLogin as false.
                startAccountManagementSubscribe(false);
                break;
            }
            case ACCOUNT_MANAGEMENT_CREATE_ACCOUNT: {
                view.startAccountManagementCreateAccount();
                break;
            }
            case ACCOUNT_MANAGEMENT_RESET_METER_COUNT: {
                view.resetMeterCount();
                break;
            }
            case ACCOUNT_MANAGEMENT_CLEAR_VIEWED_ARTICLES: {
                view.clearViewedArticles();
                break;
            }
            case ACCESSIBILITY_ENABLE:
                view.launchAccessibleSettings();
                break;
            case DO_NOT_SELL:
                view.startDoNotSell();
                break;
            default: {
                break;
            }
        }
    }

    /**
     * For night mode, the choice is applied app-wide through AppCompatDelegate and tracked, then
     * the activity is recreated so the new theme is used. For quiet time, the value goes to the
     * push service and an analytics action is sent. Other checkbox ids are ignored.
     */
    public void resolveCheckBoxPreference(CheckBoxPreference checkBoxPreference) {
        Context context = view.getContext().getApplicationContext();
        if (PrefId.NIGHT_MODE_PREFERENCE == checkBoxPreference.getId()) {
            if (checkBoxPreference.getValue()) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                AnalyticsUtility.trackSettingsNightmode(true, context);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                AnalyticsUtility.trackSettingsNightmode(false, context);
            }
            view.recreateActivity();
        } else if (PrefId.QUIET_TIME == checkBoxPreference.getId()) {
            final boolean isChecked = checkBoxPreference.getValue();
            // The callback runs once UAirship is ready, which may be after this method returns;
            // isChecked is captured as a final copy for that reason.
            UAirship.shared(new UAirship.OnReadyCallback() {
                @Override
                public void onAirshipReady(UAirship airship) {
                    airship.getPushManager().setQuietTimeEnabled(isChecked);
                }
            });
            view.notifyDataSetChanged();
            // Example: for key "k", checked gives "k|on|toggle" and unchecked gives "k|off".
            String analyticsString = checkBoxPreference.getOmnitureKey() + "|" + (isChecked ? "on" + "|" + "toggle" : "off");
            AnalyticsUtility.trackAction(analyticsString, context);
        }
    }

    public void showNightModeDialog() {
        view.showNightModeConfirmDialog();
    }

    /**
     * Resets NIGHT_MODE_PREFERENCE to false in the tree. It does nothing if NIGHT_MODE is not a
     * direct child of the root, and the cast assumes a BooleanPreference.
     */
    public void updateNightModePreference() {
        PreferenceScreen prefScreen = getPreferenceScreen(PrefId.NIGHT_MODE);
        if (prefScreen != null) {
            BooleanPreference booleanPreference = (BooleanPreference) prefScreen.findPreference(PrefId.NIGHT_MODE_PREFERENCE);
            booleanPreference.setValue(false);
            prefScreen.notifyUpdated();
        }
    }

    /**
     * The wear morning and afternoon times follow the WEAR_TIME switch. All other times need at
     * least one alert switched on and QUIET_TIME checked. Both branches cast lookups inside the
     * top-level NOTIFICATIONS screen without null checks.
     */
    public boolean isTimePreferenceEnabled(PreferenceElement pref) {
        boolean isEnabled = false;
        if (isWearNotificationTimePreference(pref.getId())) {
            isEnabled =
                    ((SwitchPreference) getPreferenceScreen(PrefId.NOTIFICATIONS).findPreference(PrefId.WEAR_TIME)).getValue();
        } else {
            isEnabled = isAtLeastOneNotificationOn()
                    && ((CheckBoxPreference) getPreferenceScreen(PrefId.NOTIFICATIONS).findPreference(PrefId.QUIET_TIME)).getValue();
        }
        return isEnabled;
    }

    private boolean isWearNotificationTimePreference(PrefId prefId) {
        return (PrefId.WEAR_MORNING_TREND_TIME == prefId || PrefId.WEAR_AFTERNOON_TREND_TIME == prefId);
    }

    /**
     * Only switches whose key is an alert pref key are acted on; the tag is toggled to the
     * switch's new value. If the tag cannot be found, the list is still refreshed. Non-alert
     * switches are ignored.
     */
    public void resolveSwitchPreference(SwitchPreference switchPref) {
        String key = switchPref.getKey();
        if (AlertTagsManager.isAlertPrefKey(key, view.getContext())) {
            AlertTag alertTag = AlertTagsManager.getAlertTagByPrefKey(key, view.getContext());
            if (alertTag != null) {
                AlertsHelper.toggleTag(alertTag, switchPref.getValue(), view.getContext());
            }
            view.notifyDataSetChanged();
        }
    }

    public void resolveActivityItem(PreferenceElement element) {
        view.startActivityItem(element);
    }

    public void resolveLawyereseItem(PreferenceElement preference) {
        // The cast assumes the element is a LawyereseItem; any other type throws
        // ClassCastException.
        LawyereseItem lawyereseItem = (LawyereseItem) preference;
        view.onLawyereseButtonClick(lawyereseItem.getTitle(), lawyereseItem.getUrl());
    }

    public void resolveListItem(ListPreference preference, int position) {
        view.showSingleSelectorDialog(preference, position);
    }

    public void resolveTimePreference(PreferenceElement preference) {
        view.showTimePickerDialog(preference);
    }

    public void resolveEditItem(PreferenceElement preference, int position) {
        view.showEditItemDialog(preference, position);
    }

    /**
     * Logs out and shows a fixed, untranslated toast message.
     */
    private void startAccountManagementLogout() {
        SubscriptionManager.logout();
        Toast.makeText(view.getContext(), "Logged Out", Toast.LENGTH_LONG).show();
    }

    public void startAccountManagementSubscribe(boolean isShowLogin) {
        view.startAccountManagementSubscribe(isShowLogin);
    }

    private void startAdFreeSubscribe() {
        view.startAdFreeSubscribe();
    }

    /**
     * The new value is stored first, so every branch reads it back through getValue. Example:
     * A9_DEV_MODE becomes true only when the stored value equals PreferencesManager.getOnValue().
     * Ids without a case are only stored; USE_DEV_CDN_APP_CONFIG is the last case, so nothing
     * follows it.
     */
    public void onListPreferenceChanged(ListPreference listPreference, int newValue) {

        PrefId prefId = listPreference.getId();
        listPreference.setValue(view.getContext(), newValue);

        Context context = view.getContext();
        switch (prefId) {
            case WEATHER_TEMP: {
                AnalyticsUtility.trackAction(listPreference.getOmnitureKey(), view.getContext());
                break;
            }
            case AD_SERVER_INSTANCE: {
                AdUtility.setAdServerInstance(listPreference.getValue());
                break;
            }
            case A9_DEV_MODE: {
                AdUtility.setA9devMode(context, PreferencesManager.getOnValue().equals(listPreference.getValue()));
                break;
            }
            case BC_TILE: {
                AdUtility.setBcTileEnabled(context, listPreference.getValue());
                break;
            }
            case USE_DEV_CDN_APP_CONFIG: {
                PreferencesManager.setUseDevCdnAppConfig(context, listPreference.getValue());
            }
        }
    }

    /**
     * Replaces one end of the push quiet-time window and keeps the other end from the current
     * interval. Example: changing QUIET_FROM_TIME to 22:00 keeps the existing end time. The update
     * runs asynchronously once UAirship is ready, and ids other than the two quiet times are
     * ignored.
     */
    public void onTimePreferenceChanged(TimePreference preference) {
        UAirship.shared(new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                PushManager pushManager = airship.getPushManager();
                PrefId prefId = preference.getId();
                if (PrefId.QUIET_FROM_TIME == prefId) {
                    Date[] currentInterval = pushManager.getQuietTimeInterval();
                    // Index 0 is the start and index 1 the end, matching the argument order of
                    // setQuietTimeInterval.
                    currentInterval[0] = new Date(preference.getValue().getTimeInMillis());
                    pushManager.setQuietTimeInterval(currentInterval[0], currentInterval[1]);
                } else if (PrefId.QUIET_TO_TIME == prefId) {
                    Date[] currentInterval = pushManager.getQuietTimeInterval();
                    currentInterval[1] = new Date(preference.getValue().getTimeInMillis());
                    pushManager.setQuietTimeInterval(currentInterval[0], currentInterval[1]);
                }
            }
        });
    }

    /**
     * For VIEW_ASSET and SECTION_FRONT, the text is used as an id to open. For
     * CONTENT_ACCESS_NAMESPACE, the text is stored, and an empty string restores the preference's
     * default instead. Other ids are ignored.
     */
    public void onEditItemSelection(String newValue, PreferenceElement preference) {
        if (PrefId.VIEW_ASSET == preference.getId()) {
            view.launchActivityStandaloneNews(newValue);
        } else if (PrefId.SECTION_FRONT == preference.getId()) {
            view.launchFrontSectionById(newValue);
        } else if (PrefId.CONTENT_ACCESS_NAMESPACE == preference.getId()) {
            if (!newValue.isEmpty()) {
                ((EditTextPreference) preference).setValue(view.getContext(), newValue);
            } else {
                EditTextPreference etPref = (EditTextPreference) preference;
                etPref.setValue(view.getContext(), etPref.getDefaultValue());
            }
        }
    }

    /**
     * The view assigned in setView implements this. There is one callback per preference kind,
     * matching the forwarding methods above.
     */
    public interface SettingsClickListener {
        void onPreferenceItemClick(int position, PreferenceElement preference);

        void onCheckBoxPreferenceClicked(CheckBoxPreference checkBoxPreference);

        void onSwitchPreferenceClicked(SwitchPreference switchPreference);

        void onListPreferenceClicked(ListPreference listPreference, int position);

        void onEditTextPreferenceClicked(PreferenceElement preference, int position);

        void onActionItemClicked(ActionItem preference);

        void onActivityItemClicked(PreferenceElement preference);

        void onLawyereseItemClicked(PreferenceElement preference);

        void onTimePreferenceClicked(PreferenceElement preference);
    }
}
