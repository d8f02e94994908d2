/*
 * Shows one day of a weather forecast: a day label, the high and low temperatures, and an icon.
 * Every constructor calls init, which inflates the daily widget layout into this view and caches
 * its four children. setData then copies the model's day and temperature strings into them.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.android.news.R;
import com.alravik.android.news.ui.view.model.WeatherCellViewModel;

public class SmallDailyForecastView extends LinearLayout {

    /**
     * Package-private, so other code in this package can reach these child views directly.
     */
    TextView day;
    TextView highTemp;
    TextView lowTemp;
    ImageView forecastIcon;

    public SmallDailyForecastView(Context context) {
        super(context);
        init();
    }

    public SmallDailyForecastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmallDailyForecastView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SmallDailyForecastView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init (){
        inflate(getContext(), R.layout.weather_daily_widget, this);
        day = (TextView) this.findViewById(R.id.day);
        highTemp = (TextView) this.findViewById(R.id.widgetHighTemp);
        lowTemp = (TextView) this.findViewById(R.id.widgetLowTemp);
        forecastIcon = (ImageView) this.findViewById(R.id.forecastIcon);
    }

    /**
     * The model must be non-null. Its strings are set on the views without any formatting.
     */
    public void setData (final WeatherCellViewModel weatherCellViewModel) {
        day.setText(weatherCellViewModel.dayOfWeek);
        highTemp.setText(weatherCellViewModel.highTemp);
        lowTemp.setText(weatherCellViewModel.lowTemp);
        // The icon is one fixed drawable; no field of the model chooses it.
        forecastIcon.setImageResource(R.drawable.weather_icon_ptcloud_m);
    }


}
