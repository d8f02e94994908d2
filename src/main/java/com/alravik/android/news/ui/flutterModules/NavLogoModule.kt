/*
 * Backs a Flutter navigation module that shows the user's followed topics as logos and answers its
 * method channel calls. buildMethodChannel registers a handler that fetches topics, reports a
 * tapped topic, opens the add-topic screen and answers dark-mode queries. It keeps the channel so
 * that update can later push a fresh topic list. Followed topics are the preference ids matched
 * against the allow list, kept in preference order and serialized as a JSON-style array string.
 */
package com.alravik.android.news.ui.flutterModules

import android.content.Context
import com.alravik.android.news.entities.FollowableTopicConfig
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.GupTopicUtils
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.subscriptions.SubscriptionManager
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class NavLogoModule(
    override var view: FlutterView?,
    val navigation: Navigator): EngineBindings.FlutterModule {

    /**
     * Null until buildMethodChannel runs, so update sends nothing before then.
     */
    private var methodChannel: MethodChannel? = null

    override val dartEntryPoint: String = "showModule"

    override fun buildMethodChannel(engine: FlutterEngine, context: Context): MethodChannel {
        AnalyticsUtility.gaModuleImpression(context, "sports_personalized_nav")
        return MethodChannel(engine.dartExecutor.binaryMessenger, CHANNEL).also {
            it.setMethodCallHandler { call, result ->
                when(call.method) {
                    SET_TOPICS -> {
                        val formattedTopics = formatFollowedTopics(context)
                        result.success(formattedTopics)
                    }
                    TOPIC_SELECTED -> {
                        val followedTopics = getFollowedTopics(context)
                        val selected = call.argument<String>("topic")

                        selected?.let {
                            // Finds the tapped topic among the followed ones to log its name and
                            // 1-based position before navigating to its front. For example, the
                            // third followed topic logs "Name - 3".
                            val selectedTopic = followedTopics.first { topic -> topic.front == it }
                            AnalyticsUtility.gaModuleLogoTap(context,"${selectedTopic.name} - ${followedTopics.indexOf(selectedTopic) + 1}")
                            navigation.toFront(it)
                        }
                        // Replies with null whether or not a topic argument was present.
                        result.success(null)
                    }
                    ADD_TOPICS -> {
                        AnalyticsUtility.gaModuleManageTap(context)
                        navigation.toAddTopicUi()
                        result.success(null)
                    }
                    IS_DARK_MODE -> {
                        result.success(PreferencesManager.getNightModeEnabled(context))
                    }
                    else -> result.notImplemented()
                }
            }
            methodChannel = it
        }
    }

    override fun update(context: Context) {
        // Logged out users have no followed topics, clear the list
        if (!SubscriptionManager.isLoggedIn(context)) GupTopicUtils.currentUserGupTopicPrefs = mutableListOf()
        // Pushes the list as a string in the same format that SET_TOPICS returns.
        methodChannel?.invokeMethod(UPDATE_TOPICS, formatFollowedTopics(context))
    }

    private fun formatFollowedTopics(context: Context): String {
        val followed = getFollowedTopics(context)
        // Each topic becomes a small JSON object text, and List.toString joins them as "[a, b]".
        // Two topics give a bracketed, comma-separated array string, and no topics give "[]".
        val allTopicMaps = followed.map {"""
                {
                    "id": "${it.front}",
                    "logoUrl": "${it.logo}",
                    "abbreviatedName": "${it.acronym}"
                }
            """.trimIndent() }.toString()
        return allTopicMaps
    }

    private fun getFollowedTopics(context: Context): List<FollowableTopicConfig> {
        val allTopicList = GupTopicUtils.getAllowList(context)
        val followedTopics = mutableListOf<FollowableTopicConfig>()
        // Walks the preference ids in order, keeping only those found in the allow list and
        // dropping ids with no match. The sort then orders the results by each id's first position
        // among the preferences.
        GupTopicUtils.currentUserGupTopicPrefs.map { topic -> topic.frontId }.also { topicIds ->
            topicIds.forEach { id ->
                allTopicList.find { it.front == id }?.let { followedTopics.add(it) }
            }
            followedTopics.sortBy { topicIds.indexOf(it.front) }
        }
        return followedTopics
    }

    companion object {
        private const val CHANNEL = "com.alravik.flutter/nav_logo_module"
        private const val SET_TOPICS = "setTopics"
        private const val TOPIC_SELECTED = "topicSelected"
        private const val ADD_TOPICS = "addTopic"
        private const val UPDATE_TOPICS = "updateTopics"
        private const val IS_DARK_MODE = "isDarkMode"
    }

    interface Navigator {
        fun toFront(frontId: String)
        fun toAddTopicUi()
    }
}
