/*
 * Checks a fixed market value against an include or exclude rule read from a map. transform fills
 * type and list from the input, and include() then tests the market against that list.
 */
package com.alravik.android.news.impl.targeting.module_components

import com.alravik.android.news.entities.targeting.Audience
import com.alravik.android.news.impl.targeting.TransformUtil

class MarketImpl : Audience.Segments.Market {

    var type: String = "include"
    var market: String = "nashville_tn"

    var list: List<String> = mutableListOf()

    override fun transform(input: Map<String, Any?>?): Audience.Segments.Market {
        TransformUtil.transform({
            it["list"]?.let { list = it as List<String> }
            list = emptyJsonArray(it["list"], list as MutableList<String>)
            it["type"]?.let { type = it as String }
        }, input, javaClass.simpleName)
        return this
    }

    /**
     * In include mode an empty list admits every market. For example, a list of [] or
     * [nashville_tn] gives true, and a list holding only another market gives false. Exclude mode
     * rejects only the listed markets. Any other type throws.
     */
    override fun include(): Boolean =
        when (type) {
            "include" -> if (list.isEmpty() || list.contains(market)) true else false
            "exclude" -> if (list.contains(market)) false else true
            else -> throw IllegalStateException("wrong type:[ $type ]")
        }
}
