/*
 * Draws a progress ring: an active arc runs clockwise from the top for the progress fraction, and
 * an inactive arc covers the rest of the circle. Progress is kept as an angle in degrees. setData
 * converts a progress and total into that angle, and setDataAnimated repeats the conversion for
 * each animation frame from 0 up to the target. Stroke width and both colours come from resources,
 * may be overridden by styled attributes, and are baked into two Paints when the view is built.
 */
package com.alravik.android.news.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alravik.android.news.R;
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration;

public class CircularProgressBar extends View {

    private final int DEGREES_IN_CIRCLE = 360;
    private final int CIRCLE_START_DEGREE = 0;
    private final int CIRCLE_END_DEGREE = 360;
    /**
     * Canvas angles start at 3 o'clock; subtracting 90 starts the ring at 12 o'clock.
     */
    private final int CIRCLE_START_ADJUSTMENT = -90;

    /**
     * Multiplies the configured duration to get milliseconds for the animator.
     */
    private static final int MS_TO_SEC_CONVERTER = 1000;

    private float strokeSize;
    private int strokeActiveColor;
    private int strokeInactiveColor;
    private Paint progressBarActivePaint;
    private Paint progressBarInactivePaint;
    /**
     * Computed on the first draw and reused for every later draw.
     */
    private RectF viewRectF;
    /**
     * 0 to 360 while progress stays within 0 to progressTotal.
     */
    private float progressInDegrees;


    public CircularProgressBar(Context context) {
        super(context);

        // Resource defaults are loaded before init so that attribute lookups can fall back to
        // them.
        strokeSize = getResources().getDimension(R.dimen.circular_progress_stroke_width);
        strokeActiveColor = ContextCompat.getColor(this.getContext(), R.color.circular_progress_bar_active_color);
        strokeInactiveColor = ContextCompat.getColor(this.getContext(), R.color.circular_progress_bar_inactive_color);

        init(null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        strokeSize = getResources().getDimension(R.dimen.circular_progress_stroke_width);
        strokeActiveColor = ContextCompat.getColor(this.getContext(), R.color.circular_progress_bar_active_color);
        strokeInactiveColor = ContextCompat.getColor(this.getContext(), R.color.circular_progress_bar_inactive_color);

        init(attrs);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        strokeSize = getResources().getDimension(R.dimen.circular_progress_stroke_width);
        strokeActiveColor = ContextCompat.getColor(this.getContext(), R.color.circular_progress_bar_active_color);
        strokeInactiveColor = ContextCompat.getColor(this.getContext(), R.color.circular_progress_bar_inactive_color);

        init(attrs);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        strokeSize = getResources().getDimension(R.dimen.circular_progress_stroke_width);
        strokeActiveColor = ContextCompat.getColor(this.getContext(), R.color.circular_progress_bar_active_color);
        strokeInactiveColor = ContextCompat.getColor(this.getContext(), R.color.circular_progress_bar_inactive_color);

        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if(attrs != null) {
            TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.CircularProgressBar);
            try {
                // Attribute indices: 2 is stroke width, 0 active colour, 1 inactive colour.
                strokeSize = styledAttributes.getDimension(2, strokeSize);
                strokeActiveColor = styledAttributes.getColor(0, strokeActiveColor);
                strokeInactiveColor = styledAttributes.getInt(1, strokeInactiveColor);
            } finally {
                styledAttributes.recycle();
            }
        }

        // The active arc gets round ends; the inactive arc gets flat ends.
        this.progressBarActivePaint = getProgressBarPaint(strokeActiveColor, strokeSize, Paint.Cap.ROUND);
        this.progressBarInactivePaint = getProgressBarPaint(strokeInactiveColor, strokeSize, Paint.Cap.BUTT);
    }

    public void reset() {
        this.progressInDegrees = CIRCLE_START_DEGREE;
        this.invalidate();
    }

    /**
     * Example: progress 3 of 12 gives 3 / 12 * 360 = 90 degrees. A total of zero gives an infinite
     * or NaN angle under float division.
     */
    public void setData(final float progress, final float progressTotal) {
        this.progressInDegrees = this.getProgressInDegrees(progress, progressTotal);
        this.invalidate();
    }

    public void setDataAnimated(float progress, final float progressTotal) {
        // Sets the final angle at once; the animator's updates then overwrite it, starting from 0.
        this.setData(progress, progressTotal);
        final ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, progress);
        ApplicationConfiguration configs = ApplicationConfiguration.getAppConfig(this.getContext());
        // A configured value of 5 gives 5 * 1000 = 5000 ms.
        progressAnimator.setDuration(configs.getNextVideoRoadblockDuration() * MS_TO_SEC_CONVERTER);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                // Runs from 0 to progress; each frame goes through setData with the same total.
                float progress = (float) progressAnimator.getAnimatedValue();
                setData(progress, progressTotal);
            }
        });
        progressAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Built lazily because the view's bounds are not known in the constructors.
        if(this.viewRectF == null) {
            this.viewRectF = this.getViewRectF();
        }

        // The inactive arc starts where the active one ends: at 90 degrees of progress it starts
        // at canvas angle 0 and sweeps 270. The active arc is drawn second, so it lies on top.
        canvas.drawArc(this.viewRectF, CIRCLE_START_ADJUSTMENT + progressInDegrees, this.DEGREES_IN_CIRCLE - progressInDegrees, false, progressBarInactivePaint);
        canvas.drawArc(this.viewRectF, CIRCLE_START_ADJUSTMENT, progressInDegrees, false, progressBarActivePaint);
    }

    private RectF getViewRectF() {
        Rect rect = new Rect();
        // The inset of half a stroke keeps the whole stroke inside the visible rect: a 100 by 100
        // view with stroke 8 gives an oval from 4 to 96.
        this.getLocalVisibleRect(rect);
        float halfStrokeSize = this.strokeSize / 2;
        float leftBound = (float) rect.left + halfStrokeSize;
        float rightBound = (float) rect.right - halfStrokeSize;
        float topBound = (float) rect.top + halfStrokeSize;
        float botomBound = (float) rect.bottom - halfStrokeSize;
        return new RectF(leftBound, topBound, rightBound, botomBound);
    }

    private Paint getProgressBarPaint(final int color, final float strokeSize, final Paint.Cap paintCap) {
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setStrokeCap(paintCap);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeSize);
        // setFlags replaces the whole flag set, leaving anti-aliasing as the only flag.
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        return paint;
    }

    private float getProgressInDegrees(float progress, float progressTotal) {
        return (progress/progressTotal) * DEGREES_IN_CIRCLE;
    }
}
