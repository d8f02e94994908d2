package com.alravik.android.content.news;

import com.alravik.android.content.CachingRetrofitRequest;
import com.alravik.android.content.CancelableRequest;
import com.alravik.android.content.ContentRetrievalListener;
import com.alravik.android.content.ContentRetriever;
import com.alravik.android.content.ContentRetriever.CachePolicy;
import com.alravik.android.content.news.coachespoll.entities.CoachesPoll;
import com.alravik.android.content.news.crosswords.entities.CrosswordsAllGames;
import com.alravik.android.content.news.nativescores.entities.LeagueFavorites;
import com.alravik.android.content.news.nativescores.entities.Leagues;
import com.alravik.android.content.news.nativescores.entities.NativeScores;
import com.alravik.android.content.news.nativescores.entities.TopicTag;
import com.alravik.android.content.news.weather.entities.CurrentConditions;
import com.alravik.android.content.news.weather.entities.DailyForecasts;
import com.alravik.android.content.news.weather.entities.HourlyForecast;
import com.alravik.android.content.news.weather.entities.Location;
import com.alravik.android.content.news.weather.entities.RadarImages;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Url;

/**
 * Request methods for scores, leagues, team tags, weather, coaches poll and crosswords content.
 */
public class UsatContent {
    /**
     * Created lazily and cached; the null check is not synchronized, so threads that race here may
     * each build a proxy.
     */
    private static UsatContentService UsatContentService;

    /**
     * Get the content service that will download asynchronous data in background threads.
     *
     * @return the service. This is a retrofit proxy for a backend service.
     */
    public static UsatContentService getUsatContentService() {
        // Builds the Retrofit proxy on first use from the shared Retrofit instance in
        // ContentRetriever.
        if (UsatContentService == null) {
            UsatContentService = ContentRetriever.getRetrofit().create(UsatContentService.class);
        }
        return UsatContentService;
    }

    /**
     * Each content type comes in a pair: load* sends the caller's cache headers, and get* forces
     * only-if-cached with max-stale so that it reads the HTTP cache only, whatever its age.
     */
    interface UsatContentService {

        ///////////////////////////////////////////////////////////////////////////
        // Native Scores
        ///////////////////////////////////////////////////////////////////////////

        /**
         * Defines the HTTP parameters to be used for native scores requests.
         *
         * @param filename the file to retrieve, as a path relative to the content URL.
         * @param cachePolicyHeaders the cache control headers based on the call frequency and staleness policy
         * @return the HTTP call record.
         */
        @GET
        Call<NativeScores> loadNativeScores(
                @Url
                        String filename,
                @HeaderMap
                        Map<String, String> cachePolicyHeaders);

        /**
         * Defines the HTTP parameters to be used for native scores requests to be used when
         * we can't get fresh data from the regular service call. The only change is the
         * @Headers annotation that allows for stale responses.
         *
         * @param filename the file to retrieve, as a path relative to the content URL.
         * @return the HTTP call record.
         */
        @GET
        @Headers("Cache-Control: public, only-if-cached, max-stale")
        Call<NativeScores> getNativeScores(
                @Url
                        String filename);

        ///////////////////////////////////////////////////////////////////////////
        // Leagues and Leagues Favorites
        ///////////////////////////////////////////////////////////////////////////

        /**
         * Defines the HTTP parameters to be used for leagues requests
         *
         * @param filename           the file to retrieve, as a path relative to the content URL.
         * @param cachePolicyHeaders the cache control headers based on the call frequency and staleness policy
         * @return the HTTP call record.
         */
        @GET
        Call<Leagues> loadLeagues(
                @Url
                        String filename,
                @HeaderMap
                        Map<String, String> cachePolicyHeaders);

        /**
         * Defines the HTTP parameters to be used as a backup for leagues requests
         *
         * @param filename           the file to retrieve, as a path relative to the content URL.
         * @return the HTTP call record.
         */
        @GET
        @Headers("Cache-Control: public, only-if-cached, max-stale")
        Call<Leagues> getLeagues(
                @Url
                        String filename);

        /**
         * Defines the HTTP parameters to be used for league favorites requests
         *
         * @param filename           the file to retrieve, as a path relative to the content URL.
         * @param cachePolicyHeaders the cache control headers based on the call frequency and staleness policy
         * @return the HTTP call record.
         */
        @GET
        Call<LeagueFavorites> loadLeagueFavorites(
                @Url
                        String filename,
                @HeaderMap
                        Map<String, String> cachePolicyHeaders);

