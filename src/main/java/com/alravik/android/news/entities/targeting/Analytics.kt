/*
 * Analytics is a Transformer from a nullable string-keyed map, with constants for the type and
 * value keys and the visible and tap values.
 */
package com.alravik.android.news.entities.targeting

import com.alravik.android.content.Transformer

interface Analytics : Transformer<Map<String, Any?>?, Analytics> {
    companion object {
         const val VISIBLE = "visible"
         const val TAP = "tap"

         const val TYPE = "type"
        const val VALUE = "value"
    }
}
