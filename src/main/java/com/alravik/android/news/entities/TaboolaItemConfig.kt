/*
 * Serializable, mutable settings for one item: id, type, ad count, enabled flag, positioning with
 * integer positions, header flag, and lists of fronts and pages.
 */
package com.alravik.android.news.entities

import java.io.Serializable

interface TaboolaItemConfig : Serializable {
    var id: String
    var type: String
    var adCount: Int
    var enabled: Boolean
    var positioning: String
    var positions: List<Int>
    var includeHeader: Boolean
    var fronts: List<String>
    var pages: List<String>
}
