// Stand-in for CommonsWare's TouchListView: a ListView whose rows are reordered by dragging one onto another.
package com.commonsware.cwac.tlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class TouchListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener dropListener;
    private int dragFrom = INVALID_POSITION;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    /** Shows every row again and lays the list out anew, after a drag or a removal. */
    public void unExpandViews(boolean deletion) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.setVisibility(View.VISIBLE);
            }
        }
        if (deletion) {
            dragFrom = INVALID_POSITION;
            dragging = false;
        }
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dropListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragFrom = pointToPosition((int) ev.getX(), (int) ev.getY());
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragFrom != INVALID_POSITION && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                    int from = dragFrom;
                    dragFrom = INVALID_POSITION;
                    dragging = false;
                    unExpandViews(false);
                    if (to != INVALID_POSITION && to != from) {
                        dropListener.drop(from, to);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                dragFrom = INVALID_POSITION;
                dragging = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
