package com.alravik.android.content.news.articles

import com.alravik.android.content.news.articles.impl.contentapi.RawFrontWrapper

/**
 * Turns a raw front map into the list of asset ids it names.
 */
internal object RawFrontHydrator : (Map<*, *>) -> MutableList<String> {

    override fun invoke(data: Map<*, *>) = RawFrontWrapper(data).extractAssetIds()
}
