/*
 * Draws the theme's listDivider drawable along the bottom of each visible child, skipping children
 * tagged NO_DECORATION. The divider is read once from the theme; if the theme has none, nothing is
 * drawn. Each divider fills the bottom intrinsicHeight pixels of the child's decorated bounds.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class SectionsItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private var mDivider: Drawable? = null

    private val attrs = intArrayOf(android.R.attr.listDivider)

    private val mBounds = Rect()

    init {
        context.obtainStyledAttributes(attrs).let {
            mDivider = it.getDrawable(0)
            it.recycle()
        }

    }

    /**
     * onDraw runs before the children are drawn, so dividers sit beneath item content.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null) {
            return
        }
        drawDivider(c, parent)
    }

    private fun drawDivider(canvas: Canvas, parent: RecyclerView) {
        mDivider?.let {
            // The save and restore pair undoes the padding clip so it does not affect later
            // drawing on the canvas.
            canvas.save()
            val left: Int
            val right: Int

            // When the list clips to padding, the dividers are clipped to the padded area and span
            // only the inner width.
            if (parent.clipToPadding) {
                left = parent.paddingLeft
                right = parent.width - parent.paddingRight
                canvas.clipRect(left, parent.paddingTop, right,
                        parent.height - parent.paddingBottom)
            } else {
                left = 0
                right = parent.width
            }

            val childCount = parent.childCount
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                // Only views whose tag is the Integer -1 match; an untagged view (null tag) gets a
                // divider.
                if (child.tag == NO_DECORATION) {
                    continue
                }
                parent.getDecoratedBoundsWithMargins(child, mBounds)
                // Adding translationY makes dividers follow items while they animate.
                val bottom = mBounds.bottom + child.translationY.roundToInt()
                val top = bottom - it.intrinsicHeight
                it.setBounds(left, top, right, bottom)
                it.draw(canvas)
            }

            canvas.restore()
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {

        // Tagged views get zero offsets before the base implementation runs.
        if (view.tag == NO_DECORATION) {
            outRect.set(0, 0, 0, 0)
        }
        super.getItemOffsets(outRect, view, parent, state)
    }

    companion object {
        const val NO_DECORATION = -1
    }

}
