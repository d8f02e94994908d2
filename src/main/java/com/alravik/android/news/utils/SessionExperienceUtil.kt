/*
 * Records one Experience per article read in an in-memory session list, and later decides from
 * that list whether to show the rating prompt. The Content overload works out whether a topic is
 * followed and gathers the tags, then hands off to the flag overload. showRatingPrompt only reads
 * the list, and clear empties it.
 */
package com.alravik.android.news.utils

import android.content.Context
import android.util.Log
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.entities.AppReviewConfig
import com.alravik.android.news.entities.topics.FollowedTopic
import kotlin.jvm.JvmStatic

/**
 * Tracks the articles read during the current session to decide whether
 * the app rating prompt should be shown.
 */
internal object SessionExperienceUtil {
    const val TAG = "Rating Prompt"
    sealed class Experience {
        data class ReadArticle(val tagsIncludeFavorite: Boolean, val overallPositive: Boolean) : Experience()
    }
    /**
     * The list stays null until the first read, so showRatingPrompt returns false for every
     * argument before any article is read.
     */
    private var session: MutableList<Experience>? = null
    @JvmStatic
    fun readArticle(content: Content, config: AppReviewConfig, context: Context) {
        when (content) {
            is Article -> {
                // The primary tag is checked first, and the related topics only if it is not
                // followed.
                var isFollowingTopic = FollowedTopic.isTopicFollowed(context, content.primaryTag?.id)
                if (!isFollowingTopic) {
                    isFollowingTopic = content.relatedTopics.any {
                        FollowedTopic.isTopicFollowed(context, it.id)
                    }
                }
                // When primaryTag is missing a null is added, and it simply fails the
                // case-insensitive equals check in the flag overload.
                val tags = content.relatedTopics.map { it.displayName }.toMutableList().also { it.add(content.primaryTag?.displayName )}
                readArticle(isFollowingTopic, tags, config.sstsExclusions,
                    listOf(
                        content.classification.section,
                        content.classification.subsection,
                        content.classification.topic,
                        content.classification.subtopic)
                )
            }
            else -> {}
        }
    }

    fun readArticle(isFollowingTopic: Boolean, topics : List<String>, exclusions: List<String>?, ssts: List<String?>) {
        if (session == null)
            session = mutableListOf()
        // An article is excluded when any of its section, subsection, topic or subtopic matches an
        // exclusion, ignoring case. A null exclusions list excludes nothing.
        val excluded = exclusions?.any { e->  ssts.any { it.equals(e, true)} } ?: false
        val positive = topics
            .any { it.equals("overall positive", ignoreCase = true) } && !excluded
        session?.add(Experience.ReadArticle(tagsIncludeFavorite = isFollowingTopic, overallPositive = positive))
    }

    fun showRatingPrompt(subscriber : Boolean, positiveStoryCount : Int) : Boolean {
        // The checks run in order: a subscriber who has read anything, then a last read from a
        // followed topic, then an exact count of positive reads. With positiveStoryCount 3, the
        // third positive read matches but the fourth does not.
        if (subscriber && session?.lastOrNull() != null){
            Log.d(TAG, "Given I am a subscriber. When I return to a front (from reading a story)")
            return true
        } else if (session?.lastOrNull() is Experience.ReadArticle && (session?.last() as Experience.ReadArticle).tagsIncludeFavorite){
            Log.d(TAG, "Given I am a My Topics user. When I return to a front after reading a My Topics article")
            return true
        } else {
            if ((session?.filterIsInstance<Experience.ReadArticle>()?.filter { it.overallPositive }?.count() == positiveStoryCount)){
                Log.d(TAG, "When I read N (configurable, default set to 3) \"overall positive\" articles in a session")
                return true
            } else{
                Log.d(TAG,"Dont Show")
                return false
            }
        }
    }

    fun clear(){
        // The list is emptied but stays non-null.
        session?.clear()
    }
}
