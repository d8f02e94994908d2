/*
 * Attributes for a view with no settings; the input map is ignored.
 */
package com.alravik.android.news.impl.targeting.templates.configurable_attrs

class PlainViewAttributes : ConfigurableViewAttributes() {
    override fun transform(input: Map<String, Any>): PlainViewAttributes {
        return this
    }
}
