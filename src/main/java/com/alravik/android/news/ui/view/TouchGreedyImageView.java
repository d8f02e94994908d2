/*
 * Image view that takes a touch sequence for itself and treats its end as a click, stopping
 * parents from intercepting while a finger is down.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchGreedyImageView extends AppCompatImageView {

    private View.OnClickListener listener;

    public TouchGreedyImageView(Context context) {
        this(context, null, 0);
    }

    public TouchGreedyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchGreedyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is kept here rather than passed to the base class, so clicks are fired only
     * from onTouchEvent below.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Stops ancestors such as scrolling or paging containers from intercepting the
                // rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            // Both UP and CANCEL fire the listener, so a cancelled or dragged gesture also counts
            // as a click; parents may intercept again afterwards.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (listener != null) {
                    listener.onClick(this);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            }
        }

        // Returning true for every action keeps this view receiving the whole event stream.
        return true;
    }
}
