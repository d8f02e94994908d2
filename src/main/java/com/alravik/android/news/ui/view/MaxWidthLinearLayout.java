/*
 * Caps a LinearLayout's measured width at a maximum read from a styleable attribute. When the
 * parent offers more width than the cap, onMeasure swaps in an exact spec of the cap before normal
 * measuring; otherwise measuring is unchanged. Once attached, the view also copies its left and
 * right margins from its layout params.
 */
package com.alravik.android.news.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.alravik.android.news.R;

public class MaxWidthLinearLayout extends LinearLayout {

    /**
     * -1 means no cap; the single-argument constructor reads no attributes, so the value stays -1
     * there.
     */
    private int maxContentWidth = -1;
    private int marginLeft;
    private int marginRight;

    public MaxWidthLinearLayout(Context context) {
        super(context);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(21)
    public MaxWidthLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxWidthLinearLayout);

        // Reads the first attribute of the styleable in pixels, defaulting to -1 when it is
        // absent.
        maxContentWidth = (int) a.getDimension(0, -1f);
        }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxContentWidth >= 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);

            // A cap of 0 is ignored. Example: cap 600 with 900 offered gives EXACTLY 600, while
            // 500 offered keeps the original spec, including its mode.
            if (maxContentWidth > 0 && width > maxContentWidth) {
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxContentWidth, View.MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast assumes the parent supplied MarginLayoutParams; any other type throws
        // ClassCastException.
        MarginLayoutParams params = (MarginLayoutParams)getLayoutParams();
        marginLeft = params.leftMargin;
        marginRight = params.rightMargin;
    }


}
