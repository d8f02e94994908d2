/*
 * Shows a small ad-free prompt over content, in a primary or a secondary variant chosen once at
 * construction from whether the primary toast is marked complete in preferences. Its try button
 * opens an AlertDialog holding an AdFreeDialogView, linked back to this toast so that closing the
 * dialog also removes the toast. Its close button counts a dismissal and removes the toast.
 * Actions are logged as try, x, or noaction (when the view detaches before any tap), each with the
 * content type and a toast count.
 */
package com.alravik.android.news.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.AdFreePromptConfig;
import com.alravik.android.news.entities.AdFreeToastConfig;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;
import com.alravik.android.news.ui.activity.AdFreeContentActivity;
import com.alravik.android.news.utils.AnalyticsUtility;
import com.alravik.android.news.utils.PreferencesManager;
import com.alravik.android.subscriptions.SubscriptionManager;

public class AdFreeToastView extends FrameLayout {
    public static final String ANALYTICS_CONTENT_TYPE_ARTICLE = "article";
    public static final String ANALYTICS_CONTENT_TYPE_VIDEO = "video";
    public static final String ANALYTICS_SERVED_STATUS = "served";

    private static final String ANALYTICS_TRY_STATUS = "try";
    private static final String ANALYTICS_CLOSE_STATUS = "x";
    private static final String ANALYTICS_NO_ACTION_STATUS = "noaction";
    /**
     * The dialog opened from the try button; closeProgramatically dismisses it if it is still
     * showing.
     */
    private AlertDialog dialog;
    /**
     * Read once in init, so reaching the dismissal limit only changes toasts created afterwards.
     */
    boolean isPrimary;
    private TextView textView;
    private Button positiveButton;
    private ImageView closeButton;
    /**
     * Set by either button, so onDetachedFromWindow can tell a silent removal from one the user
     * caused.
     */
    private boolean userInteracted;
    private String contentType;
    private AdFreeDialogView.VisibilityCallback dialogVisibilityCallback;

    public AdFreeToastView(Context context) {
        this(context, null);
    }

    public AdFreeToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdFreeToastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.ad_free_toast_view, this, true);
        LinearLayout toastLayout = findViewById(R.id.toast_layout);
        textView = findViewById(R.id.ad_free_toast_text);
        positiveButton = findViewById(R.id.ad_free_toast_button);
        closeButton = findViewById(R.id.ad_free_toast_close);
        isPrimary = !PreferencesManager.isPrimaryAdFreeToastComplete(getContext());

        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onTrialClicked();
            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseClicked();
            }
        });

        userInteracted = false;
        // Stays empty until setContentType is called, and analytics then receive an empty content
        // type.
        contentType = "";

        // Consumes every touch on the toast body, so taps between the buttons are not passed to
        // views under the toast.
        toastLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // Must run after isPrimary is set, because it picks the primary or secondary text from it.
        setTextFromConfig();
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setAdFreeDialogVisibilityCallback(AdFreeDialogView.VisibilityCallback visibilityCallback) {
        this.dialogVisibilityCallback = visibilityCallback;
    }

    private void onTrialClicked() {
        userInteracted = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        String sku = SubscriptionManager.getCurrentSku(getContext());
        AnalyticsUtility.gaPromotionClick(getContext(), sku, "adfree", "Ad Free Toast");
        AdFreeDialogView adFreeDialogView = new AdFreeDialogView(getContext());
        // Both links are made before show: the dialog view gets this toast so its close button can
        // remove it, and it gets the dialog so it can dismiss it.
        adFreeDialogView.setAdFreeToastView(this);
        adFreeDialogView.setVisibilityCallback(dialogVisibilityCallback);
        builder.setView(adFreeDialogView);
        dialog = builder.create();
        adFreeDialogView.setDialog(dialog);

        // Android requires window features to be requested before the dialog's content is
        // installed, so this must come before show().
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        AnalyticsUtility.trackAdFreeToastAction(getContext(), ANALYTICS_TRY_STATUS, contentType, getToastCount());
    }

    public void onCloseClicked() {
        userInteracted = true;
        // Primary dismissals count toward the configured limit; with a limit of 3, the third close
        // marks the primary toast complete and later toasts are built as secondary.
        if (isPrimary) {
            PreferencesManager.incrementPrimaryAdFreeToastDismissals(getContext());
            ApplicationConfiguration config = ApplicationConfiguration.getAppConfig(getContext());
            int toastDismissalCount = config.getAdFreePromptConfig().getPrimaryAdFreeToastConfig().getToastDismissalCount();
            if (PreferencesManager.getPrimaryAdFreeToastDismissalCount(getContext()) >= toastDismissalCount) {
                PreferencesManager.setPrimaryAdFreeToastComplete(getContext(), true);
            }
        } else {
            PreferencesManager.incrementSecondaryAdFreeToastDismissals(getContext());
        }

        // Removing the view triggers onDetachedFromWindow, which skips the noaction event because
        // userInteracted is already true.
        closeProgramatically();
        AnalyticsUtility.trackAdFreeToastAction(getContext(), ANALYTICS_CLOSE_STATUS, contentType, getToastCount());
    }

    public void closeProgramatically() {
        // Also called by the dialog's close button; each step is guarded, so calling it after
        // removal or dismissal does nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        // clear the hosting activity's reference to the toast view
        Context context = getContext();
        if (context instanceof AdFreeContentActivity) {
            ((AdFreeContentActivity) context).setAdFreeToastView(null);
        }

        super.onDetachedFromWindow();
        // A toast removed without any tap, for example by its host, is logged as noaction.
        if (!userInteracted) {
            AnalyticsUtility.trackAdFreeToastAction(getContext(), ANALYTICS_NO_ACTION_STATUS, contentType, getToastCount());
        }
    }

    private void setTextFromConfig() {
        ApplicationConfiguration config = ApplicationConfiguration.getAppConfig(getContext());
        AdFreePromptConfig adFreePromptConfig = config.getAdFreePromptConfig();

        AdFreeToastConfig adFreeToastConfig;
        if (isPrimary) {
            adFreeToastConfig = adFreePromptConfig.getPrimaryAdFreeToastConfig();
        } else {
            adFreeToastConfig = adFreePromptConfig.getSecondaryAdFreeToastConfig();
        }
        textView.setText(adFreeToastConfig.getToastText());
        positiveButton.setText(adFreeToastConfig.getToastPositiveButtonText());
    }

    public boolean isPrimary() {
        return isPrimary;
    }

    /**
     * Primary toasts report the primary count alone, while secondary toasts report primary plus
     * secondary, so 5 primary and 2 secondary gives 7.
     */
    public int getToastCount() {
        return isPrimary ? PreferencesManager.getPrimaryAdFreeToastCount(getContext()) :
                PreferencesManager.getPrimaryAdFreeToastCount(getContext()) + PreferencesManager.getSecondaryAdFreeToastCount(getContext());
    }
}
