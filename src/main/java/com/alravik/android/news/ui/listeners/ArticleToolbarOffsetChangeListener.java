/*
 * Turns an AppBarLayout's vertical offset into one of three toolbar states: expanded, in between
 * (IDLE) or collapsed. The callback is called only when the state changes, so further offsets
 * within the same band cause no repeated calls.
 */
package com.alravik.android.news.ui.listeners;

import androidx.annotation.IntDef;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ArticleToolbarOffsetChangeListener implements AppBarLayout.OnOffsetChangedListener {

    @IntDef({EXPANDED, IDLE, COLLAPSED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    public final static int EXPANDED = 1;
    public final static int IDLE = 2;
    public final static int COLLAPSED = 3;

    @State
    private int mCurrentState;
    private OnStateChangedCallBack callback;

    public ArticleToolbarOffsetChangeListener(OnStateChangedCallBack callback){
        this.callback = callback;
        // Starting as EXPANDED means a first offset of 0 sends no callback.
        mCurrentState = EXPANDED;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 when the bar is fully expanded and negative as it collapses; negating it
        // gives a positive distance. For example, on a 200-pixel bar an offset of -120 gives 120,
        // which is IDLE, and -200 gives 200, which is COLLAPSED.
        int currentScrollPosition = verticalOffset * -1;
        if(currentScrollPosition == 0){
            if(mCurrentState != EXPANDED){
                mCurrentState = EXPANDED;
                callback.onToolbarStateChanged(mCurrentState);
            }
        }else if(currentScrollPosition >= appBarLayout.getHeight()){
            if (mCurrentState != COLLAPSED) {
                mCurrentState = COLLAPSED;
                callback.onToolbarStateChanged(mCurrentState);
            }
        } else{
            if(mCurrentState != IDLE){
                mCurrentState = IDLE;
                callback.onToolbarStateChanged(mCurrentState);
            }
        }
    }

    public int getCurrentState(){
        return mCurrentState;
    }

    public interface OnStateChangedCallBack{
        void onToolbarStateChanged(@State int state);
    }
}
