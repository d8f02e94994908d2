package com.alravik.android.content.news.nativescores.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.news.nativescores.entities.NativeFilter;

/**
 * One entry of the "filter" list of a scores feed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeFilterImpl implements NativeFilter {

    private static final long serialVersionUID = 1L;
    private String id;
    private String display;
    private String displayName;

    @JsonProperty("id")
    public void setId(final String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @JsonProperty("display")
    public void setDisplay(final String display) {
        this.display = display;
    }

    @Override
    public String getDisplay() {
        return this.display;
    }

    @JsonProperty("displayName")
    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getDisplayName() {
        return this.displayName;
    }
}
