/*
 * Debug overlay that writes each visible row's adapter position in red text near its top-right
 * corner, drawn after the rows so it stays on top.
 */
package com.alravik.android.news.decorator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Placing this decorator will show an adapter position.
 */
public class FrontPositionItemDecoration extends RecyclerView.ItemDecoration {

    Paint paint;
    Paint backgroundPaint;

    public FrontPositionItemDecoration() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setTextSize(50.0f);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            // Rows with no adapter position, such as ones being removed, show -1.
            int pos = parent.getChildAdapterPosition(childAt);
            // Offsets are raw pixels, not scaled by density: a row with right 1080 and top 200
            // gets text starting at x 780 on baseline y 300.
            int left = childAt.getRight() - 300;
            int top = childAt.getTop() + 100;
            String text = "RV pos: " + pos;
            canvas.drawText(text, left, top, paint);
        }
    }
}
