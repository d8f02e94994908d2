package com.alravik.android.news.entities

import android.content.Context
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.ui.view.SavedArticleIcon
import com.alravik.android.news.utils.SavedArticlesManager
import java.lang.ref.WeakReference

/**
 * The user's saved articles: the ids in [SavedArticles], kept in the saved-article ids
 * preference (NewsContent.saveAssetIds / getAssetIds). They are read back once at start-up, and
 * every change is written through.
 */
object SavedContent {

    /**
     * Free storage that must remain for another article to be saved, since saved articles are
     * kept for offline reading.
     */
    private const val MIN_FREE_BYTES = 10L * 1024 * 1024

    private var appContext: Context? = null

    @JvmStatic
    val savedArticles: SavedArticles
        get() = SavedArticles.getInstance()

    /**
     * Loads the stored ids; call once when the app starts, before the saved state is read.
     */
    @JvmStatic
    fun onAppStartUp(context: Context) {
        appContext = context.applicationContext
        val articles = savedArticles
        articles.clear()
        NewsContent.getAssetIds(context)?.forEach { id -> if (!id.isNullOrEmpty()) articles.put(id) }
    }

    @JvmStatic
    fun put(id: String) {
        savedArticles.put(id)
        store()
    }

    @JvmStatic
    fun remove(id: String) {
        savedArticles.remove(id)
        store()
    }

    @JvmStatic
    fun clear() {
        savedArticles.clear()
        store()
    }

    @JvmStatic
    fun containsKey(id: String?): Boolean = id != null && savedArticles.containsKey(id)

    @JvmStatic
    fun isFavorite(id: String?): Boolean = containsKey(id)

    @JvmStatic
    fun size(): Int = savedArticles.size()

    /**
     * Whether the device has room left to keep one more article for offline reading.
     */
    @JvmStatic
    fun isSavedArticlesSpaceAvailable(context: Context): Boolean =
        context.filesDir.usableSpace >= MIN_FREE_BYTES

    /**
     * Brings each live icon in line with the saved state and drops the icons that are gone.
     */
    @JvmStatic
    fun refreshIconSet(icons: MutableSet<WeakReference<SavedArticleIcon>>) {
        val iterator = icons.iterator()
        while (iterator.hasNext()) {
            val icon = iterator.next().get()
            if (icon == null) iterator.remove() else icon.updateImage()
        }
    }

    private fun store() {
        appContext?.let { SavedArticlesManager.saveSavedArticles(savedArticles, it) }
    }
}