        /**
         * Defines the HTTP parameters to be used as a backup for league favorites requests
         *
         * @param filename           the file to retrieve, as a path relative to the content URL.
         * @return the HTTP call record.
         */
        @GET
        @Headers("Cache-Control: public, only-if-cached, max-stale")
        Call<LeagueFavorites> getLeagueFavorites(
                @Url
                        String filename);


        ///////////////////////////////////////////////////////////////////////////
        // Team Tag
        ///////////////////////////////////////////////////////////////////////////

        /**
         * Defines the HTTP parameters to be used for league team requests
         *
         * @param filename           the file to retrieve, as a path relative to the content URL.
         * @param cachePolicyHeaders the cache control headers based on the call frequency and staleness policy
         * @return the HTTP call record.
         */
        @GET
        Call<TopicTag> loadTeamTag(
                @Url
                        String filename,
                @HeaderMap
                        Map<String, String> cachePolicyHeaders);

        /**
         * Defines the HTTP parameters to be used as a backup for league team requests
         *
         * @param filename           the file to retrieve, as a path relative to the content URL.
         * @return the HTTP call record.
         */
        @GET
        @Headers("Cache-Control: public, only-if-cached, max-stale")
        Call<TopicTag> getTeamTag(
                @Url
                        String filename);


        ///////////////////////////////////////////////////////////////////////////
        // Weather
        ///////////////////////////////////////////////////////////////////////////

        /**
         * Defines the HTTP parameters to be used for weather current condition requests.
         *
         * @param filename the file to retrieve, as a path relative to the content URL.
         * @param cachePolicyHeaders the cache control headers based on the call frequency and staleness policy
         * @return the HTTP call record.
         */
        @GET
        Call<CurrentConditions[]> loadCurrentConditionsArray(
                @Url
                String filename,
                @HeaderMap
                        Map<String, String> cachePolicyHeaders);

        /**
         * Defines the HTTP parameters to be used for weather current condition requests to be used when
         * we can't get fresh data from the regular service call. The only change is the
         * @Headers annotation that allows for stale responses.
         *
         * @param filename the file to retrieve, as a path relative to the content URL.
         * @return the HTTP call record.
         */
        @GET
        @Headers("Cache-Control: public, only-if-cached, max-stale")
        Call<CurrentConditions[]> getCurrentConditionsArray(
                @Url
                String filename);

        /**
         * Defines the HTTP parameters to be used for weather radar image requests
         *
         * @param filename the file to retrieve, as a path relative to the content URL.
         * @param cachePolicyHeaders the cache control headers based on the call frequency and staleness policy
         * @return the HTTP call record.
         */
        @GET
        Call<RadarImages> loadRadarImages(
                @Url
                        String filename,
                @HeaderMap
                        Map<String, String> cachePolicyHeaders);

        /**
         * Defines the HTTP parameters to be used for weather radar image requests to be used when
         * we can't get fresh data from the regular service call. The only change is the
         * @Headers annotation that allows for stale responses.
         *
         * @param filename the file to retrieve, as a path relative to the content URL.
         * @return the HTTP call record.
         */
        @GET
        @Headers("Cache-Control: public, only-if-cached, max-stale")
        Call<RadarImages> getRadarImages(
                @Url
                        String filename);

        /**
         * Defines the HTTP parameters to be used for weather forecast array requests
         *
         * @param filename the file to retrieve, as a path relative to the content URL.
         * @param cachePolicyHeaders the cache control headers based on the call frequency
         *                          and staleness policy
         * @return the HTTP call record.
         */
        @GET
        Call<HourlyForecast[]> loadHourlyForecastArray(
                @Url
                        String filename,
                @HeaderMap
                        Map<String, String> cachePolicyHeaders);

        /**
         * Defines the HTTP parameters to be used for weather forecast array requests to be used when
         * we can't get fresh data from the regular service call. The only change is the
         * @Headers annotation that allows for stale responses.
         *
         * @param filename the file to retrieve, as a path relative to the content URL.
         * @return the HTTP call record.
         */
        @GET
        @Headers("Cache-Control: public, only-if-cached, max-stale")
        Call<HourlyForecast[]> getHourlyForecastArray(
                @Url
                        String filename);

