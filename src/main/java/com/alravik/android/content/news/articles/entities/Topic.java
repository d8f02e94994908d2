/*
 * Abstract base for a topic a user can follow: its identity, names, type, schema, image, path,
 * flags for primary and excluded from following, the user's interaction state, update date and
 * story count. The createProfileTopic factory is the way shown here to get a concrete instance,
 * returning the TopicImpl subclass built from profile data.
 */
package com.alravik.android.content.news.articles.entities;

import com.alravik.android.content.news.articles.impl.profile.TopicImpl;

import java.io.Serializable;
import java.util.Calendar;

public abstract class Topic implements Serializable {
    /**
     * Fixed topic identifiers held as string constants so callers can compare a topic id against
     * them.
     */
    public static final String THE_SHORT_LIST_STAGING = "d9abe0f9-8cd4-4654-bafc-cb85570e0c55";
    public static final String THE_SHORT_LIST = "fa96f701-795a-4d73-974a-67a1a933dec0";
    public static final String ANALYSIS = "34434e1c-06c2-48ae-9086-01b4b9c941c3";
    public static final String INVESTIGATION = "c431e6b7-7cfc-49a0-a26b-48f5d3c64f10";
    public static final String EXCLUSIVE = "5fda21d6-808f-4ace-bf2e-c5157e6cfd2c";

    /**
     * Returns a new TopicImpl; every argument passes straight to its constructor, and no null
     * checks are made here.
     */
    public static Topic createProfileTopic(final String topicId, final Topic.TopicState interactionType, final String displayName, final String path, final Calendar followDateTime) {
        return new TopicImpl(topicId, interactionType, displayName, path, followDateTime);
    }

    public abstract String getId();

    public abstract String getName();

    public abstract String getDisplayName();

    public abstract String getType();

    public abstract String getSchema();

    public abstract String getImageUrl();

    public abstract String getPath();

    public abstract boolean isPrimary();

    public abstract boolean isExcludedFromFollowing();

    public abstract TopicState getInteraction();

    public abstract Calendar getDateUpdated();

    public abstract int getTopicStoriesCount();

    public abstract Image getImage();

    /**
     * Interaction a user has with a topic: UNKNOWN alongside FOLLOW, NOTIFY and UNFOLLOW.
     */
    public enum TopicState {
        UNKNOWN,
        FOLLOW,
        NOTIFY,
        UNFOLLOW
    }
}
