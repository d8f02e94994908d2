/*
 * Holds the filters block of a scores feed: the current value, the default value and the list of
 * filter entries under the JSON key filter. transform requires current and fills in an empty
 * default and an empty list when they are missing.
 */
package com.alravik.android.content.news.nativescores.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.nativescores.entities.NativeFilter;
import com.alravik.android.content.news.nativescores.entities.NativeFilters;
import com.alravik.android.exceptions.InvalidEntityException;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeFiltersImpl implements NativeFilters, Transformable {

    private String currentDate;
    private String defaultFilter;
    private List<? extends NativeFilter> filters;

    @JsonProperty("current")
    public void setCurrent(final String currentDate) {
        this.currentDate = currentDate;
    }

    @Override
    public String getCurrent() {
        return currentDate;
    }

    @JsonProperty("default")
    public void setDefault(final String defaultFilter) {
        this.defaultFilter = defaultFilter;
    }

    @Override
    public String getDefault() {
        return defaultFilter;
    }

    /**
     * The JSON key is singular, filter, while the field and getter are plural; the
     * NativeFilterImpl element type tells Jackson what to build for each entry.
     */
    @JsonProperty("filter")
    public void setFilters(final List<NativeFilterImpl> filters) {
        this.filters = filters;
    }

    @Override
    public List<? extends NativeFilter> getFilters() {
        return this.filters;
    }

    @Override
    public void transform() throws InvalidEntityException {
        // current is the only required field, so a missing one throws before the defaults below
        // run.
        if (this.currentDate == null) throw new InvalidEntityException("current is missing");
        if (this.defaultFilter == null) this.defaultFilter = "";
        if (this.filters == null) this.filters = new ArrayList<>();
    }
}
