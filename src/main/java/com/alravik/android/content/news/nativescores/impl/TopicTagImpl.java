/*
 * Holds a topic tag read from the capitalized JSON keys Id and DisplayName and exposes both
 * through the TopicTag getters; unknown keys in the object are skipped.
 */
package com.alravik.android.content.news.nativescores.impl;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.nativescores.entities.TopicTag;
import com.alravik.android.exceptions.InvalidEntityException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicTagImpl implements TopicTag, Transformable {
    private static final long serialVersionUID = -3532527489822406219L;
    private String id;
    private String displayName;

    public TopicTagImpl() {
    }

    @JsonProperty("Id")
    public void setId(final String topicId) {
        this.id = topicId;
    }

    @Override
    public String getId() {
        return id;
    }

    @JsonProperty("DisplayName")
    public void setDisplayName(final String topicDisplayName) {
        this.displayName = topicDisplayName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Checks nothing and fills in no defaults, so either getter returns null when its key was
     * absent from the JSON.
     */
    @Override
    public void transform() throws InvalidEntityException {
    }
}
