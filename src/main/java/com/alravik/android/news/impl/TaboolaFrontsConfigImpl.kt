/*
 * Parses Taboola front ad settings from a loosely typed map. transform sets enabled, then rebuilds
 * groupings by turning each map in the groupings list into a TaboolaItemConfigImpl. Because the
 * item class is inner, each item is created through this config and keeps a reference to it.
 * Parsing changes and returns this same instance.
 */
package com.alravik.android.news.impl

import com.alravik.android.content.Transformer
import com.alravik.android.news.entities.TaboolaFrontsConfig
import com.alravik.android.news.entities.TaboolaItemConfig

class TaboolaFrontsConfigImpl : TaboolaFrontsConfig, Transformer<Map<String, Any?>, TaboolaFrontsConfig> {

    override var enabled: Boolean = false

    override var groupings: List<TaboolaItemConfig> = emptyList()

    override fun transform(input: Map<String, Any?>): TaboolaFrontsConfig {
        try {
            input["enabled"]?.let {
                this.enabled = it as Boolean
            }

            // The new list is assigned only after every group has parsed. A failure inside any
            // group leaves the previous groupings untouched, even though enabled may already be
            // updated.
            input["groupings"]?.let {

                // The cast checks only that the value is a List. An element that is not a map
                // throws ClassCastException when it is read as one.
                val groups = it as List<Map<String, Any>>
                val newGroupings = ArrayList<TaboolaItemConfig>()
                for (group in groups) {
                    val then = TaboolaItemConfigImpl()

                    group["id"]?.let {
                        then.id = it as String
                    }
                    group["type"]?.let {
                        then.type = it as String
                    }
                    group["enabled"]?.let {
                        then.enabled = it as Boolean
                    }
                    group["fronts"]?.let {
                        // List values are filtered by element type, so ["home", 3] gives fronts of
                        // ["home"]. A value that is not a list is ignored instead of failing.
                        if (it is List<*>) {
                            val fronts = it.filterIsInstance<String>()
                            then.fronts = fronts
                        }
                    }
                    group["pages"]?.let {
                        if (it is List<*>) {
                            val pages = it.filterIsInstance<String>()
                            then.pages = pages
                        }
                    }
                    group["positions"]?.let {
                        if (it is List<*>) {
                            // Only boxed Int elements survive, so a positions list holding Longs
                            // or Doubles becomes empty.
                            val positions = it.filterIsInstance<Int>()
                            then.positions = positions
                        }
                    }
                    group["ad_count"]?.let {
                        // ad_count and include_header are read with snake_case keys, unlike the
                        // item property names.
                        then.adCount = it as Int
                    }
                    group["include_header"]?.let {
                        then.includeHeader = it as Boolean
                    }
                    group["positioning"]?.let {
                        then.positioning = it as String
                    }
                    newGroupings.add(then)
                }
                groupings = newGroupings

            }
        } catch (e: ClassCastException) {
            // malformed input keeps the values read so far
        } catch (e: Throwable) {
        }
        return this
    }

    // non-static inner class
    open inner class TaboolaItemConfigImpl : TaboolaItemConfig {
        override var enabled: Boolean = false

        override var id: String = ""

        override var positions: List<Int> = emptyList()

        override var fronts: List<String> = emptyList()

        override var type: String = "include"

        override var positioning: String = ""

        override var includeHeader: Boolean = true

        override var adCount: Int = 4

        override var pages: List<String> = emptyList()
    }

}
