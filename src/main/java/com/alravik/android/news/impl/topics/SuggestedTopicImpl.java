package com.alravik.android.news.impl.topics;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.news.entities.topics.SuggestedTopic;

import java.io.Serializable;

/**
 * A suggested or featured topic, bound by Jackson from the app config's topic lists or built from
 * an article's primary tag.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuggestedTopicImpl implements SuggestedTopic, Serializable {

    private static final long serialVersionUID = -2736183346123470785L;

    private String id;
    private String displayName;
    private String hat;

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public String getHat() {
        return hat;
    }

    @Override
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("displayName")
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @JsonProperty("hat")
    public void setHat(String hat) {
        this.hat = hat;
    }
}
