/*
 * Holds the signed-in user's followed-topic preferences from the Gup service in shared static
 * state, checks follow requests against an allow list built from app configuration, and sends the
 * whole list back to Gup after each change. syncGupAlerts fetches the stored preferences, and
 * resetCurrentUserGupTopicPrefs replaces the working list. It then fills missing fields from the
 * allow map and reconciles the local followed-topic store and alert registrations, in that order.
 * Only after that does it flip the initialized live data. follow, unFollow, setAlertState and
 * updateOrder edit the same list, so they depend on a sync having filled it first.
 */
package com.alravik.android.news.utils

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.gup.entities.GupUserTopicPrefs
import com.alravik.android.content.gup.entities.UserTopicsRequest
import com.alravik.android.content.gup.entities.UserTopicsResponse
import com.alravik.android.content.gup.impl.GupUserTopicAttributesImpl
import com.alravik.android.content.gup.impl.GupUserTopicPrefsImpl
import com.alravik.android.content.gup.impl.GupUserTopicsImpl
import com.alravik.android.content.gup.impl.UserTopicsRequestImpl
import com.alravik.android.content.news.articles.entities.Topic
import com.alravik.android.news.R
import com.alravik.android.news.entities.FollowableTopicConfig
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.subscriptions.Gup
import com.alravik.android.subscriptions.SubscriptionManager

class GupTopicUtils {
    /**
     * Reported by syncGupAlerts: onSuccess when there is no Gup user or a response was applied,
     * and onFailure on a null response or an error.
     */
    interface GupTopicsStatusListener {
        fun onSuccess()
        fun onFailure()
    }

