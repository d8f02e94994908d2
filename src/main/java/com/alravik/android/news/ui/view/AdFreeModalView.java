/*
 * Shows an ad-free subscription prompt laid over other views. It inflates its layout, fills the
 * text from the app configuration, and reacts to a free-trial button and a not-now button. Both
 * buttons log analytics and mark the prompt as seen in preferences, so it stops being shown
 * automatically. The trial button also starts the single-SKU purchase flow, and not-now fades the
 * view out and removes it from its parent. Subclasses override init, the button handlers and
 * setTextFromConfig while reusing startSubscribeFlow and colorBulletPoints.
 */
package com.alravik.android.news.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.AdFreeModalConfig;
import com.alravik.android.news.entities.AdFreePromptConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.subscriptions.SubscriptionManager;

public class AdFreeModalView extends FrameLayout {
    public static final String ANALYTICS_SERVED_STATUS = "served";
    private static String ANALYTICS_FREE_TRIAL_STATUS = "startfreetrial";
    private static String ANALYTICS_NOT_NOW_STATUS = "notnow";
    protected TextView header;
    protected TextView description;
    protected TextView bullets;
    protected TextView footer;
    protected TextView subtext;
    protected Button positiveButton;
    protected Button negativeButton;

    public AdFreeModalView(Context context) {
        this(context, null);
    }

    public AdFreeModalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor funnels here and init runs inside it, so a subclass's overriding init
     * executes before that subclass's own constructor body and field initializers.
     */
    public AdFreeModalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.ad_free_modal_view, this, true);
        header = findViewById(R.id.ad_free_modal_header);
        description = findViewById(R.id.ad_free_modal_description);
        bullets = findViewById(R.id.ad_free_modal_bullets);
        footer = findViewById(R.id.ad_free_modal_footer);
        subtext = findViewById(R.id.ad_free_modal_sub_text);
        positiveButton = findViewById(R.id.ad_free_modal_positive_button);
        negativeButton = findViewById(R.id.ad_free_modal_negative_button);

        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onFreeTrialPressed();
            }
        });

        negativeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelPressed();
            }
        });

        // The listener returns true for every touch, so taps on the prompt's background never
        // reach views drawn under it.
        setConsumeAllTouchEvents();

        setTextFromConfig();
    }

    private void setConsumeAllTouchEvents() {
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent e) {
                return true;
            }
        });
    }

    protected void onFreeTrialPressed() {
        startSubscribeFlow();
        String sku = SubscriptionManager.getCurrentSku(getContext(), "ad_free");
        AnalyticsUtility.gaPromotionClick(getContext(), sku, "adfree", AnalyticsUtility.FROM_ADFREE_MODAL);
        AnalyticsUtility.trackAdFreeModalAction(getContext(), ANALYTICS_FREE_TRIAL_STATUS);
        // Acknowledging after logging means a trial tap also stops automatic display, whether or
        // not the purchase completes.
        setAdFreeModalAcknowledged();
    }

    protected void startSubscribeFlow() {
        // The context is cast to Activity, so this view must be created with an Activity context
        // or the cast throws ClassCastException.
        SubscriptionManager.subscribeSingle((Activity) getContext(), SubscriptionManager.getCurrentSku(getContext(), "ad_free"));
    }

    protected void onCancelPressed() {
        AnalyticsUtility.trackAdFreeModalAction(getContext(), ANALYTICS_NOT_NOW_STATUS);
        // Preferences are updated before the fade starts, so the modal counts as seen even if the
        // view goes away before the animation ends.
        setAdFreeModalAcknowledged();

        Animation animOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal waits for the fade-out to end, and the parent check skips it if the view
                // was already detached in the meantime.
                if (getParent() != null){
                    ((ViewGroup) getParent()).removeView(AdFreeModalView.this);
                }
                // When night mode is on, the hosting Activity is recreated once the view has been
                // removed.
                if(PreferencesManager.getNightModeEnabled(getContext())){
                    ((Activity)getContext()).recreate();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        startAnimation(animOut);
    }

    protected void setTextFromConfig() {
        ApplicationConfiguration config = ApplicationConfiguration.getAppConfig(getContext());

        AdFreePromptConfig adFreePromptConfig = config.getAdFreePromptConfig();
        AdFreeModalConfig adFreeModalConfig = adFreePromptConfig.getAdFreeModalConfig();

        boolean isEligibleForRetarget = SubscriptionManager.isEligibleForRetarget(getContext(), "ad_free");

        if (isEligibleForRetarget) {
            adFreeModalConfig = adFreePromptConfig.getReTargetAdFreeModalConfig();
        }

        String bulletList = adFreeModalConfig.getModalBullets();
        // On tablets each newline becomes six spaces, so a list such as "• A\n• B" renders on one
        // line as "• A      • B".
        if (getContext().getResources().getBoolean(R.bool.isTablet)) {
            bulletList = bulletList.replaceAll("\n", "      ");
        }
        header.setText(adFreeModalConfig.getModalTitle());
        description.setText(adFreeModalConfig.getModalDescription());
        bullets.setText(colorBulletPoints(bulletList));
        // Retarget users see the config's footer description; everyone else sees the price from
        // the prompt config.
        footer.setText(isEligibleForRetarget ? adFreeModalConfig.getFooterDescription() : adFreePromptConfig.getPrice());
        positiveButton.setText(adFreeModalConfig.getModalPositiveButtonText());
        negativeButton.setText(adFreeModalConfig.getModalNegativeButtonText());
        subtext.setText(adFreeModalConfig.getModalSubText());
        String sku = SubscriptionManager.getCurrentSku(getContext(), "ad_free");
        AnalyticsUtility.gaPromotionImpression(getContext(), sku, "adfree", AnalyticsUtility.FROM_ADFREE_MODAL);
    }

    /**
     * Colours each U+2022 bullet character with the accent colour and leaves the rest unstyled;
     * for "• A\n• B" the spans cover indices 0 and 4, and an empty string yields an empty
     * Spannable.
     */
    protected Spannable colorBulletPoints(String bullets) {
        Spannable bulletSpannable = new SpannableString(bullets);
        final int BULLET_CHARACTER = '\u2022';

        for (int i = 0; i < bullets.length(); i++) {
            if (bullets.charAt(i) == BULLET_CHARACTER) {
                bulletSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.accent_color)), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return bulletSpannable;
    }

    //we've seen the ad free modal, don't show it automatically anymore
    private void setAdFreeModalAcknowledged() {
        PreferencesManager.setAdFreeModalToDisplay(getContext(), false);
        PreferencesManager.setAdFreeModalSeen(getContext(), true);
        // Also resets the launch count kept since an ad-free message.
        PreferencesManager.resetLaunchCountSinceAdFreeMessage(getContext());
    }
}
