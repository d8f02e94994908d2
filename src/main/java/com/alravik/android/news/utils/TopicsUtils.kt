/*
 * Builds content searches for followed, suggested and related topics, and reads the featured-topic
 * settings from the app configuration. The three loaders fill a SearchParameters and hand it to
 * loadAssetSearch under the same query name and default site code, with the environment taken from
 * ApiEnvironmentManager. The cache policy and listener pass through unchanged, and the returned
 * CancelableRequest may be null. The rest of the file holds list helpers that format, dedupe, sort
 * and pick topics.
 */
package com.alravik.android.news.utils

import android.content.Context
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.defaultContentTypes
import com.alravik.android.content.news.articles.defaultSiteCode
import com.alravik.android.content.news.articles.loadAssetSearch
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Topic
import com.alravik.android.content.news.articles.impl.contentapi.SearchParameters
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.appconfig.FeaturedTopicsConfig
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.entities.topics.SuggestedTopic

/**
 * Joins the ids in list order, for example ids a and b with separator "," give "a,b"; an empty
 * list gives an empty string.
 */
internal fun formatTopicIds(followedTopics: List<FollowedTopic>, separator: String): String {
  return followedTopics.joinToString(separator) { element -> element.id }
}

internal fun formatContentTypeIds(followedTopics: List<Content.ContentType>, separator: String): String {
  // Each entry is prefixed, so types with canonical names x and y and separator " OR " give
  // "assettypename:x OR assettypename:y".
  return followedTopics.joinToString(separator) { element -> "assettypename:" + element.canonicalName }
}

internal fun loadTopicsContent(
  context: Context,
  followedTopics: List<FollowedTopic>,
  cachePolicy: ContentRetriever.CachePolicy,
  listener: ContentRetrievalListener<Array<Content>>
): CancelableRequest? {
  // Every followed topic's id is sent as a tag filter in a single search, so results may come from
  // any of them.
  val topicIds = followedTopics.map { it.id }

  val searchParams = SearchParameters(
    null,
    defaultContentTypes,
    null,
    topicIds,
    ApplicationConfiguration.getAppConfig(context)?.numFollowTopicResultsToDisplay
      ?: 40,
    siteCodes = listOf(defaultSiteCode)
  )

  return loadAssetSearch(
    ApiEnvironmentManager.isProduction(context),
    defaultSiteCode,
    "asset_by_tag_id", searchParams, cachePolicy, listener = listener
  )
}

internal fun loadSuggestedTopicContent(
  context: Context,
  topic: SuggestedTopic,
  cachePolicy: ContentRetriever.CachePolicy,
  listener: ContentRetrievalListener<Array<Content>>
): CancelableRequest? {

  // A single text item is asked for, for use as a sample for the suggested topic.
  val searchParams = SearchParameters(
    contentType = Content.ContentType.TEXT.canonicalName,
    tagId = topic.id,
    size = 1,
    siteCodes = listOf(defaultSiteCode)
  )

  return loadAssetSearch(
    ApiEnvironmentManager.isProduction(context),
    defaultSiteCode,
    "asset_by_tag_id", searchParams, cachePolicy, listener = listener
  )
}

internal fun loadMoreLikeThisContent(
  context: Context,
  topic: Topic,
  excluded: Collection<String>,
  noOlderThan: String,
  cachePolicy: ContentRetriever.CachePolicy,
  listener: ContentRetrievalListener<Array<Content>>
): CancelableRequest? {

  // Asks for up to 10 text items tagged with the topic, limited to premium protection, no older
  // than the given value, and leaving out the excluded asset ids.
  val searchParams = SearchParameters(
    contentType = Content.ContentType.TEXT.canonicalName,
    tagId = topic.id,
    size = 10,
    siteCodes = listOf(defaultSiteCode),
    contentProtectionStates = listOf("premium"),
    noOlderThan = noOlderThan,
    excludedAssets = excluded
  )

  return loadAssetSearch(
    ApiEnvironmentManager.isProduction(context),
    defaultSiteCode,
    "asset_by_tag_id", searchParams, cachePolicy, listener = listener
  )
}

fun getFeaturedTopicConfig(context: Context, tag: String): FeaturedTopicsConfig? {
  // Returns the first config whose tag matches exactly, or null if none does.
  return ApplicationConfiguration.getAppConfig(context).suggestedTopicsConfig.featuredTopicsConfigs.find { it.featuredTopicsTag == tag }
}

fun getFeaturedTopicsConfig(context: Context, content: Content): FeaturedTopicsConfig? {

  // When the module is switched off, no configs are scanned.
  if (!ApplicationConfiguration.getAppConfig(context).isFeaturedTopicArticleModuleEnabled) {
    return null
  }
  // Adds the primary tag to the related topics, which is why entries are null-checked below.
  val topicsInArticle = content.relatedTopics + content.primaryTag

  ApplicationConfiguration.getAppConfig(context).suggestedTopicsConfig.featuredTopicsConfigs.forEach { featuredTopicsConfig ->
    val featuredTopics = removeDuplicates(mutableListOf<SuggestedTopic>().apply {
      addAll(featuredTopicsConfig.getAllFeaturedTopics())
      addAll(featuredTopicsConfig.getFeaturedTrendingTopics())
      addAll(featuredTopicsConfig.getFeaturedAdditionalTopics())
    }).toMutableList<SuggestedTopic>()

    topicsInArticle.forEach { topic ->
      if (topic != null) {
        (featuredTopics).forEach { featuredTopic ->

          if (topic.id == featuredTopic.id) {
            // This returns from getFeaturedTopicsConfig itself, so the first config in
            // configuration order with any matching topic id wins.
            return featuredTopicsConfig
          }
        }
      }
    }
  }
  return null
}

/**
 * distinctBy keeps the first occurrence of each id and drops later ones.
 */
fun removeDuplicates(topics: List<SuggestedTopic>): List<SuggestedTopic> = topics.distinctBy { it.id }

/**
 * Lowercasing the display names makes the order ignore case.
 */
internal fun sortListByName(topics: List<SuggestedTopic>) = topics.sortedBy { it.getDisplayName().toLowerCase() }

/**
 * Extracts the first topic in the list that passes the following tests:
 * 1. Is not excluded from following
 * 2. Is allowed to be followed according to GupTopicUtils
 */
internal fun getFollowableTopic(context: Context, topics: List<Topic>): Topic? {
  return topics.find {
    !it.isExcludedFromFollowing && GupTopicUtils.isAllowedToFollow(context, it)
  }
}
