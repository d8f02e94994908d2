package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.content.news.weather.entities.Weather;
import com.alravik.android.news.R;
import com.alravik.android.news.ui.fragment.SectionNewsListFragment;
import com.alravik.android.news.ui.view.model.WeatherCellViewModel;

import java.util.List;
import java.util.Map;

/**
 * The weather module of a front: the selected location's current conditions and its next days'
 * forecasts, or a promo to set up weather while no location is chosen.
 */
public class WeatherModuleCustomView extends FrameLayout {

    private static final int MAX_DAYS = 5;

    private View dataLayout;
    private View promoLayout;
    private TextView city;
    private TextView temperature;
    private TextView forecast;
    private ImageView icon;
    private LinearLayout dailyForecasts;

    public WeatherModuleCustomView(Context context) {
        this(context, null);
    }

    public WeatherModuleCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.weather_module_custom_view, this);
        dataLayout = findViewById(R.id.weather_module_data);
        promoLayout = findViewById(R.id.weather_module_promo);
        city = findViewById(R.id.weather_module_city);
        temperature = findViewById(R.id.weather_module_temperature);
        forecast = findViewById(R.id.weather_module_forecast);
        icon = findViewById(R.id.weather_module_icon);
        dailyForecasts = findViewById(R.id.weather_module_daily_forecasts);
    }

    /**
     * Shows the weather of the location at selectedPage (the first one when that is out of range).
     * A location whose weather has not come in yet shows its name alone.
     */
    public void setData(List<Location> locations, int selectedPage, Map<String, Weather> weatherDataMap,
                        final SectionNewsListFragment.SectionNewsListClickListener listener) {
        promoLayout.setVisibility(GONE);
        dataLayout.setVisibility(VISIBLE);
        Location location = locations.get(selectedPage >= 0 && selectedPage < locations.size() ? selectedPage : 0);
        city.setText(location.getCity());

        List<WeatherCellViewModel> cells = WeatherCellViewModel.Mapper.map(weatherDataMap.get(location.getAccuWeatherLocationId()), getContext());
        dailyForecasts.removeAllViews();
        if (cells.isEmpty()) {
            temperature.setText("");
            forecast.setText("");
            icon.setVisibility(INVISIBLE);
            return;
        }
        WeatherCellViewModel current = cells.get(0);
        temperature.setText(current.currentTemp);
        forecast.setText(current.forecast);
        icon.setVisibility(VISIBLE);
        icon.setImageResource(current.currentIconId);
        for (int i = 0; i < cells.size() && i < MAX_DAYS; i++) {
            SmallDailyForecastView day = new SmallDailyForecastView(getContext());
            day.setData(cells.get(i));
            dailyForecasts.addView(day, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        if (listener != null) {
            dailyForecasts.setOnClickListener(listener::onWeatherClicked);
        }
    }

    /**
     * Shows the promo that leads to the weather screen, where a location is picked.
     */
    public void showPromo() {
        dataLayout.setVisibility(GONE);
        promoLayout.setVisibility(VISIBLE);
    }
}
