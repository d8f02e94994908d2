/*
 * Builds the template attributes object that matches a type string from configuration.
 */
package com.alravik.android.news.impl.targeting

import android.content.Context

import com.alravik.android.news.entities.targeting.Template
import com.alravik.android.news.impl.targeting.templates.ConfigurableViewImpl
import com.alravik.android.news.impl.targeting.templates.WebView

class AttributesFactory {
    companion object {
        /**
         * Only the strings "webview" and "configurable" are accepted; any other value throws
         * IllegalStateException through error().
         */
        fun create(type: String, context: Context?): Template.Attributes {
            return when (type) {
                "webview" -> WebView(context)
                "configurable" -> ConfigurableViewImpl()
                else -> error("type: $type not supported")
            }
        }
    }
}
