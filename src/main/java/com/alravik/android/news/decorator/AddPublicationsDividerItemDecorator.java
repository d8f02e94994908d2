/*
 * Draws a divider under selected rows of a list whose adapter is an AddPublicationsAdapter. The
 * adapter decides row by row through isDividerEligible; the decorator only places and paints the
 * drawable it loads once in the constructor.
 */
package com.alravik.android.news.decorator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alravik.android.news.R;
import com.alravik.android.news.adapter.AddPublicationsAdapter;

public class AddPublicationsDividerItemDecorator extends RecyclerView.ItemDecoration {

    private final Drawable dividerDrawable;
    private final float itemWidth;

    public AddPublicationsDividerItemDecorator(Context context) {
        dividerDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.divider, context.getTheme());
        itemWidth = context.getResources().getDimension(R.dimen.publications_width);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = parent.getChildAt(i);
            int viewPos = parent.getChildAdapterPosition(child);
            // The cast needs the RecyclerView's adapter to be an AddPublicationsAdapter; any other
            // adapter makes it throw ClassCastException.
            AddPublicationsAdapter adapter = (AddPublicationsAdapter) parent.getAdapter();
            if (adapter.isDividerEligible(viewPos)) {
                int padding = (int) parent.getContext().getResources().getDimension(R.dimen.publications_recycler_item_padding_side);
                int left = child.getLeft() + padding;
                int right = child.getRight() - padding;
                // The line sits inside the bottom of the row, inset by the side padding: a row
                // from 0 to 1080 with padding 16, bottom 400 and a 2-tall drawable gets bounds 16,
                // 398, 1064, 400.
                int top = child.getBottom() - dividerDrawable.getIntrinsicHeight();
                int bottom = child.getBottom();
                dividerDrawable.setBounds(left, top, right, bottom);
                dividerDrawable.draw(c);
            }
        }
    }

}