        /**Defines the HTTP parameters to be used for weather daily forecast requests.
         *
         * @param filename the file to retrieve, as a path relative to the content URL.
         * @param cachePolicyHeaders the cache control headers based on the call frequency and staleness policy
         * @return the HTTP call record.
         */
        @GET
        Call<DailyForecasts> loadDailyForecasts(
                @Url
                        String filename,
                @HeaderMap
                        Map<String, String> cachePolicyHeaders);

        /**Defines the HTTP parameters to be used for weather daily forecast requests
         * to be used when we can't get fresh data from the regular service call. The only change is the
         * @Headers annotation that allows for stale responses.
         *
         * @param filename the file to retrieve, as a path relative to the content URL.
         * @return the HTTP call record.
         */
        @GET
        @Headers("Cache-Control: public, only-if-cached, max-stale")
        Call<DailyForecasts> getDailyForecasts(
                @Url
                        String filename);

        /**
         * Defines the HTTP parameters for service to retrieve search results
         * to be used when we can't get fresh data from the regular service call. The only change is the
         * @Headers annotation that allows for stale responses.
         *
         * @param requestUrl the complete URL with search parameters included.
         * @return the HTTP call record.
         */
        @GET
        @Headers("Cache-Control: public, only-if-cached, max-stale")
        Call<Location[]> getLocationArray(
                @Url
                        String requestUrl);

        /**
         * Defines the HTTP parameters for service to retrieve search results.
         * @param requestUrl the complete URL with search parameters included.
         * @param _cachePolicyHeaders the cache control headers based on the call frequency and staleness policy
         *
         * @return the HTTP call record.
         */
        @GET
        Call<Location[]> loadLocationArray(
                @Url
                        String requestUrl,
                @HeaderMap
                        Map<String, String> _cachePolicyHeaders);

        ///////////////////////////////////////////////////////////////////////////
        // CoachesPoll
        ///////////////////////////////////////////////////////////////////////////
        /**
         * Defines the HTTP parameters to be used for coaches poll requests
         *
         * @param filename           the file to retrieve, as a path relative to the content URL.
         * @param cachePolicyHeaders the cache control headers based on the call frequency and staleness policy
         * @return the HTTP call record.
         */
        @GET
        Call<CoachesPoll> loadCoachesPoll(
                @Url
                        String filename,
                @HeaderMap
                        Map<String, String> cachePolicyHeaders);

        /**
         * Defines the HTTP parameters to be used as a backup for coaches poll requests
         *
         * @param filename           the file to retrieve, as a path relative to the content URL.
         * @return the HTTP call record.
         */
        @GET
        @Headers("Cache-Control: public, only-if-cached, max-stale")
        Call<CoachesPoll> getCoachesPoll(
                @Url
                        String filename);

        ///////////////////////////////////////////////////////////////////////////
        // Crosswords
        ///////////////////////////////////////////////////////////////////////////

        /**
         * Defines the HTTP parameters to be used for crosswords requests
         *
         * @param filename           the file to retrieve, as a path relative to the content URL.
         * @param requestHeaders     the cache control headers for the request
         * @return the HTTP call record.
         */
        @GET
        Call<CrosswordsAllGames> loadCrosswords(
                @Url
                        String filename,
                @HeaderMap
                        Map<String, String> requestHeaders);

        /**
         * Defines the HTTP parameters to be used as a backup for crosswords requests
         *
         * @param filename           the file to retrieve, as a path relative to the content URL.
         * @return the HTTP call record.
         */
        @GET
        @Headers("Cache-Control: public, only-if-cached, max-stale")
        Call<CrosswordsAllGames> getCrosswords(
                @Url
                        String filename);
    }

    // Native Scores

    /**
     * Fetch a result for native scores. stale data is acceptable if it's less than 5 minutes old, and
     * a cached reply saved to disk will be considered fresh if it's less than 5 minutes old.
     *
     * @param url               the URL for the content. No need to specify video here.
     * @param cachePolicy       the cache policy for the request.
     * @param readyListener     the signal to deliver the content from the endpoint to the caller.
     * @return the request wrapper.
     */
    public static CancelableRequest loadNativeScores(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<NativeScores> readyListener) {
        // The public entry point delegates to the Kotlin sidecar; the *Internal variant below
        // holds the Retrofit wiring.
        return UsatContentSidecarKt.loadNativeScores(url, cachePolicy, readyListener);
    }

