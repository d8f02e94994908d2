/*
 * Top-level scores feed deserialized from JSON, holding a type, header text, previous and next
 * date buttons, a filters block and the date buckets of events. Each setter maps one JSON key, and
 * the type string is turned into a Type value. transform then fills defaults for a missing header
 * and missing lists and requires the filters block; it does not descend into nested objects.
 */
package com.alravik.android.content.news.nativescores.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.nativescores.entities.NativeDate;
import com.alravik.android.content.news.nativescores.entities.NativeEventDates;
import com.alravik.android.content.news.nativescores.entities.NativeFilters;
import com.alravik.android.content.news.nativescores.entities.NativeScores;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeScoresFeed implements NativeScores, Transformable {

    private static final String TYPE_DAILY = "daily";
    private static final String TYPE_WEEKLY = "weekly";

    private static final long serialVersionUID = -4519917076846014418L;

    /**
     * Stays null when the JSON has no type key, because setSportsType then never runs.
     */
    private Type type;
    private String display;
    private List<? extends NativeDate> prevDates;
    private List<? extends NativeDate> nextDates;
    /**
     * Kept as the concrete class, which the setter's parameter type passes on to Jackson.
     */
    private NativeFiltersImpl filters;
    private List<? extends NativeEventDates> dates;


    public NativeScoresFeed() {
    }

    @JsonProperty("type")
    public void setSportsType(final String sportsType) {
        // Matching is exact and case-sensitive: "daily" gives Daily, "Daily" or "monthly" gives
        // Unknown, and null or "" gives Unknown without any comparison.
        if (sportsType == null || sportsType.length() == 0) {
            type = Type.Unknown;
        } else if (TYPE_DAILY.equals(sportsType)) {
            type = Type.Daily;
        } else if (TYPE_WEEKLY.equals(sportsType)) {
            type = Type.Weekly;
        } else {
            type = Type.Unknown;
        }
    }

    @Override
    public Type getSportsType() {
        return this.type;
    }


    @JsonProperty("display")
    public void setDisplay(final String display) {
        this.display = display;
    }

    @Override
    public String getDisplay() {
        return display;
    }


    /**
     * The NativeDateImpl element type tells Jackson what to build for each entry, since NativeDate
     * carries no deserialization annotation.
     */
    @JsonProperty("previous")
    public void setPrevious(final List<NativeDateImpl> prevDates) {
        this.prevDates = prevDates;
    }

    @Override
    public List<? extends NativeDate> getPrevious() {
        return this.prevDates;
    }


    @JsonProperty("next")
    public void setNext(final List<NativeDateImpl> nextDates) {
        this.nextDates = nextDates;
    }

    @Override
    public List<? extends NativeDate> getNext() {
        return this.nextDates;
    }


    @JsonProperty("filters")
    public void setFilters(final NativeFiltersImpl filters) {
        this.filters = filters;
    }

    @Override
    public NativeFilters getFilters() {
        return this.filters;
    }


    @JsonProperty("event_dates")
    public void setEventDates(final List<NativeEventDatesImpl> dates) {
        this.dates = dates;
    }

    @Override
    public List<? extends NativeEventDates> getEventDates() {
        return this.dates;
    }


    @Override
    public void transform() throws InvalidEntityException {
        if (this.display == null) this.display = "";
        if (this.prevDates == null) this.prevDates = new ArrayList<>();
        if (this.nextDates == null) this.nextDates = new ArrayList<>();
        // filters is the only required part; display and the lists are defaulted first, so they
        // are already filled in when this throws.
        if (this.filters == null) throw new InvalidEntityException("filters is missing");
        if (this.dates == null) this.dates = new ArrayList<>();
    }

}
