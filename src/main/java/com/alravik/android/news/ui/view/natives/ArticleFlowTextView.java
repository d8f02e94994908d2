/*
 * Extends FlowTextView so that its line height is scaled by a multiplier read from the
 * ArticleFlowTextView styleable, defaulting to 1.0.
 */
package com.alravik.android.news.ui.view.natives;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.FlowTextView.FlowTextView;

public class ArticleFlowTextView extends FlowTextView
{
    private static final float DEFAULT_LINE_SPACING_MULTIPLIER = 1.0f;

    private float lineSpacingMultiplier;

    public ArticleFlowTextView(Context context)
    {
        super(context);
        lineSpacingMultiplier = DEFAULT_LINE_SPACING_MULTIPLIER;
    }

    public ArticleFlowTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public ArticleFlowTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs)
    {
        TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, R.styleable.ArticleFlowTextView);
        // Index 0 is the first attribute of the styleable; when it is not set, the multiplier
        // stays 1.0, as in the one-argument constructor.
        lineSpacingMultiplier = styledAttrs.getFloat(0, 1.0f);
    }

    @Override
    public int getLineHeight()
    {
        // The scaled height is truncated toward zero, so a base of 25 with a multiplier of 1.3
        // gives 32, not 33.
        return (int) (super.getLineHeight() * lineSpacingMultiplier);
    }
}
