/*
 * Adds spacing between items of a front-page RecyclerView grid. With one column, every item except
 * the last gets bottom space. With more columns, the first adapter item gets no offsets and the
 * rest are counted from zero after it. Those get top space in the first two indices, right space
 * on even indices, and bottom space except near the end, where the cutoff depends on the VR flag.
 */
package com.alravik.android.news.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.R;

public class MediaSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mVerticalSpaceHeight;
    private boolean isVr=false;


    public MediaSpaceItemDecoration(int mVerticalSpaceHeight, boolean isVr) {
        this.mVerticalSpaceHeight = mVerticalSpaceHeight;
        this.isVr=isVr;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        final int NUM_COLS = parent.getContext().getResources().getInteger(R.integer.numberOfFrontCols);
        // Small-tablet portrait forces one column, whatever the column-count resource says.
        int spanCount = (view.getResources().getBoolean(R.bool.isSmallTabletPortrait) && view.getResources().getBoolean(R.bool.isTablet)) ? 1 : NUM_COLS;
        if (spanCount == 1) {
            if (position < parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = mVerticalSpaceHeight;
            }

        } else {
            // Shifts indices so the first adapter item is skipped; it returns below with no
            // offsets.
            position--;
            if (position < 0) {
                return;
            }
            if (isVr) {
                if (position < parent.getAdapter().getItemCount() - 2) {
                    outRect.bottom = mVerticalSpaceHeight;
                }
            }
            else {
                // Example with 10 items and no VR: shifted indices 0 to 6 get bottom space and 7
                // and 8 do not; with isVr, indices 0 to 7 get it.
                if (position < parent.getAdapter().getItemCount() - 3) {
                    outRect.bottom = mVerticalSpaceHeight;
                }
            }

            if (position < 2) {
                outRect.top = mVerticalSpaceHeight;
            }

            // Even shifted indices below itemCount - 2 get right space; with 10 items that is 0,
            // 2, 4 and 6.
            if (position % 2 < 1 && position < parent.getAdapter().getItemCount() - 2) {
                outRect.right = mVerticalSpaceHeight;
            }

        }
    }

}
