/*
 * Holds the list of profile topics that Jackson reads from the "topics" JSON key. getTopics
 * returns that same list, typed as the Topic interface, and it is null until the setter has run.
 */
package com.alravik.android.content.news.articles.impl.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.content.news.articles.entities.Topics;

import java.util.List;

/**
 * JSON implementation of a set of topics in the user's profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicsImpl implements Topics {

    private List<TopicImpl> contents;

    @Override
    public List<? extends Topic> getTopics() {
        return this.contents;
    }

    /**
     * The list is stored as given, with no copy and no check for null or empty.
     */
    @JsonProperty("topics")
    public void setContents(List<TopicImpl> topics) {
        this.contents = topics;
    }

}
