/*
 * Holds the continuous load-more switch together with its search count and interval, filled by
 * Jackson or by transform from a raw map.
 */
package com.alravik.android.news.impl

import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.Transformer
import com.alravik.android.news.entities.ContinuousLoadMoreConfig

class ContinuousLoadMoreConfigImpl : ContinuousLoadMoreConfig, Transformer<Map<String, Any?>, ContinuousLoadMoreConfig> {

    @field:JsonProperty("enabled")
    override var enabled: Boolean = false

    @field:JsonProperty("searchCount")
    override var searchCount: Int = 100

    @field:JsonProperty("searchInterval")
    override var searchInterval: Int = 25

    override fun transform(input: Map<String, Any?>): ContinuousLoadMoreConfig {
        // The casts run in order, and any failure returns this as it stands: with enabled true and
        // searchCount "50", enabled becomes true while searchCount stays 100 and searchInterval is
        // never read.
        try {
            input["enabled"]?.let {
                enabled = it as Boolean
            }
            input["searchCount"]?.let {
                searchCount = it as Int
            }
            input["searchInterval"]?.let {
                searchInterval = it as Int
            }
            return this
        } catch (e: ClassCastException) {
            return this
        } catch (e: Throwable) {
            return this
        }
    }

    companion object {
        private const val serialVersionUID = 123L
    }
}
