/*
 * Draws its own underline beneath each laid-out line of text, either across the whole line or only
 * for the character range given to setTextRange. Stroke colour and width can be changed at runtime
 * and trigger a redraw; by default both the stroke and its gap below the text are 2 dp. The
 * underline is drawn first and the text is then painted over it by the superclass.
 */
package com.alravik.android.news.ui.view.natives;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alravik.android.news.R;
import com.alravik.android.news.utils.FrontUtils;

public class UnderlineTagTextView extends AppCompatTextView {

    private static final int UNDERLINE_WIDTH_DP = 2;
    private static final int UNDERLINE_VERTICAL_SPACING_FROM_TEXT_DP = 2;

    private Paint paint;
    private Rect rect;
    private float strokeWidth;
    private int strokeSpacing;
    private boolean useRange;
    private int start;
    private int stop;

    public UnderlineTagTextView(Context context) {
        this(context, null);
    }

    public UnderlineTagTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public UnderlineTagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int defaultPaintColor = ContextCompat.getColor(getContext(), R.color.navigation_news_color);
        strokeWidth = FrontUtils.dpToPx(getContext(), UNDERLINE_WIDTH_DP);
        strokeSpacing = FrontUtils.dpToPx(getContext(), UNDERLINE_VERTICAL_SPACING_FROM_TEXT_DP);
        useRange = false;
        start = -1;
        stop = -1;
        rect = new Rect();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(defaultPaintColor);
        paint.setStrokeWidth(strokeWidth);
    }

    public int getUnderLineColor() {
        return paint.getColor();
    }

    public void setUnderLineColor(int underlineColor) {
        this.paint.setColor(underlineColor);
        this.invalidate();
    }

    public float getUnderlineWidth(){
        return strokeWidth;
    }

    public void setUnderlineWidth(float newWidth){
        strokeWidth = newWidth;
        paint.setStrokeWidth(newWidth);
        invalidate();
    }

    /**
     * Offsets are character indices; the underline runs from the left edge of start to the left
     * edge of stop, so the character at stop is not underlined.
     */
    public void setTextRange(int start, int stop) {
        useRange = true;
        this.start = start;
        this.stop = stop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float baseline;
        float startX;
        float stopX;
        int lineCount = 0;

        final Layout layout = getLayout();

        // Before layout there is no Layout, lineCount stays 0 and only the text is drawn.
        if (layout != null && layout.getLineCount() > 0) {
            lineCount = layout.getLineCount();
        }
        for (int i = 0; i < lineCount; i++) {
            // Draw underline
            baseline = getLineBounds(i, rect) + strokeWidth + strokeSpacing;
            final int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);
            // Every line but the last ends on the character that wraps
            if (i != lineCount - 1) {
                lineEnd--;
            }
            if (useRange) {
                startX = -1;
                stopX = -1;
                if (start >= lineStart && start < lineEnd) {
                    startX = layout.getPrimaryHorizontal(start) + getPaddingLeft();
                } else if (start < lineStart && stop >= lineStart) {
                    startX = layout.getPrimaryHorizontal(lineStart) + getPaddingLeft();
                }

                if (stop > lineStart && stop <= lineEnd) {
                    stopX = layout.getPrimaryHorizontal(stop) + getPaddingLeft();
                } else if (start < lineEnd && stop > lineEnd) {
                    stopX = layout.getPrimaryHorizontal(lineEnd) + getPaddingLeft();
                }
                // -1 marks an end not found on this line, and such lines get no underline.
                if (startX != -1 && stopX != -1) {
                    canvas.drawLine(startX, baseline, stopX, baseline, paint);
                }
            } else {
                canvas.drawLine(layout.getPrimaryHorizontal(lineStart) + getPaddingLeft(), baseline,
                        layout.getPrimaryHorizontal(lineEnd) + getPaddingLeft(), baseline, paint);
            }
        }

        super.onDraw(canvas);
    }
}
