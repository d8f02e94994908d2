/*
 * A TextView that keeps a checked flag and exposes it through the Checkable interface, so drawable
 * selectors keyed on the checked state change how it looks. setChecked stores the flag and calls
 * refreshDrawableState, which makes the framework call onCreateDrawableState, where the flag is
 * merged into the state array.
 */
package com.alravik.android.common.better;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.TextView;

public class CheckableTextView extends TextView implements Checkable {

    private static final int[] mCheckedStateSet = { android.R.attr.state_checked };
    private boolean isChecked = false;

    public CheckableTextView(Context context) {
        super(context);
    }

    public CheckableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        this.refreshDrawableState();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that mergeDrawableStates has room for the single checked
        // state added below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, mCheckedStateSet);
        }
        return drawableState;
    }
}
