/*
 * Holds the ads and ad-free position maps that AutoFragmentConfigImpl reads its counts from, set
 * either by Jackson or by transform from a raw map.
 */
package com.alravik.android.news.impl

import com.fasterxml.jackson.annotation.JsonAlias
import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.Transformer
import com.alravik.android.news.entities.AutoFragmentConfigPosition

class AutoFragmentConfigPositionImpl : AutoFragmentConfigPosition, Transformer<Map<String, Any?>, AutoFragmentConfigPosition> {

    /**
     * Jackson writes the name "adFee" and reads it or "adFree", the key transform reads.
     */
    @JsonProperty("adFee")
    @JsonAlias("adFree")
    override var adFree: Map<String, Int> = emptyMap()

    @JsonProperty("ads")
    override var ads: Map<String, Int> = emptyMap()

    /**
     * Casts each key to String and each value to Int, so a Long or Double value throws
     * ClassCastException.
     */
    private fun mapTypeCheck(map: Map<*, *>): Map<String, Int> = map.entries.associate { it.key as String to it.value as Int }

    override fun transform(input: Map<String, Any?>): AutoFragmentConfigPosition {
        input["adFree"]?.let {
            adFree = mapTypeCheck(it as Map<*, *>)
        }
        input["ads"]?.let {
            ads = mapTypeCheck(it as Map<*, *>)
        }
        return this
    }
}
