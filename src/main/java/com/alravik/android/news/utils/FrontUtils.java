/*
 * Drives the front screen's prompts: an app-rating snackbar flow with a Play Store or feedback
 * follow-up, the choice of the single modal a launch gets, the ad-free toast cadence, and small
 * text and unit helpers. Each decision reads remote settings through ApplicationConfiguration and
 * persisted counters and flags through PreferencesManager. The show methods write those flags and
 * counters back, so a show call changes what the matching session check returns on later launches.
 * The rating flow starts in displayRatingSnackBar and continues in createSecondSnackBar from a
 * button tap, and its dismissal counts feed the next eligibility check. All members are static,
 * and the class keeps no state of its own beyond constants.
 */
package com.alravik.android.news.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alravik.android.content.news.articles.entities.Content;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.AppReviewConfig;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.activity.ActivityNavigation;
import com.alravik.android.news.ui.fragment.CaughtUpModalFragment;
import com.alravik.android.news.ui.view.AdFreeDialogView;
import com.alravik.android.news.ui.view.AdFreeModalView;
import com.alravik.android.news.ui.view.AdFreeToastView;
import com.alravik.android.news.ui.view.FrontContentViewModel;
import com.alravik.android.news.ui.view.FrontSnackBar;
import com.alravik.android.news.ui.view.FrontTwoButtonModalView;
import com.alravik.android.news.ui.view.TrialModalView;
import com.alravik.android.subscriptions.SubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class FrontUtils {
    /**
     * Tags stored as the app-rating selection when a second snackbar is dismissed, and compared
     * case-insensitively in trackSnackBarInteraction to pick the analytics code for a Later tap.
     */
    private static String PLAY_STORE_SNACKBAR = "PLAY_STORE_SNACKBAR";
    private static String FEEDBACK_SNACKBAR = "FEEDBACK_SNACKBAR";
    /**
     * Codes returned by getFrontModalSessionCode; one call yields exactly one of them, and
     * NO_MODAL_SESSION means no modal this launch.
     */
    public static final int NO_MODAL_SESSION = -1;
    public static final int AD_FREE_MODAL_SESSION = 0;
    public static final int REQUEST_LOCATION_MODAL_SESSION = 1;
    public static final int CAUGHT_UP_MODAL_SESSION = 2;
    public static final int LOCAL_TRIAL_MODAL_SESSION = 3;
    public static final int USAT_TRIAL_MODAL_SESSION = 4;
    public static final int WINBACK_MODAL_SESSION = 5;

    /**
     * Which dismiss label a second snackbar carries: NO once the user has dismissed before, LATER
     * the first time; trackSnackBarInteraction reports the two differently.
     */
    private static final int BUTTON_STATE_NO = 0;
    private static final int BUTTON_STATE_LATER = 1;
    /**
     * Cap on stored dismissals for the remind-again path in shouldDisplayRatingSnackBar; with 2, a
     * user who has dismissed twice gets no reminder.
     */
    private static final int MAX_SNACKBAR_DISMISSALS = 2;

    /**
     * Shows the first rating question inside frontSnackBar when config and cadence allow it.
     * Either answer swaps in the matching follow-up via createSecondSnackBar and cancels the
     * timeout; if the user ignores it for 15 seconds, the container is hidden and emptied instead.
     */
    public static void displayRatingSnackBar(final FrameLayout frontSnackBar, final FrontSnackBar.SnackbarStateListener listener) {

        if(!shouldDisplayRatingSnackBar(frontSnackBar.getContext())){
            return;
        }

        // Loaded once here and applied by the timeout runnable as the container is hidden.
        final Animation animation = AnimationUtils.loadAnimation(frontSnackBar.getContext(), R.anim.slide_out_from_bottom);
        final FrontSnackBar snackBar = new FrontSnackBar(frontSnackBar.getContext());
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, normally the main thread that owns the views.
        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                snackBar.dismiss(true);
                frontSnackBar.setVisibility(View.GONE);
                frontSnackBar.setAnimation(animation);
                frontSnackBar.removeAllViews();
                AnalyticsUtility.trackAppRatingPrompt(6, frontSnackBar.getContext());

            }
        };
        // 15*1000 ms is the auto-dismiss delay; each button removes this runnable so an answered
        // snackbar is not torn down again by the timer.
        handler.postDelayed(runnable, 15*1000);
        snackBar.setMessageText(R.string.initial_snackbar_text);
        snackBar.setNegativeActionTextColor(
                ContextCompat.getColor(frontSnackBar.getContext(), R.color.white));
        snackBar.setNegativeAction(frontSnackBar.getContext().getResources()
                        .getString(R.string.rating_prompt_negative), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The answer decides the follow-up: false builds the feedback snackbar,
                        // while the affirmative button below passes true for the Play Store one.
                        createSecondSnackBar(false, frontSnackBar, listener);
                        snackBar.dismiss(false);
                        AnalyticsUtility.trackAppRatingPrompt(0, frontSnackBar.getContext());
                        handler.removeCallbacks(runnable);
                    }
                }
        );
        snackBar.setPostiveAction(frontSnackBar.getContext().getResources()
                .getString(R.string.rating_prompt_affirmative), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createSecondSnackBar(true, frontSnackBar, listener);
                snackBar.dismiss(false);
                AnalyticsUtility.trackAppRatingPrompt(1, frontSnackBar.getContext());
                handler.removeCallbacks(runnable);
            }
        });
        frontSnackBar.addView(snackBar);
    }

    /**
     * Both gates default to 1 so a path switched off in config does not block the prompt; the
     * result is the AND of the cadence path and the happy-user path.
     */
    private static boolean shouldDisplayRatingSnackBar(Context context) {
        ApplicationConfiguration config = ApplicationConfiguration.getAppConfig(context.getApplicationContext());
        AppReviewConfig reviewConfig = config.getAppReviewConfig();
        final boolean SNACKBAR_ENABLED = reviewConfig.isEnabled();
        if(!SNACKBAR_ENABLED) {
            return false;
        }
        int normalCadence = 1;
        int happyUserCadence = 1;
        if(reviewConfig.isCadencePathEnabled()) {
            int launchCount = PreferencesManager.getLaunchCounterSinceUpgrade(context.getApplicationContext());
            // Equality means the cadence path matches only exact launch counts: usesUntilPrompt,
            // or usesUntilPrompt + usesUntilRemindAgain when dismissals are below
            // MAX_SNACKBAR_DISMISSALS and the user has not rated or left feedback. With 5 and 10,
            // launch 5 qualifies, launch 15 qualifies only for a user with at most one dismissal,
            // and launch 6 never does.
            normalCadence = (reviewConfig.getUsesUntilPrompt() == launchCount)?1:0;
            normalCadence |= ((reviewConfig.getUsesUntilPrompt()
                    + reviewConfig.getUsesUntilRemindAgain() == launchCount)
                    && PreferencesManager.getSnackbarDismissmalCount(context.getApplicationContext()) < MAX_SNACKBAR_DISMISSALS
                    && !PreferencesManager.hasRatedOrLeftFeedback(context.getApplicationContext())) ?1:0;
        }

        if(reviewConfig.isHappyUserPathEnabled())
        {
            // The happy-user gate is decided by SessionExperienceUtil from subscription access and
            // the positive-story threshold in config.
            happyUserCadence = SessionExperienceUtil.INSTANCE.showRatingPrompt(SubscriptionManager.hasSubscriptionAccess(context), reviewConfig.getPositiveStoryThreshold()) ?1:0;
        }

        boolean showPrompt = (normalCadence != 0 && happyUserCadence != 0);
        return showPrompt;
    }

    /**
     * Builds the follow-up snackbar for the first answer and shows it in the same container. The
     * dismiss label comes from the stored dismissal count: above zero gives the No text and
     * BUTTON_STATE_NO, while zero or the unset value -1 gives Later and BUTTON_STATE_LATER. The
     * listener is attached before setState, so each state change happens with the listener already
     * in place.
     */
    public static void createSecondSnackBar(boolean playStore, final FrameLayout snackBarLayout, FrontSnackBar.SnackbarStateListener listener) {
        FrontSnackBar buildingSnackBar;
        String dismissAction = null;
        final int buttonState;
        if(PreferencesManager.getSnackbarDismissmalCount(snackBarLayout.getContext())>0) {
            dismissAction =snackBarLayout.getContext().getResources().getString(R.string.rating_prompt_negative);
            buttonState = BUTTON_STATE_NO;
        } else {
            dismissAction = snackBarLayout.getContext().getResources().getString(R.string.later_text);
            buttonState= BUTTON_STATE_LATER;
        }
        if(playStore) {

            buildingSnackBar = createPlayStoreSnackBar(dismissAction, buttonState, snackBarLayout);
            buildingSnackBar.setStateListener(listener);
            buildingSnackBar.setState(1);
        } else {
            buildingSnackBar = createFeedbackSnackBar(dismissAction, buttonState, snackBarLayout);

            buildingSnackBar.setStateListener(listener);
            buildingSnackBar.setState(2);
        }

        snackBarLayout.addView(buildingSnackBar);
        buildingSnackBar.show();
    }



    /**
     * Builds the rate-in-store snackbar. Dismissing it raises the persisted dismissal count, which
     * limits the remind path in shouldDisplayRatingSnackBar and turns the next label from Later to
     * No. Tapping rate records that the user has rated, which also closes the remind path.
     */
    private static FrontSnackBar createPlayStoreSnackBar(String dismissAction, final int buttonState, final FrameLayout snackBarLayout) {
        final Context context = snackBarLayout.getContext();
        final FrontSnackBar snackBar = new FrontSnackBar(context);

        snackBar.setPositiveTextColor(ContextCompat.getColor(context, R.color.white));
        snackBar.setNegativeActionTextColor(ContextCompat.getColor(context, R.color.white));
        snackBar.setMessageText(context.getResources().getText(R.string.second_snackbar_positive_response));
        snackBar.setNegativeAction(dismissAction, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dismissCount = PreferencesManager.getSnackbarDismissmalCount(context);
                // -1 is treated as no dismissals yet, so the first dismissal stores 1 rather than
                // 0.
                if (dismissCount == -1) {
                    dismissCount = 0;
                }
                // Tracking uses the buttonState captured when the snackbar was built, not the
                // count just read.
                trackSnackBarInteraction(context, buttonState, PLAY_STORE_SNACKBAR);
                PreferencesManager.setAppRatingSelection(context, PLAY_STORE_SNACKBAR);
                PreferencesManager.setSnackbarDismissalCount(context, dismissCount+1);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_from_bottom);
                snackBarLayout.setAnimation(animation);
                snackBarLayout.setVisibility(View.GONE);
                snackBar.dismiss(true);
                snackBar.setState(3);
            }
        });
            snackBar.setPostiveAction(context.getResources().getString(R.string.rate_now_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferencesManager.rateOrLeaveFeedback(context, true);
                    AnalyticsUtility.trackAppRatingPrompt(2, context);
                    snackBar.dismiss(true);
                    snackBarLayout.setVisibility(View.GONE);
                    Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+context.getPackageName()));
                    playStoreIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(playStoreIntent);
                    } catch (ActivityNotFoundException e) {
                        // No store app handles the market link; the prompt still completes.
                    }
                    snackBar.setState(3);
                }
            });

        return snackBar;
    }

    /**
     * Builds the leave-feedback snackbar, mirroring createPlayStoreSnackBar: dismissing stores the
     * same count increment with the FEEDBACK_SNACKBAR selection, and the positive action marks the
     * user as rated or having left feedback before starting the intent from
     * Utils.getFeedbackIntent.
     */
    private static FrontSnackBar createFeedbackSnackBar(String dismissAction, final int buttonState, final FrameLayout snackBarLayout) {
        final Context context = snackBarLayout.getContext();
        final FrontSnackBar snackBar = new FrontSnackBar(context);
            snackBar.setMessageText(context.getString(R.string.second_snackbar_negative_response));

        snackBar.setPositiveTextColor(ContextCompat.getColor(context, R.color.white));


        snackBar.setNegativeAction(dismissAction, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int dismissCount =PreferencesManager.getSnackbarDismissmalCount(context);
                if(dismissCount==-1) {
                    dismissCount=0;
                }
                PreferencesManager.setAppRatingSelection(context, FEEDBACK_SNACKBAR);
                // Pre-increment stores the normalized count plus one, the same as the Play Store
                // path; a stored -1 becomes 0 and then 1.
                PreferencesManager.setSnackbarDismissalCount(context, ++dismissCount);
                trackSnackBarInteraction(context, buttonState, FEEDBACK_SNACKBAR);
                Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_from_bottom);
                snackBarLayout.setAnimation(animation);
                snackBarLayout.setVisibility(View.GONE);
                snackBar.dismiss(false);
                snackBar.setState(3);
            }
        });


        snackBar.setPostiveAction(context.getResources().getString(R.string.ua_notification_button_yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesManager.rateOrLeaveFeedback(context, true);
                AnalyticsUtility.trackAppRatingPrompt(4, context);
                String assetTitle = null;
                Intent feedbackEmailIntent = Utils.getFeedbackIntent(context, assetTitle);
                snackBar.dismiss(true);
                snackBar.setState(3);
                context.startActivity(feedbackEmailIntent);
            }
        });

        return snackBar;
    }


    /**
     * Colours and underlines a fixed character range of one of two known strings: characters 8 to
     * 21 of feedback_text and 85 to 92 of feedback_text_thank_you_text, end index exclusive. The
     * resolved text must be at least 22 or 93 characters long respectively, or setSpan throws. Any
     * other resource id matches no case and yields an empty builder, not the plain text.
     */
    public static SpannableStringBuilder getFeedbackSpannable(Context context, int copyFeedbackText) {
        SpannableStringBuilder displayText = new SpannableStringBuilder();
        SpannableString clickableText = new SpannableString(context.getString(copyFeedbackText));
        switch (copyFeedbackText) {
            case R.string.feedback_text: {
                clickableText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent_color)), 8, 22, 0);
                clickableText.setSpan(new UnderlineSpan(), 8, 22, 0);
                displayText.append(clickableText);
                break;
            }
            case R.string.feedback_text_thank_you_text: {
                clickableText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.accent_color)), 85, 93, 0);
                clickableText.setSpan(new UnderlineSpan(), 85, 93, 0);
                displayText.append(clickableText);
                break;
            }
        }
        return displayText;
    }

    /**
     * Styles only the first occurrence of substring with the given colour resource and an
     * underline; if substring is absent the text is returned unstyled. For "Tap here now" with
     * "here", start is 4 and end is 8. An empty substring matches at 0 with end 0, giving
     * zero-length spans and no visible styling.
     */
    public static SpannableStringBuilder getUnderlinedSpannable(Context context, String string, String substring, int color){
        SpannableStringBuilder displayText = new SpannableStringBuilder();
        SpannableString textSpannable = new SpannableString(string);
        int substringStart = string.indexOf(substring);

        if(substringStart != -1) {
            int substringEnd = substringStart + substring.length();
            textSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), substringStart, substringEnd, 0);
            textSpannable.setSpan(new UnderlineSpan(), substringStart, substringEnd, 0);
            displayText.append(textSpannable);
        } else {
            displayText.append(string);
        }

        return displayText;
    }


    /**
     * Starts ActivityNavigation with CLEAR_TOP, so an existing instance in the task is brought
     * forward with the activities above it removed, and passes SETTINGS_TARGET set to settings as
     * an extra.
     */
    public static void launchSettingsFromAssetFeedback(Context context) {
        Intent launchSettingsIntent = new Intent(context, ActivityNavigation.class);
        launchSettingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchSettingsIntent.putExtra("SETTINGS_TARGET", "settings");
        context.startActivity(launchSettingsIntent);
    }

    /**
     * Maps the captured button state, and for Later also the snackbar kind, to an analytics code;
     * any other state reports nothing.
     */
    private static void trackSnackBarInteraction(Context context, int buttonState, String snackbar){
        switch (buttonState){
            case BUTTON_STATE_NO:
                AnalyticsUtility.trackAppRatingPrompt(0, context);
                break;
            case BUTTON_STATE_LATER:
                if(snackbar.equalsIgnoreCase(FEEDBACK_SNACKBAR)) {
                    AnalyticsUtility.trackAppRatingPrompt(5, context);
                } else {
                    AnalyticsUtility.trackAppRatingPrompt(3, context);
                }
                break;
        }
    }

    /**
     * Picks the one modal for this launch; the order of checks is the priority, so an earlier
     * match hides every later one. The first launch ever gets none. The retargeting trial check
     * sits ahead of the location request, while the plain local trial comes after caught-up and
     * winback.
     */
    public static int getFrontModalSessionCode(Context context) {
        final int launchCount = PreferencesManager.getLaunchCounterAllTime(context);
        if (launchCount == 1) {
            return NO_MODAL_SESSION;
        }

        if (PreferencesManager.shouldDisplayAdFreeModal(context)) {
            return AD_FREE_MODAL_SESSION;
        }

        // Retarget branch: paywall and Firefly enabled, no access, eligible for retargeting, and
        // not yet retargeted.
        FireflyConfig fireflyConfig = ApplicationConfiguration.getAppConfig(context).getFireFlyConfig();
        if (Utils.isAssetPaywallEnabled(fireflyConfig) && Utils.isFireflyEnabled(fireflyConfig) &&
                !com.alravik.android.subscriptions.SubscriptionManager.hasAccess(context) &&
                SubscriptionManager.isEligibleForRetarget(context) &&
                !PreferencesManager.hasLocalTrialModalBeenReTargeted(context)) {

            return LOCAL_TRIAL_MODAL_SESSION;
        }

        // Check for location services
        if (PermissionsUtility.hasLocationPermissions(context.getApplicationContext())) {
            // Already having permission records the request as done, so the location modal is not
            // offered later even if the permission is revoked.
            PreferencesManager.setOnBoardingLocationPermissionRequested(context.getApplicationContext(), true);
        } else if (!PreferencesManager.getOnBoardingLocationPermissionRequested(context.getApplicationContext())) {
            return REQUEST_LOCATION_MODAL_SESSION;
        }

        final ApplicationConfiguration appConfig = ApplicationConfiguration.getAppConfig(context.getApplicationContext());
        boolean isCaughtUpConfigured = appConfig.isCaughtUpConfigured(context.getResources().getInteger(R.integer.numberOfFrontCols));
        // Caught-up needs config for this device's column count, an unseen modal, and at least one
        // frozen asset id.
        if(isCaughtUpConfigured && !PreferencesManager.hasCaughtUpModalBeenSeen(context) && PreferencesManager.getCaughtUpFrozenAssetIds(context).size() > 0) {
            return CAUGHT_UP_MODAL_SESSION;
        }

        if(WinbackUtils.shouldShowWinbackPrompt(context)) {
            return WINBACK_MODAL_SESSION;
        }

        // Non-USAT trial: unseen modal, paywall and Firefly both on, no access, and the modal
        // enabled in config; showLocalFreeTrialModal marks it seen, so this branch matches only
        // until it has been shown.
        if(!context.getResources().getBoolean(R.bool.isUsat) && !PreferencesManager.hasLocalTrialModalBeenSeen(context) && Utils.isAssetPaywallEnabled(fireflyConfig) && Utils.isFireflyEnabled(fireflyConfig) &&
                !com.alravik.android.subscriptions.SubscriptionManager.hasAccess(context) && fireflyConfig.isModalEnabled()) {

            return LOCAL_TRIAL_MODAL_SESSION;
        }

        // The USAT trial shows on even launch counts at or past sessionsUntilModal while logged
        // out without access: with 3, launches 4, 6 and 8 qualify, and 3 and 5 do not.
        if(context.getResources().getBoolean(R.bool.isUsat) && !SubscriptionManager.isLoggedIn(context) && !SubscriptionManager.hasAccess(context) &&
                PreferencesManager.getAppLaunchCount(context) >= fireflyConfig.getSessionsUntilModal() && PreferencesManager.getAppLaunchCount(context) % 2 == 0) {

            return USAT_TRIAL_MODAL_SESSION;
        }

        return NO_MODAL_SESSION;
    }

    /**
     * Shows CaughtUpModalFragment through a fresh transaction under the tag caught_up_modal.
     */
    public static void showCaughtUpModal(ActivityNavigation activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        CaughtUpModalFragment caughtUpModalFragment = new CaughtUpModalFragment();
        caughtUpModalFragment.show(transaction,"caught_up_modal");
    }

    /**
     * Marks the local trial modal seen before building it, and sets the retargeted flag when
     * eligible, which stops the retarget branch of getFrontModalSessionCode from matching again.
     * The served event carries the eligibility and true for this local variant.
     */
    public static void showLocalFreeTrialModal(Context context, ViewGroup container, TrialModalView.FreeTrialClickListener listener) {
        FireflyConfig fireflyConfig = ApplicationConfiguration.getAppConfig(context).getFireFlyConfig();
        PreferencesManager.setLocalTrialModalSeen(context, true);
        boolean isEligibleForRetarget = SubscriptionManager.isEligibleForRetarget(context);
        if (isEligibleForRetarget) {
            PreferencesManager.setLocalTrialModalRetargeted(context,true);
        }
        TrialModalView modalView = new TrialModalView(context);

        modalView.updateText(fireflyConfig);
        modalView.setListener(listener);
        container.addView(modalView);

        AnalyticsUtility.gaPromotionImpression(context, SubscriptionManager.getCurrentSku(context), "adfree", AnalyticsUtility.FROM_FREE_TRIAL_MODAL);
        AnalyticsUtility.trackFreeTrialModalAction(context, "served", isEligibleForRetarget, true);
    }

    /**
     * USAT variant: checks retarget eligibility for ad_free and records only the retargeted flag,
     * not a seen flag; the USAT branch of getFrontModalSessionCode reads no seen flag and is
     * driven by launch count.
     */
    public static void showUsatFreeTrialModal(Context context, ViewGroup container, TrialModalView.FreeTrialClickListener listener) {
        FireflyConfig fireflyConfig = ApplicationConfiguration.getAppConfig(context).getFireFlyConfig();
        boolean isEligibleForRetarget = SubscriptionManager.isEligibleForRetarget(context, "ad_free");
        if (isEligibleForRetarget) {
            PreferencesManager.setUsatTrialModalRetargeted(context,true);
        }

        TrialModalView modalView = new TrialModalView(context);
        modalView.updateText(fireflyConfig);
        modalView.setListener(listener);
        container.addView(modalView);
        AnalyticsUtility.gaPromotionImpression(context, SubscriptionManager.getCurrentSku(context), "adfree", AnalyticsUtility.FROM_FREE_TRIAL_MODAL);
        AnalyticsUtility.trackFreeTrialModalAction(context, "served", isEligibleForRetarget,false);
    }

    /**
     * Matches a single count value: the modal must be unseen and the adjusted count must equal
     * sessionsUntilModal - 1. With premium configured, a user with subscription access but no
     * ad_free feature counts from the session they acquired premium; launch 10, acquired at 7,
     * sessionsUntilModal 4 gives 3 == 3. Any other user under premium config has the count forced
     * to 0, so they qualify only when sessionsUntilModal is 1.
     */
    public static boolean isAdFreeModalSession(Context context) {

        ApplicationConfiguration config = ApplicationConfiguration.getAppConfig(context);
        if (!config.getAdFreePromptConfig().arePromptsEnabled()) {
            return false;
        }

        int sinceUpgradeCount = PreferencesManager.getLaunchCounterSinceUpgrade(context);
        int sessionsUntilModal = config.getAdFreePromptConfig().getAdFreeModalConfig().getSessionsUntilModal();
        boolean premiumSubscriptionConfigured = SubscriptionUtility.isPremiumSubscriptionConfigured(config.getAccessSkus(), config.getFeatureSkus());

        if(premiumSubscriptionConfigured){
            if(SubscriptionManager.hasSubscriptionAccess(context) &&
                    !SubscriptionManager.hasFeatureAccess(context, "ad_free")){
                //subtract off session count when user acquired premium
                sinceUpgradeCount -= PreferencesManager.getSessionUserAcquiredPremium(context);
            }else{
                sinceUpgradeCount = 0;
            }
        }

        return !PreferencesManager.hasAdFreeModalBeenSeen(context)
                && sinceUpgradeCount == sessionsUntilModal - 1;
    }

    /**
     * With cadence 3, launch counts 3, 6 and 9 since upgrade qualify; disabled coach marks, a
     * logged-in user or inactive access control return false before any counting.
     */
    public static boolean isSignInCoachMarkSession(Context context){
        ApplicationConfiguration config = ApplicationConfiguration.getAppConfig(context);
        boolean showCoachMark = false;
        if (!config.getSignInPromptConfig().getCoachMarkEnabled() || SubscriptionManager.isLoggedIn(context)) {
            return showCoachMark;
        }

        if(!SubscriptionManager.isAccessControlActive()){
          return showCoachMark;
        }

        int sinceUpgradeCount = PreferencesManager.getLaunchCounterSinceUpgrade(context);
        int cadence = config.getSignInPromptConfig().getCoachMarkCadence();
        // A cadence of 0 skips the coach mark; otherwise it shows on nonzero launch counts that
        // are multiples of the cadence.
        if(sinceUpgradeCount!=0 && cadence!=0 && sinceUpgradeCount % cadence == 0) {
            showCoachMark = true;
        }
        return showCoachMark;
    }

    public static void showAdFreeModal(Context context, ViewGroup container) {

        if (!SubscriptionManager.isFeaturePurchaseable("ad_free") ||
                SubscriptionManager.hasFeatureAccess(context, "ad_free") ||
                !Utils.isUsingGooglePlay(context)) {
            return;
        }

        AdFreeModalView modalView = new AdFreeModalView(context);
        container.addView(modalView);

        AnalyticsUtility.trackAdFreeModalAction(context, "served");
    }

    /**
     * The primary toast needs the ad-free modal seen and the primary phase not complete; then
     * launches since the last ad-free message must reach sessionsUntilToast while the stored
     * dismissal and view counts stay under their config limits. showAdFreeToast resets that launch
     * counter, so another sessionsUntilToast launches must pass after each view.
     */
    public static boolean isPrimaryAdFreeToastSession(Context context) {

        ApplicationConfiguration config = ApplicationConfiguration.getAppConfig(context);
        if (!config.getAdFreePromptConfig().arePromptsEnabled()) {
            return false;
        }

        int sinceUpgradeCount = PreferencesManager.getLaunchCounterSinceAdFreeMessage(context);
        int sessionsUntilToast = config.getAdFreePromptConfig().getPrimaryAdFreeToastConfig().getSessionsUntilToast();
        int toastDismissalCount = config.getAdFreePromptConfig().getPrimaryAdFreeToastConfig().getToastDismissalCount();
        int toastViewLimit = config.getAdFreePromptConfig().getPrimaryAdFreeToastConfig().getToastViewLimit();
        boolean adFreeModalSeen = PreferencesManager.hasAdFreeModalBeenSeen(context);
        boolean primaryAdFreeToastComplete = PreferencesManager.isPrimaryAdFreeToastComplete(context);


        boolean modalAndToastCadenceMet = adFreeModalSeen
                && !primaryAdFreeToastComplete
                && sinceUpgradeCount >= sessionsUntilToast;

        boolean maxDismissalsNotReached = PreferencesManager.getPrimaryAdFreeToastDismissalCount(context) < toastDismissalCount;
        boolean maxViewNotReached = PreferencesManager.getPrimaryAdFreeToastCount(context) < toastViewLimit;

        return modalAndToastCadenceMet && maxDismissalsNotReached && maxViewNotReached;
    }

    /**
     * The secondary toast requires the primary phase complete, so for the same stored state at
     * most one of this and isPrimaryAdFreeToastSession is true; limits come from the secondary
     * config and counters.
     */
    public static boolean isSecondaryAdFreeToastSession(Context context) {

        ApplicationConfiguration config = ApplicationConfiguration.getAppConfig(context);
        if (!config.getAdFreePromptConfig().arePromptsEnabled()) {
            return false;
        }

        int sinceUpgradeCount = PreferencesManager.getLaunchCounterSinceAdFreeMessage(context);
        int sessionsUntilToast = config.getAdFreePromptConfig().getSecondaryAdFreeToastConfig().getSessionsUntilToast();
        int toastDismissalCount = config.getAdFreePromptConfig().getSecondaryAdFreeToastConfig().getToastDismissalCount();
        int toastViewLimit = config.getAdFreePromptConfig().getSecondaryAdFreeToastConfig().getToastViewLimit();
        boolean adFreeModalSeen = PreferencesManager.hasAdFreeModalBeenSeen(context);
        boolean primaryAdFreeToastComplete = PreferencesManager.isPrimaryAdFreeToastComplete(context);

        boolean modalAndToastCadenceMet = adFreeModalSeen
                && primaryAdFreeToastComplete
                && sinceUpgradeCount >= sessionsUntilToast;

        boolean maxDismissalsNotReached = PreferencesManager.getSecondaryAdFreeToastDismissalCount(context) < toastDismissalCount;
        boolean maxViewsNotReached = PreferencesManager.getSecondaryAdFreeToastCount(context) < toastViewLimit;

        return modalAndToastCadenceMet && maxDismissalsNotReached && maxViewsNotReached;
    }

    /**
     * Returns null without adding anything when ad-free cannot be bought, is already owned, or
     * Google Play is not in use. Otherwise it adds the toast, slides it in, clears the
     * pending-toast flag, and resets the launches-since-message counter that both toast session
     * checks compare against.
     */
    public static AdFreeToastView showAdFreeToast(Context context, ViewGroup container, AdFreeDialogView.VisibilityCallback callback, String source) {

        if (!SubscriptionManager.isFeaturePurchaseable("ad_free") ||
                SubscriptionManager.hasFeatureAccess(context, "ad_free") ||
                !Utils.isUsingGooglePlay(context)) {
            return null;
        }

        Animation slideFloatingViewIn = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
        AdFreeToastView adFreeToastView = new AdFreeToastView(context);
        adFreeToastView.setContentType(source);
        adFreeToastView.setAdFreeDialogVisibilityCallback(callback);
        container.addView(adFreeToastView);
        // Primary or secondary is read from the view after its content type and callback are set,
        // and it decides which counter is raised.
        boolean isPrimary = adFreeToastView.isPrimary();
        adFreeToastView.startAnimation(slideFloatingViewIn);
        PreferencesManager.setAdFreeToastToDisplay(context,false);
        PreferencesManager.resetLaunchCountSinceAdFreeMessage(context);


        if (isPrimary) {
            PreferencesManager.incrementPrimaryAdFreeToastCount(context);
            int toastViewLimit = ApplicationConfiguration.getAppConfig(context).getAdFreePromptConfig().getPrimaryAdFreeToastConfig().getToastViewLimit();
            // Reaching the primary view limit marks the primary phase complete, which moves later
            // sessions from the primary check to the secondary one; with limit 3, the third view
            // completes it.
            if (PreferencesManager.getPrimaryAdFreeToastCount(context) >= toastViewLimit) {
                PreferencesManager.setPrimaryAdFreeToastComplete(context, true);
            }
        } else {
            PreferencesManager.incrementSecondaryAdFreeToastCount(context);
        }

        AnalyticsUtility.gaPromotionImpression(context, SubscriptionManager.getCurrentSku(context), "adfree", "Ad Free Toast");
        AnalyticsUtility.trackAdFreeToastAction(context, "served", source, adFreeToastView.getToastCount());

        return adFreeToastView;
    }

    /**
     * Does nothing when WinbackUtils returns no view model; the callback acts only on the positive
     * button by launching the subscription fix, and the module impression is sent only when the
     * model names a module.
     */
    public static void showWinbackModal(final Context context, ViewGroup container) {

        FrontTwoButtonModalView.ViewModel winbackModal = WinbackUtils.getWinbackViewModel(context);
        if(winbackModal != null) {

            FrontTwoButtonModalView modalView = new FrontTwoButtonModalView(context);
            modalView.setData(winbackModal, positiveAction -> {
                if (positiveAction) {
                    WinbackUtils.launchSubscriptionFix(context);
                }
            });

            container.addView(modalView);

            if (winbackModal.getModuleName() != null) {
                AnalyticsUtility.gaModuleImpression(context, winbackModal.getModuleName());
            }
        }
    }

    /**
     * Scale is densityDpi / 160 (DENSITY_DEFAULT); at 480 dpi the scale is 3, so 90 px gives 30
     * dp. The cast truncates toward zero, so 91 px also gives 30.
     */
    public static int pxToDp(Context context, int px) {
        return (int) (px /  ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Inverse of pxToDp with the same scale; at 480 dpi, 10 dp gives 30 px, and a fractional
     * result such as 1 dp at 240 dpi (1.5) truncates to 1.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Returns a new list that keeps input order and drops items that Utils.isBrandedContent flags;
     * the input list is not modified, an empty list gives an empty result, and a null list throws
     * on iteration.
     */
    public static List<Content> filterBrandedContent(List<Content> contentItems) {

        List<Content> results = new ArrayList<>();
        for (Content content: contentItems) {
            if (!Utils.isBrandedContent(content)) {
                results.add(content);
            }
        }

        return results;
    }

    /**
     * Builds the card label as topic, a five-character separator of two spaces, a bar and two
     * spaces, then topInfo, and colours only the topInfo part with accentColor when showTopIcon is
     * set. topInfoStart tracks where topInfo begins: topic "Sports" and topInfo "5 min" give
     * "Sports  |  5 min" with the span from 11 to 16. The separator is added only when both parts
     * are present; with no topic the span starts at 0, and with no topInfo no span is set.
     */
    public static SpannableStringBuilder getFrontCardTopInfo(boolean showTopic, boolean showTopIcon, final FrontContentViewModel rowModel) {

        SpannableStringBuilder topInfoBuilder = new SpannableStringBuilder();

        int topInfoStart = 0;
        int topInfoEnd = 0;

        if (showTopic && rowModel.topic != null) {
            topInfoBuilder.append(rowModel.topic);
            topInfoStart = rowModel.topic.length();

            if (rowModel.topInfo != null) {
                topInfoBuilder.append("  |  ");
                topInfoStart += 5;
            }
        }

        if (rowModel.topInfo != null) {
            topInfoBuilder.append(rowModel.topInfo);
            topInfoEnd = topInfoBuilder.length();
            if (showTopIcon) {
                topInfoBuilder.setSpan(new ForegroundColorSpan(rowModel.accentColor), topInfoStart, topInfoEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return topInfoBuilder;
    }
}
