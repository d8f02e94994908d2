/*
 * UAPayload holds the fields of one push alert and turns them into DisplayOptions through one of
 * three paths: followTopics for topic alerts, content for article alerts, and associatedUrl for
 * link-only alerts. The content and followTopics paths may load the article through
 * repository.loadContent and then hand the options to repository.loadImageUrl, which calls onReady
 * with the final result. hatPreContentLoad is a separate helper that works out the hat label from
 * the raw PushMessage extras before any content is loaded. The followTopics and content paths
 * share state with other notifications through CurrentTopicNotification and
 * NotificationView.activeContentNotifications.
 */
package com.alravik.android.news.utils.notification

import android.os.Bundle
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.entities.NewsSegment
import com.alravik.android.news.entities.appconfig.Environment
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.impl.appconfig.EnvironmentImpl
import com.alravik.android.news.staticvalues.nextNotificationId
import com.alravik.android.news.staticvalues.toNotificationId
import com.urbanairship.push.PushMessage

/**
 * category and hat are var, so they can be changed after construction; the other fields are fixed.
 * contentId and associatedUrl decide which display path applies.
 */
class UAPayload(
    val contentId : String?,
    val headline: String,
    val alertId: String,
    val description: String,
    val promoImageId: String?,
    val promoImageUrl: String?,
    val associatedUrl: String?,
    val tags: String?,
    var category: String,
    val uaBundle: Bundle?,
    var hat: String?)  {

    /**
     * Every flag defaults to false and both lists default to empty, so a default Configs turns off
     * topics, the paywall and segment hats.
     */
    data class Configs(
        val isProd: Boolean = false,
        val isFollowTopicEnabled: Boolean = false,
        val isPaywallEnabled: Boolean = false,
        val segmentConfig: List<NewsSegment> = listOf(),
        val isForSubscribersHatEnabled : Boolean = false,
        val environment: Environment = EnvironmentImpl(),
        val userSelectedChannels: List<String> = listOf()
    )

    companion object {

        /**
         * The "segment" extra is a comma-separated list that is split into segment names, while
         * "protectionState" is compared against "premium". Hats only come from segmentConfig
         * entries whose notification_hat_enabled is true.
         */
        fun hatPreContentLoad(message : PushMessage, configs: Configs) : String? {
            val segmentsStrings = message.getExtra("segment", "")?.split(",")
            val protectionState = message.getExtra("protectionState", "")
            var hat: String? = null

            // The Breaking News hat needs two things: the message must list that segment, and the
            // config must enable its hat. This flag is only used in the premium branch below.
            val breakingNewsEnabled = segmentsStrings?.contains(Hats.BreakingNews.segment) == true
                    && configs.segmentConfig.any { it.segment == Hats.BreakingNews.segment && it.notification_hat_enabled }

            // The first match follows segmentConfig order, not the order of segments in the
            // message.
            hat = configs.segmentConfig
                    .firstOrNull { segmentsStrings?.contains(it.segment) == true && it.notification_hat_enabled }
                    ?.display

            // A segment the user selected takes precedence over the first matching one
            configs.segmentConfig
                    .firstOrNull {
                        // If no enabled segment is both in the message and chosen by the user, hat
                        // keeps the value from the first match.
                        segmentsStrings?.contains(it.segment) == true
                                && it.notification_hat_enabled
                                && configs.userSelectedChannels.contains(it.segment)
                    }
                    ?.display
                    ?.let {
                        hat = it
                    }

            // Combine the "For Subscribers" hat with the Breaking News or segment hat
            if (protectionState == "premium" && configs.isPaywallEnabled && configs.isForSubscribersHatEnabled) {
                // Example: a premium alert with Breaking News enabled gives "<BreakingNews> |
                // <ForSubscribers>", even if a user-selected segment set hat. A segment hat "X"
                // gives "<ForSubscribers> | X". A null or empty hat gives only the For Subscribers
                // title.
                hat = if (breakingNewsEnabled) {
                    "${Hats.BreakingNews.title} | ${Hats.ForSubscribers.title}"
                } else hat?.takeIf { it.isNotEmpty() }?.run { "${Hats.ForSubscribers.title} | $hat" }
                        ?: Hats.ForSubscribers.title
            }

            return hat
        }
    }

    /**
     * Null tags count as false, the same as empty tags.
     */
    fun isFollowTopics(): Boolean = tags?.isNotEmpty() ?: false

    fun isContentAlert(): Boolean = contentId != null

    /**
     * This returns false whenever contentId is set, so it never agrees with isContentAlert.
     */
    fun isAssociatedUrlAlert(): Boolean = contentId == null && associatedUrl != null

    fun followTopics(
        configs: Configs,
        onReady: (displayOptions: DisplayOptions) -> Unit,
        determineMatchingTopics: (tags: String) -> List<FollowedTopic>,
        repository: OptionsBuilder.DataRepository){

        // When topics are disabled, or no topics match below, onReady is never called.
        if (configs.isFollowTopicEnabled) {
            getMatchingTopicsIfShouldUpdate(determineMatchingTopics)?.run {
                // update records this contentId and its topics in the shared state and returns the
                // resulting state.
                val state = CurrentTopicNotification.update(contentId, this)
                when (state) {
                    // Multi-topic and single-topic notifications skip loading content and pass
                    // null content.
                    TopicNotificationState.MULTI_TOPIC, TopicNotificationState.SINGLE_TOPIC -> {
                        followTopicComplete(
                            null,
                            this,
                            state,
                            onReady,
                            repository,
                            configs
                        )
                    }
                    else /*singleArticle*/->
                        contentId?.let { id ->
                            repository.loadContent(configs.isProd, id, { contentItem ->
                                followTopicComplete(
                                    contentItem,
                                    this@run,
                                    state,
                                    onReady,
                                    repository,
                                    configs
                                )
                            }, {
                                // If loading the content fails, the notification still completes
                                // with null content, so onReady still fires.
                                followTopicComplete(
                                    null,
                                    this@run,
                                    state,
                                    onReady,
                                    repository,
                                    configs
                                )
                            })
                        }
                }
            }
        }
    }

    private fun followTopicComplete(
        content: Content?,
        matchingTopics: List<FollowedTopic>,
        currentTopicNotificationState: TopicNotificationState,
        onReady: (displayOptions: DisplayOptions) -> Unit,
        repository: OptionsBuilder.DataRepository,
        configs: Configs){
        // articleId is set only in the single-article case. The other cases show summary text and
        // no article.
        val (title, longText, articleId) = when (currentTopicNotificationState) {
            TopicNotificationState.MULTI_TOPIC -> Triple("My Topics: Multiple Stories", "You've got new stories on topics you follow. Get caught up now!", null)
            // matchingTopics[0] is safe here because getMatchingTopicsIfShouldUpdate only returns
            // non-empty lists.
            TopicNotificationState.SINGLE_TOPIC ->Triple("My Topics: ${matchingTopics[0].displayName}", "You've got new stories on this topic. Get caught up now!", null)
            else /*singleArticle*/-> Triple("My Topics: ${matchingTopics[0].displayName}", headline, contentId)
        }

        repository.loadImageUrl(
            DisplayOptions.FollowTopics(
                headline,
                contentId,
                alertId,
                content,
                null,
                description,
                uaBundle,
                matchingTopics,
                currentTopicNotificationState,
                title,
                longText,
                articleId
            ),
            configs
        ) {
            // A resolved image URL is kept in CurrentTopicNotification. A null one leaves the
            // earlier stored value in place.
            it.imageUrl?.let { imageUrl ->
                CurrentTopicNotification.imageUrl = imageUrl
            }
            // onReady receives the options returned by loadImageUrl, not the ones built above.
            onReady(it)
        }
    }

    private fun getMatchingTopicsIfShouldUpdate(
        determineMatchingTopics: (tags: String) -> List<FollowedTopic>
    ) : List<FollowedTopic>? =
        when {
            // Topics are recomputed only for a new contentId that differs from the tracked one. On
            // top of that, either a topic notification must be active, or no content notification
            // for this id may be registered.
            contentId != null && contentId != CurrentTopicNotification.contentId
                    && (CurrentTopicNotification.state != TopicNotificationState.INACTIVE
                    || !NotificationView.activeContentNotifications.contains(toNotificationId(
                contentId
            ))) ->
                if (!tags.isNullOrEmpty()) {
                    // The result becomes null when no topics match or when the first match equals
                    // the current topic, which stops followTopics.
                    determineMatchingTopics(tags).takeIf { it.isNotEmpty() && it[0] != CurrentTopicNotification.topic }
                } else null
            else -> null
        }

    fun content(
        configs: Configs,
        onReady: (displayOptions: DisplayOptions?) -> Unit,
        repository: OptionsBuilder.DataRepository,
        replaceNotification: (id: Int) -> Unit)
    {
       // The tracked topic notification already shows this content, so replaceNotification is
       // called with 42 before the content notification is posted.
       if (contentId != null && contentId == CurrentTopicNotification.contentId) {
           replaceNotification(42)
        }
        // When contentId is absent, the id comes from 0L, so every such alert shares one id.
        val notificationId: Int = contentId?.toNotificationId() ?: 0L.toNotificationId()
        // The id is registered before loading starts, so a later getMatchingTopicsIfShouldUpdate
        // call for the same content sees it as active.
        NotificationView.activeContentNotifications.add(notificationId)
        if (contentId == null) contentComplete(
            notificationId, null, onReady, repository, configs)
        else
            repository.loadContent(configs.isProd, contentId, { contentItem ->
                contentComplete(notificationId, contentItem, onReady, repository, configs)
            }, {
                // A failed load still completes with null content rather than dropping the
                // notification.
                contentComplete(notificationId, null, onReady, repository, configs)
            })
    }

    private fun contentComplete(
        id: Int,
        content : Content?,
        onReady: (displayOptions: DisplayOptions?) -> Unit,
        repository: OptionsBuilder.DataRepository,
        configs: Configs)
    {
        // This path passes the promo image, category, hat and associatedUrl, which the topic path
        // leaves out.
        repository.loadImageUrl(DisplayOptions.ContentDisplayOptions(
            id,
            headline,
            contentId,
            content,
            null,
            alertId,
            description,
            promoImageId,
            promoImageUrl,
            uaBundle,
            category,
            hat,
            associatedUrl),
            configs)
        {
            // onReady gets the options after the image lookup, which may have filled in an image
            // URL.
            onReady(it)
        }
    }

    fun associatedUrl(onReady: (displayOptions: DisplayOptions?) -> Unit) {
        // Each call makes a fresh id from nextNotificationId and calls onReady at once, with no
        // content load, no image lookup and no shared-state update. promoImageUrl goes into the
        // fifth argument, where the content path passes null.
        onReady(
            DisplayOptions.ContentDisplayOptions(
                nextNotificationId(),
                headline,
                null,
                null,
                promoImageUrl,
                    alertId,
                description,
                promoImageId,
                promoImageUrl,
                uaBundle,
                category,
                hat,
                associatedUrl))
    }
}