    static CancelableRequest loadNativeScoresInternal(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<NativeScores> readyListener) {
        final Class<NativeScores> baseResultClass = NativeScores.class;
        // getRequestHeaders is always passed 0 in this class, so the caller's policy alone decides
        // the cache headers.
        final Call<NativeScores> service = getUsatContentService().loadNativeScores(url, cachePolicy.getRequestHeaders(0));
        // The cache-only backup is always built here, whatever the policy, unlike loadLeagues,
        // which builds it only when staleReadOnError() is true.
        final Call<NativeScores> backupService = getUsatContentService().getNativeScores(url);

        // 300 * 1000L is 300,000 ms, which is 5 minutes. The L suffix keeps the arithmetic in
        // long.
        return new CachingRetrofitRequest.BasicBuilder<>(url,baseResultClass, service).
                withCaching(cachePolicy, 300 * 1000L, backupService)
                .withListener(readyListener)
                .build()
                .submit();
    }

    // Leagues

    /**
     * Fetch a result for leagues. stale data is acceptable if it's less than 10 minutes old, and
     * a cached reply saved to disk will be considered fresh if it's less than 10 minutes old.
     *
     * @param url               the URL for the content. No need to specify video here.
     * @param cachePolicy       the cache policy for the request.
     * @param readyListener     the signal to deliver the content from the endpoint to the caller.
     * @return the request wrapper.
     */
    public static CancelableRequest loadLeagues(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<Leagues> readyListener) {

        return UsatContentSidecarKt.loadLeagues(url, cachePolicy, readyListener);
    }

    static CancelableRequest loadLeaguesInternal(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<Leagues> readyListener) {
        final Call<Leagues> service = getUsatContentService().loadLeagues(url, cachePolicy.getRequestHeaders(0));
        // No backup call is made unless the policy allows a stale read on error, so a null backup
        // means a failure reaches the listener.
        final Call<Leagues> staleBackup = cachePolicy.staleReadOnError() ?  getUsatContentService().getLeagues(url) :
                null;

        // 600 * 1000L is 600,000 ms, which is 10 minutes.
        return new CachingRetrofitRequest.BasicBuilder<>(url, Leagues.class, service).
                withCaching(cachePolicy, 600 * 1000L, staleBackup)
                .withListener(readyListener)
                .build()
                .submit();
    }

    // League Favorites

    /**
     * Fetch a result for league favorites. stale data is acceptable if it's less than 29 minutes old, and
     * a cached reply saved to disk will be considered fresh if it's less than 29 minutes old.
     *
     * @param url               the URL for the content. No need to specify video here.
     * @param cachePolicy       the cache policy for the request.
     * @param readyListener     the signal to deliver the content from the endpoint to the caller.
     * @return the request wrapper.
     */
    public static CancelableRequest loadLeagueFavorites(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<LeagueFavorites> readyListener) {
        return UsatContentSidecarKt.loadLeagueFavorites(url, cachePolicy, readyListener);
    }

    static CancelableRequest loadLeagueFavoritesInternal(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<LeagueFavorites> readyListener) {
        final Call<LeagueFavorites> service = getUsatContentService().loadLeagueFavorites(url, cachePolicy.getRequestHeaders(0));
        final Call<LeagueFavorites> staleBackup = cachePolicy.staleReadOnError()?  getUsatContentService().getLeagueFavorites(url) :
                null;

        // 29 * 60 * 1000L is 1,740,000 ms, which is 29 minutes.
        return new CachingRetrofitRequest.BasicBuilder<>(url,LeagueFavorites.class, service).
                withCaching(cachePolicy, 29 * 60 * 1000L, staleBackup)
                .withListener(readyListener)
                .build()
                .submit();
    }

    // Team Tag

    /**
     * Fetch a result for team tag. stale data is acceptable if it's less than 29 minutes old, and
     * a cached reply saved to disk will be considered fresh if it's less than 29 minutes old.
     *
     * @param url               the URL for the content. No need to specify video here.
     * @param cachePolicy       the cache policy for the request.
     * @param readyListener     the signal to deliver the content from the endpoint to the caller.
     * @return the request wrapper.
     */
    public static CancelableRequest loadTeamTag(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<TopicTag> readyListener) {
        return UsatContentSidecarKt.loadTeamTag(url, cachePolicy, readyListener);
    }

