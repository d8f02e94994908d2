/*
 * An image button that steps through a list of image resources, one step per tap, and wraps back
 * to the first before reporting the new index to an optional listener. init registers the button
 * as its own click listener, so a later setOnClickListener call on it replaces the stepping.
 * updateState applies the current index to the image and, when a background list is set, to the
 * background as well.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;

import java.util.Arrays;

public class StatefulImageButton extends AppCompatImageButton implements View.OnClickListener {
    /**
     * Both arrays are indexed by mStateIndex and may be null. updateState skips either one when it
     * is null or the index is outside its range.
     */
    protected int[] mStateImageResources;
    protected int[] mStateBackgroundResources;
    protected int mStateIndex = 0;
    protected OnStateChangeListener mListener = null;

    public StatefulImageButton(Context context) {
        super(context);
        init();
    }

    public StatefulImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatefulImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init (){
        this.setOnClickListener(this);
    }

    public void setStateChangeListener (OnStateChangeListener listener){
        mListener = listener;
    }

    public void setStateImageResources (int... stateImageResources){
        // Copies the varargs array, so later changes to the caller's array do not affect the
        // button. The index is not reset: if it is past the new length, the image stays as it was
        // until the next tap wraps the index to 0.
        this.mStateImageResources = Arrays.copyOf(stateImageResources, stateImageResources.length);
        this.updateState();
    }

    @Override
    public void onClick (View view){
        if (mStateImageResources == null || mStateImageResources.length == 0){
            // nothing was set for us to swap between images/backgrounds
            return;
        }

        // Example with three images: successive taps move the index 0, 1, 2, then back to 0.
        mStateIndex += 1;
        if (mStateIndex >= mStateImageResources.length){
            mStateIndex = 0;
        }

        updateState();

        if (mListener != null){
            // The listener receives the index after wrapping, always from 0 to length minus one.
            mListener.onStateChanged(this, mStateIndex);
        }
    }

    public void updateState (){
        if (mStateImageResources != null && mStateIndex < mStateImageResources.length){
            this.setImageResource(mStateImageResources[mStateIndex]);
        }

        if (mStateBackgroundResources != null &&
                mStateIndex < mStateBackgroundResources.length) {
            this.setBackgroundResource(mStateBackgroundResources[mStateIndex]);
        }
    }

    public interface OnStateChangeListener {
        void onStateChanged (StatefulImageButton button, int newState);
    }

}
