/*
 * Holds an analytics type and value, filled by a lambda that transform passes to
 * TransformUtil.transform together with the input map and the class name.
 */
package com.alravik.android.news.impl.targeting.module_components

import com.alravik.android.news.entities.targeting.Analytics
import com.alravik.android.news.impl.targeting.TransformUtil

class AnalyticsImpl : Analytics {
    var type: String? = null
    var value: String? = null

    override fun transform(input: Map<String, Any?>?): Analytics {

        // Null or missing keys leave any earlier value in place.
        TransformUtil.transform({ data: Map<String, Any?> ->
            if (data["type"] != null) {
                type = data["type"] as String
            }
            if (data["value"] != null) {
                value = data["value"] as String
            }
        }, input, this.javaClass.simpleName)
        return this
    }
}
