/*
 * FrameLayout whose only added behaviour is painting its background from a colour resource; the
 * system-UI visibility override just delegates to the parent.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public class RootView extends FrameLayout {

    public RootView(Context context) {
        super(context );
    }

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RootView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onWindowSystemUiVisibilityChanged(int visible) {
        super.onWindowSystemUiVisibilityChanged(visible);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through the context.
     */
    public void setColorResIdForStatusBar(int color) {
        setBackgroundColor(ContextCompat.getColor(getContext(), color));
    }



}
