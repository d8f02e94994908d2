package com.alravik.android.news.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;

import com.alravik.android.content.nav.entities.NavModule;
import com.alravik.android.content.nav.entities.Navigation;
import com.alravik.android.content.news.articles.NewsContent;
import com.alravik.android.news.R;
import com.alravik.android.news.staticvalues.ActivityUpBehavior;
import com.alravik.android.news.staticvalues.SectionEnum;
import com.alravik.android.news.ui.fragment.FragmentDialogError;
import com.alravik.android.news.ui.view.FollowTopicSubscriptionModal;
import com.alravik.android.news.ui.view.NotificationsModalView;
import com.alravik.android.news.ui.view.TopicNotificationsSnackBar;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.ErrorMessageUtility;
import com.alravik.android.news.utils.NavigationTransformer;
import com.alravik.android.news.utils.PermissionsUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.news.utils.Utils;
import com.alravik.android.utils.StringTags;

import java.util.List;

/**
 * The common base of the app's secondary screens: the up action by {@link #getActivityNavType()},
 * the toolbar title and logo, error dialogs, permission results, the topic-followed snackbar and
 * the notifications modal.
 */
public abstract class BaseActivity extends AppCompatActivity implements FragmentDialogError.ErrorDialogFragmentListener {

    private static final String ERROR_DIALOG_TAG = "error_dialog";
    private static final long SNACK_BAR_DURATION_MS = 5000;

    /**
     * The app's navigation, and the section and module the screen was opened from (by the
     * intent's StringTags.SECTION and StringTags.MODULE); without them, the first section.
     */
    protected Navigation mainNavStructure;
    protected NavModule currentSection;
    protected NavModule currentModule;

    private FrameLayout snackBarFrame;
    private View snackBar;
    private NotificationsModalView notificationsModalView;

    private final Runnable snackBarHideRunnable = new Runnable() {
        @Override
        public void run() {
            removeSnackBar();
        }
    };

    /**
     * How the toolbar's up action behaves on this screen.
     */
    protected abstract ActivityUpBehavior getActivityNavType();

