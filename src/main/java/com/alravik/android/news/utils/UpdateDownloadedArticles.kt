package com.alravik.android.news.utils

import android.content.Context
import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.news.ui.activity.AllArticlesDownloader

/**
 * Brings the articles kept for offline reading up to date: posted to a handler, it downloads the
 * fronts of every module of the navigation, reporting to the progress listener (which may be
 * swapped or detached while it runs).
 */
class UpdateDownloadedArticles(
    navigation: Navigation?,
    context: Context,
    progress: DownloadProgress?
) : AllArticlesDownloader(context, navigation?.allModules, progress), Runnable {

    override fun run() {
        start()
    }
}
