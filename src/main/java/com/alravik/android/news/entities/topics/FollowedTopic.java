/*
 * Represents a topic the user follows, with an id, a display name and a notification level, and
 * stores lists of them as a single string. toString writes "id/displayName/status" and fromString
 * reads it back. serializeFollowedTopicList and deserializeFollowedTopicsList join and split those
 * entries with ",,,". isTopicFollowed and findTopicById read the stored list through
 * PreferencesManager and match on id, which is also the only field equals and hashCode use.
 */
package com.alravik.android.news.entities.topics;

import android.content.Context;

import com.alravik.android.news.utils.PreferencesManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class FollowedTopic {

    /**
     * Kept only in source and declaring no values, it marks which ints hold a followed status but
     * checks nothing by itself.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FollowedStatus {

    }

    /**
     * These are the three status levels, stored as their plain number in the string form, for
     * example "2" for all notifications.
     */
    public static final int NO_NOTIFICATIONS = 0;
    public static final int DAILY_ROUND_UP = 1;
    public static final int ALL_NOTIFICATIONS = 2;

    private String id;
    private String pushAlertTag;
    private String displayName;
    @FollowedStatus private int followedStatus;

    public FollowedTopic(String id, String displayName, @FollowedStatus int followedStatus) {
        this.id = id;
        // The tag is derived from the id and is never stored in the string form: id "sports" gives
        // "ft_sports", and fromString builds the same tag again.
        this.pushAlertTag = "ft_" + id;
        this.displayName = displayName;
        this.followedStatus = followedStatus;
    }

    public void setFollowedStatus(@FollowedStatus int followedStatus) {
        this.followedStatus = followedStatus;
    }

    public String getId() {
        return id;
    }

    public String getPushAlertTag() {
        return pushAlertTag;
    }

    public String getDisplayName() {
        return displayName;
    }

    public @FollowedStatus int getFollowedStatus() {
        return followedStatus;
    }

    @Override
    public String toString() {

        // For example, id "42", name "Weather" and status 2 give "42/Weather/2". A "/" inside the
        // id or name adds parts, so fromString later drops that entry, and ",,," inside a name
        // splits the stored list.
        return id + "/" + displayName + "/" + followedStatus;
    }

    public static FollowedTopic fromString(String toStringFormat) {

        // Exactly three parts are required, and any other count returns null. A non-numeric status
        // makes parseInt throw NumberFormatException to the caller instead of returning null.
        String[] strings = toStringFormat.split("/");
        if (strings.length == 3) {
            String id = strings[0];
            String displayName = strings[1];
            @FollowedStatus int followedStatus = Integer.parseInt(strings[2]);
            return new FollowedTopic(id, displayName, followedStatus);
        }
        return null;
    }

    public static String serializeFollowedTopicList(List<FollowedTopic> followedTopics) {
        // A null or empty list serializes to "".
        if (followedTopics != null && !followedTopics.isEmpty()) {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < followedTopics.size(); ++i) {
                sb.append(followedTopics.get(i).toString());
                // The separator goes only between entries, so two topics give "1/A/0,,,2/B/1" with
                // nothing after the last one.
                if (i != (followedTopics.size() - 1)) {
                    sb.append(",,,");
                }
            }

            return sb.toString();
        }

        return "";
    }

    public static List<FollowedTopic> deserializeFollowedTopicsList(String serializedFollowedTopicsList) {
        List<FollowedTopic> followedTopics = new ArrayList<>();
        // A null or blank input gives an empty list, never null. Entries that fromString rejects
        // are skipped silently.
        if (!(serializedFollowedTopicsList == null || serializedFollowedTopicsList.trim().equals(""))) {
            String[] followedTopicStrings = serializedFollowedTopicsList.split(",,,");
            for (String followedTopicString : followedTopicStrings) {
                FollowedTopic followedTopic = FollowedTopic.fromString(followedTopicString);
                if (followedTopic != null) {
                    followedTopics.add(followedTopic);
                }
            }
        }

        return followedTopics;
    }

    public static boolean isTopicFollowed(Context context, String topicId) {
        List<FollowedTopic> followedTopics = PreferencesManager.getFollowedTopicsList(context);
        for (int i = 0; i < followedTopics.size(); ++i) {
            if (followedTopics.get(i).getId().equals(topicId)) {
                return true;
            }
        }
        return false;
    }

    public static FollowedTopic findTopicById(Context context, String topicId) {
        // Scans linearly and returns the first stored topic whose id matches, or null if none
        // matches.
        FollowedTopic foundTopic = null;
        List<FollowedTopic> followedTopics = PreferencesManager.getFollowedTopicsList(context);
        for (int i = 0; i < followedTopics.size(); ++i) {
            if (followedTopics.get(i).getId().equals(topicId)) {
                foundTopic = followedTopics.get(i);
                break;
            }
        }
        return foundTopic;
    }

    @Override
    public int hashCode() {
        // Identity is the id alone, so two topics with the same id and different status or name
        // are equal and hash alike; a null id throws here.
        return id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;

        if (obj != null && obj instanceof FollowedTopic) {
            FollowedTopic topic = (FollowedTopic) obj;
            if (topic.id.equals(id)) {
                equals = true;
            }
        }

        return equals;
    }
}
