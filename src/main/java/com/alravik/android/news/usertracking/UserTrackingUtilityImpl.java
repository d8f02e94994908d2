/*
 * Maps each tracking call to one fixed string key and passes it, along with the caller's Realm,
 * closeRealm flag and listener, to a static RealmDb method. The class keeps no state of its own.
 * incrementCounterByKey serves the scroll, session-length, video, gallery, article and session
 * calls. incrementAccumulatedTime serves the overall time in app, and
 * incrementCounterAndLastUpdated serves the offline, bookmarking, night mode, settings, text size,
 * local market and notification events. Apart from which method is called, the key string is the
 * only argument that varies between methods.
 */
package com.alravik.android.news.usertracking;

import io.realm.Realm;

public class UserTrackingUtilityImpl implements UserTrackingUtility {

    /**
     * Gallery counting sends only a key, so the amount added per call is decided inside RealmDb.
     */
    @Override
    public void trackGalleryCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "galleryCount", listener);
    }

    @Override
    public void trackGallerySwipesCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "gallerySwipesCount", listener);
    }

    /**
     * The article count uses the same counter-only path as the gallery counts.
     */
    @Override
    public void trackArticleCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "articleCount", listener);
    }

    /**
     * The method name is singular but the key is "sessionsCount". The key must keep its exact
     * spelling, since the string is what is passed.
     */
    @Override
    public void trackSessionCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "sessionsCount", listener);
    }

    /**
     * This is the only call that routes to incrementAccumulatedTime, and it passes the caller's
     * additionalTimeAccumulated through unchanged.
     */
    @Override
    public void trackOverallTimeInApp(Realm realm, boolean closeRealm, long additionalTimeAccumulated, TrackingEntryWriteListener listener) {
        RealmDb.incrementAccumulatedTime(realm, closeRealm, "overallTimeInApp", additionalTimeAccumulated, listener);
    }

    /**
     * The method names keep "Tp" because they override the interface, while the keys spell "UpTo".
     * The two spellings are independent, and neither can be changed without updating the other
     * side that uses it.
     */
    @Override
    public void trackScrollUpTp10Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "pageScrollUpTo10Percent", listener);
    }

    @Override
    public void trackScrollUpTp20Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "pageScrollUpTo20Percent", listener);
    }

    @Override
    public void trackScrollUpTp30Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "pageScrollUpTo30Percent", listener);
    }

    @Override
    public void trackScrollUpTp40Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "pageScrollUpTo40Percent", listener);
    }

    @Override
    public void trackScrollUpTp50Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "pageScrollUpTo50Percent", listener);
    }

    /**
     * Each scroll method sends its own percent key through the same counter-only path.
     */
    @Override
    public void trackScrollUpTp60Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "pageScrollUpTo60Percent", listener);
    }

    @Override
    public void trackScrollUpTp70Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "pageScrollUpTo70Percent", listener);
    }

    @Override
    public void trackScrollUpTp80Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "pageScrollUpTo80Percent", listener);
    }

    @Override
    public void trackScrollUpTp90Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "pageScrollUpTo90Percent", listener);
    }

    @Override
    public void trackScrollUpTp100Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "pageScrollUpTo100Percent", listener);
    }

    /**
     * The session-length buckets also use the counter-only path, one key per bound.
     */
    @Override
    public void trackSessionTimeUpTo10Seconds(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "sessionTimeUpTo10Seconds", listener);
    }

    @Override
    public void trackSessionTimeUpTo30Seconds(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "sessionTimeUpTo30Seconds", listener);
    }

    @Override
    public void trackSessionTimeUpTo60Seconds(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "sessionTimeUpTo60Seconds", listener);
    }

    @Override
    public void trackSessionTimeUpTo180Seconds(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "sessionTimeUpTo180Seconds", listener);
    }

    @Override
    public void trackSessionTimeUpTo600Seconds(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "sessionTimeUpTo600Seconds", listener);
    }

    /**
     * This key is "sessionTimeInfinity", without the "UpTo" that the other session keys carry, so
     * it cannot be built from the method name by pattern.
     */
    @Override
    public void trackSessionTimeUpToInfinity(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "sessionTimeInfinity", listener);
    }

    /**
     * The video-completion buckets use the counter-only path as well, with one key per quarter.
     */
    @Override
    public void trackVideoCompletionUpTo25Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "videoCompletionUpTo25Percent", listener);
    }

    @Override
    public void trackVideoCompletionUpTo50Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "videoCompletionUpTo50Percent", listener);
    }

    @Override
    public void trackVideoCompletionUpTo75Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "videoCompletionUpTo75Percent", listener);
    }

    @Override
    public void trackVideoCompletionUpTo100Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterByKey(realm, closeRealm, "videoCompletionUpTo100Percent", listener);
    }

    /**
     * From here on, every method calls incrementCounterAndLastUpdated instead, so these events go
     * through a different RealmDb operation than the bucket counters above.
     */
    @Override
    public void trackOfflineCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterAndLastUpdated(realm, closeRealm, "offlineCount", listener);
    }

    @Override
    public void trackBookmarkingCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterAndLastUpdated(realm, closeRealm, "bookmarkingCount", listener);
    }

    /**
     * The night mode toggle count uses the same path as the other event counts.
     */
    @Override
    public void trackNightModeCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterAndLastUpdated(realm, closeRealm, "nightModeCount", listener);
    }

    @Override
    public void trackSettingsCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterAndLastUpdated(realm, closeRealm, "settingsCount", listener);
    }

    /**
     * The method is trackTextSize but the key is "textSizeCount", so the key name follows the
     * other event keys rather than the method name.
     */
    @Override
    public void trackTextSize(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterAndLastUpdated(realm, closeRealm, "textSizeCount", listener);
    }

    @Override
    public void trackLocalMarketSelectionCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterAndLastUpdated(realm, closeRealm, "localMarketSelectionCount", listener);
    }

    /**
     * Each notification topic gets its own key, so counts for different topics are passed
     * separately.
     */
    @Override
    public void trackBreakingNewsNotificationsCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterAndLastUpdated(realm, closeRealm, "breakingNewsNotificationsCount", listener);
    }

    @Override
    public void trackNewsNotificationsCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterAndLastUpdated(realm, closeRealm, "newsNotificationsCount", listener);
    }

    /**
     * The sports, life, money and tech topics follow the same pattern as the breaking news and
     * news keys.
     */
    @Override
    public void trackSportsNotificationsCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterAndLastUpdated(realm, closeRealm, "sportsNotificationsCount", listener);
    }

    @Override
    public void trackLifeNotificationsCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterAndLastUpdated(realm, closeRealm, "lifeNotificationsCount", listener);
    }

    @Override
    public void trackMoneyNotificationsCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterAndLastUpdated(realm, closeRealm, "moneyNotificationsCount", listener);
    }

    /**
     * This is the last notification topic, and it uses the same incrementCounterAndLastUpdated
     * path as the rest.
     */
    @Override
    public void trackTechNotificationsCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener) {
        RealmDb.incrementCounterAndLastUpdated(realm, closeRealm, "techNotificationsCount", listener);
    }
}
