/*
 * Holds the switches and paragraph positions for automatic fragments. Jackson fills it through the
 * annotated fields, or transform fills it from a raw map, mutating this same object and returning
 * it.
 */
package com.alravik.android.news.impl

import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.Transformer
import com.alravik.android.news.entities.AutoFragmentConfig
import com.alravik.android.news.entities.AutoFragmentConfigPosition

class AutoFragmentConfigImpl : AutoFragmentConfig, Transformer<Map<String, Any?>, AutoFragmentConfig> {

    @field:JsonProperty("betBest")
    override var betBest: Boolean = false

    @field:JsonProperty("darkMode")
    override var darkMode: Boolean = true

    @field:JsonProperty("positioning")
    override var positioning: AutoFragmentConfigPosition = AutoFragmentConfigPositionImpl()

    override fun isFragmentEnabled(id: String): Boolean {
        // Only the bet-best id maps to a flag; any other id gives false, whatever darkMode holds.
        return when(id){
            BetBest ->  betBest
            else -> false
        }
    }

    override fun getAfterAds(): Int = positioning.ads["afterad"] ?: 2

    /**
     * Missing keys fall back to defaults: with ads = {paragraphs: 3} and adFree empty, true gives
     * 2 and false gives 3.
     */
    override fun getParagraphs(isAdFree: Boolean): Int =
        if (isAdFree) positioning.adFree["paragraphs"] ?: 2 else positioning.ads["paragraphs"] ?: 1

    @Suppress("UNCHECKED_CAST")
    override fun transform(input: Map<String, Any?>): AutoFragmentConfig {
        // Absent or null keys keep the current values, and a value of the wrong type throws
        // ClassCastException.
        input["betBest"]?.let {
            betBest = it as Boolean
        }
        input["darkMode"]?.let {
            darkMode = it as Boolean
        }
        input["positioning"]?.let {
            positioning = AutoFragmentConfigPositionImpl().transform(it as Map<String, Any?>)
        }
        return this
    }

    companion object {
        const val BetBest: String = "bet-best"
    }
}