    /**
     * Whether the screen is held in portrait on small and normal screens.
     */
    protected boolean getSmallNormalPortraitOnly() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainNavStructure = NewsContent.getNavigation(this, R.raw.nav_config, new NavigationTransformer());
        setSectionAndModule(getIntent());
        if (getSmallNormalPortraitOnly()) {
            int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (size == Configuration.SCREENLAYOUT_SIZE_SMALL || size == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    //region up and back

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The toolbar's up action, by the screen's {@link ActivityUpBehavior}.
     */
    protected void onUp() {
        AnalyticsUtility.trackAction("logoicontap", getApplicationContext());
        ActivityUpBehavior behavior = getActivityNavType();
        if (behavior == null) {
            behavior = ActivityUpBehavior.BACK;
        }
        switch (behavior) {
            case MAIN_NAV:
                navigateToHeadlinesActivity();
                break;
            case CUSTOM:
                onUpCustom();
                break;
            case SETTINGS:
                // Settings screens are opened from the settings list, which is where up returns.
                finish();
                break;
            case BACK:
            default:
                onBackPressed();
                break;
        }
    }

    /**
     * The up action of a screen whose behaviour is {@link ActivityUpBehavior#CUSTOM}.
     */
    protected void onUpCustom() {
        finish();
    }

    /**
     * Lets a screen consume back itself (leave full screen, close a panel); true when it did.
     */
    protected boolean onBackPressedAndHandled() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!onBackPressedAndHandled()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns to the main navigation screen, closing the screens above it.
     */
    protected void navigateToHeadlinesActivity() {
        Intent intent = new Intent(this, ActivityNavigation.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * A new intent for this same screen: it becomes the screen's intent.
     */
    public void onNavigateWithinActivity(Intent intent, boolean shouldReloadIndicator) {
        setIntent(intent);
        setSectionAndModule(intent);
        if (shouldReloadIndicator) {
            updateSectionIndicators(currentSection);
        }
    }

    private void setSectionAndModule(Intent intent) {
        if (mainNavStructure == null) {
            return;
        }
        String section = intent != null ? intent.getStringExtra(StringTags.SECTION) : null;
        String module = intent != null ? intent.getStringExtra(StringTags.MODULE) : null;
        currentSection = section != null ? mainNavStructure.getModuleByName(section) : null;
        if (currentSection == null) {
            List<? extends NavModule> modules = mainNavStructure.getAllModules();
            currentSection = (modules != null && !modules.isEmpty()) ? modules.get(0) : null;
        }
        // Falls back to the section itself when the module name is not one of its children.
        if (currentSection != null && module != null && currentSection.getModuleByName(module) != null) {
            currentModule = currentSection.getModuleByName(module);
        } else {
            currentModule = currentSection;
        }
    }

    //endregion

    //region toolbar

    private Toolbar findToolbar() {
        return findViewById(R.id.toolbar);
    }

    private TextView findToolbarTitle() {
        Toolbar toolbar = findToolbar();
        return toolbar != null ? toolbar.findViewById(R.id.toolbar_title) : null;
    }

    private ImageView findToolbarLogo() {
        Toolbar toolbar = findToolbar();
        return toolbar != null ? toolbar.findViewById(R.id.toolbar_logo) : null;
    }

    /**
     * Shows the screen's own label as the toolbar title.
     */
    protected void setToolbarTitleDefault() {
        setToolbarTitle(getTitle() != null ? getTitle().toString() : "");
        showToolbarTitle();
    }

    public void setToolbarTitle(@StringRes int titleId) {
        setToolbarTitle(getString(titleId));
    }

    public void setToolbarTitle(String title) {
        TextView titleView = findToolbarTitle();
        if (titleView != null) {
            titleView.setText(title);
        } else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(title);
            }
        }
    }

    public void showToolbarTitle() {
        TextView titleView = findToolbarTitle();
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        ImageView logo = findToolbarLogo();
        if (logo != null) {
            logo.setVisibility(View.GONE);
        }
    }

    public void hideToolbartitle() {
        TextView titleView = findToolbarTitle();
        if (titleView != null) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }
    }

    public void showToolbarLogo() {
        ImageView logo = findToolbarLogo();
        if (logo != null) {
            logo.setVisibility(View.VISIBLE);
        }
        TextView titleView = findToolbarTitle();
        if (titleView != null) {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Brings the toolbar in line with the section the screen shows.
     */
    protected void updateSectionIndicators(NavModule navModule) {
        updateActionBarLogo(navModule);
    }

    /**
     * Shows the logo of the module's section in the toolbar; a module without a known section
     * leaves the logo as it is.
     */
    protected void updateActionBarLogo(NavModule module) {
        if (module == null) {
            return;
        }
        NavModule section = module.getParent() != null ? module.getParent() : module;
        ImageView logo = findToolbarLogo();
        if (logo == null || section.getName() == null) {
            return;
        }
        try {
            SectionEnum sectionEnum = SectionEnum.toUpperCaseValueOf(section.getName(), getApplicationContext());
            logo.setImageResource(sectionEnum.getAbLogoResourceId());
        } catch (IllegalArgumentException e) {
            // not one of the app's sections
        }
    }

    /**
     * Lets the screen's content use the whole display, system bars hidden until swiped in.
     */
    protected void hideSystemUI() {
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    //endregion

    //region error dialogs

    @Override
    public void dismissErrorDialog() {
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(ERROR_DIALOG_TAG);
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void showErrorDialogWithMessage(int errorMessageId) {
        showErrorDialog(ErrorMessageUtility.createErrorDialogWithMessage(errorMessageId));
    }

    @Override
    public void showErrorDialogWithException(Exception exception) {
        showErrorDialog(ErrorMessageUtility.createErrorDialogWithException(exception));
    }

    private void showErrorDialog(DialogFragment dialog) {
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        dismissErrorDialog();
        dialog.show(getSupportFragmentManager(), ERROR_DIALOG_TAG);
    }

    @Override
    public void errorDialogFragmentButtonClicked() {
        dismissErrorDialog();
    }

    //endregion

    //region permissions

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            PermissionsUtility.PermissionState state;
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                state = PermissionsUtility.PermissionState.ALLOWED;
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                state = PermissionsUtility.PermissionState.DENIED;
            } else {
                state = PermissionsUtility.PermissionState.BLOCKED;
            }
            onPermissionResult(permissions[i], state);
        }
    }

    /**
     * The outcome of one requested permission.
     */
    protected void onPermissionResult(String permission, PermissionsUtility.PermissionState state) {
    }

    //endregion

    //region topic snackbar and notifications modal

    /**
     * The frame that snackbars and the notifications modal are shown in.
     */
    protected void setSnackBarFrame(FrameLayout frame) {
        snackBarFrame = frame;
    }

    private ViewGroup getOverlayRoot() {
        if (snackBarFrame != null) {
            return snackBarFrame;
        }
        return findViewById(android.R.id.content);
    }

    /**
     * Tells the user a topic was followed, for five seconds; a snackbar already showing is reused.
     */
    protected void showTopicFollowedSnackBar(String id, String name) {
        ViewGroup root = getOverlayRoot();
        if (root == null) {
            return;
        }
        if (snackBar instanceof TopicNotificationsSnackBar) {
            snackBar.removeCallbacks(snackBarHideRunnable);
            ((TopicNotificationsSnackBar) snackBar).setTopicInfo(id, name);
        } else {
            removeSnackBar();
            TopicNotificationsSnackBar topicSnackBar = new TopicNotificationsSnackBar(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM;
            topicSnackBar.setLayoutParams(lp);
            Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
            topicSnackBar.setAnimation(slideIn);
            topicSnackBar.setTopicInfo(id, name);
            snackBar = topicSnackBar;
            root.addView(snackBar);
        }
        snackBar.postDelayed(snackBarHideRunnable, SNACK_BAR_DURATION_MS);
    }

    protected void removeSnackBar() {
        if (snackBar == null) {
            return;
        }
        snackBar.removeCallbacks(snackBarHideRunnable);
        ViewGroup parent = (ViewGroup) snackBar.getParent();
        if (parent != null) {
            parent.removeView(snackBar);
        }
        snackBar = null;
    }

    /**
     * The modal is shown while notifications are off, or until it has been seen once.
     */
    protected boolean isEligibleForModalView(boolean areNotificationsEnabled) {
        return !areNotificationsEnabled || !PreferencesManager.hasNotificationsModalBeenSeen(this);
    }

    protected void showNotificationModalView(boolean areNotificationsEnabled) {
        if (!PreferencesManager.hasNotificationsModalBeenSeen(this)) {
            PreferencesManager.setNotificationsModalSeen(this, true);
        }
        ViewGroup root = getOverlayRoot();
        if (root == null) {
            return;
        }
        if (notificationsModalView != null && notificationsModalView.getParent() != null) {
            ((ViewGroup) notificationsModalView.getParent()).removeView(notificationsModalView);
        }
        notificationsModalView = new NotificationsModalView(this, areNotificationsEnabled);
        root.addView(notificationsModalView);
    }

    /**
     * Asks a reader who is not signed in to create an account or sign in, over the current screen.
     */
    public void showFollowTopicRegModal() {
        ViewGroup root = getOverlayRoot();
        if (root != null) {
            root.addView(new FollowTopicSubscriptionModal(this));
        }
    }

    protected void setNotificationModalClickListener(NotificationsModalView.ModalClickListener listener) {
        if (notificationsModalView != null) {
            notificationsModalView.setListener(listener);
        }
    }

    /**
     * Opens the system settings where the app's notifications are turned on.
     */
    protected void navigateToAppNotificationSettings() {
        startActivity(Utils.getSystemNotificationsIntent(this));
    }

    //endregion
}
