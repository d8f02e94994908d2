/*
 * WebView whose requestFocus(int, Rect) returns false without calling super, so focus requests
 * made through that method are dropped.
 */
package com.alravik.android.news.ui.view.web;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Extension of standard WebView that prevents requestFocus from
 * having any effect
 */
public class WebViewNonFocusable extends WebView {

    public WebViewNonFocusable(Context context) {
        super(context);
    }

    public WebViewNonFocusable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewNonFocusable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Returning false reports that focus was not taken.
        return false;
    }

}
