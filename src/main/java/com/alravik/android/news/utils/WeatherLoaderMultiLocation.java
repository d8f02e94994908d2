/*
 * Loads weather for several locations at once and collects the results in a map keyed by each
 * location's AccuWeather location id. The Builder creates one WeatherRetriever per location and
 * registers them as required feeds of the base loader. When asked to multiLoad, each retriever
 * runs its own WeatherLoaderSingleLocation and gets that loader's outcome back through a
 * soft-referenced listener. As feeds answer, onFeedResponse and onFeedError add or remove map
 * entries. The caller's listener is held only weakly and receives either the map or the error.
 */
package com.alravik.android.news.utils;

import android.content.Context;

import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.content.news.weather.entities.Weather;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This MultiLoader has many locations and creates a set of FeedRetrievers generated from those locations.
 */
public class WeatherLoaderMultiLocation extends MultiLoader {

    private List<Location> locations;
    private List<WeatherRetriever> retrievers;
    /**
     * Shared result map, filled and pruned by the feed callbacks and passed as this same instance
     * to the listener. If two locations share an id, the later response overwrites the earlier
     * one.
     */
    private Map<String, Weather> weatherData = new HashMap<>();

    private WeatherLoaderMultiLocation(Builder builder) {
        super(builder);
        this.locations = builder.locations;
        this.retrievers = builder.retrievers;
    }

    public List<WeatherRetriever> getFeeds() {
        return this.retrievers;
    }

    public List<Location> getLocations() {
        return this.locations;
    }

    private Map<String, Weather> getWeatherData() {
        return weatherData;
    }

    public void load(ContentRetriever.CachePolicy policy, WeatherLoaderMultiLocationListener listener) {
        // The caller's listener is wrapped so that it is held through a weak reference and is
        // given the map rather than the loader itself.
        super.load(policy, new WeatherLoaderMultiLocationListenerWrapper(listener), true);
    }

    @Override
    public void onFeedResponse(FeedRetriever feedRetriever) {
        if (feedRetriever instanceof WeatherLoaderMultiLocation.WeatherRetriever) {
            WeatherLoaderMultiLocation.WeatherRetriever retriever = (WeatherLoaderMultiLocation.WeatherRetriever) feedRetriever;
            // The entry is stored before delegating, so the base class already sees it when it
            // handles this response.
            weatherData.put(retriever.getLocation().getAccuWeatherLocationId(), retriever.getData());
        }

        super.onFeedResponse(feedRetriever);
    }

    @Override
    public void onFeedError(FeedRetriever feedRetriever, Exception exception) {
        if (feedRetriever instanceof WeatherLoaderMultiLocation.WeatherRetriever) {
            WeatherLoaderMultiLocation.WeatherRetriever retriever = (WeatherLoaderMultiLocation.WeatherRetriever) feedRetriever;
            // A failed location loses any entry from an earlier load, so the map never keeps stale
            // data for a location whose latest load failed.
            weatherData.remove(retriever.getLocation().getAccuWeatherLocationId());
        }
        super.onFeedError(feedRetriever, exception);
    }

    public static class Builder extends MultiLoader.Builder {

        protected Set<FeedRetriever<?>> feeds = new HashSet<>();
        protected Context appContext;
        protected List<Location> locations;
        List<WeatherLoaderMultiLocation.WeatherRetriever> retrievers = new ArrayList<>();

        public Builder(Context context) {
            this.appContext = context.getApplicationContext();
        }

        /**
         * Each call adds new retrievers to the existing feeds set and list but replaces the stored
         * locations. A null list throws when it is iterated.
         */
        public WeatherLoaderMultiLocation.Builder withLocations(List<Location> locations) {
            this.locations = locations;
            for (Location location: locations) {
                WeatherLoaderMultiLocation.WeatherRetriever retriever = new WeatherLoaderMultiLocation.WeatherRetriever(appContext, location);
                feeds.add(retriever);
                retrievers.add(retriever);
            }
            // Every retriever created so far becomes a required feed of the base loader.
            this.withRequiredFeeds(feeds);
            return this;
        }

