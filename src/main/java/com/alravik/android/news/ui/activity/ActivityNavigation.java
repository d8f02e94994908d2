/*
 * Hosts the app's main screen: a bottom navigation bar bound to a NavController over the nav host
 * fragment, plus the toolbar, section and local ribbons, breaking-news banner, snackbars, audio
 * player and front modals. onCreate loads config and the nav structure, turns the launching intent
 * into a pending target, builds the views, runs any subscription action the intent asks for and
 * may otherwise show a front modal; onResume then consumes the pending target. Each navigateTo*
 * method first calls its setupFor* partner to reconfigure the shared chrome, then moves the
 * NavController. The static currentSection and currentModule, set through setSectionAndModule,
 * feed the ribbons, the toolbar look and the intents sent to other activities.
 */
package com.alravik.android.news.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.adjust.sdk.Adjust;
import com.facebook.applinks.AppLinkData;
import com.alravik.android.ads.AdParams;
import com.alravik.android.ads.AdUtility;
import com.alravik.android.ads.ConsentService;
import com.alravik.android.audioplayer.AudioPlayerUtil;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.NavModule.NavType;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.content.news.articles.entities.BreakingNewsArticle;
import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper;
import com.alravik.android.location.LocationUtility;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.ForceUpgradeConfig;
import com.alravik.android.news.entities.FrontElementType;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.alravik.android.news.feature_promotion.channel_suggest.domain.ChannelSuggestUtil;
import com.alravik.android.news.feature_promotion.channel_suggest.domain.entities.SingleChannelConfig;
import com.alravik.android.news.feature_promotion.channel_suggest.ui.SuggestSnackbar;
import com.alravik.android.news.impl.LocalFrontRibbonNavigationListener;
import com.alravik.android.news.impl.SubsectionTabRibbonNavigationListener;
import com.alravik.android.news.search.SearchFragment;
import com.alravik.android.news.staticvalues.ModuleTypeEnum;
import com.alravik.android.news.staticvalues.SectionEnum;
import com.alravik.android.news.ui.animations.ResizeAnimation;
import com.alravik.android.news.ui.animations.VisibilityAnimationListener;
import com.alravik.android.news.ui.flutterModules.EngineBindings;
import com.alravik.android.news.ui.flutterModules.NavLogoModule;
import com.alravik.android.news.ui.fragment.CaughtUpModalFragment;
import com.alravik.android.news.ui.fragment.LocalSectionPagerFragment;
import com.alravik.android.news.ui.fragment.MediaNewsListFragment;
import com.alravik.android.news.ui.fragment.MyTopicsFragment;
import com.alravik.android.news.ui.fragment.NewsListFragment;
import com.alravik.android.news.ui.fragment.SavedArticlesFragment;
import com.alravik.android.news.ui.fragment.SectionNewsListFragment;
import com.alravik.android.news.ui.fragment.SectionPagerFragment;
import com.alravik.android.news.ui.fragment.SectionsFragment;
import com.alravik.android.news.ui.fragment.SettingsFragment;
import com.alravik.android.news.ui.listeners.NavigationListener;
import com.alravik.android.news.ui.runnables.NewTopicContentRunnable;
import com.alravik.android.news.ui.view.ActionViewTemplate;
import com.alravik.android.news.ui.view.AdFreeDialogView;
import com.alravik.android.news.ui.view.AudioPlayerView;
import com.alravik.android.news.ui.view.ContentDebugInfoView;
import com.alravik.android.news.ui.view.FrontSnackBar;
import com.alravik.android.news.ui.view.LocalFrontRibbon;
import com.alravik.android.news.ui.view.NotificationsModalView;
import com.alravik.android.news.ui.view.RootView;
import com.alravik.android.news.ui.view.SubsectionTabRibbon;
import com.alravik.android.news.ui.view.ToolTip.SimpleTooltip;
import com.alravik.android.news.ui.view.TopicNotificationsSnackBar;
import com.alravik.android.news.ui.view.TrialModalView;
import com.alravik.android.news.usertracking.RealmDb;
import com.alravik.android.news.utils.AccessibilityUtil;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.ApplicationState;
import com.alravik.android.news.utils.BreakingNewsUtils;
import com.alravik.android.news.utils.CrashContext;
import com.alravik.android.news.utils.DeepLinkUtilities;
import com.alravik.android.news.utils.ForcedUpdateUtility;
import com.alravik.android.news.utils.FrontUtils;
import com.alravik.android.news.utils.GupTopicUtils;
import com.alravik.android.news.utils.NavigationTransformer;
import com.alravik.android.news.utils.PermissionsUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.SectionUtils;
import com.alravik.android.news.utils.SupportedFeaturesKt;
import com.alravik.android.news.utils.TopicsUtilsKt;
import com.alravik.android.news.utils.UrlProducer;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.news.utils.WeatherLocationUpdateUtility;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.ComScoreSidecarKt;
import com.alravik.android.utils.CompatibilityUtility;
import com.alravik.android.utils.FragmentAlertDialog;
import com.alravik.android.utils.StringTags;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.android.FlutterView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

/*
 * When a nav module has no children.  ie - a category has no subcategories the object
 * that has been placed in the currentModule variable is the object that represents the
 * category.  The module variable will be the very same object.
 */

/**
 * Activity that hosts the app's main bottom-bar navigation.
 */
