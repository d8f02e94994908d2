/*
 * Groups the events that fall under one date string in the feed.
 */
package com.alravik.android.content.news.nativescores.entities;

import java.io.Serializable;
import java.util.List;

public interface NativeEventDates extends Serializable {
    String getDate();
    List<? extends NativeEvent> getEvents();
}