    static CancelableRequest loadTeamTagInternal(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<TopicTag> readyListener) {
        final Call<TopicTag> service = getUsatContentService().loadTeamTag(url, cachePolicy.getRequestHeaders(0));
        // As with leagues, the stale fallback exists only when the policy allows a stale read on
        // error.
        final Call<TopicTag> backupService = cachePolicy.staleReadOnError()?  getUsatContentService().getTeamTag(url) :
                null;

        return new CachingRetrofitRequest.BasicBuilder<>(url, TopicTag.class, service).
                withCaching(cachePolicy, 29 * 60 * 1000L, backupService)
                .withListener(readyListener)
                .build()
                .submit();
    }


    // Weather

    /**
     * Fetch a result for weather current conditions, stale data is acceptable if it's less than 5 minutes old, and
     * a cached reply saved to disk will be considered fresh if it's less than 5 minutes old. TODO: parameterize
     *
     * @param url               the URL for the content. No need to specify video here.
     * @param cachePolicy       the cache policy for the request.
     * @param readyListener     the signal to deliver the content from the endpoint to the caller.
     * @return the request wrapper.
     */
    public static CancelableRequest loadWeatherCurrentConditions(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<CurrentConditions[]> readyListener) {
        return UsatContentSidecarKt.loadWeatherCurrentConditions(url, cachePolicy, readyListener);
    }

    /**
     * Weather requests always attach the cache-only backup, whatever the cachePolicy says about
     * stale reads.
     */
    static CancelableRequest loadWeatherCurrentConditionsInternal(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<CurrentConditions[]> readyListener) {
        final Class<CurrentConditions[]>  baseResultClass = CurrentConditions[].class;
        final Call<CurrentConditions[]> service = getUsatContentService().loadCurrentConditionsArray(url, cachePolicy.getRequestHeaders(0));
        final Call<CurrentConditions[]> backupService = getUsatContentService().getCurrentConditionsArray(url);

        return new CachingRetrofitRequest.BasicBuilder<>(url, baseResultClass, service).
                withCaching(cachePolicy, 300 * 1000L, backupService)
                .withListener(readyListener)
                .build()
                .submit();
    }

    /**
     * Synchronously fetches stale or empty data, rather than re-requesting remote results.
     *
     * @param url the URL for the content. No need to specify video here.
     * @return the current conditions or null if none are available
     */
    public static CurrentConditions[] getWeatherCurrentConditions(final String url) {
        // The only-if-cached call lets getCachedObject read a cached copy without going to the
        // network; this runs on the caller's thread.
        Call<CurrentConditions[]> asyncHeadlinesCall = getUsatContentService().getCurrentConditionsArray(url);
        CurrentConditions[] results = ContentRetriever.getCachedObject(url,
                CurrentConditions[].class,
                asyncHeadlinesCall);
        return results;
    }

    /**
     * Fetch a result for weather radar images, stale data is acceptable if it's less than 5 minutes old, and
     * a cached reply saved to disk will be considered fresh if it's less than 5 minutes old. TODO: parameterize
     *
     * @param url               the URL for the content. No need to specify video here.
     * @param cachePolicy       the cache policy for the request.
     * @param readyListener     the signal to deliver the content from the endpoint to the caller.
     * @return the request wrapper.
     */
    public static CancelableRequest loadWeatherRadarImages(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<RadarImages> readyListener) {
        return UsatContentSidecarKt.loadWeatherRadarImages(url, cachePolicy, readyListener);
    }

    static CancelableRequest loadWeatherRadarImagesInternal(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<RadarImages> readyListener) {
        final Class<RadarImages>  baseResultClass = RadarImages.class;
        final Call<RadarImages> service = getUsatContentService().loadRadarImages(url, cachePolicy.getRequestHeaders(0));
        final Call<RadarImages> backupService = getUsatContentService().getRadarImages(url);

        return new CachingRetrofitRequest.BasicBuilder<>(url, baseResultClass, service).
                withCaching(cachePolicy, 300 * 1000L, backupService)
                .withListener(readyListener)
                .build()
                .submit();
    }

    /**
     * Synchronously loads from disk any cached weather radar images, whether stale or not.
     *
     * @param url              the URL for the content. No need to specify overview or video articles.
     */
    public static RadarImages getWeatherRadarImages(String url) {
        // Returns whatever is cached for url, stale or not, and no fresh request is made.
        Call<RadarImages> asyncRadarImagesCall = getUsatContentService().getRadarImages(url);
        RadarImages results = ContentRetriever.getCachedObject(url,
                RadarImages.class,
                asyncRadarImagesCall);
        return results;
    }

