package com.alravik.android.news.entities

/**
 * Holds two maps, one for readers who see ads and one for ad-free readers. Each map goes from a
 * key to an Int position.
 */
interface AutoFragmentConfigPosition {
    fun getAds(): Map<String, Int>
    fun setAds(value: Map<String, Int>)

    fun getAdFree(): Map<String, Int>
    fun setAdFree(value: Map<String, Int>)
}
