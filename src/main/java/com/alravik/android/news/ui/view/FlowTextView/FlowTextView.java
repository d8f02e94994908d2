package com.alravik.android.news.ui.view.FlowTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A text block that flows its text around its child views. Each child sits at the top, on the
 * side its layout_gravity names (start by default), stacked below the child before it on that
 * side; every text line takes the widest free stretch beside the children it meets. Clicks on a
 * {@link ClickableSpan} in the text go to that span.
 */
public class FlowTextView extends FrameLayout {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private final List<Rect> childRects = new ArrayList<>();
    private final List<Line> lines = new ArrayList<>();

    public FlowTextView(Context context) {
        super(context);
        init();
    }

    public FlowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlowTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        paint.setColor(Color.BLACK);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.density = getResources().getDisplayMetrics().density;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text != null ? text : "";
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * @param textSize the size in pixels
     */
    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    public TextPaint getTextPaint() {
        return paint;
    }

    /**
     * The distance from one line to the next for text of the base size.
     */
    public int getLineHeight() {
        return paint.getFontMetricsInt(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        childRects.clear();
        int startBottom = getPaddingTop();
        int endBottom = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                childRects.add(null);
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, childHeightSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int gravity = Gravity.getAbsoluteGravity(lp.gravity, getLayoutDirection());
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            Rect rect;
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                int right = width - getPaddingRight() - lp.rightMargin;
                int top = endBottom + lp.topMargin;
                rect = new Rect(right - childWidth, top, right, top + childHeight);
                endBottom = rect.bottom + lp.bottomMargin;
            } else {
                int left = getPaddingLeft() + lp.leftMargin;
                int top = startBottom + lp.topMargin;
                rect = new Rect(left, top, left + childWidth, top + childHeight);
                startBottom = rect.bottom + lp.bottomMargin;
            }
            childRects.add(rect);
        }

        int textBottom = layoutText(width);
        int height = Math.max(textBottom, Math.max(startBottom, endBottom)) + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    /**
     * Breaks the text into lines around the children.
     *
     * @return the bottom of the last line
     */
    private int layoutText(int width) {
        lines.clear();
        int left = getPaddingLeft();
        int right = width - getPaddingRight();
        int y = getPaddingTop();
        int position = 0;
        int length = text.length();
        while (position < length && right > left) {
            int lineHeight = getLineHeight();
            int[] span = freeSpan(left, right, y, y + lineHeight);
            if (span == null) {
                // the children fill this row: move down below the first one that ends
                y = nextFreeRow(y, y + lineHeight);
                continue;
            }
            CharSequence rest = text.subSequence(position, length);
            StaticLayout layout = makeLayout(rest, span[1] - span[0]);
            int end = position + layout.getLineEnd(0);
            if (end <= position) {
                end = length;
            }
            StaticLayout lineLayout = makeLayout(text.subSequence(position, end), span[1] - span[0]);
            int advance = Math.max(lineHeight, lineLayout.getLineBottom(0));
            int[] tallSpan = advance > lineHeight ? freeSpan(left, right, y, y + advance) : span;
            if (tallSpan == null || tallSpan[0] > span[0] || tallSpan[1] < span[1]) {
                // a taller line runs into a child below: try again under it
                y = nextFreeRow(y, y + advance);
                continue;
            }
            lines.add(new Line(lineLayout, position, span[0], y));
            y += advance;
            position = end;
        }
        return y;
    }

    private StaticLayout makeLayout(CharSequence source, int width) {
        return new StaticLayout(source, paint, Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }

    /**
     * The widest stretch of [left, right] that no child covers between top and bottom, or null
     * when none is left.
     */
    private int[] freeSpan(int left, int right, int top, int bottom) {
        List<int[]> free = new ArrayList<>();
        free.add(new int[]{left, right});
        for (Rect rect : childRects) {
            if (rect == null || rect.bottom <= top || rect.top >= bottom) {
                continue;
            }
            List<int[]> next = new ArrayList<>();
            for (int[] stretch : free) {
                if (rect.right <= stretch[0] || rect.left >= stretch[1]) {
                    next.add(stretch);
                    continue;
                }
                if (rect.left > stretch[0]) {
                    next.add(new int[]{stretch[0], rect.left});
                }
                if (rect.right < stretch[1]) {
                    next.add(new int[]{rect.right, stretch[1]});
                }
            }
            free = next;
        }
        int[] widest = null;
        for (int[] stretch : free) {
            if (widest == null || stretch[1] - stretch[0] > widest[1] - widest[0]) {
                widest = stretch;
            }
        }
        // a stretch narrower than a few letters takes no text, unless it is the whole width
        int minWidth = Math.min((int) paint.measureText("MMMM"), right - left);
        return widest != null && widest[1] - widest[0] >= minWidth ? widest : null;
    }

    /**
     * The lowest bottom, below top, of the children met between top and bottom.
     */
    private int nextFreeRow(int top, int bottom) {
        int next = Integer.MAX_VALUE;
        for (Rect rect : childRects) {
            if (rect != null && rect.bottom > top && rect.top < bottom) {
                next = Math.min(next, rect.bottom);
            }
        }
        return next == Integer.MAX_VALUE ? bottom : next;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount() && i < childRects.size(); i++) {
            Rect rect = childRects.get(i);
            if (rect != null) {
                getChildAt(i).layout(rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Line line : lines) {
            canvas.save();
            canvas.translate(line.x, line.y);
            line.layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        ClickableSpan span = findClickableSpan(event.getX(), event.getY());
        if (span == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            span.onClick(this);
        }
        return true;
    }

    private ClickableSpan findClickableSpan(float x, float y) {
        if (!(text instanceof Spanned)) {
            return null;
        }
        for (Line line : lines) {
            if (y < line.y || y >= line.y + line.layout.getHeight()
                    || x < line.x || x > line.x + line.layout.getLineWidth(0)) {
                continue;
            }
            int offset = line.start + line.layout.getOffsetForHorizontal(0, x - line.x);
            ClickableSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
            return spans.length > 0 ? spans[0] : null;
        }
        return null;
    }

    private static class Line {
        final StaticLayout layout;
        final int start;
        final int x;
        final int y;

        Line(StaticLayout layout, int start, int x, int y) {
            this.layout = layout;
            this.start = start;
            this.x = x;
            this.y = y;
        }
    }
}
