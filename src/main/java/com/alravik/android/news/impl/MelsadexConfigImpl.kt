/*
 * Fills Melsadex ad settings either through Jackson field mapping or through transform, which
 * copies values from a loosely typed map onto this same instance and returns it.
 */
package com.alravik.android.news.impl

import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.Transformer
import com.alravik.android.news.entities.MelsadexConfig

/**
 * Configuration for Melsadex ads.
 */
class MelsadexConfigImpl: MelsadexConfig, Transformer<Map<String, Any?>, MelsadexConfig> {
    companion object {
        private const val serialVersionUID = 1L
    }

    @JsonProperty("isEnabled")
    override var isEnabled: Boolean = false

    @JsonProperty("placementId")
    override var placementId: Int = 0

    @JsonProperty("isDfpEnabled")
    override var isDfpEnabled: Boolean = true


    /**
     * Keys that are absent or null leave the current value alone. A value of the wrong type, such
     * as a Long placementId, throws ClassCastException, and any fields read before it stay
     * changed.
     */
    override fun transform(input: Map<String, Any?>): MelsadexConfig {
        input["isEnabled"]?.let {
            this.isEnabled = it as Boolean
        }
        input["placementId"]?.let {
            this.placementId = it as Int
        }
        input["isDfpEnabled"]?.let {
            this.isDfpEnabled = it as Boolean
        }

        return this
    }
}
