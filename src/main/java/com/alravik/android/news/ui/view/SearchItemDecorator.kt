/*
 * Spaces search result items in a list or grid whose column count comes from resources. With one
 * column, the first item gets top spacing and every item gets bottom spacing. With more columns,
 * the first row gets top spacing and every column except the last gets right spacing. When
 * sectionSearchIncluded is set, positions 0 and 1 are treated as headers and the grid is counted
 * from position 2.
 */
package com.alravik.android.news.ui.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.news.R

class SearchItemDecorator(mVerticalSpaceHeight: Int) : Front.VerticalSpaceItemDecoration(mVerticalSpaceHeight) {

    var sectionSearchIncluded = false

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val numCols = parent.context.resources.getInteger(R.integer.numberOfFrontCols)
        val itemPosition = parent.getChildAdapterPosition(view)
        if (numCols == 1) {
            if (itemPosition == 0) outRect.top = mVerticalSpaceHeight
            outRect.bottom = mVerticalSpaceHeight
        } else if (sectionSearchIncluded) {
            // This reduces to itemPosition < numCols + 2; with 3 columns, positions 0 through 4
            // get top spacing.
            if (itemPosition == 0 || itemPosition == 1 || itemPosition - 2 < numCols)
                outRect.top = mVerticalSpaceHeight
            outRect.bottom = mVerticalSpaceHeight

            if (itemPosition >= 2) {
                // With 3 columns, position 4 gives (4 - 2) % 3 = 2, which is not below 2, so the
                // last column gets no right gap.
                if ((itemPosition - 2) % numCols < numCols - 1) outRect.right = mVerticalSpaceHeight
            }
        } else {
            if (itemPosition < numCols)
                outRect.top = mVerticalSpaceHeight
            outRect.bottom = mVerticalSpaceHeight

            if (itemPosition % numCols < numCols - 1) outRect.right = mVerticalSpaceHeight
        }
    }

}