    /**
     * Fetch a result for weather hourly forecasts, stale data is acceptable if it's less than 5 minutes old, and
     * a cached reply saved to disk will be considered fresh if it's less than 5 minutes old. TODO: parameterize
     *
     * @param url               the URL for the content. No need to specify video here.
     * @param cachePolicy       the cache policy for the request.
     * @param readyListener     the signal to deliver the content from the endpoint to the caller.
     * @return the request wrapper.
     */
    public static CancelableRequest loadWeatherHourlyForecasts(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<HourlyForecast[]> readyListener) {
        return UsatContentSidecarKt.loadWeatherHourlyForecasts(url, cachePolicy, readyListener);
    }

    static CancelableRequest loadWeatherHourlyForecastsInternal(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<HourlyForecast[]> readyListener) {
        final Class<HourlyForecast[]>  baseResultClass = HourlyForecast[].class;
        final Call<HourlyForecast[]> service = getUsatContentService().loadHourlyForecastArray(url, cachePolicy.getRequestHeaders(0));
        final Call<HourlyForecast[]> backupService = getUsatContentService().getHourlyForecastArray(url);

        return new CachingRetrofitRequest.BasicBuilder<>(url, baseResultClass, service).
                withCaching(cachePolicy, 300 * 1000L, backupService)
                .withListener(readyListener)
                .build()
                .submit();
    }

    /**
     * Synchronously fetches stale or empty data, rather than re-requesting remote results.
     *
     * @param url the URL for the content. No need to specify video here.
     * @return the hourly forecasts or null if none are available
     */
    public static HourlyForecast[] getWeatherHourlyForecasts(final String url) {
        // Same cache-only read as the other synchronous weather getters; the result is null when
        // nothing is cached, per the javadoc.
        Call<HourlyForecast[]> asyncWeatherHourlyForecastsCall = getUsatContentService().getHourlyForecastArray(url);
        HourlyForecast[] results = ContentRetriever.getCachedObject(url,
                HourlyForecast[].class,
                asyncWeatherHourlyForecastsCall);
        return results;
    }

    /**
     * Fetch a result for weather daily forecasts, stale data is acceptable if it's less than 5 minutes old, and
     * a cached reply saved to disk will be considered fresh if it's less than 5 minutes old. TODO: parameterize
     *
     * @param url               the URL for the content. No need to specify video here.
     * @param cachePolicy       the cache policy for the request.
     * @param readyListener     the signal to deliver the content from the endpoint to the caller.
     * @return the request wrapper.
     */
    public static CancelableRequest loadWeatherDailyForecasts(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<DailyForecasts> readyListener) {
        return UsatContentSidecarKt.loadWeatherDailyForecasts(url, cachePolicy, readyListener);
    }

    static CancelableRequest loadWeatherDailyForecastsInternal(
            final String url,
            CachePolicy cachePolicy,
            ContentRetrievalListener<DailyForecasts> readyListener) {
        final Class<DailyForecasts>  baseResultClass = DailyForecasts.class;
        final Call<DailyForecasts> service = getUsatContentService().loadDailyForecasts(url, cachePolicy.getRequestHeaders(0));
        final Call<DailyForecasts> backupService = getUsatContentService().getDailyForecasts(url);

        return new CachingRetrofitRequest.BasicBuilder<>(url, baseResultClass, service).
                withCaching(cachePolicy, 300 * 1000L, backupService)
                .withListener(readyListener)
                .build()
                .submit();
    }

    /**
     * Synchronously fetches stale or empty data, rather than re-requesting remote results.
     *
     * @param url the URL for the content. No need to specify video here.
     * @return the daily forecasts or null if none are available
     */
    public static DailyForecasts getWeatherDailyForecasts(final String url) {
        // Cache-only lookup for daily forecasts, keyed by the same url the async load uses.
        Call<DailyForecasts> asyncWeatherDailyForecastsCall = getUsatContentService().getDailyForecasts(url);
        DailyForecasts results = ContentRetriever.getCachedObject(url,
                DailyForecasts.class,
                asyncWeatherDailyForecastsCall);
        return results;
    }

    /**
     * Get the search results, with an uncached request.
     *
     * @param requestUrl    the URL for the content. No need to specify video here.
     * @param readyListener the signal to deliver the content from the endpoint to the caller.
     * @return the request wrapper.
     */
    public static CancelableRequest loadWeatherSearchResults(
            String requestUrl,
            ContentRetrievalListener<Location[]> readyListener) {
        return UsatContentSidecarKt.loadWeatherSearchResults(requestUrl, readyListener);

    }

