/*
 * Tells its adapter the list's current width so items can be laid out for that width, and reports
 * each size change to an optional listener. Any adapter given must implement ViewWidthAdapter,
 * because both setAdapter and onSizeChanged cast to it.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alravik.android.news.adapter.ViewWidthAdapter;

public class MultiColumnListView extends ListView {
    private OnSizeFinalizedListener sizeFinalizedListener;

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiColumnListView(Context context) {
        super(context);
    }

    /**
     * The width is passed before super.setAdapter; if the list is not laid out yet, getWidth() is
     * 0 and onSizeChanged supplies the real width later.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        ((ViewWidthAdapter)adapter).setViewWidth(getContext(), getWidth());

        super.setAdapter(adapter);
    }

    public void setOnSizeFinalizedListener(OnSizeFinalizedListener listener){
        sizeFinalizedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // After a resize the adapter gets the new width and redraws its rows; a null adapter is
        // skipped, but the listener still fires.
        if (getAdapter() != null) {
            ((ViewWidthAdapter)getAdapter()).setViewWidth(getContext(), w);
            ((ViewWidthAdapter)getAdapter()).notifyDataSetChanged();
        }

        if(sizeFinalizedListener != null){
            // Called on every size change, after the adapter update.
            sizeFinalizedListener.onSizeFinalized(this);
        }
    }

    public interface OnSizeFinalizedListener{
        void onSizeFinalized(MultiColumnListView multiColumnListView);
    }
}
