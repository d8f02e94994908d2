package com.alravik.android.common.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.android.common.R;

/**
 * View widget for showing errors with an optional call-to-action button attached
 */
public class ErrorHandlingView extends LinearLayout {

    private CharSequence defaultCallToActionText;
    private TextView title;
    private TextView callToActionButton;
    private TextView errorText;

    public ErrorHandlingView(Context context) {
        super(context);
        init();
    }

    public ErrorHandlingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ErrorHandlingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public ErrorHandlingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {

        // Inflates into this view itself, so the layout's children become direct children and the
        // lookups below find them.
        inflate(getContext(), R.layout.error_view, this);

        title = (TextView) findViewById(R.id.title_view);
        errorText = (TextView) findViewById(R.id.error_text);
        callToActionButton = (TextView) findViewById(R.id.call_to_action_text);
        // Keeps the layout's button text so a later null override falls back to it.
        defaultCallToActionText = callToActionButton.getText();
    }

    /**
     * Sets the data for the view
     *
     * @param titleText          text for the main title of the view
     * @param errorMessage       error message text
     * @param showCallToAction   show clickable button
     * @param callToActionListener click listener for button
     * @param callToActionText     override string for call to action text
     */
    public void setData(String titleText, String errorMessage, boolean showCallToAction, OnClickListener callToActionListener, String callToActionText) {
        title.setText(titleText);
        errorText.setText(errorMessage);
        // A null message hides the text row instead of leaving an empty gap.
        errorText.setVisibility(errorMessage != null ? VISIBLE : GONE);
        // The button shows only with both the flag and a listener. This branch sets VISIBLE,
        // so a button hidden by an earlier call is shown again.
        if (showCallToAction && callToActionListener != null) {
            callToActionButton.setVisibility(VISIBLE);
            callToActionButton.setText(callToActionText == null ? defaultCallToActionText : callToActionText);
            callToActionButton.setOnClickListener(callToActionListener);
        }
        else {
            callToActionButton.setVisibility(GONE);
        }
    }

    public void setData(String titleText, String errorMessage, boolean showCallToAction, OnClickListener callToActionListener) {
        setData(titleText, errorMessage, showCallToAction, callToActionListener, null);
    }

    /**
     * Forces the button visible, undoing a GONE from an earlier setData call.
     */
    public void setButtonClickListener(OnClickListener listener){
        callToActionButton.setVisibility(VISIBLE);
        callToActionButton.setOnClickListener(listener);
    }

    /**
     * Pass -1 as errorRes to hide the error text; any other value must be a string resource id.
     */
    public void updateData(int titleRes, int errorRes) {
        title.setText(titleRes);
        if (errorRes == -1) {
            errorText.setVisibility(GONE);
        } else {
            errorText.setText(errorRes);
            errorText.setVisibility(VISIBLE);
        }
    }
}
