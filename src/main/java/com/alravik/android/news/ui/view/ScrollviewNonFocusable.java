/*
 * A ScrollView that drops child focus requests instead of handling them, so a child gaining focus
 * does not make it scroll to that child.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ScrollviewNonFocusable extends ScrollView {
    public ScrollviewNonFocusable(Context context) {
        super(context);
    }

    public ScrollviewNonFocusable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollviewNonFocusable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * super is not called, so the request is neither handled here nor passed on to ancestors.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        // Do nothing;
    }
}
