/*
 * Shows a paywall meter toast made of an info line, a subscribe-or-register action and a close
 * button, with all texts taken from the app's FireflyConfig. A caller picks one of three show
 * methods, for the regular count, the penultimate or the ultimate message. Each one sets the info
 * text and then refreshes the action label and close visibility. setInteractionHandler wires the
 * action and close taps to the handler. The label and the tap use the same test to choose between
 * register and subscribe.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.FireflyConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.subscriptions.SubscriptionManager;

public class PaywallMeterMessageView extends FrameLayout {
    private TextView infoTextView;
    public TextView subscribeTextView;
    public ImageView closeButton;
    /**
     * The click listeners use the captured parameter rather than this field.
     */
    private PaywallView.InteractionHandler interactionHandler;

    private static Rect r = new Rect();

    public PaywallMeterMessageView(Context context) {
        super(context);
        init();
    }

    public PaywallMeterMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaywallMeterMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.paywall_meter_message_view, this, true);
        infoTextView = findViewById(R.id.paywall_meter_info);
        subscribeTextView = findViewById(R.id.paywall_meter_subscribe);
        closeButton = findViewById(R.id.paywall_meter_close);
    }

    /**
     * Starts from the retarget or regular subscribe label. The register label overrides both when
     * registration metering is on (count above 0), the user is not logged in and the toast action
     * is "register".
     */
    private void updateSubscribeTextView() {
        String buttonText;
        String CTA;
        FireflyConfig fireFlyConfig = ApplicationConfiguration.getAppConfig(getContext()).getFireFlyConfig();
        if (SubscriptionManager.isEligibleForRetarget(getContext())) {
            buttonText = fireFlyConfig.getReTargetPaywallMeterToastSubscribeButtonText();
        } else {
            buttonText = fireFlyConfig.getPaywallMeterToastSubscribeButtonText();
        }

        CTA = fireFlyConfig.getToastAction();
        if (fireFlyConfig.getRegistrationMeteredContentViewCount() > 0 && !SubscriptionManager.isLoggedIn(getContext()) && CTA.equals("register") ) {
            buttonText = fireFlyConfig.getPaywallMeterToastRegister();
        }

        subscribeTextView.setText(buttonText);
        // The content description is kept identical to the visible label for accessibility
        // services.
        subscribeTextView.setContentDescription(buttonText);
        // The close button is shown only when the config marks the meter toast as sticky.
        closeButton.setVisibility(fireFlyConfig.getPaywallMeterSticky() ? VISIBLE : GONE);
    }

    /**
     * The config text is used as a format pattern; for example, a pattern with one %d and
     * meterCount 3 shows 3 in that place.
     */
    public void showMeterInfo(int meterCount) {
        String text = String.format(ApplicationConfiguration.getAppConfig(getContext())
                 .getFireFlyConfig().getPaywallMeterToastText(), meterCount);
        infoTextView.setText(text);
        infoTextView.setContentDescription(text);

        updateSubscribeTextView();
    }

    public void showPenultimateMeterInfo() {

        String text = ApplicationConfiguration.getAppConfig(getContext())
                .getFireFlyConfig().getPaywallMeterPenultimateToastText();
        infoTextView.setText(text);
        infoTextView.setContentDescription(text);
        updateSubscribeTextView();
    }

    public void showUltimateMeterInfo() {

        String text = ApplicationConfiguration.getAppConfig(getContext())
                .getFireFlyConfig().getPaywallMeterUltimateToastText();
        infoTextView.setText(text);
        infoTextView.setContentDescription(text);

        updateSubscribeTextView();
    }

    /**
     * This must be called for either button to respond. The config is read again on each tap, so
     * the chosen action follows the current login state and config. The retarget check affects
     * only the label, not the action.
     */
    public void setInteractionHandler(final PaywallView.CloseableInteractionHandler interactionHandler) {
        this.interactionHandler = interactionHandler;

        subscribeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FireflyConfig fireFlyConfig = ApplicationConfiguration.getAppConfig(getContext()).getFireFlyConfig();
                int meterLimit = fireFlyConfig.getRegistrationMeteredContentViewCount();
                String CTA = fireFlyConfig.getToastAction();
                if (meterLimit > 0 && !SubscriptionManager.isLoggedIn(getContext()) && CTA.equals("register")) {
                    // Every action from this view passes "metertoast" as its source, with empty
                    // strings for the remaining arguments.
                    interactionHandler.onCreateAccountClicked("metertoast", "", "");
                } else {
                    interactionHandler.onSubscribeClicked("metertoast", false,  "");
                }
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                interactionHandler.onCloseClicked("metertoast",  "");
            }
        });
    }
}