    companion object {
        /**
         * Cache filled by getAllowMap and keyed by front; it stays null while the app
         * configuration has no followable topic configs, so each call retries the build.
         */
        @JvmStatic
        var configMap: Map<String, FollowableTopicConfig>? = null

        /**
         * Working copy of the user's preferences; its order is what updateOrder rearranges and
         * what makeRequest sends, and reset and unFollow replace it outright while the other
         * mutators edit it in place.
         */
        @JvmStatic
        var currentUserGupTopicPrefs = mutableListOf<GupUserTopicPrefs>()

        @JvmStatic
        var pendingTopicId: String? = null

        /**
         * Starts false; initialized only ever moves it to true, so observers can wait for the
         * first sync attempt whatever its outcome.
         */
        @JvmStatic
        var topicPrefsInitializedLiveData = MutableLiveData<Boolean>(false)

        /**
         * Entries without a front are dropped, and a later config with the same front overwrites
         * an earlier one.
         */
        private fun putNonNull(
            map: MutableMap<String, FollowableTopicConfig>,
            front: String?,
            config: FollowableTopicConfig
        ) {
            if (front != null) {
                map.put(front, config)
            }
        }

        @JvmStatic
        fun getAllowMap(context: Context): Map<String, FollowableTopicConfig>? {
            // Built once, then reused; changes to the app configuration after the first successful
            // build are not seen here.
            if (configMap == null) {
                ApplicationConfiguration.getAppConfig(context).followableTopicConfigs?.let {
                    val map = mutableMapOf<String, FollowableTopicConfig>()
                    // A config with a topics list contributes its children instead of itself, even
                    // when that list is empty; e.g. group A with topics [B front "x", C front
                    // null] yields {"x": B}, and A is absent.
                    it.forEach { config ->
                        val handled = config.topics?.let { topics ->
                            topics.forEach { topic ->
                                putNonNull(map, topic.front, topic)
                            }
                            true
                        } ?: false

                        if (!handled) {
                            putNonNull(map, config.front, config)
                        }
                    }
                    configMap = map
                }
            }
            return configMap
        }

        @JvmStatic
        fun isAllowedToFollow(context: Context, topic: Topic): Boolean {
            // With the allow-list flag off every topic may be followed; otherwise the topic id
            // must equal some flattened config's contentTagId.
            if (hasAllowList(context)) {
                return getAllowList(context).any { config ->
                    topic.id == config.contentTagId
                }
            }
            return true
        }

        @JvmStatic
        fun isAllowedToFollow(context: Context, topic: GupUserTopicPrefs): Boolean {
            if (hasAllowList(context)) {
                return getAllowList(context).any { config ->
                    topic.contentTagId == config.contentTagId
                }
            }
            return true
        }

        @JvmStatic
        fun getAllowList(context: Context): List<FollowableTopicConfig> {
            val list = mutableListOf<FollowableTopicConfig>()
            ApplicationConfiguration.getAppConfig(context).followableTopicConfigs?.forEach { config ->
                if (config.topics == null) {
                    list.add(config)
                } else {
                    list.addAll(config.topics!!)
                }
            }
            return list
        }

        @JvmStatic
        fun hasAllowList(context: Context): Boolean {
            return context.resources.getBoolean(R.bool.hasAllowList)
        }

        @JvmStatic
        fun unFollow(topicId: String, context: Context) {
            // Drops every preference whose frontId equals the matched config's front; if no config
            // matches, config?.front is null and only entries with a null frontId would go.
            val allowList = getAllowList(context)

            val config = allowList.find { config ->
                config.contentTagId == topicId
            }

            val newList = currentUserGupTopicPrefs.filter { topic ->
                topic.frontId != config?.front
            }

            val uaId = ApplicationConfiguration.getAppConfig(context).followableTopicsUaid
            val gupUser = SubscriptionManager.getGupUser(context)
            // The trimmed list is sent before the local list is replaced, and nothing here waits
            // on the update's result.
            Gup.updateUserTopicPreferences(
                makeRequest(newList),
                gupUser?.guid,
                SubscriptionManager.getLongLivedSessionKey(context),
                SubscriptionManager.getAtyponid(context),
                SubscriptionManager.getCamEid(context),
                SubscriptionManager.getAnonymousId(context),
                uaId
            )
            currentUserGupTopicPrefs = newList.toMutableList()
        }

        @JvmStatic
        fun follow(topicId: String, context: Context, notificationsOnByDefault: Boolean) {
            val allowList = getAllowList(context)

            val config = allowList.find { config ->
                config.contentTagId == topicId
            }

            // Unknown topic ids do nothing, and a front already in the list is left as is, so no
            // duplicate is added and no request is sent.
            config?.let {
                val exists = currentUserGupTopicPrefs.find { prefs ->
                    prefs.frontId == config.front
                }
                exists ?: run {
                    val allowMap = getAllowMap(context)
                    val newPrefs = GupUserTopicPrefsImpl()
                    // Missing config values become empty strings so the fields are never null;
                    // mobile push is 1 or 0 from the default flag, desktop push always starts at
                    // 0.
                    newPrefs.frontId = config.front ?: ""
                    newPrefs.mobilePushNotifications = if (notificationsOnByDefault) {1} else {0}
                    newPrefs.desktopPushNotifications = 0
                    newPrefs.acronym = config.acronym ?: ""
                    newPrefs.name = config.name ?: ""
                    newPrefs.teamId = config.teamId ?: ""
                    newPrefs.league = config.league ?: ""

                    // Looked up through the allow map by front, so an empty front that is absent
                    // from the map leaves contentTagId null.
                    newPrefs.contentTagId = allowMap?.get(newPrefs.frontId)?.contentTagId
                    currentUserGupTopicPrefs.add(newPrefs)
                    // The full list, new entry included, is sent as the replacement preference
                    // set.
                    updateGupUserTopicPrefs(context, currentUserGupTopicPrefs)
                }
            }
        }

        @JvmStatic
        fun setAlertState(topicId: String, context: Context, isOn: Boolean) {
            val allowList = getAllowList(context)

            val config = allowList.find { config ->
                config.contentTagId == topicId
            }

            config?.let {
                val exists = currentUserGupTopicPrefs.find { prefs ->
                    prefs.frontId == config.front
                }
                // Topics not currently followed are ignored; for followed ones the stored entry is
                // cast to GupUserTopicPrefsImpl to write the push flag, so it must be that type.
                exists ?: return@let

                (exists as GupUserTopicPrefsImpl).mobilePushNotifications = if (isOn) {1} else {0}
                updateGupUserTopicPrefs(context, currentUserGupTopicPrefs)
            }
        }

        /**
         * Shared send path for follow and setAlertState, carrying the same user identifiers and
         * topics uaid as unFollow.
         */
        private fun updateGupUserTopicPrefs(context: Context, prefs: List<GupUserTopicPrefs>) {
            val uaId = ApplicationConfiguration.getAppConfig(context).followableTopicsUaid
            val gupUser = SubscriptionManager.getGupUser(context)
            Gup.updateUserTopicPreferences(
                makeRequest(prefs),
                gupUser?.guid,
                SubscriptionManager.getLongLivedSessionKey(context),
                SubscriptionManager.getAtyponid(context),
                SubscriptionManager.getCamEid(context),
                SubscriptionManager.getAnonymousId(context),
                uaId
            )
        }

        @JvmStatic
        fun updateOrder(sourcePosition: Int, targetPosition: Int, context: Context) {
            // Positions are list indices and the target counts after removal: [A,B,C] with source
            // 0, target 2 removes A to get [B,C], then inserts at 2 to give [B,C,A]; an
            // out-of-range index throws.
            val element = currentUserGupTopicPrefs[sourcePosition]
            currentUserGupTopicPrefs.removeAt(sourcePosition)
            currentUserGupTopicPrefs.add(targetPosition, element)
            val gupUser = SubscriptionManager.getGupUser(context)
            Gup.updateUserTopicPreferences(
                makeRequest(currentUserGupTopicPrefs),
                gupUser?.guid,
                SubscriptionManager.getLongLivedSessionKey(context),
                SubscriptionManager.getAtyponid(context),
                SubscriptionManager.getCamEid(context),
                SubscriptionManager.getAnonymousId(context)
            )
        }

        private fun makeRequest(prefs: List<GupUserTopicPrefs>): UserTopicsRequest {
            // Nests the preference list as request.attributes.preferences, the only payload the
            // update calls build.
            return UserTopicsRequestImpl().apply {
                request = GupUserTopicsImpl().apply {
                    attributes = GupUserTopicAttributesImpl().apply {
                        preferences = prefs
                    }
                }
            }
        }

        @JvmStatic
        fun resetCurrentUserGupTopicPrefs(context: Context, data: UserTopicsResponse?) {
            // A null response or any null level inside it yields an empty list, which the
            // reconciliation below treats as following nothing.
            currentUserGupTopicPrefs = data?.response?.attributes?.preferences?.toMutableList() ?: mutableListOf()
            val allowMap = getAllowMap(context)
            // For each preference whose front is in the allow map, contentTagId is always
            // overwritten, while the text fields are filled only when blank and only on
            // GupUserTopicPrefsImpl instances.
            allowMap?.let { map ->
                currentUserGupTopicPrefs.forEach { prefs ->
                    map[prefs.frontId]?.let { config ->
                        prefs.contentTagId = config.contentTagId
                        if (prefs is GupUserTopicPrefsImpl) {
                            if (prefs.acronym.isEmpty()) {
                                config.acronym?.let {
                                    prefs.acronym = it
                                }
                            }
                            if (prefs.name.isEmpty()) {
                                config.name?.let {
                                    prefs.name = it
                                }
                            }
                            if (prefs.teamId.isEmpty()) {
                                config.teamId?.let {
                                    prefs.teamId = it
                                }
                            }
                            if (prefs.league.isEmpty()) {
                                config.league?.let {
                                    prefs.league = it
                                }
                            }
                        }
                    }
                }
            }
            // Reconciling before initialized means observers of the live data see local alerts
            // already matching the server list.
            updatePushAlerts(context)
            initialized()
        }

        /**
         * Three passes over a single snapshot of local followed topics: remove the ones the server
         * lacks, add the ones only the server has, then fix statuses that disagree; topics added
         * in the second pass are not in the snapshot, so the third pass skips them.
         */
        private fun updatePushAlerts(context: Context) {
            val localAlerts = PreferencesManager.getFollowedTopicsList(context)
            localAlerts.filter { topic ->
                currentUserGupTopicPrefs.find { prefs ->
                    prefs.contentTagId == topic.id
                } == null
            }.forEach { topic ->
                PreferencesManager.removeFollowedTopic(context, topic.id)
                // Locally followed topics missing from the server list also have their alert
                // subscription turned off.
                AlertsHelper.toggleFollowTopic(topic, false, context)
            }

            // Followed status: 2 when mobile push is on, 0 otherwise
            currentUserGupTopicPrefs.filter { prefs ->
                localAlerts.find { topic ->
                    topic.id == prefs.contentTagId
                } == null
            }.forEach { prefs ->
                PreferencesManager.addFollowedTopic(
                    context, prefs.contentTagId,
                    prefs.name,
                    if (prefs.mobilePushNotifications == 1) {
                        2
                    } else {
                        0
                    }
                )

                // The local record is still added when no matching followed topic is found; only
                // the alert toggle is skipped.
                val journalTopic = FollowedTopic.findTopicById(context, prefs.contentTagId) ?: return@forEach
                AlertsHelper.toggleFollowTopic(
                    journalTopic,
                    prefs.mobilePushNotifications != 0,
                    context
                )
            }

            // Topics present on both sides whose local status disagrees with the server push flag
            // get their status rewritten and their alert toggled to match.
            currentUserGupTopicPrefs.filter { prefs ->
                localAlerts.find { topic ->
                    topic.id == prefs.contentTagId && statusDiffers(topic.followedStatus, prefs.mobilePushNotifications)
                } != null
            }.forEach { prefs ->

                PreferencesManager.editFollowedTopicStatus(
                    context, prefs.contentTagId, if (prefs.mobilePushNotifications == 1) {2} else {0}
                )

                val journalTopic = FollowedTopic.findTopicById(context, prefs.contentTagId) ?: return@forEach
                AlertsHelper.toggleFollowTopic(
                    journalTopic,
                    prefs.mobilePushNotifications != 0,
                    context
                )
            }
        }

        /**
         * Status 2 pairs with push 1 and 0 with 0: (status 0, push 1) and (2, 0) differ, while (2,
         * 1) does not, and any push value other than 0 or 1 never differs.
         */
        private fun statusDiffers(followedStatus: Int, mobilePushNotifications: Int): Boolean {
            return (mobilePushNotifications == 1 && followedStatus != 2) ||
                    (mobilePushNotifications == 0 && followedStatus != 0)
        }

        @JvmStatic
        @JvmOverloads
        fun syncGupAlerts(context: Context, listener: GupTopicsStatusListener? = null) {
            // Without a Gup user the list is cleared, which through reconciliation removes every
            // locally followed topic, and the call still counts as success.
            val gupUser = SubscriptionManager.getGupUser(context)
            gupUser ?:run {
                resetCurrentUserGupTopicPrefs(context, null)
                listener?.onSuccess()
                return
            }
            Gup.getUserTopicPreferences(
                object : ContentRetrievalListener<UserTopicsResponse> {
                    override fun onResponse(data: UserTopicsResponse?) {
                        // A null response marks initialization done but leaves the current list
                        // and local alerts untouched.
                        data ?:run {
                            initialized()
                            listener?.onFailure()
                            return
                        }
                        resetCurrentUserGupTopicPrefs(context, data)
                        listener?.onSuccess()
                    }

                    // Errors end the same way as a null response, so the live data flips even when
                    // nothing was loaded.
                    override fun onError(e: Exception) {
                        initialized()
                        listener?.onFailure()
                    }
                }, gupUser.guid,
                SubscriptionManager.getLongLivedSessionKey(context),
                SubscriptionManager.getAtyponid(context),
                SubscriptionManager.getCamEid(context),
                SubscriptionManager.getAnonymousId(context),
                ApplicationConfiguration.getAppConfig(context).followableTopicsUaid
            )
        }

        @JvmStatic
        fun initGupAlertsSync(context: Context) {
            val gupAlertsEnabled = context.resources.getBoolean(R.bool.gup_alerts_enabled)
            if (gupAlertsEnabled) {
                // Each call registers another observer that is never removed here; a user
                // appearing triggers a fetch, and losing the user clears the preferences.
                SubscriptionManager.hasGupUserLiveData.observeForever { hasUser ->
                    if (hasUser) {
                        syncGupAlerts(context)
                    } else {
                        resetCurrentUserGupTopicPrefs(context, null)
                    }
                }
            }
        }

        @JvmStatic
        fun initialized() {
            // The guard avoids re-emitting true to observers; LiveData.setValue must run on the
            // main thread, and the sync callbacks call this too.
            if (topicPrefsInitializedLiveData.value != true) {
                topicPrefsInitializedLiveData.value = true
            }
        }
    }
}
