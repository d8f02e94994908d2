/*
 * Runs the on-boarding screen shown before the main navigation. onCreate settles the night-mode
 * theme, loads the navigation structure from the bundled nav_config resource and creates an
 * OnBoardingPresenter bound to this activity. The presenter gets each onPostResume, and the
 * OnBoarding.View callbacks below build the on-boarding view, hide the keyboard or move on to
 * ActivityNavigation. The on-boarding view's state travels through onBoardingStateBundle, which is
 * saved and restored across recreation and applied when the view is built.
 */
package com.alravik.android.news.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.interfaces.OnBoarding;
import com.alravik.android.news.ui.presenters.OnBoardingPresenter;
import com.alravik.android.news.ui.view.RootView;
import com.alravik.android.news.ui.view.UserEd.OnBoardingView;
import com.alravik.android.news.utils.NavigationTransformer;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.utils.CompatibilityUtility;
import com.alravik.android.utils.StringTags;

import java.util.List;

/**
 * Launches Onboard ui.
 */

public class ActivityOnBoard extends AppCompatActivity implements OnBoarding.View {
    private static final String TAG = "ActivityOnBoard";

    private OnBoardingPresenter mPresenter;
    protected Navigation mainNavStructure;
    private OnBoardingView onBoardingView;
    /**
     * Null until onRestoreInstanceState or onSaveInstanceState fills it; displayOnBoarding passes
     * it on even when null.
     */
    private Bundle onBoardingStateBundle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_board);

        RootView rootView = findViewById(R.id.activity_on_board);
        rootView.setColorResIdForStatusBar(R.color.navigation_news_color);

        if (PreferencesManager.getNightModeEnabled(this.getApplicationContext())) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        // The device UI mode overrides the stored preference and is written back to it. A device
        // reporting night yields MODE_NIGHT_YES and stores true. Any other value, such as
        // undefined, keeps the choice made from the preference just above.
        int mode = Utils.getDeviceUiMode(this);

        if (mode == Configuration.UI_MODE_NIGHT_YES) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            PreferencesManager.setNightModeEnabled(this.getApplicationContext(), true);
        } else if (mode == Configuration.UI_MODE_NIGHT_NO) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            PreferencesManager.setNightModeEnabled(this.getApplicationContext(), false);
        }

        CompatibilityUtility.forcePortraitOrientationOnSmallAndNormal(this);
        // Read here so it is ready before displayOnBoarding checks it for VR and local sections.
        mainNavStructure = NewsContent.getNavigation(this, R.raw.nav_config, new NavigationTransformer());
        mPresenter = new OnBoardingPresenter(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mPresenter.onPostResume();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate and before onPostResume, so the bundle is in place
        // before the presenter resumes. getBundle gives null when the key was never saved.
        onBoardingStateBundle = savedInstanceState.getBundle("on_boarding_view_state");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key is written only once the on-boarding view exists, so a restore before that point
        // finds nothing.
        if (null != onBoardingView) {
            onBoardingStateBundle = onBoardingView.onSaveViewState();
            outState.putBundle("on_boarding_view_state", onBoardingStateBundle);
        }
    }

    @Override
    protected void onDestroy() {
        if (null != onBoardingView) {
            onBoardingView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void displayOnBoarding() {
        // Each call creates and attaches a new OnBoardingView and replaces the stored reference.
        onBoardingView = new OnBoardingView(this);
        ViewGroup onBoardingRoot = findViewById(R.id.activity_on_board);
        onBoardingRoot.addView(onBoardingView);
        onBoardingView.setOnBoardingInteractionListener(mPresenter);

        // A section counts as present only when the lookup returns a non-null, non-empty list. The
        // display mode changes only if at least one of the two is present.
        boolean hasVrSection = null != mainNavStructure.getModulesByType(NavModule.NavType.VRVIDEOINDEX)
                && mainNavStructure.getModulesByType(NavModule.NavType.VRVIDEOINDEX).size() > 0;
        boolean hasLocalSection = null != mainNavStructure.getModulesByType(NavModule.NavType.LOCAL)
                && mainNavStructure.getModulesByType(NavModule.NavType.LOCAL).size() > 0;
        if (hasVrSection || hasLocalSection) {
            onBoardingView.updateDisplayMode(hasVrSection, hasLocalSection);
        }
        // Restores the page and state saved before recreation, or gets null on a fresh start.
        onBoardingView.onRestoreViewState(onBoardingStateBundle);
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so nothing is hidden.
        if (null != getCurrentFocus()) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void proceedToFront() {
        final Intent intent = new Intent(this, ActivityNavigation.class);

        // Set the flag to clear the top before we proceed to the navigation screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(StringTags.FROM_INITIAL_LAUNCH, true);
        // The Adjust token is looked up by the tutorial-complete key string and sent only when
        // Adjust is enabled in the app configuration.
        if (ApplicationConfiguration.getAppConfig(this).isAdjustEnabled(this.getApplicationContext())) {
            Adjust.trackEvent(new AdjustEvent(ApplicationConfiguration.getAppConfig(this.getApplicationContext())
                    .getAdjustTokens().get(this.getApplicationContext().getResources().getString(R.string.adjustTutorialCompleteKey))));
        }
        startActivity(intent);
        // Finishing removes on-boarding from the back stack, so Back from navigation does not
        // return here.
        finish();
    }
}
