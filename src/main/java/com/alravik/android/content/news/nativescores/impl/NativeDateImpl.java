/*
 * Holds one date button read from JSON, with the label from key display and the feed endpoint from
 * feed_endpoint. transform then turns a missing label into an empty string, while the endpoint may
 * stay null.
 */
package com.alravik.android.content.news.nativescores.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.nativescores.entities.NativeDate;
import com.alravik.android.exceptions.InvalidEntityException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NativeDateImpl implements NativeDate, Transformable {

    private static final long serialVersionUID = -8315077306788076728L;
    private String displayText;
    private String endpoint;

    public NativeDateImpl() {
    }


    @JsonProperty("display")
    public void setDisplayText(final String displayText) {
        this.displayText = displayText;
    }

    @Override
    public String getDisplayText() {
        return this.displayText;
    }


    @JsonProperty("feed_endpoint")
    public void setEndpoint(final String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public String getEndpoint() {
        return this.endpoint;
    }


    @Override
    public void transform() throws InvalidEntityException {
        // A null label becomes "", so callers can use it as button text without a null check; an
        // empty or present label is left alone.
        if (this.displayText == null) this.displayText = "";
    }

}
