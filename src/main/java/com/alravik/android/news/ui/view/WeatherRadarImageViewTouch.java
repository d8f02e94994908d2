/*
 * Radar image view that overrides setImageUrl so the image at the given URL is loaded through
 * Glide and center-cropped to fill the view.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

public class WeatherRadarImageViewTouch extends GalleryImageViewTouch {
    public WeatherRadarImageViewTouch(Context context) {
        super(context);
    }

    public WeatherRadarImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherRadarImageViewTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public void setImageUrl(String imageUrl) {
        Glide.with(getContext()).load(imageUrl).centerCrop().into(this);
    }
}
