/*
 * Converts an arbitrary decoded value, usually a list of maps, into NewsSegment objects. It writes
 * the value back to a JSON string with the shared Parser mapper, then reads that string as a list
 * of NewsSegmentImpl. JSON keys bind by property name, and unknown keys are ignored.
 */
package com.alravik.android.news.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.alravik.android.content.Parser
import com.alravik.android.news.entities.NewsSegment

@JsonIgnoreProperties(ignoreUnknown = true)
class NewsSegmentImpl : NewsSegment {
    override var display = ""
    override var segment = ""
    override var notification_channel = ""
    override var notification_hat_enabled: Boolean = false

    /**
     * The no-argument constructor lets Jackson create instances before it sets their properties.
     */
    constructor() {
        display = ""
        segment = ""
        notification_channel = ""
    }
    constructor(display: String, segment: String, notification_channel: String, notification_hat_enabled: Boolean) {
        this.display = display
        this.segment = segment
        this.notification_channel = notification_channel
        this.notification_hat_enabled = notification_hat_enabled
    }

    companion object {
        @JvmStatic
        fun transform(input: Any?): List<NewsSegment> {

            // Null input yields an empty mutable list rather than null.
            if (input == null) return ArrayList()

            val objectMapper = Parser.getObjectMapper()
            return objectMapper.readValue(objectMapper.writeValueAsString(input), objectMapper.typeFactory.constructCollectionType(List::class.java, NewsSegmentImpl::class.java)) as List<NewsSegment>
        }
    }
}
