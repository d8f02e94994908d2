/*
 * Reads a padding block's height from a configurable view's attribute map.
 */
package com.alravik.android.news.impl.targeting.templates.configurable_attrs

import com.alravik.android.news.impl.targeting.TransformUtil

class PaddingViewAttributes : ConfigurableViewAttributes() {

    var height: Int = 0

    override fun transform(input: Map<String, Any>): PaddingViewAttributes {
        val tag = this::class.java.simpleName
        TransformUtil.transform({
            // The height must be a numeric string, e.g. "8.5" gives 8; without the key, height
            // stays 0.
            it["height"]?.let { height = heightParser(it as String) }

        }, input, tag)
        return this
    }
}
