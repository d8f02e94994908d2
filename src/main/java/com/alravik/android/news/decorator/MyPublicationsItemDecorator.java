/*
 * Puts a fixed vertical gap below every item and above the first one, so spacing is equal at both
 * ends and between items.
 */
package com.alravik.android.news.decorator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.R;

public class MyPublicationsItemDecorator extends RecyclerView.ItemDecoration {

    private final int mVerticalSpaceHeight;

    public MyPublicationsItemDecorator(Context context) {

        mVerticalSpaceHeight = (int) context.getResources().getDimension(R.dimen.my_publications_divider_height);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int itemPos = parent.getChildAdapterPosition(view);

        // With a 12-pixel gap, item 0 gets 12 above and 12 below, and later items get only 12
        // below.
        if (itemPos == 0) {
            outRect.top = mVerticalSpaceHeight;
        }
        outRect.bottom = mVerticalSpaceHeight;
    }
}
