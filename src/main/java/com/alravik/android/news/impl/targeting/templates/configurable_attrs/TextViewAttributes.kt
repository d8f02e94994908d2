/*
 * Reads a text view's text, plus an optional style and alignment, from a configurable view's
 * attribute map.
 */
package com.alravik.android.news.impl.targeting.templates.configurable_attrs

import com.alravik.android.news.impl.targeting.TransformUtil

class TextViewAttributes : ConfigurableViewAttributes() {
    lateinit var text: String
    lateinit var style: String
    lateinit var alignment: String

    override fun transform(input: Map<String, Any>): TextViewAttributes {
        val tag = this::class.java.simpleName
        TransformUtil.transform({
            // Required: a missing or non-string text makes this cast throw. If style or alignment
            // is absent, it stays unset, and reading it later throws.
            text = it["text"] as String
            it["style"]?.let { style = it as String }
            it["alignment"]?.let { alignment = it as String }
        }, input, tag)
        return this
    }

}
