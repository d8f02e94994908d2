/*
 * Entry gate that picks the activity for the requested section and module, then either starts it
 * at once or blocks with a paywall until access is granted. onCreate loads the navigation
 * structure and resolves the section and module from intent extras. It then builds
 * navigationToIntent, either the widget story launch intent or an activity chosen by the module's
 * navigation type. Free modules, or a disabled front paywall, forward immediately and finish;
 * otherwise the paywall modal becomes the content and subscription access is observed, forwarding
 * once access turns true. Paywall buttons lead into subscription, login and account-creation
 * flows.
 */
package com.alravik.android.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.view.PaywallBlockerModal;
import com.alravik.android.news.ui.view.PaywallView;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.NavigationTransformer;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.subscriptions.SubscriptionManager;
import com.alravik.android.utils.StringTags;

import timber.log.Timber;

public class FrontActivityAccess extends AppCompatActivity implements PaywallView.InteractionHandler {

  private static final int SAM_ACTIVITY_REQUEST_CODE = 2;
  private static final String LOG_TAG = "FrontActivityAccess";

  /**
   * The module to open; it equals currentSection when the module extra names no child of that
   * section.
   */
  protected NavModule currentModule;
  protected NavModule currentSection;
  protected Navigation mainNavStructure;

  protected Intent navigationToIntent;
  /**
   * Access snapshot taken when the paywall is set up; the observer compares each new value against
   * it.
   */
  protected boolean hasContentAccess;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mainNavStructure =  NewsContent.getNavigation(this, R.raw.nav_config, new NavigationTransformer());
    AnalyticsUtility.setContent(null, null);
    setSectionAndModule(getIntent().getStringExtra(StringTags.SECTION), getIntent().getStringExtra(StringTags.MODULE));


    // Default destination for navigation types with no case below.
    Class<?> destinationType = ActivityNavigation.class;
    // Widget launches skip the navigation-type switch, but the free/paywall check below still uses
    // currentModule.
    if(getIntent().hasExtra(StringTags.FROM_WIDGET_STORY))
    {
      navigationToIntent = ActivityStandaloneNews.getWidgetLaunchIntent(this, getIntent());
    }
    else
    {
      switch (currentModule.getNavigationType()){
        case WEATHER:
          destinationType = ActivityWeather.class;
          break;
        case SCORES:
          destinationType = ActivityScores.class;
          break;
        case COACHESPOLL:
          destinationType = ActivityCoachesPoll.class;
          break;
        case PHOTOGALLERY:
          destinationType = ActivityGallery.class;
          break;
        case CROSSWORDS:
          try {
            // Looked up by name so the build links without that class; when it is absent the
            // destination stays ActivityNavigation.
            destinationType = Class.forName("com.alravik.android.crosswords.ui.activity.ActivityCrosswords");
          } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Timber.d("Crosswords not configured for this flavor");
          }
          break;
        default:
          break;
      }
      navigationToIntent = new Intent(this, destinationType);
      // Copies every incoming extra, so the destination receives the same section and module tags.
      navigationToIntent.putExtras(getIntent());
      // If the destination already runs in the task, the activities above it are cleared rather
      // than a new copy being stacked.
      navigationToIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    // For example, a free module opens directly even when the front paywall is enabled.
    if(currentModule.isFree() || !Utils.isFrontPaywallEnabled(this))
    {
      startActivity(navigationToIntent);
      finish();
    }
    else
    {
      setContentView(getPaywallBlocker(this));
      initLiveData();
    }
  }

  private void initLiveData()
  {
    hasContentAccess = SubscriptionManager.hasAccess(this);
    SubscriptionManager.getHasAccessLiveData().observe(this, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean hasAccess)
      {
        // Forwards only when access is now true and differs from the snapshot, that is, when the
        // user lacked access at setup and has since gained it.
        if (hasContentAccess != hasAccess && hasAccess == true)
        {
          startActivity(navigationToIntent);
          finish();
        }
      }
    });
  }

  private PaywallBlockerModal getPaywallBlocker(Context context) {
    PaywallBlockerModal paywall = new PaywallBlockerModal(this);
    paywall.setInteractionHandler(this);
    PaywallBlockerModal.ViewModel viewModel =
        PaywallBlockerModal.ViewModel.Mapper
            .map(
                ApplicationConfiguration.getAppConfig(this).getFireFlyConfig(),
                true,
                false,
                true,
                this);
    paywall.setData(viewModel);
    return paywall;
  }

  /**
   * Initializes our current section and module based on incoming page tags
   */
  public void setSectionAndModule(String section, String module) {
    // Example: section "a" with child "b" gives currentModule "b"; if "a" has no child "b",
    // currentModule is the section itself. An unknown section leaves both fields null.
    currentSection = mainNavStructure.getModuleByName(section);
    if (currentSection != null && currentSection.getModuleByName(module) != null) {
      currentModule = currentSection.getModuleByName(module);
    } else {
      currentModule = currentSection;
    }
  }

  @Override
  public void onSubscribeClicked(String intakeLocation, boolean loginFirst, String setScreenName) {
    // An empty screen name leaves the analytics screen name unchanged.
    if (!setScreenName.isEmpty()) {
      AnalyticsUtility.setScreenName(setScreenName);
    }
    SubscriptionManager.subscribe(this);
  }

  @Override
  public void onSignInClicked(String intakeLocation, String setScreenName) {
    if (!setScreenName.isEmpty()) {
      AnalyticsUtility.setScreenName(setScreenName);
    }
    SubscriptionManager.launchLogin(this);
  }

  @Override
  public void onCreateAccountClicked(
      String intakeLocation, String accountCreateUrl, String setScreenName) {
    if (!setScreenName.isEmpty()) {
      AnalyticsUtility.setScreenName(setScreenName);
    }
    SubscriptionManager.launchCreateAccount(this);
  }
}
