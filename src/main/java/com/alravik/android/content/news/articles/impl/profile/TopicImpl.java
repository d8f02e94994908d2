/*
 * Maps one topic entry from a profile JSON response onto the shared Topic type, and can also be
 * built directly through the five-argument constructor. Jackson fills the fields through the
 * annotated setters, and unknown JSON keys are ignored. Two setters convert their text input: the
 * update date is parsed into a Calendar, and the interaction text is mapped onto a TopicState
 * constant. The transform step then rejects a topic whose id is missing. Every Topic member that
 * has no backing field returns a fixed default.
 */
package com.alravik.android.content.news.articles.impl.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.alravik.android.content.Transformable;
import com.alravik.android.content.news.articles.entities.Image;
import com.alravik.android.content.news.articles.entities.Topic;
import com.alravik.android.exceptions.InvalidEntityException;
import com.alravik.android.utils.CalendarDateTimeUtility;

import java.util.Calendar;
import java.util.Locale;

/**
 * JSON implementation of a topic in the profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicImpl extends Topic implements Transformable {

    private String id;
    private String name;
    private String displayName;
    private TopicState interaction;
    private String path;
    private Calendar dateUpdated;

    public TopicImpl() {}

    /**
     * The constructor does not take a name, so name stays null unless setName is called later.
     */
    public TopicImpl(String id, TopicState interaction, String displayName, String path, Calendar dateUpdated) {
        this.id = id;
        this.interaction = interaction;
        this.path = path;
        this.displayName = displayName;
        this.dateUpdated = dateUpdated;
    }

    @Override
    public String getPath() {
        return path;
    }

    @JsonProperty("path")
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public Calendar getDateUpdated() {
        return dateUpdated;
    }

    /**
     * Jackson passes the raw date text here, and CalendarDateTimeUtility turns it into the
     * Calendar stored and later returned by getDateUpdated.
     */
    @JsonProperty("dateUpdated")
    public void setDateUpdated(String dateTimeString) {
        this.dateUpdated = CalendarDateTimeUtility.convertDatabaseFormatDateTimeToCalendar(dateTimeString);
    }

    @Override
    public TopicState getInteraction() {
        return interaction;
    }

    @JsonProperty("interaction")
    public void setInteraction(String topicInteractionState) {
        // The text is upper-cased with Locale.US so the constant lookup does not depend on the
        // device locale. Any text that matches no TopicState constant, for example "abc", makes
        // valueOf throw, and the catch turns that into TopicState.UNKNOWN.
        try {
            this.interaction = TopicState.valueOf(topicInteractionState.toUpperCase(Locale.US));
        } catch (IllegalArgumentException ex) {
            this.interaction = TopicState.UNKNOWN;
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @JsonProperty("displayName")
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getId() {
        return id;
    }

    @JsonProperty("id")
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Validation runs after deserialization. A null id, an empty id, or an id made only of
     * whitespace such as "  " throws InvalidEntityException, because trim() reduces it to "".
     */
    @Override
    public void transform() throws InvalidEntityException {
        if (this.id == null || "".equals(this.id.trim())) {
            throw new InvalidEntityException("Topics cannot have a null id");
        }
    }

    /**
     * No field backs this or the overrides that follow. Each one returns the same constant 0, null
     * or false for every topic built by this class.
     */
    @Override
    public int getTopicStoriesCount() {
        return 0;
    }

    @Override
    public Image getImage() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public boolean isPrimary() {
        return false;
    }

    @Override
    public boolean isExcludedFromFollowing() {
        return false;
    }

    @Override
    public String getSchema() {
        return null;
    }

}
