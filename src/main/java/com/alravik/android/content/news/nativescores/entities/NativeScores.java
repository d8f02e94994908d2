package com.alravik.android.content.news.nativescores.entities;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.alravik.android.content.news.nativescores.impl.NativeScoresFeed;

import java.io.Serializable;
import java.util.List;

/**
 * Jackson deserialises this interface as NativeScoresFeed.
 */
@JsonDeserialize(as = NativeScoresFeed.class)
public interface NativeScores extends Serializable {
    /**
     * Daily and Weekly match the wire values "daily" and "weekly"; anything else maps to Unknown.
     */
    public static enum Type { Unknown, Daily, Weekly };

    /**
     * @return One of the enumerated Type values;
     * defaults to Type.Unknown if no match is found
     */
    Type getSportsType();

    /**
     * @return The header to be used on the scores view,
     * e.g. "NFL Preseason Week 3" or "February 10, 2016"
     */
    String getDisplay();

    /**
     * For lists of dates, contains the endpoint at which
     * the previous date bucket may be accessed.
     * @return The endpoint at which the previous list data is located.
     */
    List<? extends NativeDate> getPrevious();

    /**
     * For lists of dates,
     * contains the endpoint at which
     * the next date bucket may be accessed.
     * @return The endpoint at which the next list data is located.
     */
    List<? extends NativeDate> getNext();

    /**
     * @return The collection of filters for this score feed.
     */
    NativeFilters getFilters();

    /**
     * For lists of dates, this is where the event data is located
     * @return List of event date buckets
     */
    List<? extends NativeEventDates> getEventDates();
}
