/*
 * Holds one date bucket from JSON: the event_date string and the list under events. transform then
 * requires a date and turns a missing event list into an empty one.
 */
package com.alravik.android.content.news.nativescores.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.nativescores.entities.NativeEvent;
import com.alravik.android.content.news.nativescores.entities.NativeEventDates;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeEventDatesImpl implements NativeEventDates, Transformable {
    private static final long serialVersionUID = 3862448497125646011L;

    private String date;
    private List<? extends NativeEvent> events;


    @JsonProperty("event_date")
    public void setDate(final String date) {
        this.date = date;
    }

    @Override
    public String getDate() {
        return this.date;
    }

    /**
     * The NativeEventImpl element type tells Jackson which class to build for each entry, and the
     * annotation on NativeEvent points to the same class.
     */
    @JsonProperty("events")
    public void setEvents(final List<NativeEventImpl> events) {
        this.events = events;
    }

    @Override
    public List<? extends NativeEvent> getEvents() {
        return this.events;
    }

    @Override
    public void transform() throws InvalidEntityException {
        // A bucket without a date is rejected before the event list is defaulted.
        if (this.date == null) throw new InvalidEntityException("current is missing");
        if (this.events == null) this.events = new ArrayList<>();
    }

}
