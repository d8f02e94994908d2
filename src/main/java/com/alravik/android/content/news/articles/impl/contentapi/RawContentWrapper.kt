/*
 * Reads a raw content object as a map and exposes its id, its type and the asset ids found under
 * links then assetIds. All three values are computed once in init, and every step tolerates
 * missing or mistyped data by yielding null.
 */
package com.alravik.android.content.news.articles.impl.contentapi

import com.alravik.android.content.news.articles.entities.Content

class RawContentWrapper(private val rawContent: Any) {
    private val contentMap : Map<String, Any>?
    private val assetContainers : List<Map<String, Any>>?
    private val assetIds : List<String>?

    init {
        contentMap = rawContent as? MutableMap<String, Any>
        assetContainers = (contentMap?.get("links") as? MutableMap<String, Any>)?.get("assetIds") as? List<Map<String, Any>>
        // Entries whose id is missing or not a String are dropped rather than failing.
        assetIds = assetContainers?.mapNotNull { (it["id"] as? String) }
    }

    fun extractAssetIds() : List<String> {
        // Returns an empty list when the map, links or assetIds are missing or have the wrong
        // type.
        return assetIds.orEmpty()
    }

    fun getType() : Content.ContentType? {
        return (contentMap?.get("type") as? String)?.let { Content.ContentType.fromString(it) }
    }

    fun getId() : String?  {
        return contentMap?.get("id") as? String
    }
}
