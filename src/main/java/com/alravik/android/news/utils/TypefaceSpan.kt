package com.alravik.android.news.utils

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

/**
 * A span that draws its text in one of the app's font resources. The font is loaded once, when the
 * span is made; a font that can't be loaded leaves the paint's own typeface in place.
 */
class TypefaceSpan(context: Context, @FontRes fontId: Int) : MetricAffectingSpan() {

    private val typeface: Typeface? = try {
        ResourcesCompat.getFont(context, fontId)
    } catch (e: Exception) {
        null
    }

    override fun updateDrawState(textPaint: TextPaint) = apply(textPaint)

    override fun updateMeasureState(textPaint: TextPaint) = apply(textPaint)

    private fun apply(paint: Paint) {
        typeface?.let {
            paint.typeface = it
            paint.flags = paint.flags or Paint.SUBPIXEL_TEXT_FLAG
        }
    }
}
