/*
 * Shows the ad-free subscription offer inside a dialog opened from the ad-free toast, reusing the
 * modal view's button handling and bullet styling but with its own layout and dialog-specific
 * text. The superclass constructor calls the overridden init, which inflates the dialog layout,
 * wires the buy button and the close image, and fills the text from the app configuration. After
 * construction, the toast hands in its dialog, itself and a visibility callback. Closing dismisses
 * that dialog and removes the toast, while attaching and detaching this view report open and
 * closed to the callback.
 */
package com.alravik.android.news.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.AdFreeDialogConfig;
import com.alravik.android.news.entities.AdFreePromptConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.subscriptions.SubscriptionManager;

public class AdFreeDialogView extends AdFreeModalView {

    private static final String ANALYTICS_PURCHASE_STATUS = "purchase";
    private static final String ANALYTICS_CLOSE_STATUS = "x";

    /**
     * Set after construction but before the dialog is shown, so it is already in place when
     * onAttachedToWindow fires.
     */
    private VisibilityCallback visibilityCallback;
    protected Dialog dialog;
    private AdFreeToastView adFreeToastView;

    public interface VisibilityCallback {
        void onAdFreeDialogOpen();
        void onAdFreeDialogClosed();
    }

    public AdFreeDialogView(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.ad_free_dialog_view, this, true);
        header = findViewById(R.id.ad_free_dialog_header);
        description = findViewById(R.id.ad_free_modal_description);
        bullets = findViewById(R.id.ad_free_dialog_bullets);
        footer = findViewById(R.id.ad_free_dialog_footer);
        subtext = findViewById(R.id.ad_free_dialog_sub_text);
        positiveButton = findViewById(R.id.ad_free_dialog_positive_button);
        ImageView imageView = findViewById(R.id.ad_free_dialog_negativeButton);

        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onFreeTrialPressed();
            }
        });

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelPressed();
            }
        });

        setTextFromConfig();
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setAdFreeToastView(AdFreeToastView view) {
        this.adFreeToastView = view;
    }

    public void setVisibilityCallback(VisibilityCallback visibilityCallback) {
        this.visibilityCallback = visibilityCallback;
    }

    @Override
    protected void onFreeTrialPressed() {
        // Unlike the modal, a purchase tap here does not mark the modal acknowledged in
        // preferences and does not close the dialog; startSubscribeFlow needs an Activity context.
        startSubscribeFlow();
        String sku = SubscriptionManager.getCurrentSku(getContext(), "ad_free");
        AnalyticsUtility.gaPromotionClick(getContext(), sku, "adfree", AnalyticsUtility.FROM_ADFREE_DIALOG);
        AnalyticsUtility.trackAdFreeDialogAction(getContext(), ANALYTICS_PURCHASE_STATUS);
    }

    @Override
    protected void onCancelPressed() {
        // Clearing the field after dismissing makes a second close tap skip the dismiss.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        // Closing the dialog also takes the toast that opened it off screen.
        if (adFreeToastView != null) {
            adFreeToastView.closeProgramatically();
        }

        AnalyticsUtility.trackAdFreeDialogAction(getContext(), ANALYTICS_CLOSE_STATUS);
    }

    @Override
    protected void setTextFromConfig() {
        ApplicationConfiguration config = ApplicationConfiguration.getAppConfig(getContext());

        AdFreePromptConfig adFreePromptConfig = config.getAdFreePromptConfig();
        AdFreeDialogConfig adFreeDialogConfig = adFreePromptConfig.getAdFreeDialogConfig();
        // Users eligible for retargeting get the retarget copy instead of the default dialog text,
        // and every field below comes from whichever config was chosen.
        if (SubscriptionManager.isEligibleForRetarget(getContext(), "ad_free")) {
            adFreeDialogConfig = adFreePromptConfig.getReTargetAdFreeDialogConfig();
        }
        header.setText(adFreeDialogConfig.getDialogTitle());
        description.setText(adFreeDialogConfig.getDialogDescription());
        bullets.setText(colorBulletPoints(adFreeDialogConfig.getDialogBullets()));
        footer.setText(adFreeDialogConfig.getFooterDescription());
        positiveButton.setText(adFreeDialogConfig.getDialogPositiveButtonText());
        subtext.setText(adFreeDialogConfig.getDialogSubText());
        String sku = SubscriptionManager.getCurrentSku(getContext(), "ad_free");
        // A promotion impression is logged with the current ad-free SKU each time the text is set,
        // so building this view counts as one impression.
        AnalyticsUtility.gaPromotionImpression(getContext(), sku, "adfree", AnalyticsUtility.FROM_ADFREE_DIALOG);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fires when the dialog's window attaches this view; a null callback is allowed.
        if (visibilityCallback != null) {
            visibilityCallback.onAdFreeDialogOpen();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (visibilityCallback != null) {
            visibilityCallback.onAdFreeDialogClosed();
        }
    }
}
