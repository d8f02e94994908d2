/*
 * Audience that reads optional segments from a map and includes everyone unless parsed segments
 * say otherwise.
 */
package com.alravik.android.news.impl.targeting.module_components

import com.alravik.android.news.entities.targeting.Audience
import com.alravik.android.news.impl.targeting.TransformUtil

class AudienceImpl : Audience {
    var segments: Audience.Segments? = null

    override fun include(): Boolean {
        // With no segments parsed the result is true; otherwise the segments' own include()
        // decides.
        return segments == null || segments!!.include()
    }

    @Suppress("UNCHECKED_CAST")
    override fun transform(input: Map<String, Any?>?): AudienceImpl {

        TransformUtil.transform({ data: Map<String, Any?> ->
            if (data["segments"] != null) {
                // The nested map is parsed by a fresh SegmentsImpl, which replaces any earlier
                // segments.
                segments = SegmentsImpl().transform(data["segments"] as Map<String, Any?>)
            }
        }, input, this.javaClass.simpleName)
        return this
    }
}
