/*
 * Places a targeted module in a news list. transform reads a front tag, a dotted position string
 * and a view type. matches checks a navigation module's tags, and arrangeIn turns the position
 * into an index into the list items. matches must run before arrangeIn for the top case, since it
 * sets home from the module name.
 */
package com.alravik.android.news.impl.targeting.module_components

import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.news.entities.targeting.Position
import com.alravik.android.news.impl.targeting.TransformUtil
import com.alravik.android.news.ui.view.model.NewsListViewModel

class PositionImpl : Position {

    var frontTag: String = ""
    var position: String = ""
    var type: String = ""
    var home: Boolean = false

    override fun transform(input: Map<String, Any?>?): PositionImpl {
        TransformUtil.transform({
            it["frontTag"]?.let { frontTag = it as String }
            it["position"]?.let { position = it as String }
            it["type"]?.let { type = it as String }
        }, input, this.javaClass.simpleName)
        return this
    }


    /**
     * Modules without tags never match. Otherwise the front tag must be among the tags and the
     * type must be inline.
     */
    override fun matches(navModule: NavModule): Boolean {
        return if (navModule.tags.isNullOrEmpty()) { false } else {
            home = navModule.name == "home"
            navModule.tags.contains(frontTag) && viewSupported()
        }
    }

    override fun arrangeIn(listItems: List<NewsListViewModel.NewsListItem>): Int {
        return when (type) {
            "inline" -> this.arrangeInline(listItems)
            else -> -1
        }
    }


    fun viewSupported(): Boolean {
        return type == "inline"
    }

    fun arrangeInline(listItems: List<NewsListViewModel.NewsListItem>): Int {
        // The first dotted part picks the rule. The top slot of a home module is index 1 rather
        // than 0, and -1 means no valid position.
        return when (position.split(".")[0]) {
            "before" -> arrangement(-1, listItems)
            "after" -> arrangement(0, listItems)
            "bottom" -> listItems.size
            "top" -> if (home) 1 else 0
            else -> -1
        }
    }

    /**
     * Expects three parts, such as before.asset.2. An offset of -1 places the module before the
     * found item, and 0 places it after.
     */
    fun arrangement(offset: Int, items: List<NewsListViewModel.NewsListItem>): Int {
        val positionParts = position.split(".")
        if (positionParts.size != 3) {
            return -1
        }
        return when (positionParts[1]) {
            "asset" -> itemCounter<NewsListViewModel.NewsListContentItem>(positionParts, items, offset)
            "ad" -> itemCounter<NewsListViewModel.NewsListAdItem>(positionParts, items, offset)
            else -> -1
        }
    }

    private inline fun <reified T> itemCounter(positionParts: List<String>, items: List<NewsListViewModel.NewsListItem>, offset: Int): Int {
        val dest = try {
            Integer.parseInt(positionParts[2])
        } catch (e: NumberFormatException) {
            return -1
        }

        // Counts the items of type T seen so far. With dest 2 and items [content, ad, content, x],
        // the count reaches 2 at index 3, so after returns 3 and before returns 2. The check runs
        // before counting, so reaching dest only at the last item returns -1.
        var contentPos = 0
        items.forEachIndexed { index, item ->
            if (contentPos == dest) {
                return index+offset
            }
            if (item is T) {
                contentPos++
            }
        }
        return -1
    }
}
