/*
 * When its styled scale type is "fitWidth", this image view sizes itself from the available width
 * and a width:height ratio read from XML attributes; other scale types measure normally. It also
 * switches between a selected alpha and an unselected one taken from a resource.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.alravik.android.news.R;

public class BetterImageView extends AppCompatImageView {
    int ratioHeight;
    int ratioWidth;
    String scaleType;
    Drawable drawable;
    Context context;

    public BetterImageView(Context context) {
        this(context, null);
    }

    public BetterImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BetterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BetterImageView);
        scaleType = a.getString(2);
        ratioWidth = a.getInt(1, 0);
        ratioHeight = a.getInt(0, 0);

        //if either of these are zero, we need to set them to one
        if (ratioWidth == 0 || ratioHeight == 0) {
            // Resetting both, not only the zero one, gives a square ratio and keeps onMeasure from
            // dividing by zero.
            ratioWidth = 1;
            ratioHeight = 1;
        }

        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (scaleType != null && scaleType.equals("fitWidth")) {

            int width = View.MeasureSpec.getSize(widthMeasureSpec);

            width = width - getPaddingLeft() - getPaddingRight();

            // Height follows the ratio, less the vertical padding; a 1000 px width with no padding
            // and a 16:9 ratio gives 9000 / 16 = 562 after integer division.
            int height = width * ratioHeight / ratioWidth - getPaddingBottom() - getPaddingTop();
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setIsSelected(boolean selected) {
        if (selected) {
            setAlpha(255);
        } else {
            setAlpha(context.getResources().getInteger(R.integer.thumb_gallery_unselected_alpha));
        }
    }
}
