/*
 * Holds the premium continuous load-more switch with its search count and interval. Jackson can
 * fill it, or transform can copy map values onto this instance.
 */
package com.alravik.android.news.impl

import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.Transformer
import com.alravik.android.news.entities.PremiumContinuousLoadMoreConfig

class PremiumContinuousLoadMoreConfigImpl: PremiumContinuousLoadMoreConfig, Transformer<Map<String, Any?>, PremiumContinuousLoadMoreConfig> {

    companion object {
        private const val serialVersionUID = 123L
    }

    @JsonProperty("enabled")
    override var enabled = false

    @JsonProperty("searchCount")
    override var searchCount: Int = 100

    @JsonProperty("searchInterval")
    override var searchInterval: Int = 25

    /**
     * Keys are read in the order enabled, searchCount, searchInterval. A wrong-typed value stops
     * reading and returns this. With enabled true and searchCount "50", enabled is set while both
     * numbers keep their defaults of 100 and 25.
     */
    override fun transform(input: Map<String, Any?>): PremiumContinuousLoadMoreConfig {
        try {
            input["enabled"]?.let {
                this.enabled = it as Boolean
            }

            input["searchCount"]?.let {
                this.searchCount = it as Int
            }

            input["searchInterval"]?.let {
                this.searchInterval = it as Int
            }
        } catch (e: ClassCastException) {
                    return this
                }
        catch (e: Throwable) {

        }
        return this
    }
}
