/*
 * A Position is built from a map and has two jobs: it tests whether a NavModule matches, and it
 * returns an index within a list of news items. Language holds the words for position expressions,
 * which use a dot as the DELIMITER.
 */
package com.alravik.android.news.entities.targeting

import com.alravik.android.content.Transformer
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.news.ui.view.model.NewsListViewModel

interface Position : Transformer<Map<String, Any?>?, Position> {
    fun matches(navModule: NavModule): Boolean

    fun arrangeIn(listItems: List<NewsListViewModel.NewsListItem>): Int

    interface Language {
        companion object {
             const val DELIMITER = "."

             const val BEFORE = "before"
             const val AFTER = "after"
             const val INLINE = "inline"
             const val AD = "ad"

             const val ASSET = "asset"
             const val TOP = "top"
             const val BOTTOM = "bottom"
        }
    }

    companion object {
         const val POSITION = "position"
         const val TYPE = "type"
         const val FRONT_TAG = "frontTag"
    }
}