    /**
     * Search results always use the UNCACHED policy and have no backup call, so a failed request
     * cannot fall back to stale results.
     */
    static CancelableRequest loadWeatherSearchResultsInternal(
            String requestUrl,
            ContentRetrievalListener<Location[]> readyListener) {
        final Class<Location[]> baseResultClass = Location[].class;
        // The request headers come from UNCACHED, whatever the caller wants, because this method
        // takes no policy.
        final Call<Location[]> service = getUsatContentService().loadLocationArray(requestUrl, ContentRetriever.CachePolicy.UNCACHED.getRequestHeaders(0));
        // The 5-minute window (5 * 60 * 1000L = 300,000 ms) is passed alongside UNCACHED; how it
        // combines with that policy is left to CachingRetrofitRequest.
        return new CachingRetrofitRequest.BasicBuilder<>(requestUrl, baseResultClass, service).
                withCaching(ContentRetriever.CachePolicy.UNCACHED, 5 * 60 * 1000L)
                .withListener(readyListener)
                .build()
                .submit();
    }

    // CoachesPoll

    /**
     * Fetch a result for the coaches poll with a strict freshness policy. A cached reply saved to disk
     * will be considered fresh if it's less than 5 minutes old.
     *
     * @param url               the URL for the content. No need to specify video here.
     * @param readyListener     the signal to deliver the content from the endpoint to the caller.
     * @return the request wrapper.
     */
    public static CancelableRequest loadCoachesPoll(
            final String url,
            ContentRetrievalListener<CoachesPoll> readyListener) {
        return UsatContentSidecarKt.loadCoachesPoll(url, readyListener);
    }

    /**
     * The coaches poll ignores any caller policy: it always uses STRICT_FRESHNESS with a 5-minute
     * window.
     */
    static CancelableRequest loadCoachesPollInternal(
            final String url,
            ContentRetrievalListener<CoachesPoll> readyListener) {
        // STRICT_FRESHNESS headers are still paired with a cache-only backup call, which is handed
        // to the caching builder.
        final Call<CoachesPoll> service = getUsatContentService().loadCoachesPoll(url, CachePolicy.STRICT_FRESHNESS.getRequestHeaders(0));
        final Call<CoachesPoll> backupService = getUsatContentService().getCoachesPoll(url);

        return new CachingRetrofitRequest.BasicBuilder<>(url, CoachesPoll.class, service).
                withCaching(CachePolicy.STRICT_FRESHNESS, 300 * 1000L, backupService)
                .withListener(readyListener)
                .build()
                .submit();
    }

    // Crosswords

    /**
     * Fetch a result for crosswords. stale data is acceptable if it's less than 24 hours old, and
     * a cached reply saved to disk will be considered fresh if it's less than 24 hours old.
     *
     * @param url the URL for the content. No need to specify video here.
     * @param readyListener the signal to deliver the content from the endpoint to the caller.
     * @return the request wrapper.
     */
    public static CancelableRequest loadCrosswords(
            final String url,
            ContentRetrievalListener<CrosswordsAllGames> readyListener) {

        return UsatContentSidecarKt.loadCrosswords(url, readyListener);
    }

    /**
     * Crosswords are fixed to PREFER_FRESH; callers cannot choose another policy.
     */
    static CancelableRequest loadCrosswordsInternal(
            final String url,
            ContentRetrievalListener<CrosswordsAllGames> readyListener) {
        final Call<CrosswordsAllGames> service = getUsatContentService().loadCrosswords(url, ContentRetriever.CachePolicy.PREFER_FRESH.getRequestHeaders(0));
        // getCrosswords sends only-if-cached with max-stale, so this backup reads the HTTP cache
        // only.
        final Call<CrosswordsAllGames> staleBackup = getUsatContentService().getCrosswords(url);

        // 24 * 60 * 60 * 1000L is 86,400,000 ms, which is one day. The L suffix keeps the product
        // in long, though it would also fit in an int.
        return new CachingRetrofitRequest.BasicBuilder<>(url, CrosswordsAllGames.class, service).
                withCaching(ContentRetriever.CachePolicy.PREFER_FRESH, 24 * 60 * 60 * 1000L, staleBackup)
                .withListener(readyListener)
                .build()
                .submit();
    }
}
