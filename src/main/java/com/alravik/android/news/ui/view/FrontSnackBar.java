/*
 * A custom banner view inflated from front_snackbar, with a message and separate positive and
 * negative action texts. show and dismiss attach slide animations, and setState forwards to an
 * optional SnackbarStateListener that the caller supplies.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.android.news.R;

public class FrontSnackBar extends LinearLayout {

    public static final int LENGTH_SHORT = 1000;

    public static final int LENGTH_LONG = 15000;

    /**
     * Kept so setMessageText(int) can resolve string resources.
     */
    private Context context;

    private TextView postiveAction;

    private TextView negativeAction;

    private TextView message;

    private SnackbarStateListener listener;

    public FrontSnackBar(Context context) {
        super(context);
        init(context);
    }

    public FrontSnackBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FrontSnackBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public FrontSnackBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor runs this, inflating the layout into this view before caching the three
     * text views that the setters use.
     */
    public void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.front_snackbar, this);
        this.context = context;
        postiveAction = (TextView) findViewById(R.id.positive_action_text);
        negativeAction = (TextView) findViewById(R.id.negative_action_text);
        message = (TextView) findViewById(R.id.message_text);
    }

    /**
     * The listener is wrapped and captured as given. A null listener throws only when the action
     * is clicked, not here.
     */
    public void setPostiveAction(CharSequence text, final View.OnClickListener listener) {
        postiveAction.setText(text);
        postiveAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setPositiveTextColor(int color) {
        postiveAction.setTextColor(color);
    }

    /**
     * Same wrapping as the positive action. setNegativeActionText changes only the label and keeps
     * this listener.
     */
    public void setNegativeAction(CharSequence text, final View.OnClickListener listener) {
        negativeAction.setText(text);
        negativeAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    public void setNegativeActionTextColor(int color) {
        negativeAction.setTextColor(color);
    }

    public void setNegativeActionText(CharSequence text) {
        negativeAction.setText(text);
    }

    public void show() {
        // setAnimation only attaches the animation, which runs when the view is next drawn.
        // Visibility is not changed, so the caller must make the view visible.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_top);
        this.setAnimation(animation);
    }

    public void dismiss(boolean isDismissed) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_from_bottom);
        this.setAnimation(animation);
        // With true, the view is set to GONE straight after the slide-out is attached. With false,
        // only the animation is attached.
        if (isDismissed) {
            this.setVisibility(GONE);
        }
    }

    /**
     * Returns this, like the CharSequence overload, so calls can be chained.
     */
    public FrontSnackBar setMessageText(int resid) {
        return setMessageText(context.getText(resid));
    }

    public FrontSnackBar setMessageText(CharSequence text) {
        message.setText(text);
        return this;
    }

    public interface SnackbarStateListener {
        void setState(int state);

        int getState();
    }

    public void setStateListener(SnackbarStateListener listener) {
        this.listener = listener;
    }

    public void setState(int state) {
        // With no listener the state is dropped. The interface's getState is not called here.
        if (listener != null)
            listener.setState(state);
    }
}
