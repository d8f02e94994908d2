/*
 * Relays onPause, onResume and onDestroy calls made on this layout to one optional listener. A
 * host that drives these calls on the layout thereby reaches whatever registered behind it.
 * Nothing here triggers the callbacks; the owner must invoke them in lifecycle order.
 */
package com.alravik.android.news.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alravik.android.news.utils.MinimalLifecycleListener;

/**
 * Layout that forwards minimal lifecycle callbacks to an attached listener.
 */

public class MinimalLifecycleLayout extends RelativeLayout implements MinimalLifecycleListener{

    /**
     * Holds at most one target; with none set, each callback does nothing.
     */
    private MinimalLifecycleListener lifecycleListener;

    public MinimalLifecycleLayout(Context context) {
        super(context);
        init();
    }

    public MinimalLifecycleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MinimalLifecycleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public MinimalLifecycleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {

    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setLifecycleListener(MinimalLifecycleListener lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    @Override
    public void onPause() {
        // Checks at call time, so callbacks that arrive before a listener is set, or after it is
        // cleared, are dropped.
        if(lifecycleListener != null){
            lifecycleListener.onPause();
        }
    }

    @Override
    public void onResume() {
        if(lifecycleListener != null){
            lifecycleListener.onResume();
        }
    }

    @Override
    public void onDestroy() {
        if(lifecycleListener != null){
            lifecycleListener.onDestroy();
        }
    }
}
