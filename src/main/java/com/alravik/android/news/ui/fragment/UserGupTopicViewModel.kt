/*
 * Backs the topic follow and notification controls: it writes follow state through GupTopicUtils
 * and PreferencesManager, syncs alerts through AlertsHelper, and records analytics through the
 * private AnalyticsTopicAction enum. follow and unFollow change the stored topic first, then look
 * the topic up again as a FollowedTopic. Only when that lookup succeeds do they toggle alerts,
 * notify the registered listener and track the action. The screen registers at most one add
 * listener and one remove listener, and they fire only when a caller passes postValue = true.
 */
package com.alravik.android.news.ui.fragment

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import com.alravik.android.news.entities.FollowableTopicConfig
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.utils.AlertsHelper
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.GupTopicUtils
import com.alravik.android.news.utils.PreferencesManager
import java.util.Locale

class UserGupTopicViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Each listener is a single slot, so a new registration replaces the previous one, and until a
     * listener is registered the invoke calls below are skipped.
     */
    private var currentUserGupTopicPrefsAddListener: ((gupTopicId: String) -> Unit)? = null
    private var currentUserGupTopicPrefsRemoveListener: ((gupTopicId: String) -> Unit)? = null

    fun onCurrentUserGupTopicPrefsAdd(listener: ((gupTopicId: String) -> Unit)) {
        this.currentUserGupTopicPrefsAddListener = listener
    }

    fun onCurrentUserGupTopicPrefsRemove(listener: ((gupTopicId: String) -> Unit)) {
        this.currentUserGupTopicPrefsRemoveListener = listener
    }

    fun follow(
        originatingSection: String,
        topicLocation: String,
        topic: FollowableTopicConfig,
        notificationOnByDefault: Boolean,
        postValue: Boolean = false
    ) {
        // A topic without a contentTagId is ignored entirely: nothing is followed, stored or
        // tracked.
        topic.contentTagId?.also { gupTopicId ->
            GupTopicUtils.follow(gupTopicId, getApplication<Application>(), notificationOnByDefault)
            // Stores the topic with state 2, the same value updateFollowedTopicStatus writes when
            // notifications are checked.
            PreferencesManager.addFollowedTopic(
                getApplication<Application>(),
                gupTopicId,
                topic.name,
                2
            )
            // If the lookup finds nothing, the follow and preference writes above have already
            // happened, but alerts, the listener and analytics are all skipped.
            FollowedTopic.findTopicById(getApplication<Application>(), gupTopicId)?.let { followedTopic ->
                AlertsHelper.toggleFollowTopic(
                    followedTopic,
                    notificationOnByDefault,
                    getApplication<Application>()
                )

                // postValue lets a caller decide whether the registered screen hears about this
                // follow.
                if (postValue) {
                    currentUserGupTopicPrefsAddListener?.invoke(gupTopicId)
                }
                AnalyticsTopicAction.FOLLOW.track(
                    originatingSection,
                    topicLocation,
                    followedTopic.displayName,
                    getApplication<Application>()
                )
            }
        }
    }

    fun unFollow(
        originatingSection: String,
        topicLocation: String,
        topicId: String,
        postValue: Boolean = false
    ) {
        // The remote unfollow runs whether or not the topic is found locally, while the preference
        // removal and alert toggle below need the lookup to succeed.
        GupTopicUtils.unFollow(topicId, getApplication<Application>())
        // The lookup runs before removeFollowedTopic, so followedTopic and its displayName come
        // from before the removal.
        FollowedTopic.findTopicById(getApplication<Application>(), topicId)?.let { followedTopic ->
            PreferencesManager.removeFollowedTopic(getApplication<Application>(), topicId)
            AlertsHelper.toggleFollowTopic(followedTopic, false, getApplication<Application>())

            if (postValue) {
                currentUserGupTopicPrefsRemoveListener?.invoke(topicId)
            }
            AnalyticsTopicAction.UNFOLLOW.track(
                originatingSection,
                topicLocation,
                followedTopic.displayName,
                getApplication<Application>()
            )
        }
    }

    fun updateOrder(sourcePosition: Int, targetPosition: Int) {
        GupTopicUtils.updateOrder(sourcePosition, targetPosition, getApplication<Application>())
    }

    fun updateFollowedTopicStatus(
        originatingSection: String,
        topicLocation: String,
        topicConfig: FollowableTopicConfig?,
        isChecked: Boolean
    ) {
        // For example, a checked switch writes state 2 and an unchecked one writes 0.
        val state =
            if (isChecked) 2 else 0
        // contentTagId is passed as is, even when topicConfig or its id is null.
        PreferencesManager.editFollowedTopicStatus(getApplication<Application>(), topicConfig?.contentTagId, state)
        // Every toggle produces two events, one through trackAction (the first pair) and one
        // through gaNotificationTopic (the GA pair).
        if (isChecked) {
            AnalyticsTopicAction.ALL_NOTIFICATIONS.track(
                originatingSection,
                topicLocation,
                topicConfig?.name,
                getApplication<Application>()
            )
        } else {
            AnalyticsTopicAction.NO_NOTIFICATIONS.track(
                originatingSection,
                topicLocation,
                topicConfig?.name,
                getApplication<Application>()
            )
        }
        if (isChecked) {
            AnalyticsTopicAction.GA_ALL_NOTIFICATIONS.track(
                originatingSection,
                topicLocation,
                topicConfig?.name,
                getApplication<Application>()
            )
        } else {
            AnalyticsTopicAction.GA_NO_NOTIFICATIONS.track(
                originatingSection,
                topicLocation,
                topicConfig?.name,
                getApplication<Application>()
            )
        }
        // The alert state is only pushed when an allow list exists and the topic has an id.
        if (GupTopicUtils.hasAllowList(getApplication<Application>())) {
            topicConfig?.contentTagId?.also { gupTopicId ->
                GupTopicUtils.setAlertState(gupTopicId, getApplication<Application>(), isChecked)
            }
        }
    }

    /**
     * Each constant overrides track, and action is the label each one puts into its event. For
     * example, FOLLOW with section "home" and topic "Sports" sends "home|follow|sports", and
     * ALL_NOTIFICATIONS adds no separators of its own because its action already holds them,
     * giving "home|on|sports". A null topicName becomes "null" inside these templates, but an
     * empty string for the GA calls.
     */
    private enum class AnalyticsTopicAction(val action: String) {
        FOLLOW("follow") {
            override fun track(
                originatingSection: String,
                topicLocation: String?,
                topicName: String?,
                context: Context
            ) {
                AnalyticsUtility.trackAction(
                    "$originatingSection|$action|${topicName?.lowercase(
                        Locale.US
                    )}",
                    context
                )
                // The screen name and GA interaction are only sent when a topic location is given.
                topicLocation?.also { screenName ->
                    AnalyticsUtility.setScreenName(screenName)
                    AnalyticsUtility.gaTopicInteraction(
                        context,
                        screenName,
                        action,
                        topicName ?: "",
                        originatingSection
                    )
                }
            }
        },
        UNFOLLOW("unfollow") {
            override fun track(
                originatingSection: String,
                topicLocation: String?,
                topicName: String?,
                context: Context
            ) {
                AnalyticsUtility.trackAction(
                    "$originatingSection|$action|${topicName?.lowercase(
                        Locale.US
                    )}",
                    context
                )
                topicLocation?.also { screenName ->
                    AnalyticsUtility.setScreenName(screenName)
                    AnalyticsUtility.gaTopicInteraction(
                        context,
                        screenName,
                        action,
                        topicName ?: "",
                        originatingSection
                    )
                }
            }
        },
        ALL_NOTIFICATIONS("|on|") {
            override fun track(
                originatingSection: String,
                topicLocation: String?,
                topicName: String?,
                context: Context
            ) {
                // The screen name is set before the action, so the action is recorded under that
                // screen.
                topicLocation?.also(AnalyticsUtility::setScreenName)
                AnalyticsUtility.trackAction(
                    "$originatingSection$action${topicName?.lowercase(
                        Locale.US
                    )}",
                    context
                )
            }
        },
        NO_NOTIFICATIONS("|off|") {
            override fun track(
                originatingSection: String,
                topicLocation: String?,
                topicName: String?,
                context: Context
            ) {
                topicLocation?.also(AnalyticsUtility::setScreenName)
                AnalyticsUtility.trackAction(
                    "$originatingSection$action${topicName?.lowercase(
                        Locale.US
                    )}",
                    context
                )
            }
        },
        /**
         * The GA variants reuse the on and off labels but ignore originatingSection.
         */
        GA_ALL_NOTIFICATIONS("|on|") {
            override fun track(
                originatingSection: String,
                topicLocation: String?,
                topicName: String?,
                context: Context
            ) {
                topicLocation?.also(AnalyticsUtility::setScreenName)
                AnalyticsUtility.gaNotificationTopic(context, action, topicName ?: "")
            }
        },
        GA_NO_NOTIFICATIONS("|off|") {
            override fun track(
                originatingSection: String,
                topicLocation: String?,
                topicName: String?,
                context: Context
            ) {
                topicLocation?.also(AnalyticsUtility::setScreenName)
                AnalyticsUtility.gaNotificationTopic(context, action, topicName ?: "")
            }
        };

        /**
         * topicLocation defaults to null, which skips every screen-name and GA-interaction step
         * that depends on it.
         */
        abstract fun track(
            originatingSection: String,
            topicLocation: String? = null,
            topicName: String?,
            context: Context
        )
    }
}
