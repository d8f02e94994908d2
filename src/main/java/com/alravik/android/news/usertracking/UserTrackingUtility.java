/*
 * Declares the recording calls for user-behavior statistics, each taking a Realm, a closeRealm
 * flag and a listener for the outcome. The calls fall into scroll-depth buckets, session-length
 * buckets, video-completion buckets and single events. Only trackOverallTimeInApp also takes a
 * duration to add. The listener is given the written TrackingEntry on success, or a bare onError
 * with no detail.
 */
package com.alravik.android.news.usertracking;

import io.realm.Realm;

public interface UserTrackingUtility {

    /**
     * Reports the result of one write. onTrackingEntryWritten receives the resulting entry, while
     * onError carries no cause, so callers can only tell that the write did not succeed.
     */
    interface TrackingEntryWriteListener {
        void onTrackingEntryWritten(TrackingEntry trackingEntry);
        void onError();
    }

    // 10%, 20%, ..., 100%

    void trackScrollUpTp10Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    /**
     * Each scroll bucket has its own method with the same parameters, so adding a bucket means a
     * new method here and an override in every implementation.
     */
    void trackScrollUpTp20Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackScrollUpTp30Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackScrollUpTp40Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackScrollUpTp50Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackScrollUpTp60Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackScrollUpTp70Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackScrollUpTp80Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackScrollUpTp90Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackScrollUpTp100Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    // 10sec, 30sec, 60sec, 180sec, 600sec, Infinity

    void trackSessionTimeUpTo10Seconds(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    /**
     * The session-length buckets end with an open-ended method, trackSessionTimeUpToInfinity,
     * which comes after the 600-second bound.
     */
    void trackSessionTimeUpTo30Seconds(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackSessionTimeUpTo60Seconds(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackSessionTimeUpTo180Seconds(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackSessionTimeUpTo600Seconds(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackSessionTimeUpToInfinity(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    // 25%, 50%, 75%, 100%

    void trackVideoCompletionUpTo25Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    /**
     * The video-completion methods follow the same one-method-per-bucket pattern, in quarter
     * steps.
     */
    void trackVideoCompletionUpTo50Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackVideoCompletionUpTo75Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackVideoCompletionUpTo100Percent(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    // events

    void trackGalleryCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    /**
     * The event methods below take no amount, so each call records one occurrence of the event.
     */
    void trackGallerySwipesCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackArticleCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackSessionCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    /**
     * This is the only method with an extra argument. additionalTimeAccumulated is an amount to
     * add to a running total, not a count step, and its unit is neither fixed nor checked here.
     */
    void trackOverallTimeInApp(Realm realm, boolean closeRealm, long additionalTimeAccumulated, TrackingEntryWriteListener listener);

    void trackOfflineCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackBookmarkingCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackNightModeCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackSettingsCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    /**
     * trackTextSize lacks the Count suffix the neighboring event methods have, but its signature
     * matches theirs.
     */
    void trackTextSize(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackLocalMarketSelectionCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackBreakingNewsNotificationsCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackNewsNotificationsCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    /**
     * The notification methods share one signature and differ only by topic, so each topic is
     * counted through its own method.
     */
    void trackSportsNotificationsCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackLifeNotificationsCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackMoneyNotificationsCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);

    void trackTechNotificationsCount(Realm realm, boolean closeRealm, TrackingEntryWriteListener listener);
}
