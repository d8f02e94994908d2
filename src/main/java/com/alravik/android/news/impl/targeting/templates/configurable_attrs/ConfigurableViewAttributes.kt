/*
 * Base for the configurable view attribute types, with a shared parser for height strings.
 */
package com.alravik.android.news.impl.targeting.templates.configurable_attrs

import com.alravik.android.content.Transformer

abstract class ConfigurableViewAttributes : Transformer<Map<String, Any>, ConfigurableViewAttributes> {
    /**
     * "12" gives 12 and "12.7" gives 12, because the fraction is truncated; a non-numeric string
     * throws IllegalArgumentException.
     */
    fun heightParser(rawHeight: String): Int = when {
        rawHeight.toIntOrNull() != null -> rawHeight.toInt()
        rawHeight.toDoubleOrNull() != null -> rawHeight.toDouble().toInt()
        else -> throw IllegalArgumentException("cant parse this $rawHeight")
    }
}
