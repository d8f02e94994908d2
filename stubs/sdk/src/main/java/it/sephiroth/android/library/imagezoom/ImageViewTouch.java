// Stand-in for the it.sephiroth imagezoom library's ImageViewTouch: an ImageView that zooms by pinch and double tap and reports taps and scale changes.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView {
    /** Largest scale, relative to the image fitted into the view. */
    private static final float MAX_ZOOM = 3f;

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    public interface OnImageScaledListener {
        void onImageScaled(float scaleFactor);
    }

    /** Step by which a double tap zooms in. */
    protected float mScaleFactor = MAX_ZOOM / 3f;

    private final Matrix imageMatrix = new Matrix();
    private float scale = 1f;
    private float focusX;
    private float focusY;
    private OnImageViewTouchSingleTapListener singleTapListener;
    private OnImageScaledListener scaledListener;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                zoomTo(onDoubleTapPost(scale, MAX_ZOOM), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (scale > 1f) {
                    focusX += dx / (scale - 1f);
                    focusY += dy / (scale - 1f);
                    applyMatrix();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        singleTapListener = listener;
    }

    public void setOnImageScaledListener(OnImageScaledListener listener) {
        scaledListener = listener;
    }

    /** The scale a double tap at the given scale leads to: one step in, or back to the fitted image at the top. */
    protected float onDoubleTapPost(float scale, float maxZoom) {
        return scale + mScaleFactor <= maxZoom ? scale + mScaleFactor : 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        scale = 1f;
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    private void zoomTo(float newScale, float x, float y) {
        newScale = Math.max(1f, Math.min(newScale, MAX_ZOOM));
        if (newScale == scale) {
            return;
        }
        scale = newScale;
        focusX = x;
        focusY = y;
        applyMatrix();
        if (scaledListener != null) {
            scaledListener.onImageScaled(scale);
        }
    }

    /** Fits the image into the view, centred, then scales it about the focus point. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        imageMatrix.setRectToRect(
                new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        if (scale > 1f) {
            imageMatrix.postScale(scale, scale, focusX, focusY);
        }
        setImageMatrix(imageMatrix);
    }
}