public class ActivityNavigation extends AppCompatActivity implements
    SectionPagerFragment.SectionPagerFragmentListener,
    LocalSectionPagerFragment.LocalSectionPagerFragmentListener,
    SectionNewsListFragment.SectionNewsListFragmentInteractionListener,
    SectionsFragment.SectionListFragmentInteractionListener,
    SearchFragment.SearchFragmentInteractionListener,
    MyTopicsFragment.MyTopicsFragmentInteractionListener,
    SavedArticlesFragment.SavedArticlesFragmentInteractionListener,
    MediaNewsListFragment.MediaNewsListFragmentInteractionListener,
    CaughtUpModalFragment.CaughtUpModalListener,
    BottomNavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemReselectedListener,
    BreakingNewsUtils.BreakingNewsView,
    FrontSnackBar.SnackbarStateListener,
    ManageFollowTopicsActivity.OnTopicFollowListener,
    ActionViewTemplate.ModuleCloser,
    NotificationsModalView.ModalClickListener,
    TrialModalView.FreeTrialClickListener,
    InstallStateUpdatedListener,
    ExclusiveAppComponent<Activity>,
    NavigationListener {

  /**
   * Rating snackbar states stored in snackbarState and switched on by showRatingSnackBar; any
   * other value, including the initial -1, makes it show the first rating snackbar.
   */
  public static final int DISMISSED_SNACKBAR_STATE = 3;
  public static final int FEEDBACK_SNACKBAR_STATE = 2;
  public static final int PLAY_STORE_SNACKBAR_STATE = 1;
  /**
   * FRONT_TARGET intent values. The subscribe ones are rewritten to WAS_SUBSCRIBE_ACTION on the
   * activity's intent once handled, so a recreate that re-reads the same intent does not start the
   * purchase again.
   */
  public static final String SUBSCRIBE_ACTION = "subscribe";
  public static final String LOCAL_SUBSCRIBE_RETARGET_ACTION = "local_subscribe_retarget";
  public static final String AD_FREE_SUBSCRIBE_ACTION = "ad_free_subscribe";
  public static final String AD_FREE_SUBSCRIBE_RETARGET_ACTION = "ad_free_subscribe_retarget";
  public static final String WAS_SUBSCRIBE_ACTION = "was_subscribe";
  public static final String AD_FREE_DIALOG_ACTION = "ad_free_dialog";

  /**
   * When a new activity is launched with this target it finishes at once in onCreate; delivered
   * through onNewIntent it reloads the saved-articles list if that tab is showing.
   */
  private static final String REFRESH_SAVED_ACTION = "refresh_saved";

  private static final String SETTINGS_ACTION = "settings";

  private static final String MY_TOPICS_ACTION = "mytopics";
  private static final String ALERTS_ACTION = "alerts";
  /**
   * Only acted on while SubscriptionManager reports access control as active: it opens account
   * creation, or toasts when already logged in.
   */
  private static final String CREATE_ACCOUNT_ACTION = "account_create";

  /**
   * Tag for dialog
   */
  private static final String LOCATION_DIALOG_FRAGMENT_TAG = ActivityNavigation.class.getCanonicalName() + "_LOCATION_DIALOG_FRAGMENT_TAG";

  /**
   * Request code for the Play services error dialog; nothing in this class reads its result.
   */
  private static final int PLAY_SERVICES_FAILURE_REQUEST_CODE = 1000;
  /**
   * Request code passed to startUpdateFlowForResult for in-app updates.
   */
  private static final int UPDATE_REQUEST_CODE = 2000;

  /**
   * Extras put on the intents ActivityNavigation starts for a nav module:
   * FORCE_REFRESH_DESTINATION_ACTIVITY_TAG carries whether the destination should force a refresh,
   * ORIGINATING_NAV_MODULE_TAG carries the current {@link NavModule}.
   */
  private static final String FORCE_REFRESH_DESTINATION_ACTIVITY_TAG = "ActivityNavigation" + "FORCE_REFRESH_DESTINATION_ACTIVITY_TAG";
  private static final String ORIGINATING_NAV_MODULE_TAG = "ActivityNavigation" + "ORIGINATING_NAV_MODULE_TAG";


  /**
   * Static references to the active and manually assigned modules crucial to the correct working of
   * setting the top nav and the swipe views properly
   */
  private static NavModule currentSection;
  /**
   * Written only through the static setSectionAndModule, so they outlive a single activity
   * instance. When the module name is not a child of the section, currentModule is the very same
   * object as currentSection.
   */
  private static NavModule currentModule;

  public static String topics;
  public static List<Content> topicsContentList = new ArrayList<>();
  public static List<Content> featuredTopicsContent = new ArrayList<>();

  /**
   * Night mode default captured in onCreate before this activity overwrites it;
   * showAlertsTabToolTip compares against it to skip the tooltip when night mode was only just
   * switched on.
   */
  private static int appCompatMode;
  /**
   * Set in onResume and cleared in onPause; both tab listeners ignore taps while it is false.
   */
  private boolean isResumed = false;
  /**
   * Main Views
   */
  private ImageView settingsGear;
  private FrameLayout contentFrame;
  private FrameLayout snackBarContainer;
  private SubsectionTabRibbon sectionFrontRibbon;
  /**
   * Created in onCreate before the ribbon exists; setSectionFrontRibbonEnabled attaches it when
   * the ViewStub is first inflated.
   */
  private SubsectionTabRibbon.ClickListener sectionFrontRibbonClickListener;

  private LocalFrontRibbon localFrontRibbon;
  /**
   * Same lazy pattern as the section ribbon: attached to the LocalFrontRibbon when its stub is
   * inflated.
   */
  private LocalFrontRibbon.ClickListener localFrontRibbonClickListener;

  private NavController navController;
  private BottomNavigationView navigationBar;
  private Toolbar toolbar;
  private CollapsingToolbarLayout collapsingToolbarLayout;
  private AppBarLayout appBarLayout;
  private RootView rootView;
  /**
   * Null until showNavLogoModule inflates its ViewStub, which is why hideNavLogoModule checks for
   * null.
   */
  private FlutterView navLogoModule;
  private ContentDebugInfoView contentDebugInfoView;

  /**
   * Navigation model objects
   */
  private Navigation mainNavStructure;

  /**
   * Breaking news views
   */
  private LinearLayout breakingNewsContainer;
  public boolean isBreakingNewsDisplayed;
  private View breakingBanner;
  /**
   * Bundle key under which snackbarState is saved and restored.
   */
  private String SNACKBAR_STATE = "snackbar_state";
  /**
   * -1 means no state has been set yet; setState changes it and onSaveInstanceState keeps it
   * across recreation.
   */
  private int snackbarState = -1;
  /**
   * Read from the launching intent; when present, onStart and onStop report the start and end of a
   * view action to Firebase app indexing.
   */
  private String deepLinkString;
  private String deepLinkTitle;
  private boolean forYouFrontEnabled = false;

  /**
   * True until the first tab selection; that first selection keeps the from-deep-link flag, later
   * ones clear it.
   */
  private boolean isInitialNavigation;
  private boolean popularFrontEnabled;
  private boolean followTopicsEnabled;

  private Handler newTopicsContentHandler;
  private NewTopicContentRunnable newTopicsContentRunnble;
  /**
   * Set when the badge is shown away from the alerts tab; sent to MyTopicsFragment as
   * NEW_TOPIC_CONTENT and used in the tab analytics label, then reset by navigateToMyTopics.
   */
  private boolean newTopicsContentFound;
  /**
   * Inflated once into the alerts tab item view and afterwards only shown or hidden.
   */
  private View topicsBadge;

  private LocationUtility locationUtility;

  private AppUpdateManager appUpdateManager;
  /**
   * Posted on the topic snackbar view to remove it after a delay; cancelled before the snackbar is
   * reused or removed.
   */
  private Runnable snackBarHideRunnable;
  private View snackBar;

  private NavHostFragment navHostFragment;

  // deep link variables
  private int targetFragment;
  /**
   * Arguments gathered by initTarget and copied into the navigate bundle for settings, search or
   * my topics; cleared after each target is consumed.
   */
  private Bundle deepLinkFragmentArguments = new Bundle();
  private NavModule targetModule;
  /**
   * Last module shown on a section or local front. Tapping the Sections tab returns to it, and
   * only its name survives in the saved instance state.
   */
  private NavModule shortcutModule;
  private String frontTarget;
  private EngineBindings engineBindings;
  /**
   * Starts true and is replaced in initLiveData; a later change in access recreates the activity.
   */
  private boolean hasContentAccess = true;
  private SuggestSnackbar suggetsSnackbar;
  private boolean adFree = false;
  private boolean hideSettingsBlueDot = false;
  private boolean areNotificationsEnabled;
  private String topicId;
  private String topicName;
  /**
   * Reset by startUpdate so the "Download in progess" toast appears once per update flow.
   */
  private boolean updateDownloading = false;
  private AudioPlayerView audioPlayerView;
  /**
   * Tracks whether audioPlayerView is registered with AudioPlayerUtil, so onResume adds it only
   * once and removes it when playback has not started.
   */
  private boolean audioPlayerListenerSet = false;
  /**
   * Kept so the dialog can be dismissed when ad-free access changes or the billing failure
   * LiveData fires.
   */
  private AlertDialog adFreeSubscriptionDialog;

  @RequiresApi(api = Build.VERSION_CODES.N)
  @Override
  public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
    super.onMultiWindowModeChanged(isInMultiWindowMode);
    // On leaving multi-window mode the portrait lock for small and normal screens is applied
    // again.
    if (!isInMultiWindowMode) {
      CompatibilityUtility.forcePortraitOrientationOnSmallAndNormal(ActivityNavigation.this);
    }
  }

  public void showSignInToolTip() {
    // The tooltip is skipped once the user has tapped the settings gear, which sets
    // hideSettingsBlueDot.
    if (!hideSettingsBlueDot) {
      new SimpleTooltip.Builder(getApplicationContext())
          .anchorView(findViewById(R.id.tooltip_anchor))
          .text(ApplicationConfiguration.getAppConfig(
              getApplicationContext()).getSignInPromptConfig().getCoachMarkText())
          .gravity(Gravity.BOTTOM).build().show();
    }

  }

  @Override
  public void onStateUpdate(InstallState state) {
    // Installed: stop listening. Downloaded: offer the restart snackbar unless the version is
    // expired, in which case the listener stays registered. Downloading: toast once per flow.
    if (state.installStatus() == InstallStatus.INSTALLED) {
      appUpdateManager.unregisterListener(ActivityNavigation.this);
    } else if (state.installStatus() == InstallStatus.DOWNLOADED) {
      if (!ForcedUpdateUtility.isVersionExpired(ActivityNavigation.this,
          ApplicationConfiguration.getAppConfig(getApplicationContext()).getForceUpdateConfig())) {
        appUpdateManager.unregisterListener(ActivityNavigation.this);
        popupSnackbarForCompleteUpdate();
      }
    } else if (state.installStatus() == InstallStatus.DOWNLOADING) {
      if (!updateDownloading) {
        Toast.makeText(getApplicationContext(), "Download in progess", Toast.LENGTH_LONG).show();
        updateDownloading = true;
      }
    }
  }

  public String getDeepLinkString() {
    return deepLinkString;
  }

  @Override
  public void detachFromFlutterEngine() {
    // Detaches the Flutter engine bindings if showNavLogoModule ever created them.
    if (engineBindings != null) {
      engineBindings.detach();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Clears the analytics content context before this screen sets its own.
    AnalyticsUtility.setContent(null, null);

    if (getIntent() != null) {
      // A launch that carries the refresh-saved target is only a signal, so the activity ends
      // before any config, view or modal work runs.
      if (TextUtils.equals (getIntent().getStringExtra ("FRONT_TARGET"), REFRESH_SAVED_ACTION)) {
        // We're here to FINISH and REFRESH!
        finish();
        return;
      }
    }

    /*
     * Make sure remote config is loaded before the app config is read.
     */
    ApplicationConfiguration.ensureRemoteConfigLoaded(this);

    /*
     * Have live data in place before things are restored!
     */
    initLiveData();

    if (savedInstanceState != null) {
      // Restores the rating snackbar state so a recreate does not show the first rating prompt
      // again.
      snackbarState = savedInstanceState.getInt(SNACKBAR_STATE);
    }

    /*
     * Lock small and normal screens to portrait.
     */
    CompatibilityUtility.forcePortraitOrientationOnSmallAndNormal(ActivityNavigation.this);

    // Reads FROM_INITIAL_LAUNCH from the launching intent, so a flexible update or notice dialog
    // only appears on an initial launch.
    checkForcedUpgradeCondition();
    // Load the navigation structure
    mainNavStructure = NewsContent
        .getNavigation(this, R.raw.nav_config, new NavigationTransformer());
    localFrontRibbonClickListener = new LocalFrontRibbonNavigationListener(this);
    sectionFrontRibbonClickListener = new SubsectionTabRibbonNavigationListener(this);

    ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(this);
    // These flags are read before initView because initNavBar picks the tab menu from them.
    followTopicsEnabled = appConfig.isFollowTopicsEnabled();
    popularFrontEnabled = appConfig.isPopularFrontEnabled();
    forYouFrontEnabled = appConfig.isForYouFrontEnabled();
    // Runnable that removes the topic snackbar; posted with a delay by showTopicFollowedSnackBar.
    snackBarHideRunnable = new Runnable() {
      @Override
      public void run() {
        removeSnackBar();
      }
    };

    //Set NightMode for entire app:
    appCompatMode = AppCompatDelegate.getDefaultNightMode();
    // The stored preference decides the first night mode; the block below may override it from the
    // device UI mode.
    if (PreferencesManager.getNightModeEnabled(getApplicationContext())) { //if night mode was enabled, set it to night mode
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
    } else {
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    // Reconcile the app's night mode with the device's UI mode.
    if (!getIntent().getBooleanExtra("SETTINGS_EXTRA_NIGHT_MODE", false)) {
      int mode = Utils.getDeviceUiMode(getApplicationContext());

      if (mode == Configuration.UI_MODE_NIGHT_NO) {
        if (PreferencesManager.getNightModeEnabled(getApplicationContext())) {
          if (!PreferencesManager.hasNightmodeDialogBeenSeen(this)) {
            showNightModeConfirmDialog();
          }
        } else {
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
      } else if (mode == Configuration.UI_MODE_NIGHT_YES) {
        if (PreferencesManager.getAppDayModeOnly(this)) {
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
          // Clearing the seen flag means the next launch in device day mode asks again whether to
          // keep night mode.
          PreferencesManager.setNightmodeDialogModalSeen(this, false);
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
          PreferencesManager.setNightModeEnabled(getApplicationContext(), true);
        }

      }
    } else {
      //If we are launching the App from a Settings toggle, then we should set this:
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    deepLinkString = getIntent().getStringExtra(StringTags.DEEP_LINK);
    isInitialNavigation = true;
    deepLinkTitle = getIntent().getStringExtra(StringTags.DEEP_LINK_TITLE);

    if (deepLinkString != null && deepLinkTitle == null) {
      // A deep link with no title gets an empty one, so the Firebase view action in onStart has a
      // non-null title.
      deepLinkTitle = "";
    }

    isBreakingNewsDisplayed = false;
    // Handler built on the thread running onCreate; the topic content runnable is posted on it in
    // onResume and removed in onPause.
    newTopicsContentHandler = new Handler();
    newTopicsContentRunnble = new NewTopicContentRunnable(
        ActivityNavigation.this, newTopicsContentHandler);

    /*
     * Handle ad-free.
     */
    if (SubscriptionManager.isFeaturePurchaseable("ad_free")) {
      if (!adFree) {
        SupportedFeaturesKt.addFeatureSupport("notAdFree");
      } else {
        SupportedFeaturesKt.removeFeatureSupport("notAdFree");
      }
    }

    //Initial set Section and Module for top stories
    setSectionAndModule("home", null);

    // Only records what to show; the target is acted on in onResume.
    initTarget(getIntent(), savedInstanceState);
    initView();

    // True while a subscription flow was started from the intent; it suppresses the front modal so
    // two overlays do not stack.
    boolean alreadyHandled = false;

    /*
     * Mark subscribe targets on the intent so they are not repeated.
     */
    if (TextUtils.equals(frontTarget, SUBSCRIBE_ACTION)
        || TextUtils.equals(frontTarget, LOCAL_SUBSCRIBE_RETARGET_ACTION)
        || TextUtils.equals(frontTarget, AD_FREE_SUBSCRIBE_ACTION)
        || TextUtils.equals(frontTarget, AD_FREE_SUBSCRIBE_RETARGET_ACTION)
        || TextUtils.equals(frontTarget, WAS_SUBSCRIBE_ACTION)) {
      alreadyHandled = true;

      // Rewrites the activity's own intent so that after a purchase recreates the activity the
      // target reads as already done and no modal appears.
      getIntent().putExtra("FRONT_TARGET", WAS_SUBSCRIBE_ACTION);
    }

    if (SubscriptionManager.isAccessControlActive()) {
      if (TextUtils.equals(frontTarget, SUBSCRIBE_ACTION)
          || TextUtils.equals(frontTarget, LOCAL_SUBSCRIBE_RETARGET_ACTION)) {
        // Starts the purchase only without content access; with access it toasts and allows the
        // front modal again.
        if (!hasContentAccess) {
          SubscriptionManager.subscribe(ActivityNavigation.this);
        } else {
          Toast.makeText(this, "Already subscribed", Toast.LENGTH_LONG).show();
          alreadyHandled = false; // Nothing has happened here.
        }
      }

      if (TextUtils.equals(frontTarget, CREATE_ACCOUNT_ACTION)) {
        if (!SubscriptionManager.isLoggedIn(ActivityNavigation.this)) {
          SubscriptionManager.launchCreateAccount(ActivityNavigation.this);
        } else {
          Toast.makeText(this, "Already logged in", Toast.LENGTH_LONG).show();
        }
      }

      /*
       * Clear the existing frontTarget for normal nav.
       */
      frontTarget = null;
    }

    if (SubscriptionManager.isFeaturePurchaseable("ad_free")) {
      // Exactly one of the winback and general subscription flags is on, chosen by retarget
      // eligibility for ad-free.
      if (SubscriptionManager.isEligibleForRetarget(this, "ad_free")) {
        SupportedFeaturesKt.addFeatureSupport("winbackSubscription");
        SupportedFeaturesKt.removeFeatureSupport("generalSubscription");
      } else {
        SupportedFeaturesKt.addFeatureSupport("generalSubscription");
        SupportedFeaturesKt.removeFeatureSupport("winbackSubscription");
      }

      if (!adFree) {
        final String sku;

        // Example: frontTarget "ad_free_subscribe" uses the general SKU,
        // "ad_free_subscribe_retarget" the retarget SKU, anything else starts no purchase.
        if (TextUtils.equals(frontTarget, AD_FREE_SUBSCRIBE_ACTION)) {
          sku = SubscriptionManager.getGeneralSku("ad_free");
        } else if (TextUtils.equals(frontTarget, AD_FREE_SUBSCRIBE_RETARGET_ACTION)) {
          sku = SubscriptionManager.getRetargetSku("ad_free");
        } else {
          sku = null;
        }

        if (sku != null) {
          SubscriptionManager.subscribeSingle(ActivityNavigation.this, sku);
        }

        // Cleared whether or not a purchase started, so only non-ad-free users lose the front
        // target here.
        frontTarget = null;
      } else {
        // Ad-free users still get the front modals.
        alreadyHandled = false;
      }
    }

    if (!alreadyHandled) { // Don't explode the app with modals on top of each other.

      // Session code to modal: 1 asks for location, 2 shows caught up, 0 the ad-free modal, 3 the
      // local free trial, 4 the other free trial, 5 winback; other codes show nothing.
      final int sessionCode = FrontUtils.getFrontModalSessionCode(this);

      if (sessionCode == 1) {
        requestLocationPermission();
      } else if (sessionCode == 2) {
        FrontUtils.showCaughtUpModal(ActivityNavigation.this);
      } else if (sessionCode == 0) {
        FrontUtils.showAdFreeModal(ActivityNavigation.this, rootView);
      } else if (sessionCode == 3) {
        FrontUtils.showLocalFreeTrialModal(ActivityNavigation.this, rootView, this);
      } else if (sessionCode == 4) {
        FrontUtils.showUsatFreeTrialModal(ActivityNavigation.this, rootView, this);
      } else if (sessionCode == 5) {
        FrontUtils.showWinbackModal(ActivityNavigation.this, rootView);
      }
    }

    // Check for Deferred Facebook Deep Link
    AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
      @Override
      public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
        if (appLinkData != null) {
          Intent intent = new Intent(ActivityNavigation.this, ActivityDeepLink.class);
          intent.setData(appLinkData.getTargetUri());
          startActivity(intent);
        }

      }
    });

    AnalyticsUtility.setGaOffsetHours(this);
    // Set the Google Analytics GUP id dimension when there is a GUP user
    if (SubscriptionManager.getGupUser(this) == null) {
      AnalyticsUtility.setGaGupId(this, null);
    } else {
      AnalyticsUtility.setGaGupId(this, SubscriptionManager.getAnonymousId(this));
    }
    AnalyticsUtility.setGaSubscriberStatus(this);
    AnalyticsUtility.setGaLoggedIn(this, String.valueOf(SubscriptionManager.isLoggedIn(this)));
  }

  private void initLiveData() {
    // The current value seeds hasContentAccess; the observer below only reacts to later changes.
    hasContentAccess = SubscriptionManager.hasAccess(ActivityNavigation.this);
    LiveData<Boolean> hasAccessLiveData = SubscriptionManager.getHasAccessLiveData();
    hasAccessLiveData.observe(ActivityNavigation.this, new Observer<Boolean>() {
      // LiveData passes its current value to a new observer, so the first callback is skipped and
      // only real changes recreate the activity.
      boolean initialized = false;

      @Override
      public void onChanged(Boolean b) {
        if (initialized) {
          if (hasContentAccess != b) {
            recreate();
            hasContentAccess = b;
          }
        }

        initialized = true;
      }
    });

    // Ad-free access is read now; the LiveData may be null, and then no change is observed.
    adFree = SubscriptionManager.hasFeatureAccess(ActivityNavigation.this, "ad_free");
    LiveData<Boolean> featureAccessLiveData = SubscriptionManager.getFeatureAccessLiveData("ad_free");

    if (featureAccessLiveData != null) {
      featureAccessLiveData.observe(ActivityNavigation.this, new Observer<Boolean>() {
        boolean initialized = false;

        @Override
        public void onChanged(Boolean b) {
          if (initialized) {
            // A change in ad-free access closes any open purchase dialog before recreating, so the
            // dialog does not outlive the activity.
            if (adFree != b) {
              closeAdFreeSubscriptionDialog();
              recreate();
              adFree = b;
            }
          }
          initialized = true;
        }
      });
    }

    LiveData<Boolean> iabFailure = SubscriptionManager.getIabFailureLiveData();
    // After the first delivery, a true value closes the ad-free purchase dialog.
    iabFailure.observe(ActivityNavigation.this, new Observer<Boolean>() {
      boolean initialized = false;
      @Override
      public void onChanged(Boolean aBoolean) {
        if (initialized) {
          if (aBoolean) {
            closeAdFreeSubscriptionDialog();
          }
        }
        initialized = true;
      }
    });
  }

  /**
   * Turns intent extras, or saved state when present, into one pending target. Priority: settings,
   * then search, then my topics, then any other FRONT_TARGET stored in frontTarget, then saved
   * articles, then the sections tab, then a section/module pair. Only one branch runs per call.
   */
  private void initTarget(Intent intent, Bundle savedInstanceState) {
    String moduleName = intent.getStringExtra(StringTags.MODULE);
    String sectionName = intent.getStringExtra(StringTags.SECTION);
    String settingsTarget = intent.getStringExtra("SETTINGS_TARGET");
    boolean isSectionNavigationIntent = false;
    boolean isSavedArticlesIntent = intent.hasExtra("SAVED_ARTICLES_TARGET");
    String frontTargetString = intent.getStringExtra("FRONT_TARGET");
    String searchTarget = null;
    // My topics via extra or front target needs follow topics enabled here, though the branch
    // below also matches alerts or mytopics front targets directly.
    boolean isMyTopicsIntent = followTopicsEnabled && (intent.hasExtra("ALERTS_TARGET") ||
        TextUtils.equals(frontTargetString, ALERTS_ACTION) ||
        TextUtils.equals(frontTargetString, MY_TOPICS_ACTION));
    // Only the explicit alerts extra forces a refresh of the topics list; restored state never
    // does.
    boolean isMyTopicsIntentForceRefresh = intent.hasExtra("ALERTS_TARGET");

    if (intent.hasExtra("SEARCH_TARGET")) {
      searchTarget = intent.getStringExtra("SEARCH_TARGET");
    }

    /*
     * Restored state takes precedence over the intent.
     */
    if (savedInstanceState != null) {
      // Restored values replace the intent's, but FRONT_TARGET is still read from the intent.
      moduleName = savedInstanceState.getString(StringTags.MODULE);
      sectionName = savedInstanceState.getString(StringTags.SECTION);
      settingsTarget = savedInstanceState.getString("SETTINGS_TARGET");

      // The sections tab target can only come from restored state.
      isSectionNavigationIntent = savedInstanceState.getBoolean("SECTION_NAV_TARGET", false);

      searchTarget = savedInstanceState.getString("SEARCH_TARGET");

      if (savedInstanceState.getString("SHORTCUT_MODULE_NAME") != null) {
        // The saved shortcut name is looked up again in the freshly loaded nav structure; an
        // unknown name leaves shortcutModule unchanged.
        shortcutModule = mainNavStructure.getModuleByName(savedInstanceState.getString("SHORTCUT_MODULE_NAME"));
      }

      isSavedArticlesIntent = savedInstanceState.getBoolean("SAVED_ARTICLES_TARGET", false);

      isMyTopicsIntent = savedInstanceState.getBoolean ("ALERTS_TARGET", false);
      isMyTopicsIntentForceRefresh = false;
    }

    // Reset each call so a target from an earlier intent is not reused.
    targetFragment = -1;

    if (settingsTarget != null || TextUtils.equals(frontTargetString, SETTINGS_ACTION)) {
      deepLinkFragmentArguments.putString("SETTINGS_TARGET", settingsTarget);
      targetFragment = R.id.settings_fragment;
    } else if (searchTarget != null) {
      deepLinkFragmentArguments.putString("SEARCH_QUERY", searchTarget);
      targetFragment = R.id.search_fragment;
    } else if (isMyTopicsIntent || TextUtils.equals(frontTargetString, ALERTS_ACTION) || TextUtils.equals(frontTargetString, MY_TOPICS_ACTION)) {
      deepLinkFragmentArguments.putBoolean("FORCE_REFRESH", isMyTopicsIntentForceRefresh);
      targetFragment = R.id.alerts_tab;
    } else if (frontTargetString != null) {
      frontTarget = frontTargetString;
    } else if (isSavedArticlesIntent) {
      targetFragment = R.id.saved_articles_tab;
    } else if (isSectionNavigationIntent) {
      targetFragment = R.id.sections_tab;
    } else if (moduleName != null && sectionName != null) {
      // Example: section "news" with module "world" targets the child "world"; if "world" is not a
      // child the section itself is used, and a FOLDER section is replaced by its top headlines
      // module. An unknown section sets no target.
      NavModule section = mainNavStructure.getModuleByName(sectionName);
      if (section != null) {
        if (section.getModuleByName(moduleName) != null) {
          targetModule = section.getModuleByName(moduleName);
        } else {
          targetModule = section;
          if (targetModule.getNavigationType() == NavType.FOLDER) {
            targetModule = targetModule.getTopHeadlines();
          }
        }
      }
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The toolbar up arrow behaves like back, with a logo-tap analytics event first.
        onUp();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSettingsIconClicked() {
    AnalyticsUtility.trackTabSelect("settings", this);
    navigateToSettings();
  }

  @Override
  public void onSearchIconClicked() {
    AnalyticsUtility.trackTabSelect("search", this);
    navigateToSearch();
  }

  @Override
  public void onCaughtUpViewClicked() {
    // The gear is hidden before opening caught up, whose setup does not call updateSettingsGear.
    settingsGear.setVisibility(View.GONE);
    navigateToCaughtUp();
  }

  @Override
  public void onSectionClicked(NavModule module) {
    String section = null;
    String category = null;

    // A child module reports its parent as section and itself as category; a top-level module
    // reports only a section.
    if (module.getParent() != null) {
      section = module.getParent().getName() ;
      category = module.getName();
    } else {
      section = module.getName();
    }

    AnalyticsUtility.gaNavigateToSection(getApplicationContext(), section, category);
    AnalyticsUtility.trackAdjustEvent(ActivityNavigation.this, R.string.adjustSectionVisited);

    // Passing true puts the sections list under a headline front that is opened from elsewhere.
    navigateToSection(module, true);
  }

  @Override
  public void clearShortcutModule() {
    shortcutModule = null;
  }

  @Override
  public void onSearchUpClicked() {
    onUp();
  }

  @Override
  public void goToCaughtUp() {
    navigateToCaughtUp();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    /*
     * Process deep links arriving at an already running activity.
     */
    initTarget(intent, null);

    // Assumes the current fragment is SavedArticlesFragment when the saved tab is the destination.
    if (TextUtils.equals(frontTarget, REFRESH_SAVED_ACTION) &&
        (navController.getCurrentDestination().getId() == R.id.saved_articles_tab)) {
      SavedArticlesFragment savedArticlesFragment;

      savedArticlesFragment = (SavedArticlesFragment) getCurrentFragment();
      savedArticlesFragment.loadContent();
    }

    if (TextUtils.equals(frontTarget, SUBSCRIBE_ACTION)
        || TextUtils.equals(frontTarget, LOCAL_SUBSCRIBE_RETARGET_ACTION)
        || TextUtils.equals(frontTarget, AD_FREE_SUBSCRIBE_ACTION)
        || TextUtils.equals(frontTarget, AD_FREE_SUBSCRIBE_RETARGET_ACTION)) {
      // Marks the activity's stored intent so a recreate does not repeat the subscription.
      getIntent().putExtra("FRONT_TARGET", WAS_SUBSCRIBE_ACTION);
    }

    if (SubscriptionManager.isAccessControlActive()) {
      if (TextUtils.equals(frontTarget, SUBSCRIBE_ACTION)
          || TextUtils.equals(frontTarget, LOCAL_SUBSCRIBE_RETARGET_ACTION)) {
        // Unlike onCreate, an already subscribed user gets no toast here.
        if (!hasContentAccess) {
          SubscriptionManager.subscribe(this);
        }
      }

      if (TextUtils.equals(frontTarget, CREATE_ACCOUNT_ACTION)) {
        if (!SubscriptionManager.isLoggedIn(this)) {
          SubscriptionManager.launchCreateAccount(this);
        } else {
          Toast.makeText(this, "Already logged in", Toast.LENGTH_LONG).show();
        }
      }
    } else if (SubscriptionManager.isFeaturePurchaseable("ad_free")) {
      // The ad-free dialog target opens the purchase dialog; frontTarget becomes an empty string
      // so it is not matched again.
      if (!adFree && TextUtils.equals(frontTarget, AD_FREE_DIALOG_ACTION)) {
        launchAdFreeDialog();
        frontTarget = "";
      } else {
        String sku = null;
        if (TextUtils.equals(frontTarget, AD_FREE_SUBSCRIBE_ACTION)) {
          sku = SubscriptionManager.getGeneralSku("ad_free");
        } else if (TextUtils.equals(frontTarget, AD_FREE_SUBSCRIBE_RETARGET_ACTION)) {
          sku = SubscriptionManager.getRetargetSku("ad_free");
        }
        if (sku != null) {
          SubscriptionManager.subscribeSingle(this, sku);
        }
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The Play services check and Firebase app indexing are skipped when Utils.isAmazonBuild()
    // returns true.
    if (!Utils.isAmazonBuild()) {
      GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
      int resultCode = googleApiAvailability
          .isGooglePlayServicesAvailable(getApplicationContext());

      // The error dialog appears only for errors the user can fix and not when the build
      // fingerprint starts with "generic".
      if (resultCode != ConnectionResult.SUCCESS
          && googleApiAvailability.isUserResolvableError(resultCode) && !Build.FINGERPRINT
          .startsWith("generic")) {
        googleApiAvailability
            .getErrorDialog(this, resultCode, PLAY_SERVICES_FAILURE_REQUEST_CODE).show();
      }

      if (deepLinkString != null) {
        // Paired with the end call in onStop, bracketing the visible period of the deep-linked
        // view.
        FirebaseUserActions.getInstance(getApplicationContext()).start(Actions.newView(deepLinkTitle, deepLinkString));
        Log.d("ActivityNavigation", UrlProducer
            .produceAppSchemeUrl(ActivityNavigation.this, deepLinkString));
      }
    }

    // Refreshes the location each start when permission is already granted; otherwise the soft-ask
    // flow grants it later.
    if (PermissionsUtility.hasLocationPermissions(this)) {
      updateLocation();
    }

  }

  @Override
  public void onUserInteraction() {
    super.onUserInteraction();
  }

  @Override
  protected void onResume() {
    super.onResume();
    isResumed = true;

    // Consent work runs only when the advertising-tools status differs from the cached one and is
    // determined, so unchanged consent costs nothing per resume.
    int kruxAuth = ConsentService.authorizationStatusForGroupId(getApplicationContext(), ConsentService.ADVERTISING_TOOLS);
    int lastCachedAuth = PreferencesManager.getCurrentOneTrustAuthStatus(getApplicationContext());
    if (lastCachedAuth != kruxAuth && kruxAuth != ConsentService.NOT_DETERMINED) {
      PreferencesManager.setCurrentOneTrustAuthStatus(getApplicationContext(), kruxAuth);
      ComScoreSidecarKt.updateWithLabel(getApplicationContext());
      // Adjust stays enabled unless the Adjust id consent is denied, independent of the
      // advertising-tools status.
      Adjust.setEnabled(ConsentService.authorizationStatus(getApplicationContext(), ConsentService.ADJUST_ID) != ConsentService.DENIED);

      if (kruxAuth == ConsentService.DENIED) {
        ConsentService.optOut(getApplicationContext());
      } else {
        ConsentService.optIn(getApplicationContext());
      }

      // The KRUX_ID group consent alone decides whether AnalyticsUtility grants or revokes that
      // consent.
      if (ConsentService.authorizationStatus(getApplicationContext(), ConsentService.KRUX_ID) == ConsentService.DENIED) {
        AnalyticsUtility.revokeKruxConsent();
      } else {
        AnalyticsUtility.grantKruxConsent();
      }
    }

    // A module target wins over a fragment target. Both navigation paths clear their target, so
    // each is acted on once.
    if (targetModule != null) {
      navigateToSection(targetModule, true);
    } else if (targetFragment != -1) {
      navigateToTargetFragment(targetFragment);
    }

    Fragment currentFragment = getCurrentFragment();
    // A local front being shown again gets its ribbon back and its properties refreshed.
    if (currentFragment instanceof LocalSectionPagerFragment) {
      setLocalFrontRibbonEnabled(true);
      ((LocalSectionPagerFragment) currentFragment).updateProperties();
    }

    // Checks right away and schedules the runnable after the configured period in minutes;
    // example: a period of 15 gives 15 × 60000 = 900000 ms.
    checkForNewTopicContent();
    newTopicsContentHandler
        .postDelayed(newTopicsContentRunnble, ApplicationConfiguration
            .getAppConfig(this).getCheckTopicsContentPeriod() * 60000);

    // Reapplies the chrome for wherever the NavController is, since other activities or recreation
    // may have changed it.
    setupToolbarForDestination(navController.getCurrentDestination());

    // Check Suggested Channels feature
    SingleChannelConfig singleChannelConfig = ChannelSuggestUtil
        .showPrompt(ChannelSuggestUtil.createRequest(this));
    if (singleChannelConfig != null) {
      // The channel prompt shows only if its preference key is still false and the rating snackbar
      // container is gone; it stays until closed or until the user navigates.
      if (!PreferencesSynchKeeper
          .getBooleanPreference(this, singleChannelConfig.getPrefKey(), false)) {
        if (snackBarContainer.getVisibility() == View.GONE) {
          AnalyticsUtility.gaNotificationRecomendationImpression(this, singleChannelConfig.getChannelLabel(), singleChannelConfig.getBody());
          suggetsSnackbar = SuggestSnackbar.make(
              findViewById(R.id.navigation_coordinator_layout), singleChannelConfig);
          suggetsSnackbar.setDuration(Snackbar.LENGTH_INDEFINITE);
          suggetsSnackbar.show();
        }
      }
    }

    if (AudioPlayerUtil.INSTANCE.hasStarted()) {
      // Registers the player view once while playback runs, then refreshes its content, controls
      // and progress.
      if (!audioPlayerListenerSet) {
        AudioPlayerUtil.INSTANCE.addListener(audioPlayerView);
      }
      audioPlayerListenerSet = true;
      audioPlayerView.setData(AudioPlayerUtil.INSTANCE.getContent());
      audioPlayerView.updatePlayPause();
      audioPlayerView.updateCollapsedLayoutVisibility();
      audioPlayerView.setVisibility(View.VISIBLE);
      audioPlayerView.updateProgressBar();
    } else if (audioPlayerListenerSet) {
      AudioPlayerUtil.INSTANCE.removeListener(audioPlayerView);
      audioPlayerListenerSet = false;
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Play/pause state is refreshed on every focus change.
    audioPlayerView.updatePlayPause();
  }

  @Override
  protected void onPause() {
    isResumed = false;
    // Stops the periodic topic content check while the activity is not in the foreground.
    newTopicsContentHandler.removeCallbacks(newTopicsContentRunnble);
    super.onPause();
  }

  @Override
  protected void onStop() {
    // Ends the Firebase view action started in onStart, under the same build condition.
    if (!Utils.isAmazonBuild() && deepLinkString != null) {
      FirebaseUserActions.getInstance(getApplicationContext()).end(Actions.newView(deepLinkTitle, deepLinkString));
    }

    super.onStop();
  }

  @Override
  protected void onDestroy() {
    // The static view-model map is emptied so it holds no views of the destroyed activity.
    labelToViewModelMap.clear();

    if (appUpdateManager != null) {
      // The install listener is unregistered here too, because the update may still be running
      // when the activity ends.
      appUpdateManager.unregisterListener(ActivityNavigation.this);
    }

    if (engineBindings != null) {
      engineBindings.detach();
    }
    if (audioPlayerView != null) {
      audioPlayerView.onDestroy();
    }

    super.onDestroy();
  }

  public void checkForNewTopicContent() {
    // Runs only with follow topics enabled and at least one followed topic; the listener shows the
    // badge if unseen newer content exists.
    if (ApplicationConfiguration.getAppConfig(this).isFollowTopicsEnabled()) {
      List<FollowedTopic> followedTopics = PreferencesManager
          .getFollowedTopicsList(ActivityNavigation.this);
      if (!followedTopics.isEmpty()) {
        TopicsUtilsKt.loadTopicsContent(this, followedTopics,
            ContentRetriever.CachePolicy.REFRESH,
            new NewTopicContentListener(ActivityNavigation.this));
      }
    }
  }

  private void showNewTopicContentBadge() {
    // On the alerts tab the fragment shows its new-stories button instead; an
    // IllegalStateException from an inactive fragment is ignored.
    if (navController.getCurrentDestination().getId() == R.id.alerts_tab) {
      try {
        if (getCurrentFragment() instanceof MyTopicsFragment) {
          ((MyTopicsFragment) getCurrentFragment()).showNewStoriesButton();
        }
      } catch (IllegalStateException e) {
        //Do Nothing -- fragment is not active
      }

    } else {
      // Elsewhere the flag is set and the badge shown, inflated without attaching and positioned
      // before it is added to the alerts tab item.
      newTopicsContentFound = true;
      if (topicsBadge != null) {
        topicsBadge.setVisibility(View.VISIBLE);
      } else {
        BottomNavigationItemView bottomNavigationItemView = getAlertsTabView();

        topicsBadge = LayoutInflater.from(ActivityNavigation.this)
            .inflate(R.layout.topics_tab_badge, bottomNavigationItemView, false);
        repositionAlertsBadge();

        bottomNavigationItemView.addView(topicsBadge);
      }
    }
  }

  public void hideNewTopicContentBadge() {
    if (topicsBadge != null) {
      topicsBadge.setVisibility(View.GONE);
    }
  }

  /**
   * Places the badge on the top-right corner of the alerts tab icon. Does nothing until the badge
   * exists.
   */
  public void repositionAlertsBadge() {
    if (topicsBadge != null) {
      //the tab has no size while the nav bar is gone, so wait for the next layout pass
      if (navigationBar.getVisibility() == View.GONE) {
        // One-shot listener: it retries once the bar has laid out and then removes itself.
        navigationBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            repositionAlertsBadge();
            navigationBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
        });
      } else {
        BottomNavigationItemView bottomNavigationItemView = getAlertsTabView();
        View alertsTabView = bottomNavigationItemView.getChildAt(0);

        // Example: icon at x 40 and width 24 with a 16 px badge gives x = 40 + 24 − 8 = 56; y is
        // the icon y plus 8.
        topicsBadge.setX(alertsTabView.getX() + alertsTabView.getWidth() - getResources().getDimension(R.dimen.follow_topic_badge_size) / 2);
        topicsBadge.setY(alertsTabView.getY() + getResources().getDimension(R.dimen.follow_topic_badge_size) / 2);
      }
    }
  }

  public BottomNavigationItemView getAlertsTabView() {
    // If no menu item has the alerts id, the position stays 0 and the first tab's view is
    // returned.
    int tabPosition = 0;
    for (int i = 0; i < navigationBar.getMenu().size(); i++) {
      int menuItemId = navigationBar.getMenu().getItem(i).getItemId();
      if (menuItemId == R.id.alerts_tab) {
        tabPosition = i;
      }
    }

    // Relies on the bar's first child being the menu view, with one item view per menu item in
    // order.
    BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) navigationBar.getChildAt(0);
    return (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(tabPosition);
  }

  private void onUp() {
    // analytics tracking
    AnalyticsUtility.trackAction("logoicontap", getApplicationContext());
    onBackPressed();
  }

  @Override
  public void onBackPressed() {
    // Any back press ends deep-link mode.
    DeepLinkUtilities.setFromDeepLink(false);

    // Each branch moves the NavController directly, so it must also call the matching setup method
    // to reset the chrome.
    if (navController.getCurrentDestination().getId() == R.id.section_front) {
      // From a section front, back goes up one level and the chrome follows whether top stories or
      // the sections list is now showing.
      navController.navigateUp();
      // Determine if we are looking like topstories or sectionlist
      if (navController.getCurrentDestination().getId() == R.id.top_stories_tab) {
        setupForTopStories();
      } else {
        setupForSectionList();
      }
    } else if (navController.getCurrentDestination().getId() == R.id.settings_fragment) {
      Fragment currentFragment = getCurrentFragment();
      boolean handledByFragment = false;
      // Settings gets the first chance to consume back, such as leaving a nested screen; only
      // otherwise is it popped.
      if (currentFragment instanceof SettingsFragment) {
        handledByFragment = ((SettingsFragment) currentFragment).onBackPressed();
      }
      if (!(currentFragment instanceof SettingsFragment) || !handledByFragment) {
        navController.navigateUp();
        setupToolbarForDestination(navController.getCurrentDestination());
      }
    } else if (navController.getCurrentDestination().getId() == R.id.search_fragment) {
      Fragment currentFragment = getCurrentFragment();
      // A non-empty query is cleared first; a second back leaves search.
      if (currentFragment instanceof SearchFragment && !((SearchFragment) currentFragment)
          .isQueryClear()) {
        ((SearchFragment) currentFragment).clearQuery();
      } else {
        navController.navigateUp();
        setupToolbarForDestination(navController.getCurrentDestination());
      }
    } else if (navController.getCurrentDestination().getId() == R.id.alerts_tab) {
      // Leaving my topics removes its tooltip and returns to top stories.
      if (getCurrentFragment() instanceof MyTopicsFragment) {
        ((MyTopicsFragment) getCurrentFragment()).clearToolTip();
      }
      navController.popBackStack(R.id.top_stories_tab, false);
      setupForTopStories();
    } else if (navController.getCurrentDestination().getId() == R.id.top_stories_tab) {
      // Top stories is the root, so the platform default applies and the activity finishes.
      super.onBackPressed();
    } else if (navController.getCurrentDestination().getId() == R.id.caught_up_fragment) {
      // Caught up returns to For You or top stories, whichever is below it.
      navController.popBackStack();
      if (navController.getCurrentDestination().getId() == R.id.for_you_tab) {
        setupForYou();
      } else {
        setupForTopStories();
      }
    } else {
      // Any other destination, such as popular, For You or saved articles, returns to top stories.
      navController.popBackStack(R.id.top_stories_tab, false);
      setupForTopStories();
    }
  }

  public void navigateToTargetFragment(int targetFragment) {
    // Any channel suggestion is closed before a programmatic move.
    if (suggetsSnackbar != null) {
      suggetsSnackbar.close();
    }

    switch (targetFragment) {
      case R.id.settings_fragment:
        navigateToSettings();
        break;
      case R.id.search_fragment:
        navigateToSearch();
        break;
      case R.id.alerts_tab:
        navigateToMyTopics();
        break;
      case R.id.saved_articles_tab:
        navigateToSavedArticles();
        break;
      case R.id.top_stories_tab:
        navigateToTopStories();
        break;
      case R.id.most_popular_tab:
        navigateToMostPopular();
        break;
      case R.id.for_you_tab:
        navigateToForYou();
        break;
      case R.id.sections_tab:
        navigateToSectionList();
        break;
    }

    // Runs after the navigate method has copied the arguments, so clearing them here does not
    // affect the destination.
    deepLinkFragmentArguments.clear();
    this.targetFragment = -1;
  }

  public void setupToolbarForDestination(NavDestination destination) {
    // The local and section front chrome is rebuilt only when shortcutModule is known; caught up
    // and unlisted destinations keep the current chrome.
    switch (destination.getId()) {
      case R.id.top_stories_tab:
        setupForTopStories();
        break;
      case R.id.most_popular_tab:
        setupForMostPopular();
        break;
      case R.id.sections_tab:
        setupForSectionList();
        break;
      case R.id.saved_articles_tab:
        setupForSavedArticles();
        break;
      case R.id.settings_fragment:
        setupForSettings();
        break;
      case R.id.search_fragment:
        setupForSearch();
        break;
      case R.id.alerts_tab:
        setupForMyTopics();
        break;
      case R.id.for_you_tab:
        setupForYou();
        break;
      case R.id.local_front:
      case R.id.section_front:
        if (shortcutModule != null) {
          setupForSectionFront(shortcutModule);
        }
        break;
    }
  }

  private void initView() {
    // The layout must be set before the lookups below; the action bar must be installed before
    // getSupportActionBar is used.
    setContentView(R.layout.activity_navigation);
    rootView = findViewById(R.id.root_view);
    appBarLayout = findViewById(R.id.app_bar_layout);
    collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
    navigationBar = findViewById(R.id.navigation_bar);
    contentFrame = findViewById(R.id.main_content);
    toolbar = findViewById(R.id.toolbar);
    breakingBanner = findViewById(R.id.breaking_news_banner_new);
    breakingNewsContainer = findViewById(R.id.breakingNewsContainer);
    snackBarContainer = findViewById(R.id.front_snackbar_container);

    audioPlayerView = findViewById(R.id.audio_player);
    // Closing the player only hides it; the listener stays registered until onResume or onDestroy.
    audioPlayerView.setCloseCallback(() -> { // hide the player when it is closed
      audioPlayerView.setVisibility(View.GONE);
    });

    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    AccessibilityUtil.disableAccessibility(breakingBanner);

    // The menu has to be inflated before setupWithNavController binds its items to destinations.
    initNavBar();

    navController = androidx.navigation.Navigation.findNavController(this, R.id.my_nav_host_fragment);
    NavigationUI.setupWithNavController(navigationBar, navController);

    navHostFragment = (NavHostFragment) getSupportFragmentManager()
        .findFragmentById(R.id.my_nav_host_fragment);

    // Set after setupWithNavController, so tab taps go through onNavigationItemSelected and its
    // setup and analytics.
    navigationBar.setOnNavigationItemSelectedListener(this);
    navigationBar.setOnNavigationItemReselectedListener(this);
  }

  private void initNavBar() {
    int menuRes;
    // Phones with For You use the For You menu without follow topics and v2 with it. Tablets, or
    // phones without For You, use the popular menu without follow topics, the full menu with both,
    // the saved menu with follow topics only, and the base menu with neither.
    if (!getResources().getBoolean(R.bool.isTablet) && forYouFrontEnabled) {
      //phones with the For You front
      if (followTopicsEnabled || forYouFrontEnabled) {
        if (!followTopicsEnabled) {
          menuRes = R.menu.navigation_bar_menu_for_you;
        } else if (forYouFrontEnabled) {
          menuRes = R.menu.navigation_bar_menu_v2;
        } else {
          menuRes = R.menu.navigation_bar_menu_saved;
        }
      } else {
        menuRes = R.menu.navigation_bar_menu_base;
      }
    } else {
      //tablets, or phones without the For You front
      if (followTopicsEnabled || popularFrontEnabled) {
        if (!followTopicsEnabled) {
          menuRes = R.menu.navigation_bar_menu_popular;
        } else if (popularFrontEnabled) {
          menuRes = R.menu.navigation_bar_menu;
        } else {
          menuRes = R.menu.navigation_bar_menu_saved;
        }
      } else {
        menuRes = R.menu.navigation_bar_menu_base;
      }
    }
    navigationBar.inflateMenu(menuRes);
  }



  public String getFrontTarget() {
    return frontTarget;
  }

  public void setSelectedTabNoCallback(int tabId) {
    // 0 means no tab and is ignored.
    if (tabId == 0) {
      return;
    }

    // Listeners are detached so the call only moves the highlight and does not start a second
    // navigation, then reattached.
    navigationBar.setOnNavigationItemSelectedListener(null);
    navigationBar.setOnNavigationItemReselectedListener(null);
    navigationBar.setSelectedItemId(tabId);
    navigationBar.setOnNavigationItemSelectedListener(this);
    navigationBar.setOnNavigationItemReselectedListener(this);
  }

  private void popupSnackbarForCompleteUpdate() {
    Snackbar snackbar = Snackbar.make(findViewById(R.id.toolbar), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
    // RESTART asks the update manager to install the downloaded flexible update.
    snackbar.setAction("RESTART", (view) -> appUpdateManager.completeUpdate());
    snackbar.setActionTextColor(ResourcesCompat.getColor(getResources(), R.color.accent_color, getTheme()));
    snackbar.show();
  }

  /**
   * Checks the force-update config. With Google in-app updates, an expired version starts an
   * immediate update and a version in its grace period starts a flexible update on initial launch.
   * Otherwise an expired version opens ActivityForcedUpgrade and a version in its grace period shows
   * a notice dialog on initial launch.
   */
  private void checkForcedUpgradeCondition() {
    ForceUpgradeConfig forceUpdateConfig = ApplicationConfiguration
        .getAppConfig(getApplicationContext()).getForceUpdateConfig();

    if (forceUpdateConfig != null) {
      if (forceUpdateConfig.useGoogleInAppUpdate()) {

        if (ForcedUpdateUtility.isVersionExpired(this, forceUpdateConfig)) {
          startUpdate(AppUpdateType.IMMEDIATE);
        } else if (ForcedUpdateUtility.isVersionInGracePeriod(this, forceUpdateConfig)) {
          // Only on initial launch
          if (getIntent().getBooleanExtra(StringTags.FROM_INITIAL_LAUNCH, false)) {
            startUpdate(AppUpdateType.FLEXIBLE);
          }
        }
      } else if (ForcedUpdateUtility.isVersionExpired(this, forceUpdateConfig)) {
        Intent intent = new Intent(this, ActivityForcedUpgrade.class);
        startActivity(intent);
      } else if (ForcedUpdateUtility.isVersionInGracePeriod(this, forceUpdateConfig)) {
        // Only on initial launch
        if (getIntent().getBooleanExtra(StringTags.FROM_INITIAL_LAUNCH, false)) {
          ForcedUpdateUtility.showNoticeDialog(this, forceUpdateConfig);
        }
      }
    }
  }

  private void startUpdate(int updateType) {
    // Each call creates a new manager and resets the toast flag.
    updateDownloading = false;
    appUpdateManager = AppUpdateManagerFactory.create(ActivityNavigation.this);
    Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

    appUpdateInfoTask.addOnSuccessListener((appUpdateInfo) -> {
      // The install listener is registered only when an update is available or a
      // developer-triggered one is already running.
      if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
          || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
        appUpdateManager.registerListener(ActivityNavigation.this);
        try {
          appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType, this,UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
          e.printStackTrace();
        }
      }
    });
  }



  @Override
  public boolean onNavigationItemSelected(@NonNull final MenuItem item) {
    // Returning false leaves the tab unselected while the activity is not resumed.
    if (!isResumed) { // ignore tab taps while not resumed
      return false;
    }
    if (suggetsSnackbar != null) {
      suggetsSnackbar.close();
    }

    // The first selection keeps the from-deep-link flag; later ones clear it.
    if (isInitialNavigation) {
      isInitialNavigation = false;
    } else {
      DeepLinkUtilities.setFromDeepLink(false);
    }

    switch (item.getItemId()) {
      case R.id.top_stories_tab:
        AnalyticsUtility.setScreenName("topstories");
        AnalyticsUtility.trackTabSelect("top stories", this);
        navigateToTopStories();
        break;
      case R.id.for_you_tab:
        AnalyticsUtility.setScreenName("foryou");
        AnalyticsUtility.trackTabSelect("foryou", this);
        navigateToForYou();
        break;
      case R.id.most_popular_tab:
        AnalyticsUtility.setScreenName("popular");
        AnalyticsUtility.trackTabSelect("discover", this);
        navigateToMostPopular();
        break;
      case R.id.alerts_tab:
        AnalyticsUtility.setScreenName("mytopics");
        AnalyticsUtility.trackTabSelect(newTopicsContentFound ? "mytopics|newcontenticon" : "mytopics", this);
        navigateToMyTopics();
        break;
      case R.id.sections_tab:
        // With a remembered front module the Sections tab reopens that front instead of the list.
        if (shortcutModule != null) {
          AnalyticsUtility.setScreenName("sectionfront");
          navigateToSection(shortcutModule, true);
        } else {
          AnalyticsUtility.setScreenName("sections");
          navigateToSectionList();
        }
        AnalyticsUtility.trackTabSelect("sections", this);
        break;
      case R.id.saved_articles_tab:
        AnalyticsUtility.setScreenName("saved");
        AnalyticsUtility.trackTabSelect("saved articles", this);
        navigateToSavedArticles();
        break;
    }
    // Every tab switch expands the app bar so the toolbar is visible on the new screen.
    appBarLayout.setExpanded(true);
    return true;
  }

  @Override
  public void onNavigationItemReselected(@NonNull final MenuItem item) {
    if (!isResumed) { // ignore tab taps while not resumed
      return;
    }
    // Reselecting a list tab scrolls it to the top.
    switch (item.getItemId()) {
      case R.id.top_stories_tab:
      case R.id.most_popular_tab:
      case R.id.for_you_tab:
      case R.id.alerts_tab:
      case R.id.saved_articles_tab:
        if (getCurrentFragment() instanceof NewsListFragment) {
          ((NewsListFragment) getCurrentFragment()).scrollToTop();
        }
        break;
      case R.id.sections_tab:
        // On the sections list it scrolls to the top; from a front under the Sections tab it goes
        // back to the list.
        if (navController.getCurrentDestination().getId() == R.id.sections_tab) {
          if (getCurrentFragment() instanceof SectionsFragment) {
            ((SectionsFragment) getCurrentFragment()).scrollToTop();
          }
        } else {
          navigateToSectionList();
        }
        break;
    }
    appBarLayout.setExpanded(true);
  }

  public void navigateToTopStories() {
    setupForTopStories();
    // Non-inclusive pop keeps top stories and drops everything above it.
    navController.popBackStack(R.id.top_stories_tab, false);
  }

  public void setupForTopStories() {
    // Each setupFor* method sets the same chrome: action bar, status bar and logo, up button,
    // scroll flags, nav bar, title, breaking news, ribbons, nav logo module and snackbar.
    setSectionAndModule("home", "home");
    getSupportActionBar().show();
    setDefaultStatusBarAndToolbar();
    setUpButtonEnabled(false);
    setAppBarBehaviorEnabled(true);
    showNavBar();
    BreakingNewsUtils.loadBreakingNews(getApplicationContext(), this);
    setLocalFrontRibbonEnabled(false);
    setSectionFrontRibbonEnabled(false);
    // Only top stories may show the nav logo module, and only when the includesNavLogoModule
    // resource is true.
    setNavLogoModuleEnabled(getResources().getBoolean(R.bool.includesNavLogoModule));
    showRatingSnackBar();
  }

  public void navigateToMostPopular() {
    setupForMostPopular();
    // Popular is pushed on top of the sections list and the Sections tab is highlighted without a
    // callback.
    navController.navigate(R.id.sections_tab);
    Bundle moduleArgs = new Bundle();
    moduleArgs.putString("NAV_MODULE_ARG", "popular");
    navController.navigate(R.id.most_popular_tab, moduleArgs);
    setSelectedTabNoCallback(R.id.sections_tab);
  }

  public void navigateToForYou() {
    setupForYou();
    Bundle moduleArgs = new Bundle();
    moduleArgs.putString("NAV_MODULE_ARG", "foryou");
    // The NAV_MODULE_ARG value names the nav module the destination loads.
    navController.navigate(R.id.for_you_tab, moduleArgs);
  }

  public void setupForMostPopular() {
    setSectionAndModule("popular", "popular");
    getSupportActionBar().show();
    setDefaultStatusBarAndToolbar();
    setUpButtonEnabled(false);
    setAppBarBehaviorEnabled(true);
    showNavBar();
    setToolbarTitle(getResources().getString(R.string.most_popular_title));
    showToolbarTitle();
    BreakingNewsUtils.loadBreakingNews(getApplicationContext(), this);
    setLocalFrontRibbonEnabled(false);
    setSectionFrontRibbonEnabled(false);
    setNavLogoModuleEnabled(false);
    showRatingSnackBar();
  }

  public void setupForYou() {
    setSectionAndModule("foryou", "foryou");
    getSupportActionBar().show();
    setDefaultStatusBarAndToolbar();
    setUpButtonEnabled(false);
    setAppBarBehaviorEnabled(true);
    showNavBar();
    setToolbarTitle(getResources().getString(R.string.for_you_title));
    showToolbarTitle();
    BreakingNewsUtils.loadBreakingNews(getApplicationContext(), this);
    setLocalFrontRibbonEnabled(false);
    setSectionFrontRibbonEnabled(false);
    setNavLogoModuleEnabled(false);
    showRatingSnackBar();
  }

  public void navigateToSectionList() {
    setupForSectionList();
    navController.navigate(R.id.sections_tab);
  }

  public void setupForSectionList() {
    getSupportActionBar().show();
    setDefaultStatusBarAndToolbar();
    setUpButtonEnabled(false);
    // Scroll flags are off, so the toolbar stays pinned over the list.
    setAppBarBehaviorEnabled(false);
    showNavBar();
    setToolbarTitle(getResources().getString(R.string.sections_nav_title));
    showToolbarTitle();
    hideBreakingNews();
    setLocalFrontRibbonEnabled(false);
    setSectionFrontRibbonEnabled(false);
    setNavLogoModuleEnabled(false);
    hideSnackbar();
    // The settings gear appears only via updateSettingsGear, called here and after the rating
    // snackbar.
    updateSettingsGear();
  }

  /**
   * Opens the section front with the given name, or shows a toast if there is none.
   *
   * @param sectionName name of the section front
   */
  public void navigateToSectionFrontById(String sectionName) {
    // Reads the nav config again instead of using mainNavStructure; an unknown name only toasts.
    Navigation navigation = NewsContent
        .getNavigation(this, R.raw.nav_config, new NavigationTransformer());
    NavModule navModule = navigation.getModuleByName(sectionName);
    if (navModule != null) {
      // The sections list goes first so the front opens on top of it.
      navigateToSectionList();
      Bundle moduleArgs = new Bundle();
      moduleArgs.putString("NAV_MODULE_ARG", sectionName);
      navController.navigate(R.id.section_front, moduleArgs);
      setSelectedTabNoCallback(R.id.sections_tab);
    } else {
      Toast.makeText(this, "Invalid section id " + sectionName, Toast.LENGTH_LONG).show();
    }
  }

  public void navigateToSectionFromModule(NavModule module) {
    if (suggetsSnackbar != null) {
      suggetsSnackbar.close();
    }

    setupForSectionFront(module);
    // Top stories is pushed below the front, which is shown under the Sections tab.
    navController.navigate(R.id.top_stories_tab);
    Bundle moduleArgs = new Bundle();
    moduleArgs.putString("NAV_MODULE_ARG", module.getName());
    navController.navigate(R.id.section_front, moduleArgs);
    setSelectedTabNoCallback(R.id.sections_tab);
    // The pending deep-link target is cleared so onResume does not open it again.
    clearDeepLinkTarget();
  }

  public void navigateToSection(NavModule module, boolean initingFromSectionTab) {
    if (suggetsSnackbar != null) {
      suggetsSnackbar.close();
    }

    NavType type = module.getNavigationType();

    // The names home, popular and foryou, in any case, go to their own tabs whatever the nav type.
    if ("home".equalsIgnoreCase(module.getName())) {
      navigateToTopStories();
    } else if ("popular".equalsIgnoreCase(module.getName())) {
      navigateToMostPopular();
    } else if ("foryou".equalsIgnoreCase( module.getName())) {
      navigateToForYou();
    } else if ((type == NavType.HEADLINES) || (type == NavType.USATFEATURE)
        || (type == NavType.VIDEOINDEX)
        || (type == NavType.PHOTOGALLERYINDEX)
        || (type == NavType.TAGGALLERYINDEX)
        || (type == NavType.VRVIDEOINDEX)
        || (type == NavType.INLINEPROMO)
        || (type == NavType.AR)) {
      // Headline-style fronts: on a section front the existing pager pages to the module; on the
      // sections list the front is pushed; elsewhere the sections list is pushed first when the
      // flag is true.
      setupForSectionFront(module);
      if (navController.getCurrentDestination().getId() == R.id.section_front) {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof SectionPagerFragment) {
          ((SectionPagerFragment) currentFragment).pageToNavModule(module);
        }
      } else if (navController.getCurrentDestination().getId() == R.id.sections_tab) {
        Bundle moduleArgs = new Bundle();
        moduleArgs.putString("NAV_MODULE_ARG", module.getName());
        navController.navigate(R.id.section_front, moduleArgs);
        setSelectedTabNoCallback(R.id.sections_tab);
      } else {
        if (initingFromSectionTab) {  // put the sections tab under the section front
          navController.navigate(R.id.sections_tab);
        }
        Bundle moduleArgs = new Bundle();
        moduleArgs.putString("NAV_MODULE_ARG", module.getName());
        navController.navigate(R.id.section_front, moduleArgs);
        setSelectedTabNoCallback(R.id.sections_tab);
      }

    } else if (type == NavType.LOCAL) {
      // A local front is pushed only when not already shown, with the sections list below it.
      setupForSectionFront(module);
      if (navController.getCurrentDestination().getId() != R.id.local_front) {
        if (navController.getCurrentDestination().getId() == R.id.sections_tab) {
          Bundle moduleArgs = new Bundle();
          moduleArgs.putString("NAV_MODULE_ARG", module.getName());
          navController.navigate(R.id.local_front, moduleArgs);
          setSelectedTabNoCallback(R.id.sections_tab);
        } else {
          navController.navigate(R.id.sections_tab);
          Bundle moduleArgs = new Bundle();
          moduleArgs.putString("NAV_MODULE_ARG", module.getName());
          navController.navigate(R.id.local_front, moduleArgs);
          setSelectedTabNoCallback(R.id.sections_tab);
        }
      }
    } else {
      // Remaining types open another activity, and the module is recorded as the most recent
      // section.
      navigateToOtherActivity(module, false);
      SectionUtils.setMostRecentSection(getApplicationContext(), module);
    }
    clearDeepLinkTarget();
  }

  public void setupForSectionFront(NavModule module) {
    // A child module uses its parent as section; a top-level module is its own section.
    String sectionName = module.getName();//default to the name, no parent
    if (module.getParent() != null) {
      sectionName = module.getParent().getName();
    }
    setSectionAndModule(sectionName, module.getName());
    // Remembered so the Sections tab and the toolbar setup can return to this front.
    shortcutModule = module;
    SectionUtils.setMostRecentSection(getApplicationContext(), module);
    // Must follow setSectionAndModule, since the appearance reads the static current section and
    // module.
    updateStatusBarAndToolbar();
    getSupportActionBar().show();
    setUpButtonEnabled(true);
    setAppBarBehaviorEnabled(true);
    // Runs after the appearance update, which hid the logo and showed the title, so the logo ends
    // visible and the title hidden.
    showToolbarLogo();
    showNavBar();
    BreakingNewsUtils.loadBreakingNews(getApplicationContext(), this);

    // Local fronts show the local ribbon only when publications are selected; other fronts show
    // the subsection ribbon.
    if (module.getNavigationType() == NavType.LOCAL) {
      if (PreferencesManager.getSelectedPublicationsList(this).isEmpty()) {
        setLocalFrontRibbonEnabled(false);
      } else {
        setLocalFrontRibbonEnabled(true);
      }
      setSectionFrontRibbonEnabled(false);
    } else {
      setSectionFrontRibbonEnabled(true);
      setLocalFrontRibbonEnabled(false);
    }
    setNavLogoModuleEnabled(false);
    showRatingSnackBar();
  }

  public void navigateToMyTopics() {
    setupForMyTopics();
    Bundle moduleArgs = new Bundle();
    if (deepLinkFragmentArguments != null) {
      moduleArgs.putAll(deepLinkFragmentArguments);
    }

    // The found flag is sent to the fragment, then reset after navigating.
    moduleArgs.putBoolean("NEW_TOPIC_CONTENT", newTopicsContentFound);
    navController.navigate(R.id.alerts_tab, moduleArgs);

    newTopicsContentFound = false;
  }

  public void setupForMyTopics() {
    getSupportActionBar().show();
    setDefaultStatusBarAndToolbar();
    setUpButtonEnabled(false);
    setAppBarBehaviorEnabled(false);
    showNavBar();
    setToolbarTitle(getResources().getString(R.string.my_topics_title));
    showToolbarTitle();
    hideBreakingNews();
    setLocalFrontRibbonEnabled(false);
    setSectionFrontRibbonEnabled(false);
    setNavLogoModuleEnabled(false);
    hideNewTopicContentBadge();
    showRatingSnackBar();
  }

  public void navigateToSavedArticles() {
    setupForSavedArticles();
    navController.navigate(R.id.saved_articles_tab);
  }

  public void setupForSavedArticles() {
    getSupportActionBar().show();
    setDefaultStatusBarAndToolbar();
    setUpButtonEnabled(false);
    setAppBarBehaviorEnabled(false);
    showNavBar();
    setToolbarTitle(getResources().getString(R.string.saved_articles_title));
    showToolbarTitle();
    hideBreakingNews();
    setLocalFrontRibbonEnabled(false);
    setSectionFrontRibbonEnabled(false);
    setNavLogoModuleEnabled(false);
    showRatingSnackBar();
  }

  public void navigateToSettings() {
    setupForSettings();
    Bundle moduleArgs = new Bundle();
    // Deep-link arguments such as SETTINGS_TARGET let settings open a given entry.
    if (deepLinkFragmentArguments != null) {
      moduleArgs.putAll(deepLinkFragmentArguments);
    }
    navController.navigate(R.id.settings_fragment, moduleArgs);
  }

  public void setupForSettings() {
    getSupportActionBar().show();
    setDefaultStatusBarAndToolbar();
    setUpButtonEnabled(true);
    setAppBarBehaviorEnabled(false);
    // Settings hides the nav bar, so its screen has no tabs.
    hideNavBar();
    hideBreakingNews();
    setLocalFrontRibbonEnabled(false);
    setSectionFrontRibbonEnabled(false);
    setNavLogoModuleEnabled(false);
    hideSnackbar();
  }

  public void setUpForCaughtUp() {
    if (getSupportActionBar() != null) {
      getSupportActionBar().show();
    }
    setDefaultStatusBarAndToolbar();
    setUpButtonEnabled(true);
    setAppBarBehaviorEnabled(false);
    setToolbarTitle(getString(R.string.caught_up_view_title));
    showToolbarTitle();
    hideNavBar();
    hideBreakingNews();
    setLocalFrontRibbonEnabled(false);
    setSectionFrontRibbonEnabled(false);
    setNavLogoModuleEnabled(false);
    hideSnackbar();
  }

  public void navigateToSearch() {
    setupForSearch();
    Bundle moduleArgs = new Bundle();
    // Arguments are copied only when they hold SEARCH_QUERY, so leftover settings or topic
    // arguments are not passed on.
    if (deepLinkFragmentArguments != null
        && deepLinkFragmentArguments.containsKey("SEARCH_QUERY")) {
      moduleArgs.putAll(deepLinkFragmentArguments);
    }
    navController.navigate(R.id.search_fragment, moduleArgs);
  }

  public void setupForSearch() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
    setDefaultStatusBarAndToolbar();
    setUpButtonEnabled(false);
    setAppBarBehaviorEnabled(false);
    hideNavBar();
    hideBreakingNews();
    setLocalFrontRibbonEnabled(false);
    setSectionFrontRibbonEnabled(false);
    setNavLogoModuleEnabled(false);
    showRatingSnackBar();
  }

  public void navigateToCaughtUp() {
    // The freeze time is stored before the caught-up screen opens.
    PreferencesManager.setCaughtUpFrozenTime(getApplicationContext());
    setUpForCaughtUp();
    navController.navigate(R.id.caught_up_fragment);
  }

  public void navigateToOtherActivity(NavModule module, boolean forceRefresh) {
    // Shortcuts point at another module in the nav config
    if (module.getNavigationType() == NavType.SHORTCUT) {
      module = NewsContent
          .getNavigation(getApplicationContext(), R.raw.nav_config, null)
          .getModuleByName(module.getAttributes().getShortcutTarget());
    }

    // The nav type name maps to a ModuleTypeEnum by upper-casing, for example WEATHER to WEATHER;
    // valueOf throws IllegalArgumentException for a name with no constant.
    ModuleTypeEnum moduleType =
        ModuleTypeEnum.valueOf(module.getNavigationType().toString().toUpperCase(Locale.US));
    NavModule section = getSectionFromModule(module);
    Intent moduleIntent = null;

    if (moduleType == ModuleTypeEnum.PHOTOGALLERY) {
      // Tablets use ActivityGallery; phones use the vertical gallery.
      if (getResources().getBoolean(R.bool.isTablet)){
        moduleIntent = ActivityGallery.getLaunchIntentForNavModuleGallery(this, module);
      }
      else{
        moduleIntent = ActivityVerticalGallery.createNavModuleIntent(this,module);
      }
      moduleIntent = addModuleExtras(moduleIntent, section, module);
    } else if (moduleType == ModuleTypeEnum.SCORES) {
      moduleIntent = buildStandardIntent(section, module, ActivityScores.class);
    } else if (moduleType == ModuleTypeEnum.COACHESPOLL) {
      moduleIntent = buildStandardIntent(section, module, ActivityCoachesPoll.class);
    } else if (moduleType == ModuleTypeEnum.WEATHER) {
      moduleIntent = buildStandardIntent(section, module, ActivityWeather.class);
    } else if (moduleType == ModuleTypeEnum.AR) {
      moduleIntent = buildStandardIntent(section, module, ActivityAugmentedReality.class);
    } else if (moduleType == ModuleTypeEnum.CROSSWORDS) {
      try {
        // The crosswords activity is loaded by class name; if it is absent the method returns
        // without navigating.
        Class ActivityCrosswords = Class.forName("com.alravik.android.crosswords.ui.activity.ActivityCrosswords");
        moduleIntent = buildStandardIntent(section, module, ActivityCrosswords);
      } catch (ClassNotFoundException e) {
        e.printStackTrace(); //Crosswords may not be included in this flavor
        Timber.d("Crosswords not configured for this flavor");
        return;
      }

      // Users without ad-free access get a preroll ad URL and the A9 video slot id on the intent.
      if (!adFree) {
        AdParams params = new AdParams.MutableBuilder(getApplicationContext())
                .setPageType(AdUtility.PageType.GAMES)
                .setUserGuid(SubscriptionManager.getAnonymousId(getApplicationContext()))
                .setContentUrl("https://puzzles.news.example/")
                .build();
        String prerollAd = AdUtility.getPrerollAd(getApplicationContext(),
                ApplicationConfiguration.getAdConfig(getApplicationContext()),
                "entertainment/games/crossword", "preroll", params);

        moduleIntent.putExtra(StringTags.URL, prerollAd);
        moduleIntent.putExtra("A9_VIDEO_UUID", ApplicationConfiguration.getAdConfig(getApplicationContext()).getA9slotUuidVideo());
      }
      // The Adjust tokens are attached only when Adjust is enabled in the app config.
      if (ApplicationConfiguration.getAppConfig(getApplicationContext()).isAdjustEnabled(getApplicationContext())) {
        moduleIntent.putExtra("ADJUST_TOKENS", (Serializable) ApplicationConfiguration.getAppConfig(getApplicationContext()).getAdjustTokens());
      }
    } else if (moduleType == ModuleTypeEnum.SUDOKU) {
      // Sudoku opens its promo page directly, with a preroll when not ad-free, and returns.
      if (!adFree) {
        Intent intent = ActivityVideo.getIntentForPrerollPromo(getApplicationContext(), "entertainment/games/puzzles_sudoku", section.getName(), module.getName(), ActivityPromo.class,module.getUrl());
        startActivity(intent);
      }else {
        Intent intent = new Intent(getApplicationContext(), ActivityPromo.class);
        intent.putExtra("article_url", module.getUrl());
        intent.putExtra("hide_share", true);
        startActivity(intent);
      }
      return;
    } else if (moduleType == ModuleTypeEnum.PROMO) {
      // Promo modules resolve their URL asynchronously, so the intent is started in the callback.
      launchPromo(module);
      return;
    }

    /*
     * Reset our cold start flag for future activities
     */
    if (ApplicationState.getInstance().getIsColdStart()) {
      // Only modules that reach this point clear the cold start flag.
      ApplicationState.getInstance().setIsColdStart(false);
    }

    if (moduleIntent != null) {
      // Tells the destination whether to refresh and which module was current.
      moduleIntent.putExtra(FORCE_REFRESH_DESTINATION_ACTIVITY_TAG, forceRefresh);
      moduleIntent.putExtra(ORIGINATING_NAV_MODULE_TAG, ActivityNavigation.getCurrentModule());
    }

    // A null intent from an unmatched type is ignored there.
    executeNavigationIntent(moduleIntent);
  }

  public void setUpButtonEnabled(boolean enabled) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
    }
  }

  public void showToolbarTitle() {
    if (toolbar != null) {
      ImageView logo = toolbar.findViewById(R.id.toolbar_logo);
      // The toolbar shows either its logo or its title, never both.
      logo.setVisibility(View.GONE);
      TextView title = toolbar.findViewById(R.id.toolbar_title);
      title.setVisibility(View.VISIBLE);
    }
  }

  public void showToolbarLogo() {
    if (toolbar != null) {
      ImageView logo = toolbar.findViewById(R.id.toolbar_logo);
      logo.setVisibility(View.VISIBLE);
      TextView title = toolbar.findViewById(R.id.toolbar_title);
      title.setVisibility(View.GONE);
    }
  }

  public void setToolbarTitle(String title) {
    if (toolbar != null) {
      TextView titleView = toolbar.findViewById(R.id.toolbar_title);
      titleView.setText(title);
      // The title color is reapplied each time so it follows the current night mode resources.
      titleView.setTextColor(ContextCompat.getColor(this, R.color.standard_prominent_text_color));
    }
  }

  public void setAppBarBehaviorEnabled(boolean enabled) {
    if (enabled) {
      AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout
          .getLayoutParams();
      // SCROLL with ENTER_ALWAYS lets the toolbar scroll away and come back on any downward
      // scroll; 0 pins it.
      params.setScrollFlags(
          AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
      collapsingToolbarLayout.setLayoutParams(params);
    } else {
      AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbarLayout
          .getLayoutParams();
      params.setScrollFlags(0);
      collapsingToolbarLayout.setLayoutParams(params);
    }
  }

  public Navigation getMainNavStructure() {
    return mainNavStructure;
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Only the snackbar state and the front module's name are saved; initTarget looks the name up
    // again.
    outState.putInt(SNACKBAR_STATE, snackbarState);
    if (shortcutModule != null) {
      outState.putString("SHORTCUT_MODULE_NAME", shortcutModule.getName());
    }
  }

  /**
   * Ask user to grant location permission
   */
  public void requestLocationPermission() {
    // The request is recorded before the soft-ask dialog appears.
    PreferencesManager.setOnBoardingLocationPermissionRequested(getApplicationContext(), true);

    // Show dialog to let user know we need location permission
    String title = getString(R.string.location_permission_soft_ask_title);
    String message = getString(R.string.location_permission_soft_ask);
    String positiveButton = getString(R.string.okay_button);
    FragmentAlertDialog.newInstance(
        title,
        true,
        message,
        true,
        positiveButton,
        false,
        null,
        new LocationDialogListener())
        .show(getFragmentManager(), LOCATION_DIALOG_FRAGMENT_TAG);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // 3 is the code LocationDialogListener passes; only a coarse location grant triggers an
    // update.
    if (requestCode == 3) {
      for (int i = 0; i < permissions.length; i++) {
        if (permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION) &&
            grantResults[i] == PackageManager.PERMISSION_GRANTED) {
          updateLocation();
        }
      }
    }
  }

  private void updateLocation() {
    // Each call obtains the utility with a new WeatherLocationUpdateUtility bound to this
    // activity.
    locationUtility = LocationUtility.getInstance(this, new WeatherLocationUpdateUtility(this));
    locationUtility.updateLocation();
  }

  private static class LocationDialogListener implements FragmentAlertDialog.OnButtonClickListener {

    @Override
    public void onPositiveClicked(Activity activity) {
      // Requests the platform permission with code 3; the negative button does nothing.
      PermissionsUtility.requestLocationPermission(activity, 3);
    }

    @Override
    public void onNegativeClicked(Activity activity) {
    }
  }

  public void setSectionAndModule(String sectionName, String moduleName) {
    // Example: ("home", "home") returns home's child named home if it has one, else home for both.
    // An unknown section sets both to null.
    NavModule section = mainNavStructure.getModuleByName(sectionName);
    NavModule module = section;
    if (section != null && section.getModuleByName(moduleName) != null) {
      module = section.getModuleByName(moduleName);
    }

    setSectionAndModule(section, module);
  }

  private static void setSectionAndModule(NavModule section, NavModule module) {
    currentSection = section;
    currentModule = module;
  }

  public void setLocalFrontRibbonEnabled(boolean enabled) {
    // Enabling with no selected publications acts like disabling. A ViewStub can be inflated only
    // once, so the inflated ribbon is kept.
    if (enabled && PreferencesManager.getSelectedPublicationsList(this).size() > 0) {
      if (localFrontRibbon == null) {
        ViewStub viewStub = findViewById(R.id.local_front_ribbon);
        localFrontRibbon = (LocalFrontRibbon) viewStub.inflate();
        localFrontRibbon.setClickListener(localFrontRibbonClickListener);
      }
      localFrontRibbon.setVisibility(View.VISIBLE);
      localFrontRibbon.updateTabs();
      localFrontRibbon.updateSelectedTab();
    } else if (localFrontRibbon != null) {
      localFrontRibbon.setVisibility(View.GONE);
    }
  }

  public void setNavLogoModuleEnabled(boolean enabled) {
    if (enabled) {
      // With GUP topic prefs and existing bindings the module is updated in place; otherwise GUP
      // alerts are synced first and the module shown or hidden by the result.
      if (GupTopicUtils.getCurrentUserGupTopicPrefs() != null && engineBindings != null) {
        engineBindings.getModule().update(this);
        navLogoModule.setVisibility(View.VISIBLE);
      } else {
        GupTopicUtils.syncGupAlerts(getApplicationContext(), new GupTopicUtils.GupTopicsStatusListener() {
          @Override
          public void onSuccess() {
            showNavLogoModule();
          }

          @Override
          public void onFailure() {
            hideNavLogoModule();
          }
        });
      }
    } else {
      hideNavLogoModule();
    }

  }

  private void hideNavLogoModule() {
    if (navLogoModule != null) {
      navLogoModule.setVisibility(View.GONE);
    }
  }

  private void showNavLogoModule() {

    // Inflates the stub and creates the Flutter engine bindings on first use, then shows the view.
    ViewStub viewStub = findViewById(R.id.nav_logo_module_stub);
    navLogoModule = (FlutterView) viewStub.inflate();
    if (engineBindings == null) {
      engineBindings = new EngineBindings(this, new NavLogoModule(navLogoModule, new NavLogoModule.Navigator() {
        @Override
        public void toAddTopicUi() {
          navigateToMyTopics();
        }

        @Override
        public void toFront(String frontId) {
          Navigation navigation = NewsContent.getNavigation(getApplicationContext(), R.raw.nav_config, null);
          for (NavModule module : navigation.getAllModulesRecursive()) {
            // The first module whose phone feed suffix contains frontId plus "_mobile" is opened;
            // example: "news" matches a suffix containing "news_mobile". No match does nothing.
            if (module.getFeedUrlSuffixPhone().contains(frontId + "_mobile")) {
              navigateToSection(module, true);
              break;
            }
          }
        }
      }));
    } else {
      engineBindings.getModule().update(this);
    }
    navLogoModule.setVisibility(View.VISIBLE);
  }

  public void setSectionFrontRibbonEnabled(boolean enabled) {
    if (enabled) {
      // The ribbon stub is inflated on first enable and the stored click listener attached.
      if (sectionFrontRibbon == null) {
        ViewStub viewStub = findViewById(R.id.section_front_ribbon);
        sectionFrontRibbon = (SubsectionTabRibbon) viewStub.inflate();

        if (sectionFrontRibbonClickListener != null) {
          sectionFrontRibbon.setOnTabClickedListener(sectionFrontRibbonClickListener);
        }
      }
      sectionFrontRibbon.setVisibility(View.VISIBLE);
      // Reads the static section and module, so setSectionAndModule must run before this.
      sectionFrontRibbon.setData(currentSection, currentModule);
    } else if (sectionFrontRibbon != null) {
      sectionFrontRibbon.setVisibility(View.GONE);
    }
  }

  public static NavModule getCurrentSection() {
    return currentSection;
  }

  public static NavModule getCurrentModule() {
    return currentModule;
  }

  public void updateStatusBarAndToolbar() {
    setStatusBarAndToolbarAppearance(this, currentSection, toolbar);
  }

  public void updateSettingsGear() {
    // The light icon is used in night mode.
    int night = R.drawable.ic_settings;

    if (PreferencesManager.getNightModeEnabled(getApplicationContext())) {
      night = R.drawable.ic_settings_light;
    }

    settingsGear = findViewById(R.id.settings_gear);
    settingsGear.setVisibility(View.VISIBLE);
    settingsGear.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), night));
    // Tapping opens settings, hides the gear and marks the blue dot dismissed for this activity
    // instance.
    settingsGear.setOnClickListener(view -> {
      onSettingsIconClicked();
      settingsGear.setVisibility(View.GONE);
      hideSettingsBlueDot = true;
    });

    //During a sign-in coach mark session, overlay a badge dot on the gear (API 23+)
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;
    } else if (FrontUtils.isSignInCoachMarkSession(getApplicationContext()) && !hideSettingsBlueDot) {

      Drawable backingGear = ContextCompat.getDrawable(getApplicationContext(), night);
      Drawable[] drawables = new Drawable[]{backingGear};
      LayerDrawable layerDrawable = new LayerDrawable(drawables);

      int size = FrontUtils.dpToPx(getApplicationContext(), 16);
      Drawable buzzkillMarks = ContextCompat.getDrawable(getApplicationContext(), R.drawable.topics_tab_badge_circle);
      // The dot layer is inset by 16 dp left and bottom, pxToDp(1) top and 0 right, putting it at
      // the top-right.
      layerDrawable.addLayer(new InsetDrawable(buzzkillMarks, size, FrontUtils.pxToDp(getApplicationContext(), 1), 0, size));

      settingsGear.setImageDrawable(layerDrawable);
    }
  }

  public void setDefaultStatusBarAndToolbar() {
    // Applies the default status bar color and compact logo, with the title hidden.
    setStatusBarColorResId(this, R.color.navigation_news_status_bar_color);
    ImageView logoImage = toolbar.findViewById(R.id.toolbar_logo);
    logoImage.setVisibility(View.VISIBLE);
    toolbar.findViewById(R.id.toolbar_title).setVisibility(View.GONE);
    logoImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_logo_compact));
  }

  protected static void setStatusBarAndToolbarAppearance(Activity activity, NavModule section,
      Toolbar toolbar) {
    // The status bar color comes from the section.
    setStatusBarColorResId(activity, Utils.getStatusBarColorForSection(activity, section));

    TextView sectionTitle = toolbar.findViewById(R.id.toolbar_title);
    sectionTitle.setVisibility(View.VISIBLE);
    sectionTitle.setText(section.getDisplayName());

    ImageView logoImage = toolbar.findViewById(R.id.toolbar_logo);
    logoImage.setVisibility(View.GONE);

    // Chooses the logo from the static current module's type, not from the section argument; local
    // modules get the local logo, others the logo from SectionEnum.
    if (currentModule.getNavigationType() == NavType.LOCAL) {
      logoImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.logo_local));
    } else {
      SectionEnum sectionEnum = SectionEnum.toUpperCaseValueOf(section.getName(), activity.getApplicationContext());
      logoImage.setImageResource(sectionEnum.getAbLogoResourceId());
    }
  }

  private static void setStatusBarColorResId(Activity activity, int imageResourceId) {

    Window window = activity.getWindow();
    // Resolves the color resource and applies it to the window's status bar.
    window.setStatusBarColor(ContextCompat.getColor(activity, imageResourceId));
  }

  public void showRatingSnackBar() {
    // States 1 and 2 show the second snackbar with the Play Store or feedback option, 3 shows
    // none, and any other value shows the first rating snackbar.
    switch (snackbarState) {
      case PLAY_STORE_SNACKBAR_STATE:
        FrontUtils.createSecondSnackBar(true, snackBarContainer, this);
        break;
      case FEEDBACK_SNACKBAR_STATE:
        FrontUtils.createSecondSnackBar(false, snackBarContainer, this);
        break;
      case DISMISSED_SNACKBAR_STATE:
        //dismissed: show no snackbar
        break;
      default:
        FrontUtils.displayRatingSnackBar(snackBarContainer, this);
    }

    updateSettingsGear();
  }

  @Override
  public void showBreakingNews(final BreakingNewsArticle breakingNewsArticle) {
    // The close button removes the shown article and moves to the next one.
    ImageView closeBreakingNewsButton = findViewById(R.id.breakingNewsCloseButton);
    closeBreakingNewsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBreakingNewsCloseClicked();
      }
    });

    setBreakingBannerClickListener(breakingNewsArticle);
    fillInBreakingNewsText(breakingNewsArticle, false);
    breakingBanner.setVisibility(View.VISIBLE);
    breakingNewsContainer.setVisibility(View.VISIBLE);

    // The resize animation runs only when the banner was not already displayed.
    if (!isBreakingNewsDisplayed) {
      ResizeAnimation resizeAnimation = new ResizeAnimation(breakingBanner, toolbar.getHeight(), 0);
      resizeAnimation.setDuration(400);

      breakingBanner.startAnimation(resizeAnimation);
    }

    isBreakingNewsDisplayed = true;
  }

  @Override
  public void hideBreakingNews() {
    // The hide animation runs on every call, even if the banner is already hidden.
    ResizeAnimation resizeAnimation = new ResizeAnimation(breakingBanner, 0, breakingBanner.getHeight());
    resizeAnimation.setDuration(400);

    breakingBanner.startAnimation(resizeAnimation);
    isBreakingNewsDisplayed = false;
  }

  public void onBreakingNewsCloseClicked() {
    BreakingNewsUtils.removeActiveBreakingNews(getApplicationContext());

    // Another queued article replaces the text and click target; otherwise the banner is hidden.
    if (BreakingNewsUtils.getNumberOfBreakingNewsArticles() > 0) {
      BreakingNewsArticle b = BreakingNewsUtils.getNextBreakingNewsArticle();
      fillInBreakingNewsText(b, true);
      setBreakingBannerClickListener(b);
    } else {
      hideBreakingNews();
    }
  }

  public void hideSnackbar() {
    // Fades the container to 0 alpha over 400 ms with a listener given View.GONE.
    VisibilityAnimationListener listener = new VisibilityAnimationListener(snackBarContainer,
        View.GONE);
    snackBarContainer.animate().setDuration(400).alpha(0).withLayer().setListener(listener);
  }

  public void hideNavBar() {
    navigationBar.setVisibility(View.GONE);
  }

  public void showNavBar() {
    navigationBar.setVisibility(View.VISIBLE);
  }

  private void fillInBreakingNewsText(final BreakingNewsArticle breakingNewsArticle, boolean isFirstBreakingNewsAnimation) {
    FrameLayout b = findViewById(R.id.breaking_news_banner_new);
    int backColor = R.color.breaking_news_red;
    // Red background for breaking news, blue for other alerts.
    if (!breakingNewsArticle.isBreakingNews()) {
      backColor = R.color.breaking_news_blue;
    }
    b.setBackgroundColor(ContextCompat.getColor(this, backColor));

    TextView breakingNewsTextView = findViewById(R.id.textViewBreakingNews);

    SpannableStringBuilder str = new SpannableStringBuilder(breakingNewsArticle.getTitle());
    breakingNewsTextView.setText(str, TextView.BufferType.SPANNABLE);
    // When the flag is set, as when moving to the next article, the text slides down 50 px over
    // 200 ms.
    if (isFirstBreakingNewsAnimation) {
      breakingNewsTextView.setTranslationY(-50);
      breakingNewsTextView.animate().translationYBy(50).setDuration(200).start();
    }
  }

  private void setBreakingBannerClickListener(final BreakingNewsArticle breakingNewsArticle) {
    breakingBanner.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A non-empty associated URL opens in a promo page when there is no asset id or the URL
        // contains "/in-depth/".
        if ((breakingNewsArticle.getAssociatedUrl() != null) && (!breakingNewsArticle.getAssociatedUrl().isEmpty()) && (null == breakingNewsArticle.getAssociatedAssetId() ||
            breakingNewsArticle.getAssociatedUrl().contains("/in-depth/"))) {
          Intent intent = ActivityPromo.getBreakingNewsAssociatedUrlIntent(ActivityNavigation.this, breakingNewsArticle.getAssociatedUrl(), getCurrentSection().getName());
          startActivity(intent);
        } else {
          Intent intent;

          // Without an asset id the standalone view gets the title and description; with one it
          // loads that asset.
          if (null == breakingNewsArticle.getAssociatedAssetId()) {
            intent = ActivityStandaloneNews.getDevelopingBreakingNewsIntent(ActivityNavigation.this, breakingNewsArticle.getTitle(), breakingNewsArticle.getDescription());
          } else {
            intent = ActivityStandaloneNews.getBreakingNewsIntent(ActivityNavigation.this, breakingNewsArticle.getAssociatedAssetId(), getCurrentSection().getName());
          }

          startActivity(intent);
        }

        // After opening, the article is removed and the banner moves to the next one or hides.
        onBreakingNewsCloseClicked();
      }
    });
  }

  private boolean isDisplayingFront() {
    int i = navController.getCurrentDestination().getId();
    return i == R.id.top_stories_tab || i == R.id.section_front || i == R.id.saved_articles_tab
        || i == R.id.search_fragment;
  }

  public Fragment getCurrentFragment() {
    // Returns the nav host's first child fragment, the current destination's fragment; assumes at
    // least one exists.
    return navHostFragment.getChildFragmentManager().getFragments().get(0);
  }

  //region SnackbarStateListener

  /**
   * This method is used to determine the state of the snackbar.
   *
   * @param state Of which state you wish to put it in.
   */
  @Override
  public void setState(int state) {
    // Saved in onSaveInstanceState and read by showRatingSnackBar on the next front setup.
    snackbarState = state;
  }


  /**
   * This method determines the state of the snackbar
   *
   * @return the snackbar state
   */
  @Override
  public int getState() {
    return snackbarState;
  }
  //endregion

  //region ManageFollowTopicsActivity.OnTopicFollowListener

  /**
   * Notifies the user of a followed topic with a snackbar, or shows the notifications modal when
   * notifications are off or the modal has not been seen yet.
   *
   * @param id Of the topic that was followed.
   * @param name Of the topic that was followed.
   */
  @Override
  public void onTopicFollowed(final String id, final String name) {
    // Stored so the notifications modal callbacks can show the snackbar for this topic later.
    topicId = id;
    topicName = name;
    areNotificationsEnabled = Utils.areNotificationsEnabled(getApplicationContext());

    // The snackbar needs notifications enabled and the modal already seen; otherwise the modal is
    // marked seen and added to the root view.
    if (areNotificationsEnabled && PreferencesManager.hasNotificationsModalBeenSeen(this)) {
      showTopicFollowedSnackBar(id, name);
    } else {
      if (!PreferencesManager.hasNotificationsModalBeenSeen(this)) {
        PreferencesManager.setNotificationsModalSeen(this, true);
      }

      NotificationsModalView modal = new NotificationsModalView(this, areNotificationsEnabled);
      modal.setListener(ActivityNavigation.this);

      if (rootView != null) {
        rootView.addView(modal);
      }
    }
  }

  /**
   * Removes the topic unfollowed snackbar
   * @param id id of the topic
   * @param name name of the topic
   * @param position position of where the topic is in the list
   * @param prevPosition previous position of the topic
   */
  @Override
  public void onTopicUnfollowed(String id, String name, int position, int prevPosition) {
    removeSnackBar();
  }

  /**
   * Shows the topic followed snackbar notifying the user of the topic followed
   * @param id id of the topic that was followed
   * @param name name of the topic that was followed
   */
  protected void showTopicFollowedSnackBar(final String id, final String name) {
    // Another snackbar, or none, is replaced by a new topic snackbar above the nav bar; an
    // existing one is reused and its pending hide cancelled.
    if (snackBar == null || !(snackBar instanceof TopicNotificationsSnackBar)) {
      removeSnackBar();
      Animation animSlideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
      TopicNotificationsSnackBar topicNotificationsSnackBar = new TopicNotificationsSnackBar(this);

      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
      lp.gravity = Gravity.BOTTOM;
      // The bottom margin equals the nav bar height, keeping the snackbar above the tabs.
      lp.bottomMargin = navigationBar.getHeight();
      topicNotificationsSnackBar.setLayoutParams(lp);

      topicNotificationsSnackBar.setAnimation(animSlideIn);
      topicNotificationsSnackBar.setTopicInfo(id, name);
      snackBar = topicNotificationsSnackBar;
      rootView.addView(snackBar);
    } else {
      cancelSnackBarRunnable();
      TopicNotificationsSnackBar topicNotificationsSnackBar = (TopicNotificationsSnackBar) snackBar;
      topicNotificationsSnackBar.setTopicInfo(id, name);
    }

    // The snackbar removes itself after 5000 ms unless another follow resets the timer.
    snackBar.postDelayed(snackBarHideRunnable, 5000);
  }

  /**
   * This removes the snackbar from view.
   */
  protected void removeSnackBar() {
    // Sets a fade-out animation, then removes the view and clears the reference.
    if (snackBar == null) {
      return;
    }

    cancelSnackBarRunnable();

    Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    snackBar.setAnimation(animation);

    rootView.removeView(snackBar);
    snackBar = null;
  }

  /**
   * Cancel the snackbar Runnable.
   */
  private void cancelSnackBarRunnable() {
    // A view not attached to a window has no handler, so nothing is posted to remove.
    Handler handler = snackBar.getHandler();
    if (handler != null) {
      handler.removeCallbacks(snackBarHideRunnable);
    }
  }
  //endregion

  //region ActionViewTemplate.ModuleCloser

  /**
   * Remove the Enhanced Feedback view when it is closed.
   * @param elementType The FrontElementType of ActionViewTemplate.
   */
  @Override
  public void removeActionViewTemplate(FrontElementType elementType) {
    // Only enhanced feedback is handled, and only on a section news list fragment.
    if (elementType == FrontElementType.ENHANCED_FEEDBACK) {
      Fragment currentFragment = getCurrentFragment();
      if (currentFragment instanceof SectionNewsListFragment) {
        ((SectionNewsListFragment) currentFragment).removeEnhancedFeedback();
      }
    }
  }
  //endregion

  private NavModule getSectionFromModule(NavModule module) {
    // Returns the parent when there is one, else the module itself; null stays null.
    boolean hasParent = (module != null) && (module.getParent() != null);
    return (hasParent) ? module.getParent() : module;
  }

  private void executeNavigationIntent(Intent navIntent) {
    if (navIntent == null) {
      return;
    }

    // The resolved component is used only for the log line.
    ComponentName className = navIntent.resolveActivity(getPackageManager());

    Log.d("ActivityNavigation", "executeNavigationIntent, this class: " + getClass().toString() + ", intent.getClass(): " + className.getClassName());
    // Marks the destination as started from another activity.
    navIntent.putExtra(StringTags.SAME_ACTIVITY, false);
    startActivity(navIntent);
  }

  private void launchPromo(final NavModule navModule) {

    DeepLinkUtilities.determineIntent(ActivityNavigation.this, navModule.getUrl(),
        new DeepLinkUtilities.ResponseListener() {
          @Override
          public void onIntentDetermined(Intent intent) {
            // section_name is the parent's name for a child module and the module's own name
            // otherwise. Errors are only logged.
            NavModule section = navModule;
            if (navModule.getParent() != null) {
              section = navModule.getParent();
            }

            intent.putExtra("section_name", section.getName());
            startActivity(intent);
          }

          @Override
          public void onError(Exception error) {
            Log.d("ActivityNavigation", "Section deep link failed: " + navModule.getUrl(), error);
          }
        });
  }

  public void launchActivityPublicationSelection() {
    Intent intent = ActivityPublicationSelection.getActivityPublicationSelectionIntent(this);
    startActivity(intent);
  }

  private Intent buildStandardIntent(NavModule section, NavModule module, Class activityClass) {
    Intent intent = new Intent(getApplicationContext(), activityClass);

    addModuleExtras(intent, section, module);
    return intent;
  }

  private Intent addModuleExtras(Intent moduleIntent, NavModule section, NavModule module) {
    // Every module intent carries the section and module names, gallery id and display name.
    moduleIntent.putExtra(StringTags.SECTION, section.getName());
    moduleIntent.putExtra(StringTags.MODULE, module.getName());
    moduleIntent.putExtra("DAY_GALLERY_ID", module.getGalleryId());
    moduleIntent.putExtra("NAV_ITEM_DISPLAY_NAME", module.getDisplayName());

    return moduleIntent;
  }

  private void clearDeepLinkTarget() {
    // Clears every pending target so onResume has nothing to redo.
    targetFragment = -1;
    targetModule = null;
    frontTarget = null;
    deepLinkFragmentArguments.clear();
  }

  public void showAlertsTabToolTip() {

    if (PreferencesManager.getNightModeEnabled(getApplicationContext())) {
      // With the night preference on, the tooltip is skipped unless night mode was already the
      // default when onCreate began.
      if (appCompatMode != AppCompatDelegate.MODE_NIGHT_YES) {
        return;
      }
    }

    // Needs follow topics, no ad-free modal session and no pending ad-free modal; the text depends
    // on whether topics are already followed.
    if (followTopicsEnabled && !FrontUtils.isAdFreeModalSession(this) && !PreferencesManager.shouldDisplayAdFreeModal(this)) {
      PreferencesManager.setCoachMarkHomeSeen(this, true);
      boolean hasFollowedTopics = !PreferencesManager.getFollowedTopicsList(getApplicationContext()).isEmpty();
      new SimpleTooltip.Builder(this)
          .anchorView(findViewById(R.id.alerts_tab))
          .text(hasFollowedTopics ? R.string.cm_description : R.string.cm_personalize_description)
          .gravity(Gravity.TOP)
          .build()
          .show();
    }
  }

  //region NotificationsModalView.ModalClickListener

  /**
   * Opens the manage topics activity when notifications are enabled, otherwise shows the topic
   * followed snackbar.
   */
  @Override
  public void onNegativeButtonClick() {
    if (areNotificationsEnabled) {
      Intent intent = new Intent(this, ManageFollowTopicsActivity.class);
      startActivity(intent);
    } else {
      showTopicFollowedSnackBar(topicId, topicName);
    }
  }

  /**
   * Opens the system notification settings when notifications are disabled, otherwise shows the
   * topic followed snackbar.
   */
  @Override
  public void onPositiveButtonClick() {
    if (!areNotificationsEnabled) {
      Intent intent = Utils.getSystemNotificationsIntent(this);
      startActivity(intent);
    } else {
      showTopicFollowedSnackBar(topicId, topicName);
    }
  }
  //endregion

  @Override
  public void onSwipeToNavModule(NavModule module) {
    // Needs a module with a parent. The ribbon selection follows the swiped-to module.
    shortcutModule = module;
    setSectionAndModule(shortcutModule.getParent().getName(), shortcutModule.getName());

    try {

      if (sectionFrontRibbon == null) { // log when the ribbon was never inflated
        CrashContext.log("Section Front Ribbon null on NavModule: " + shortcutModule.getName() + " parent module: " + module.getParent().getName());
      }

      sectionFrontRibbon.setSelectedModule(shortcutModule);
    } catch (NullPointerException e) {


      // A null ribbon is recorded, then inflated through setSectionFrontRibbonEnabled and the
      // selection retried.
      CrashContext.record(e);
      //inflate and try again

      setSectionFrontRibbonEnabled(true);
      sectionFrontRibbon.setSelectedModule(shortcutModule);

    }
  }

  @Override
  public LocalFrontRibbon getLocalFrontRibbon() {
    // Null until the local ribbon stub has been inflated.
    return localFrontRibbon;
  }

  public void showNightModeConfirmDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(getString(R.string.device_dark_mode_off_message));
    builder.setPositiveButton("Yes",
        (dialog, which) -> {
          PreferencesManager.setNightmodeDialogModalSeen(this, true);
          dialog.dismiss();
        }
    );
    builder.setNegativeButton("No",
        (dialog, which) -> {
          // No switches to day mode, stores it and recreates the activity.
          PreferencesManager.setNightModeEnabled(this, false);
          PreferencesManager.setNightmodeDialogModalSeen(this, true);
          AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
          dialog.dismiss();
          recreate();
        }
    );
    // Not cancelable, so the user must choose.
    builder.setCancelable(false);
    builder.show();
  }

  private static class NewTopicContentListener implements
      ContentRetrievalListener<Content[]> {

    /**
     * A weak reference, so a slow response does not keep a finished activity alive; a cleared
     * reference drops the result.
     */
    private WeakReference<ActivityNavigation> ref;

    public NewTopicContentListener(ActivityNavigation activity) {
      ref = new WeakReference<>(activity);
    }

    @Override
    public void onResponse(Content[] content) {
      ActivityNavigation activity = ref
          .get();

      if (activity == null) {
        return;
      }

      // The badge shows for the first item changed after the last topics visit and not viewed;
      // example: last visit 1000 ms, item changed 2000 ms and unviewed shows it. A visit time of 0
      // never does.
      for (Content c : content) {
        boolean isNewerThanLastVisit =
            ((c.getDateModified().getTimeInMillis() > PreferencesManager
                .getMostRecentTopicsVisitTime(activity))) &&
                (PreferencesManager
                    .getMostRecentTopicsVisitTime
                        (activity) != 0);

        boolean isUnviewed = (!RealmDb.isViewed(c.getId()));

        if (isNewerThanLastVisit && isUnviewed) {
          activity.showNewTopicContentBadge();
          return;
        }
      }
    }

    @Override
    public void onError(Exception error) {
      Log.d("NEW TOPICS CONTENT", "Error searching for new topics content: ", error);
    }
  }

  private void launchAdFreeDialog() {
    AdFreeDialogView dialogView = new AdFreeDialogView(this);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(dialogView);

    // Stored so a later access change or billing failure can dismiss it.
    adFreeSubscriptionDialog = builder.create();
    dialogView.setDialog(adFreeSubscriptionDialog);
    adFreeSubscriptionDialog.show();
  }

  public void closeAdFreeSubscriptionDialog() {
    // Dismisses any open dialog and drops the reference.
    if (adFreeSubscriptionDialog != null) {
      adFreeSubscriptionDialog.dismiss();
    }
    adFreeSubscriptionDialog = null;
  }

  @Override
  public void onStartFreeTrialButtonClick() {
    // The free trial button starts the general subscription flow.
    SubscriptionManager.subscribe(this);
  }

  @Override
  public Activity getAppComponent() {
    // This activity is the Flutter component the engine bindings attach to.
    return ActivityNavigation.this;
  }

  /**
   * Holds a fragment's view and a scroll Parcelable, kept in the static map below by label.
   */
  public static class FragmentViewModel {
    public Parcelable scroll;
    public View view;

    public FragmentViewModel(View view) {
      this.view = view;
    }
  }

  /**
   * Static, so it is shared by all instances; onDestroy clears it.
   */
  public static Map<String, FragmentViewModel> labelToViewModelMap = new HashMap<>();
}
