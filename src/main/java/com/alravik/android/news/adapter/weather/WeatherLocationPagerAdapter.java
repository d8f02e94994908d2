/*
 * Makes one pager page per location, showing its current weather icon, background, city name,
 * temperature and feels-like value. Each page looks up its Weather in weatherMap by the location's
 * id. A location without weather, or without current conditions, gets the inflated layout with
 * nothing filled in. updateTempPreference redraws the pages in the new unit. A tap on a page's
 * temperature goes to the optional OnTempClickListener.
 */
package com.alravik.android.news.adapter.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.content.news.weather.entities.Weather;
import com.alravik.android.news.R;
import com.alravik.android.news.entities.WeatherDisplayData;
import com.alravik.android.news.utils.WeatherUtility;

import java.util.List;
import java.util.Map;

public class WeatherLocationPagerAdapter extends PagerAdapter {

    protected Context context;
    protected Weather.TempPreference tempPreference;
    protected List<Location> locations;
    /**
     * Keyed by the location id that instantiateItem reads from each Location.
     */
    protected Map<String, Weather> weatherMap;
    private OnTempClickListener tempClickListener;

    public WeatherLocationPagerAdapter(Context context, Weather.TempPreference tempPreference, List<Location> locations, Map<String, Weather> weatherMap) {
        this.context = context;
        this.tempPreference = tempPreference;
        this.locations = locations;
        this.weatherMap = weatherMap;
    }

    @Override
    public int getCount() {
        // A null location list gives zero pages.
        return locations != null ? locations.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        String locationId = locations.get(position).getAccuWeatherLocationId();
        Weather weather = weatherMap.get(locationId);
        // Inflated without a parent, so layout parameters on the layout's root are not applied;
        // the view is added to the pager further down.
        View weatherLocationItemView = LayoutInflater.from(context).inflate(R.layout.weather_location_item, null);
        ImageView weatherLocationIcon = (ImageView) weatherLocationItemView.findViewById(R.id.weather_location_icon);
        TextView weatherLocationName = (TextView) weatherLocationItemView.findViewById(R.id.weather_location_name);
        TextView weatherLocationTemperature = (TextView) weatherLocationItemView.findViewById(R.id.weather_location_temperature);
        TextView weatherLocationRealFeel = (TextView) weatherLocationItemView.findViewById(R.id.weather_location_real_feel);
        LinearLayout weatherLocationBackground = (LinearLayout) weatherLocationItemView.findViewById(R.id.weather_location);

        // Both checks are needed, because the icon, temperature and feels-like value all come from
        // the current conditions.
        if(weather != null && weather.getCurrentConditions() != null) {
            WeatherDisplayData weatherDisplayData = WeatherUtility.compileWeatherDisplayData(weather.getCurrentConditions().getWeatherIcon());
            weatherLocationIcon.setImageResource(weatherDisplayData.getIconResId());
            weatherLocationBackground.setBackgroundResource(weatherDisplayData.getBackgroundResId());

            weatherLocationName.setText(locations.get(position).getCity());
            // Each page view is freshly inflated, so the live-location icon never carries over
            // from another location.
            if (locations.get(position).isLiveLocation()) {
                weatherLocationName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_weather_white, 0, 0, 0);
            }
            // Concatenating with an empty string turns the temperature into the string form the
            // converter and the label expect.
            String temperature = "" + weather.getCurrentConditions().getTemperature();
            if (tempPreference == Weather.TempPreference.CELSIUS) {
                temperature = WeatherUtility.convertFahrenheitToCelsius(temperature);
            }
            weatherLocationTemperature.setText(temperature + WeatherUtility.getDegreeChar());
            // Only pages that have weather get a temperature click handler.
            weatherLocationTemperature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(tempClickListener != null){
                        tempClickListener.onTempClicked();
                    }
                }
            });

            // The feels-like value follows the same conversion as the temperature and gets the
            // resource prefix in front.
            String realFeel = "" + weather.getCurrentConditions().getFeelsLike();
            if (tempPreference == Weather.TempPreference.CELSIUS) {
                realFeel = WeatherUtility.convertFahrenheitToCelsius(realFeel);
            }
            weatherLocationRealFeel.setText(context.getResources().getString(R.string.weather_real_feel_prefix) + " " + realFeel + WeatherUtility.getDegreeChar());
        }

        // The page view is added to the container and returned as its own key, which
        // isViewFromObject matches by identity.
        collection.addView(weatherLocationItemView);

        return weatherLocationItemView;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        if (collection != null) {
            collection.removeView((View) view);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Treating every page as gone makes notifyDataSetChanged rebuild all pages, which is how a
        // new temperature preference reaches pages already shown.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void updateTempPreference(Weather.TempPreference tempPreference) {
        this.tempPreference = tempPreference;
        notifyDataSetChanged();
    }

    /**
     * The click handlers read this field at tap time, so a listener set after pages exist also
     * applies to them.
     */
    public void setTempClickListener(OnTempClickListener tempClickListener) {
        this.tempClickListener = tempClickListener;
    }

    public interface OnTempClickListener {

        void onTempClicked();
    }
}
