/*
 * Assembles one Weather value for a single location from four feeds: current conditions, radar
 * images, hourly forecasts and daily forecasts. The Builder's withLocation creates one retriever
 * per feed, each building its URL from the location's AccuWeather id, and registers all four as
 * required feeds. As each feed answers, onFeedResponse picks the setter by retriever type, copies
 * the data into the shared WeatherImpl, and then hands control to the base class. Callers read the
 * result through getWeatherDatum, which returns that same object as it fills in.
 */
package com.alravik.android.news.utils;

import android.content.Context;

import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.UsatContent;
import com.alravik.android.content.news.weather.entities.CurrentConditions;
import com.alravik.android.content.news.weather.entities.DailyForecasts;
import com.alravik.android.content.news.weather.entities.HourlyForecast;
import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.content.news.weather.entities.RadarImages;
import com.alravik.android.content.news.weather.entities.Weather;
import com.alravik.android.content.news.weather.impl.WeatherImpl;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class WeatherLoaderSingleLocation extends MultiLoader {

    /**
     * Single accumulating result that is never replaced, so each of its fields keeps the last
     * value a feed set.
     */
    private WeatherImpl weatherDatum = new WeatherImpl();

    private WeatherLoaderSingleLocation(Builder builder) {
        super(builder);
    }

    Weather getWeatherDatum() {
        return weatherDatum;
    }

    @Override
    public void onFeedResponse(FeedRetriever feedRetriever) {
        if (feedRetriever instanceof CurrentConditionsRetriever) {
            CurrentConditions[] currentConditions = ((CurrentConditionsRetriever) feedRetriever).getData();
            // An empty current-conditions array is skipped, so any earlier value stays in place
            // instead of being replaced by an empty list.
            if (currentConditions.length > 0) {
                weatherDatum.setCurrentConditions(Arrays.asList(currentConditions));
            }
        } else if (feedRetriever instanceof RadarImagesRetriever) {
            RadarImagesRetriever rir = (RadarImagesRetriever) feedRetriever;
            // Radar and daily forecast data are set as received, with no emptiness check.
            weatherDatum.setRadarImages(rir.getData());
        } else if (feedRetriever instanceof DailyForecastsRetriever) {
            DailyForecastsRetriever dfr = (DailyForecastsRetriever) feedRetriever;
            weatherDatum.setDailyForecasts(dfr.getData());
        } else if (feedRetriever instanceof HourlyForecastsRetriever) {
            HourlyForecastsRetriever hfr = (HourlyForecastsRetriever) feedRetriever;
            HourlyForecast[] hourlyForecasts = hfr.getData();
            // Same rule as for current conditions: an empty hourly array does not overwrite
            // earlier forecasts.
            if (hourlyForecasts.length > 0) {
                weatherDatum.setHourlyForecasts(Arrays.asList(hourlyForecasts));
            }
        }
        // Delegation comes after the merge, so the base class sees the updated datum.
        super.onFeedResponse(feedRetriever);
    }

    public static class Builder extends MultiLoader.Builder {

        protected Set<FeedRetriever<?>> feeds = new HashSet<>();
        protected Context appContext;

        public Builder(Context context) {
            this.appContext = context.getApplicationContext();
        }

        /**
         * Must be called before build, because this is where this builder registers its feeds.
         * Calling it twice adds a second set of four retrievers for the new location.
         */
        WeatherLoaderSingleLocation.Builder withLocation(Location location) {
            feeds.add(new CurrentConditionsRetriever(appContext, location));
            feeds.add(new RadarImagesRetriever(appContext, location));
            feeds.add(new HourlyForecastsRetriever(appContext, location));
            feeds.add(new DailyForecastsRetriever(appContext, location));
            this.withRequiredFeeds(feeds);
            return this;
        }

        @Override
        public WeatherLoaderSingleLocation build() {
            return new WeatherLoaderSingleLocation(this);
        }
    }

    private static class CurrentConditionsRetriever extends FeedRetriever<CurrentConditions[]> {
        private String url;
        CurrentConditionsRetriever(Context context, Location location) {
            super(context);
            // The URL is fixed at construction, so load and get always address the endpoint for
            // the same location.
            this.url = UrlProducer.produceWeatherCurrentConditionsUrl(context.getApplicationContext(), location.getAccuWeatherLocationId());
        }

        @Override
        public CancelableRequest load(ContentRetriever.CachePolicy cachePolicy) {
            // This retriever is passed as the callback for the asynchronous load.
            return UsatContent.loadWeatherCurrentConditions(url, cachePolicy, this);
        }

        @Override
        public void get() {
            // get looks up content by the same URL used for loading and stores it in data.
            data = UsatContent.getWeatherCurrentConditions(url);
        }

        @Override
        protected CurrentConditions[] failureRecovery() {
            get();
            return data;
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    /**
     * Same pattern as CurrentConditionsRetriever, using the daily forecast URL and loader.
     */
    private static class DailyForecastsRetriever extends FeedRetriever<DailyForecasts> {
        private String url;
        DailyForecastsRetriever(Context context, Location location) {
            super(context);
            this.url = UrlProducer.produceWeatherDailyUrl(context.getApplicationContext(), location.getAccuWeatherLocationId());
        }

        @Override
        public CancelableRequest load(ContentRetriever.CachePolicy cachePolicy) {
            return UsatContent.loadWeatherDailyForecasts(url, cachePolicy, this);
        }

        @Override
        public void get() {
            data = UsatContent.getWeatherDailyForecasts(url);
        }

        @Override
        protected DailyForecasts failureRecovery() {
            get();
            return data;
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    /**
     * Same pattern for hourly forecasts; the array form lets onFeedResponse skip empty results.
     */
    private static class HourlyForecastsRetriever extends FeedRetriever<HourlyForecast[]> {
        private String url;
        HourlyForecastsRetriever(Context context, Location location) {
            super(context);
            this.url = UrlProducer.produceWeatherHourlyUrl(context.getApplicationContext(), location.getAccuWeatherLocationId());
        }

        @Override
        public CancelableRequest load(ContentRetriever.CachePolicy cachePolicy) {
            return UsatContent.loadWeatherHourlyForecasts(url, cachePolicy, this);
        }

        @Override
        public void get() {
            data = UsatContent.getWeatherHourlyForecasts(url);
        }

        @Override
        protected HourlyForecast[] failureRecovery() {
            get();
            return data;
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    /**
     * Same pattern for radar images, whose single object is stored without an emptiness check.
     */
    private static class RadarImagesRetriever extends FeedRetriever<RadarImages> {
        private String url;
        RadarImagesRetriever(Context context, Location location) {
            super(context);
            this.url = UrlProducer.produceWeatherRadarUrl(context.getApplicationContext(), location.getAccuWeatherLocationId());
        }

        @Override
        public CancelableRequest load(ContentRetriever.CachePolicy cachePolicy) {
            return UsatContent.loadWeatherRadarImages(url, cachePolicy, this);
        }

        @Override
        public void get() {
            data = UsatContent.getWeatherRadarImages(url);
        }

        @Override
        protected RadarImages failureRecovery() {
            get();
            return data;
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }
}
