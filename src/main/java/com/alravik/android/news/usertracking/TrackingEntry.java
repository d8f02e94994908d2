/*
 * Holds one stored usage statistic as a Realm object with a string id, an integer count, a
 * last-updated timestamp and an accumulated time total. The static update method adds changes to
 * an existing entry in place. The static clone method copies all four fields into a new instance
 * made with new, which Realm does not manage.
 */
package com.alravik.android.news.usertracking;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

@RealmClass
public class TrackingEntry implements RealmModel {

    /**
     * The id is the primary key, so each id string can identify at most one stored entry.
     */
    @PrimaryKey
    String id;

    int counter;

    long timeLastUpdated;

    long timeAccumulated;

    /**
     * Realm needs a public no-argument constructor to build instances when it reads them; the
     * fields then hold the Java defaults of null and zero.
     */
    public TrackingEntry() {
    }

    public TrackingEntry(String id) {
        this.id = id;
        this.counter = 0;
        this.timeLastUpdated = 0;
        this.timeAccumulated = 0;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCounter() {
        return this.counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public long getTimeLastUpdated() {
        return timeLastUpdated;
    }

    public void setTimeLastUpdated(long timeLastUpdated) {
        this.timeLastUpdated = timeLastUpdated;
    }

    public long getTimeAccumulated() {
        return timeAccumulated;
    }

    public void setTimeAccumulated(long timeAccumulated) {
        this.timeAccumulated = timeAccumulated;
    }

    /**
     * The count and the accumulated time grow by the given amounts, but the timestamp is replaced
     * rather than added to. For example, count 3 and total 500 updated with (1, t, 200) become 4
     * and 700, with the timestamp set to t. The same object is changed and returned, so for a
     * managed entry the call must run inside a Realm write transaction. The int count wraps on
     * overflow.
     */
    public static TrackingEntry update(TrackingEntry entry, int counter, long timeLastUpdated, long additionalTimeAccumulated) {
        int newCounterValue = entry.getCounter() + counter;
        long newTimeAccumulatedValue = entry.getTimeAccumulated() + additionalTimeAccumulated;
        entry.setCounter(newCounterValue);
        entry.setTimeLastUpdated(timeLastUpdated);
        entry.setTimeAccumulated(newTimeAccumulatedValue);
        return entry;
    }

    /**
     * Copies field by field through the getters, so the result does not depend on the source
     * object after this returns.
     */
    public static TrackingEntry clone(TrackingEntry trackingEntry) {
        TrackingEntry newTrackingEntry = new TrackingEntry();
        newTrackingEntry.setId(trackingEntry.getId());
        newTrackingEntry.setCounter(trackingEntry.getCounter());
        newTrackingEntry.setTimeLastUpdated(trackingEntry.getTimeLastUpdated());
        newTrackingEntry.setTimeAccumulated(trackingEntry.getTimeAccumulated());
        return newTrackingEntry;
    }
}
