/*
 * A frame layout that sets its own height from one of three modes and always passes the parent's
 * width spec through unchanged. COLLAPSE shrinks it to one pixel. POSTER uses a fixed dimension
 * resource. PARAMOUNT derives the height from the front column-count resource and either the
 * measured width or the window's size. Every constructor starts the mode at POSTER through init,
 * and the setter can change it later. The new mode is applied whenever onMeasure next runs.
 */
package com.alravik.android.ads.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alravik.android.ads.R;

public class ParamountLayout extends FrameLayout {
	
	public static final ParamountMode DEFAULT_PARAMOUNT_MODE_MULTICOLUMN = ParamountMode.COLLAPSE;
	public static final ParamountMode DEFAULT_PARAMOUNT_MODE_SINGLECOLUMN = ParamountMode.POSTER;

	public static enum ParamountMode {
		PARAMOUNT, POSTER, COLLAPSE
	}	

	private ParamountMode paramountMode;

	public ParamountLayout(Context context) {
		super(context);
		init();
	}

	public ParamountLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ParamountLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(21)
	public ParamountLayout(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		// Chained into all four constructors, so the mode is never null unless a caller passes
		// null to the setter.
		paramountMode = ParamountMode.POSTER; // default
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only the size is read here. In single-column PARAMOUNT mode an UNSPECIFIED width spec,
		// whose size is often 0, yields a height of 0.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		switch (paramountMode) {
		case COLLAPSE:
			// An exact height of one pixel, whatever the parent offers.
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(1,
					View.MeasureSpec.EXACTLY);
			break;
		case POSTER:
			// getDimension returns pixels as a float, and the cast truncates any fraction.
			int posterAdHeight = (int) (getResources().getDimension(
					R.dimen.poster_ad_height_and_padding));
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(posterAdHeight,
					View.MeasureSpec.EXACTLY);
			break;
		case PARAMOUNT:
			int paramountHeight;
			DisplayMetrics dm = getWindowDisplayMetrics();
			int columnCount = getResources().getInteger(R.integer.numberOfFrontCols);
			if (columnCount == 1) {
				// Height is 13/11 of the width, so a 1100 px width gives 1300 px.
				paramountHeight = (int) (width * 13.0f / 11.0f);
			} else {
				int dimension = dm.widthPixels;
				if (columnCount == 2) {
					// two-column layouts size against the window height
					dimension = dm.heightPixels;
				}
				// Uses 9/21 of the chosen window dimension, truncated, then one pixel less. For
				// example, 1260 px gives 540 - 1 = 539. Column counts other than 1 or 2 use the
				// window width.
				paramountHeight = (int) (dimension * 9.0f / 21.0f);
				paramountHeight -= 1;
			}
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(paramountHeight,
					View.MeasureSpec.EXACTLY);
			break;
		default:
			break;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Switching on a null mode throws in onMeasure, so callers must pass a non-null value.
	 */
	public void setParamountMode(ParamountMode mode) {
		paramountMode = mode;
	}

    public ParamountMode getParamountMode() {
        return paramountMode;
    }
	
	/**
	 * Fills a fresh DisplayMetrics from the default display on every call. Only PARAMOUNT
	 * measuring calls it.
	 */
	private DisplayMetrics getWindowDisplayMetrics() {
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		final DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
