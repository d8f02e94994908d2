/*
 * A button whose background is always a RippleDrawable built from a configurable ripple color and
 * mask. The init block reads the mask from attribute index 0 and the color from index 1, falls
 * back to defaults for each, and wraps whatever background the button already has. The
 * setBackground override keeps every later background wrapped the same way.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.alravik.android.news.R

class RippleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : AppCompatButton(context, attrs, defStyle) {

    private var rippleColor: Int
    private var mask: Drawable?
    private var rippleDrawable: RippleDrawable? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RippleButton, defStyle, 0)
        rippleColor = array.getColor(1,
                ContextCompat.getColor(context, R.color.ripple_color_dark_background))
        mask = array.getDrawable(0) ?:
                ResourcesCompat.getDrawable(resources, R.drawable.pill_button_ripple_mask, context.theme)
        // The existing background becomes the ripple's content layer.
        rippleDrawable = RippleDrawable(ColorStateList.valueOf(rippleColor), background, mask)
        background = rippleDrawable
    }

    override fun setBackground(background: Drawable?) {
        // A RippleDrawable passed in is reused, with only its color and mask layer replaced by
        // this button's values.
        if (background is RippleDrawable) {
            background.setColor(ColorStateList.valueOf(rippleColor))
            background.setDrawableByLayerId(android.R.id.mask, mask)
            rippleDrawable = background
            super.setBackground(background)

        } else {
            rippleDrawable = RippleDrawable(ColorStateList.valueOf(rippleColor), background, mask)
            super.setBackground(rippleDrawable)
        }
    }

    /**
     * Stores the color as well as applying it, so backgrounds set later use it too.
     */
    fun setRippleColor(@ColorInt color: Int) {
        rippleColor = color
        rippleDrawable!!.setColor(ColorStateList.valueOf(color))
    }

    fun setMask(mask: Drawable) {
        this.mask = mask
        rippleDrawable!!.setDrawableByLayerId(android.R.id.mask, mask)
    }

}
