/*
 * Provides one entry point per sports, weather, poll and crossword feed. Each passes its
 * UsatContent internal loader to maybeAddCancelableMainThreadRequest as a deferred lambda, along
 * with ContentRetriever.retrofitInitializer and the current ContentRetriever.lastRequest. The
 * returned CancelableRequest goes back to the caller and also replaces
 * ContentRetriever.lastRequest, so every call both reads and overwrites that one shared field. The
 * order of calls therefore decides which earlier request each new one is handed. The url, caching
 * and listener arguments are captured by the lambda and reach the loader only when the helper
 * invokes it.
 */
package com.alravik.android.content.news

import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.coachespoll.entities.CoachesPoll
import com.alravik.android.content.news.crosswords.entities.CrosswordsAllGames
import com.alravik.android.content.news.nativescores.entities.LeagueFavorites
import com.alravik.android.content.news.nativescores.entities.Leagues
import com.alravik.android.content.news.nativescores.entities.NativeScores
import com.alravik.android.content.news.nativescores.entities.TopicTag
import com.alravik.android.content.news.weather.entities.CurrentConditions
import com.alravik.android.content.news.weather.entities.DailyForecasts
import com.alravik.android.content.news.weather.entities.HourlyForecast
import com.alravik.android.content.news.weather.entities.Location
import com.alravik.android.content.news.weather.entities.RadarImages
import com.alravik.android.utils.CancelableFutureTask
import com.alravik.android.utils.maybeAddCancelableMainThreadRequest

/**
 * The listener is forwarded unchanged, including null, so whatever a null listener means is
 * decided by loadNativeScoresInternal, not here.
 */
fun loadNativeScores(url: String,
                     caching: ContentRetriever.CachePolicy,
                     listener: ContentRetrievalListener<NativeScores>?): CancelableRequest = maybeAddCancelableMainThreadRequest(
    ContentRetriever.retrofitInitializer,
    ContentRetriever.lastRequest,
    { UsatContent.loadNativeScoresInternal(url, caching, listener) }).also {
    // Because of the safe cast, a returned request that is not a CancelableFutureTask sets
    // lastRequest to null rather than keeping the older task, so the next loader call is given
    // null.
    ContentRetriever.lastRequest = it as? CancelableFutureTask
}

fun loadLeagues(url: String,
                caching: ContentRetriever.CachePolicy,
                listener: ContentRetrievalListener<Leagues>?): CancelableRequest = maybeAddCancelableMainThreadRequest(
    ContentRetriever.retrofitInitializer,
    ContentRetriever.lastRequest,
    { UsatContent.loadLeaguesInternal(url, caching, listener) }).also {
    // This is the same read-then-replace of lastRequest as in loadNativeScores. The caller's
    // returned request stays its own handle, while lastRequest remembers only the most recent
    // request from any of these functions.
    ContentRetriever.lastRequest = it as? CancelableFutureTask
}

fun loadLeagueFavorites(url: String,
                        caching: ContentRetriever.CachePolicy,
                        listener: ContentRetrievalListener<LeagueFavorites>?): CancelableRequest = maybeAddCancelableMainThreadRequest(
    ContentRetriever.retrofitInitializer,
    ContentRetriever.lastRequest,
    { UsatContent.loadLeagueFavoritesInternal(url, caching, listener) }).also {
    ContentRetriever.lastRequest = it as? CancelableFutureTask
}

fun loadTeamTag(url: String,
                caching: ContentRetriever.CachePolicy,
                listener: ContentRetrievalListener<TopicTag>?): CancelableRequest = maybeAddCancelableMainThreadRequest(
    ContentRetriever.retrofitInitializer,
    ContentRetriever.lastRequest,
    { UsatContent.loadTeamTagInternal(url, caching, listener) }).also {
    ContentRetriever.lastRequest = it as? CancelableFutureTask
}

/**
 * The listener is typed for an Array of CurrentConditions rather than a single object; the hourly
 * forecast and location search loaders below follow the same array shape.
 */
fun loadWeatherCurrentConditions(url: String,
                                 caching: ContentRetriever.CachePolicy,
                                 listener: ContentRetrievalListener<Array<CurrentConditions>>?): CancelableRequest = maybeAddCancelableMainThreadRequest(
    ContentRetriever.retrofitInitializer,
    ContentRetriever.lastRequest,
    { UsatContent.loadWeatherCurrentConditionsInternal(url, caching, listener) }).also {
    ContentRetriever.lastRequest = it as? CancelableFutureTask
}

fun loadWeatherRadarImages(url: String,
                           caching: ContentRetriever.CachePolicy,
                           listener: ContentRetrievalListener<RadarImages>?): CancelableRequest = maybeAddCancelableMainThreadRequest(
    ContentRetriever.retrofitInitializer,
    ContentRetriever.lastRequest,
    { UsatContent.loadWeatherRadarImagesInternal(url, caching, listener) }).also {
    ContentRetriever.lastRequest = it as? CancelableFutureTask
}

fun loadWeatherHourlyForecasts(url: String,
                               caching: ContentRetriever.CachePolicy,
                               listener: ContentRetrievalListener<Array<HourlyForecast>>?): CancelableRequest = maybeAddCancelableMainThreadRequest(
    ContentRetriever.retrofitInitializer,
    ContentRetriever.lastRequest,
    { UsatContent.loadWeatherHourlyForecastsInternal(url, caching, listener) }).also {
    ContentRetriever.lastRequest = it as? CancelableFutureTask
}

fun loadWeatherDailyForecasts(url: String,
                              caching: ContentRetriever.CachePolicy,
                              listener: ContentRetrievalListener<DailyForecasts>?): CancelableRequest = maybeAddCancelableMainThreadRequest(
    ContentRetriever.retrofitInitializer,
    ContentRetriever.lastRequest,
    { UsatContent.loadWeatherDailyForecastsInternal(url, caching, listener) }).also {
    ContentRetriever.lastRequest = it as? CancelableFutureTask
}

/**
 * Unlike the loaders above, this one and the coaches poll and crossword loaders take no
 * CachePolicy and forward none, so any caching behaviour is left to the internal loader.
 */
fun loadWeatherSearchResults(url: String,
                             listener: ContentRetrievalListener<Array<Location>>?): CancelableRequest = maybeAddCancelableMainThreadRequest(
    ContentRetriever.retrofitInitializer,
    ContentRetriever.lastRequest,
    { UsatContent.loadWeatherSearchResultsInternal(url, listener) }).also {
    ContentRetriever.lastRequest = it as? CancelableFutureTask
}

fun loadCoachesPoll(url: String,
                    listener: ContentRetrievalListener<CoachesPoll>?): CancelableRequest = maybeAddCancelableMainThreadRequest(
    ContentRetriever.retrofitInitializer,
    ContentRetriever.lastRequest,
    { UsatContent.loadCoachesPollInternal(url, listener) }).also {
    ContentRetriever.lastRequest = it as? CancelableFutureTask
}

fun loadCrosswords(url: String,
                   listener: ContentRetrievalListener<CrosswordsAllGames>?): CancelableRequest =
    maybeAddCancelableMainThreadRequest(ContentRetriever.retrofitInitializer,
        ContentRetriever.lastRequest,
        { UsatContent.loadCrosswordsInternal(url, listener) }).also {
        // The crossword request becomes lastRequest like every other, so whichever of these
        // functions runs next is handed it as the previous request.
        ContentRetriever.lastRequest = it as? CancelableFutureTask
    }
