package com.alravik.android.news.entities.targeting

import com.alravik.android.news.ui.view.model.NewsListViewModel

/**
 * A targeting template part that builds the front list item it stands for (null when it has nothing to show).
 */
interface Builder {
    fun build(): NewsListViewModel.NewsListItem?
}
