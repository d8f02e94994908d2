/*
 * Reads an image's URL and optional aspect ratio from a configurable view's attribute map.
 */
package com.alravik.android.news.impl.targeting.templates.configurable_attrs

import com.alravik.android.news.impl.targeting.TransformUtil

class ImageViewAttributes : ConfigurableViewAttributes() {
    lateinit var imageURL: String
    lateinit var aspectRatio: String

    override fun transform(input: Map<String, Any>): ImageViewAttributes {
        val tag = this::class.java.simpleName
        TransformUtil.transform({
            // Required: a missing or non-string imageURL makes this cast throw. If aspectRatio is
            // absent it stays unset, and reading it later throws.
            imageURL = it["imageURL"] as String

            it["aspectRatio"]?.let { aspectRatio = it as String }
        }, input, tag)
        return this
    }

}
