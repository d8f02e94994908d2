/*
 * Copies "section" and "refreshTime" from a map onto this instance and returns it. A value of the
 * wrong type silently stops the reading, leaving any unread field at its default or earlier value.
 */
package com.alravik.android.news.impl

import com.fasterxml.jackson.annotation.JsonProperty
import com.alravik.android.content.Transformer
import com.alravik.android.news.entities.FrontsAutoRefresh

class FrontsAutoRefreshImpl : FrontsAutoRefresh,
        Transformer<Map<String, Any>, FrontsAutoRefresh> {

    @JsonProperty("section")
    override var section = ""

    @JsonProperty("refreshTime")
    override var refreshTime = 0

    override fun transform(input: Map<String, Any>): FrontsAutoRefresh {

        try {
            input["section"]?.let { section = it as String }
            // The cast needs a boxed Int, so a Long or Double value fails it.
            input["refreshTime"]?.let { refreshTime = it as Int }
        } catch (e: ClassCastException) {
        }

        return this
    }
}
