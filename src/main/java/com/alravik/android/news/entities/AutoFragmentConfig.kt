/*
 * Serializable, mutable settings for automatically placed fragments: a placement object, flags,
 * paragraph counts chosen by ad-free state, and a per-id enabled check.
 */
package com.alravik.android.news.entities

import java.io.Serializable

interface AutoFragmentConfig : Serializable {
    var betBest: Boolean
    var positioning: AutoFragmentConfigPosition
    var darkMode: Boolean
    fun getAfterAds(): Int

    fun isFragmentEnabled(id: String): Boolean
    fun getParagraphs(isAdFree: Boolean): Int
}
