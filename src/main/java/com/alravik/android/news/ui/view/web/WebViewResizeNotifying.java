package com.alravik.android.news.ui.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Extension of standard WebView that provides a listener to notify
 * of size changes.
 */
public class WebViewResizeNotifying extends WebView {
    /**
     * Listener for any size changes to the view.
     */
    public interface SizeChangeListener{
        /**
         * Called when this view's size is changed.
         *
         * @param w    Current width of this view
         * @param h    Current height of this view
         * @param ow   Old width of this view
         * @param oh   Old height of this view
         */
        void onSizeChanged(int w, int h, int ow, int oh);
    }

    private SizeChangeListener listener;

    public WebViewResizeNotifying(Context context) {
        super(context);
    }

    public WebViewResizeNotifying(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewResizeNotifying(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the listener for any size changes to the view.
     * @param l The listener to set
     */
    public void setSizeChangeListener(SizeChangeListener l){
        listener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh){
        // The listener runs before the superclass, so it sees the new size before WebView handles
        // the change.
        if (listener != null) {
            listener.onSizeChanged(w, h, ow, oh);
        }
        super.onSizeChanged(w, h, ow, oh);
    }
}