        @Override
        public WeatherLoaderMultiLocation build() {
            return new WeatherLoaderMultiLocation(this);
        }
    }

    /**
     * Feed whose data is the combined Weather of one location, produced by a nested
     * single-location loader rather than by a direct request.
     */
    private static class WeatherRetriever extends FeedRetriever<Weather> {

        private WeatherLoaderSingleLocation multiLoader;
        private Location location;

        WeatherRetriever(Context context, Location location) {
            super(context);
            this.location = location;
        }

        public Location getLocation() {
            return location;
        }

        @Override
        public MultiLoader multiLoad(ContentRetriever.CachePolicy cachePolicy) {
            multiLoader = new WeatherLoaderSingleLocation.Builder(appContext)
                    .withLocation(location)
                    .build();
            // The listener holds this retriever only through a soft reference, so if the retriever
            // has been reclaimed, the nested loader's result is dropped instead of delivered.
            multiLoader.load(cachePolicy, new WeatherLoaderSingleLocationListener(this));
            return multiLoader;
        }

        @Override
        public void get() {
            // Before multiLoad has run there is no nested loader, and data keeps whatever value it
            // already had.
            if (multiLoader != null) {
                data = multiLoader.getWeatherDatum();
            }
        }

        @Override
        protected Weather failureRecovery() {
            get();
            return data;
        }

        @Override
        public boolean isActive() {
            return true;
        }
    }

    private static class WeatherLoaderSingleLocationListener implements MultiLoader.MultiLoaderListener {

        /**
         * The soft reference lets the retriever be reclaimed under memory pressure while the
         * nested load is still running.
         */
        private SoftReference<WeatherLoaderMultiLocation.WeatherRetriever> weatherRetrieverSoftReference;

        WeatherLoaderSingleLocationListener(WeatherLoaderMultiLocation.WeatherRetriever retriever) {
            this.weatherRetrieverSoftReference = new SoftReference<>(retriever);
        }

        @Override
        public void onResponse(MultiLoader multiLoader) {
            WeatherLoaderMultiLocation.WeatherRetriever retriever = weatherRetrieverSoftReference.get();
            if (retriever == null) return;
            // Only a WeatherLoaderSingleLocation result can be unpacked; a response from any other
            // loader type never reaches the retriever.
            if (multiLoader instanceof WeatherLoaderSingleLocation) {
                WeatherLoaderSingleLocation loader = (WeatherLoaderSingleLocation) multiLoader;
                retriever.onResponse(loader.getWeatherDatum());
            }
        }

        @Override
        public void onError(MultiLoader multiLoader, Exception e) {
            WeatherLoaderMultiLocation.WeatherRetriever retriever = weatherRetrieverSoftReference.get();
            if (retriever == null) return;
            retriever.onError(e);
        }
    }

    private static class WeatherLoaderMultiLocationListenerWrapper implements MultiLoader.MultiLoaderListener {

        private WeakReference<WeatherLoaderMultiLocationListener> ref;

        WeatherLoaderMultiLocationListenerWrapper(WeatherLoaderMultiLocationListener listener) {
            this.ref = new WeakReference<>(listener);
        }

        @Override
        public void onResponse(MultiLoader multiLoader) {
            WeatherLoaderMultiLocationListener listener = ref.get();
            if (listener != null) {
                // The cast relies on this wrapper being attached only to a
                // WeatherLoaderMultiLocation, which is what load does.
                listener.updateWeather(((WeatherLoaderMultiLocation)multiLoader).getWeatherData());
            }
        }

        @Override
        public void onError(MultiLoader multiLoader, Exception e) {
            WeatherLoaderMultiLocationListener listener = ref.get();
            if (listener != null) {
                listener.onWeatherError(e);
            }
        }
    }

    public interface WeatherLoaderMultiLocationListener {
        void updateWeather(Map<String, Weather> weatherData);
        void onWeatherError(Exception e);
    }
}
