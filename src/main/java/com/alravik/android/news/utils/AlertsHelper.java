/*
 * Keeps the Airship channel's tags and push switch in line with the user's alert choices. Those
 * choices are stored in preferences for configured alert tags and as a followed status on followed
 * topics. The toggle methods work out whether any system or topic alert is on and update a single
 * shared observable. Once Airship is ready, they add or remove the tag and enable push only if
 * something is still on. synchronizeAlertPrefs runs the other way, rewriting preferences and topic
 * statuses from the tags the channel already holds.
 */
package com.alravik.android.news.utils;

import android.content.Context;
import android.os.Build;

import com.alravik.android.content.utils.prefs.PreferencesSynchKeeper;
import com.alravik.android.news.entities.appconfig.AlertTag;
import com.alravik.android.news.entities.topics.FollowedTopic;
import com.urbanairship.UAirship;
import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.push.PushManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

public class AlertsHelper {

    public static final String SEGMENTABLE_TAG = "segmentable";

    private static AlertsEnabledObservable pushEnabledObserable;

    public AlertsHelper() {
        throw new AssertionError();
    }

    public static void toggleTag(final AlertTag tag, final boolean isSelected, Context context) {
        // track with omniture
        String status = isSelected ? "on" : "off";
        // The action string has the form alerts|<tag name>|on or off, for example alerts|bn|on for
        // the built-in breaking news tag.
        AnalyticsUtility.trackAction(
                "alerts|" + tag.getOmnitureName() + "|" + status,
                context);

        // notify the observer of the current alerts state
        final boolean systemAlertsEnabled = isAtLeastOneSystemAlertEnabled(context);
        final boolean topicAlertsEnabled = isAtLeastOneTopicAlertEnabled(context);
        if (pushEnabledObserable != null) {
            pushEnabledObserable.setCurrentState(systemAlertsEnabled, topicAlertsEnabled);
        }

        // The callback runs once Airship is ready, possibly after this method returns. It receives
        // the states computed above, so push stays enabled while any system or topic alert is on.
        UAirship.shared(new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                toggleTagDirect(airship.getPushManager(), airship.getChannel(), tag, isSelected,
                        systemAlertsEnabled || topicAlertsEnabled);
            }
        });
    }

    /**
     * Edits the channel tags using the tag's internal name and sets the push switch from the
     * caller's flag. The switch therefore follows the combined state, not this one tag.
     */
    public static void toggleTagDirect(PushManager pushManager, AirshipChannel airshipChannel,
                                        AlertTag tag, boolean isSelected, boolean alertsEnabled) {
        // add the tag to airship if it is selected
        if (isSelected) {
            airshipChannel.editTags().addTag(tag.getInternalName()).apply();
        } else {  // remove tag from airship
            airshipChannel.editTags().removeTag(tag.getInternalName()).apply();
        }
        pushManager.setPushEnabled(alertsEnabled);
    }

    public static void toggleFollowTopic(final FollowedTopic topic,
                                         final boolean isSelected,
                                         final Context context) {

        // Topics without a push alert tag have nothing to send to Airship, so they are ignored;
        // unlike toggleTag, no analytics action is tracked.
        if (topic == null || topic.getPushAlertTag() == null) {
            return;
        }

        final boolean systemAlertsEnabled = isAtLeastOneSystemAlertEnabled(context);
        final boolean topicAlertsEnabled = isAtLeastOneTopicAlertEnabled(context);
        if (pushEnabledObserable != null) {
            pushEnabledObserable.setCurrentState(systemAlertsEnabled, topicAlertsEnabled);
        }

        UAirship.shared(new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                toggleFollowedTopicDirect(airship.getPushManager(), airship.getChannel(), topic, isSelected,
                        systemAlertsEnabled || topicAlertsEnabled);
            }
        });
    }

    public static void toggleFollowedTopicDirect(PushManager pushManager, AirshipChannel airshipChannel,
                                                 FollowedTopic topic, boolean isSelected, boolean alertsEnabled) {
        if (isSelected) {
            airshipChannel.editTags().addTag(topic.getPushAlertTag()).apply();
        } else {  // remove tag from airship
            airshipChannel.editTags().removeTag(topic.getPushAlertTag()).apply();
        }
        pushManager.setPushEnabled(alertsEnabled);
    }

    public static boolean determineAlertsEnabled(Context context) {
        return isAtLeastOneSystemAlertEnabled(context) || isAtLeastOneTopicAlertEnabled(context);
    }

    private static boolean isAtLeastOneSystemAlertEnabled(Context context) {
        for (AlertTag tag : AlertTagsManager.getAllAlertTags(context).values()) {
            // A tag whose preference was never stored counts as off, through the false default.
            if (PreferencesSynchKeeper.getBooleanPreference(context, tag.getPrefKey(), false)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isAtLeastOneTopicAlertEnabled(Context context) {
        List<FollowedTopic> followedTopicList = PreferencesManager.getFollowedTopicsList(context);

        for (FollowedTopic topic : followedTopicList) {
            // Only topics with followed status 2 count here.
            if (topic.getFollowedStatus() == 2) {
                return true;
            }
        }
        return false;
    }

    public static void synchronizeAlertPrefs(final AirshipChannel channel, Context context) {
        Set<String> airshipTags = channel.getTags();
        Map<String, ? extends AlertTag> alertTags = AlertTagsManager.getAllAlertTags(context);

        Iterator<? extends AlertTag> alertTagsIterator = alertTags.values().iterator();
        while (alertTagsIterator.hasNext()) {
            AlertTag tag = alertTagsIterator.next();
            // Each configured tag's preference becomes true exactly when the channel holds its
            // internal name, so tags absent from the channel are written false.
            PreferencesSynchKeeper.setBooleanPreference(
                    context,
                    tag.getPrefKey(),
                    airshipTags.contains(tag.getInternalName()));
        }

        // Synchronize Airship subscribed tags/alerts and stored followed topics by topic tag and followed status.
        List<FollowedTopic> followedTopicList = PreferencesManager.getFollowedTopicsList(context);

        for(FollowedTopic topic : followedTopicList) {
            // Topic statuses move only between 2 and 0. A status-2 topic whose push tag is not on
            // the channel drops to 0, and a status-0 topic whose tag is present rises to 2; other
            // statuses are left as they are.
            if (topic.getFollowedStatus() == 2
                    && !airshipTags.contains(topic.getPushAlertTag())) {
                PreferencesManager.editFollowedTopicStatus(context,
                        topic.getId(),
                        0);
            }

            if (topic.getFollowedStatus() == 0
                    && airshipTags.contains(topic.getPushAlertTag())) {
                PreferencesManager.editFollowedTopicStatus(context,
                        topic.getId(),
                        2);
            }
        }
    }

    public static void setSystemTags(final UAirship airship) {
        Set<String> tags = airship.getChannel().getTags();
        // Adds a fixed marker tag and the device model name, then writes the whole set back to the
        // channel.
        tags.add(SEGMENTABLE_TAG);
        tags.add(Build.MODEL);
        airship.getChannel().setTags(tags);
    }

    public static String getAlertsString(Context context) {
        Map<String, ? extends AlertTag> alertTags = AlertTagsManager.getAllAlertTags(context);
        Iterator<? extends AlertTag> alertTagsIterator = alertTags.values().iterator();
        StringBuilder stringBuilder = new StringBuilder();
        int i = 1;
        while (alertTagsIterator.hasNext()) {
            AlertTag tag = alertTagsIterator.next();
            // The post-decrement makes only the first entry skip the separator, because i is 1 on
            // the first pass and then 0 or below. With three tags where only the middle one is on,
            // the result is null|<its analytics name>|null.
            stringBuilder.append(i-- > 0 ? "" : "|").append(PreferencesSynchKeeper
                    .getBooleanPreference(context, tag.getPrefKey(), false) ?
                    tag.getAnalyticsName() : "null");
        }
        return stringBuilder.toString();
    }

    public static void addAlertsEnabledObserver(final Context context, Observer obs, String filterToFollow) {
        // Replaces any previous observable, so only the latest observer is notified; the new
        // observable notifies it at once with the current state.
        pushEnabledObserable = new AlertsEnabledObservable(context, obs, filterToFollow);
    }

    public static void removeAlertsEnabledObserver(Observer obs) {
        if (pushEnabledObserable != null) {
            pushEnabledObserable.deleteObserver(obs);
        }
        pushEnabledObserable = null;
    }

    /**
     * Holds the last reported on/off state and notifies its observer with a Boolean only when that
     * state changes. The one exception is the initial notification in the constructor.
     */
    static class AlertsEnabledObservable extends Observable {
        boolean systemOnly;
        boolean topicOnly;
        boolean currentState;

        AlertsEnabledObservable(Context context, Observer obs, String filterToFollow) {
            if (filterToFollow != null) {
                // A filter containing system ignores topic alerts, and one containing followTopics
                // ignores system alerts. If both appear, neither is counted and the state stays
                // false; a null filter counts both.
                systemOnly = filterToFollow.contains("system");
                topicOnly = filterToFollow.contains("followTopics");
            }
            addObserver(obs);
            currentState = false;
            if (!systemOnly) {
                currentState |= isAtLeastOneTopicAlertEnabled(context);
            }
            if (!topicOnly) {
                currentState |= isAtLeastOneSystemAlertEnabled(context);
            }
            setChanged();
            notifyObservers(currentState);
        }

        void setCurrentState(boolean systemAlertsEnabled, boolean topicAlertsEnabled) {
            boolean newState = false;
            if (!systemOnly) {
                newState |= topicAlertsEnabled;
            }
            if (!topicOnly) {
                newState |= systemAlertsEnabled;
            }
            // Unchanged states produce no notification, so repeated toggles that keep some alert
            // on stay silent.
            if (newState != currentState) {
                currentState = newState;
                setChanged();
                notifyObservers(currentState);
            }
        }
    }
}
