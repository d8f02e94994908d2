package com.alravik.android.news.ui.view.FlowTextView;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.FontRes;
import androidx.core.content.res.ResourcesCompat;

/**
 * The style of an article heading: the heading font, and the text size scaled by a factor.
 */
public class HeaderTagSpan extends MetricAffectingSpan {

    private final Typeface typeface;
    private final float relativeSize;

    public HeaderTagSpan(Context context, @FontRes int fontId, float relativeSize) {
        this.typeface = ResourcesCompat.getFont(context, fontId);
        this.relativeSize = relativeSize;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        apply(textPaint);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        apply(textPaint);
    }

    private void apply(TextPaint textPaint) {
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
        textPaint.setTextSize(textPaint.getTextSize() * relativeSize);
    }
}
