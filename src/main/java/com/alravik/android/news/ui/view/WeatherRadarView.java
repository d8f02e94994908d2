/*
 * Shows one zoomable radar image together with a legend and a logo. setData loads a single image
 * URL taken from the weather's radar list. A single tap on the image toggles the legend, and a tap
 * on the logo opens a store page through WeatherUtility. Both listeners are attached once during
 * construction, so they work before any data arrives.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alravik.android.content.news.weather.entities.Weather;
import com.alravik.android.news.R;
import com.alravik.android.news.utils.WeatherUtility;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class WeatherRadarView extends FrameLayout {
    private Context context;
    private WeatherRadarImageViewTouch radarView;
    private View legendContainerView;
    private View accuWeatherView;

    public WeatherRadarView(Context context) {
        super(context);
        init(context);
    }

    public WeatherRadarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeatherRadarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public WeatherRadarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_weather_radar, this);
        radarView = findViewById(R.id.weather_radar);
        legendContainerView = findViewById(R.id.weather_radar_legend_container);
        accuWeatherView = findViewById(R.id.weather_radar_accuweather);
        setInteractionListeners();
    }

    /**
     * Uses the last URL in the list; a null weather, a null list or an empty list leaves the
     * current image untouched.
     */
    public void setData(Weather weather) {
        if (weather != null && weather.getRadarImages() != null && !weather.getRadarImages().isEmpty()) {
            String radarImageUrl = weather.getRadarImages().get(weather.getRadarImages().size() - 1);
            radarView.setImageUrl(radarImageUrl);
        }
    }

    private void setInteractionListeners() {
        radarView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                // INVISIBLE rather than GONE keeps the legend's space, so hiding it does not shift
                // the surrounding layout.
                if (legendContainerView.getVisibility() == VISIBLE) {
                    legendContainerView.setVisibility(INVISIBLE);
                } else {
                    legendContainerView.setVisibility(VISIBLE);
                }
            }
        });

        accuWeatherView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the Context passed at construction, not the application context.
                WeatherUtility.navigateToAccuweatherOnAppStore(context);
            }
        });
    }

}
