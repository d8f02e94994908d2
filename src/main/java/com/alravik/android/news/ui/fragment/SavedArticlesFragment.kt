/*
 * Lists the user's saved articles in a RecyclerView, or shows an empty-state view when nothing is
 * saved. loadContent asks loadContentsList for the saved ids in reverse order, and
 * SavedArticlesContentLoader hands the result to updateData. updateData then builds a new adapter
 * or shows the empty state, and refreshes the options menu. onResume reloads whenever the
 * adapter's item count differs from the expected count, which includes ad slots. A clear-all menu
 * item, shown only when articles are saved, empties the store after a confirmation dialog; taps
 * open the standalone article screen or a gallery screen.
 */
package com.alravik.android.news.ui.fragment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.common.ui.view.ErrorHandlingView
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.content.news.articles.loadContentsList
import com.alravik.android.news.R
import com.alravik.android.news.adapter.SavedArticlesAdapter
import com.alravik.android.news.entities.SavedContent
import com.alravik.android.news.ui.activity.ActivityGallery
import com.alravik.android.news.ui.activity.ActivityStandaloneNews
import com.alravik.android.news.ui.activity.ActivityVerticalGallery
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.SavedArticlesManager
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.ParselyUtility

/**
 * Fragment that contains the saved articles.
 */
class SavedArticlesFragment : SimpleNewsListFragment() {

    /**
     * The hosting activity, held only between onAttach and onDetach.
     */
    private var listener: SavedArticlesFragmentInteractionListener? = null
    /**
     * Assigned in createNewView or instantiateFromOldView; updateData uses it, so it must not run
     * before one of those.
     */
    lateinit var errorHandlingView: ErrorHandlingView
    private var savedArticlesAdapter: SavedArticlesAdapter? = null

    override val analyticsFrontName = "saved articles"
    /**
     * Exposes the private adapter field to the base class, so setting either one changes both.
     */
    override var frontAdapter: SavedArticlesAdapter?
        get() = savedArticlesAdapter
        set(value) {
            savedArticlesAdapter = value
        }
    /**
     * An inner class, so its launches use this fragment's current context.
     */
    override val newsListClickListener: SavedArticlesClickListener = SavedArticlesClickListener()

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        ParselyUtility.pause()
    }

    override fun onResume() {
        super.onResume()

        // Without ad-free access, one ad slot is added for every five saved items
        val maxShownCount = with(SavedContent.size()) {
            when {
                SubscriptionManager.hasFeatureAccess( context, "ad_free") -> this
                else -> {
                    this + (this / 5)
                }
            }
        }

        when  {
            // Reloads when there is no adapter but items exist, or when the adapter's count no
            // longer matches. No adapter and zero expected items skips loading and leaves the
            // current view as it is.
            savedArticlesAdapter == null
                    && maxShownCount != 0 -> loadContent()
            savedArticlesAdapter != null
                    && savedArticlesAdapter?.itemCount != maxShownCount -> loadContent()
        }
        // Runs whether or not a reload started; the safe calls do nothing while the adapter is
        // null.
        savedArticlesAdapter?.updateRemovedContentList()
        savedArticlesAdapter?.notifyDataSetChanged()
        AnalyticsUtility.setScreenName("saved")
    }

    override fun onStop() {
        super.onStop()
    }

    //region Options Menu
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.saved_articles_fragment_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {

        val clearItem = menu.findItem(R.id.clear_all)

        if (clearItem != null) {
            val savedSize = SavedContent.size()
            // Hidden when nothing is saved; updateData invalidates the menu, so this check runs
            // again after each load or clear.
            clearItem.isVisible = savedSize != 0
        }

        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only ids other than clear_all defer to super for the result.
        var handled = true

        when (item.itemId) {
            R.id.clear_all -> {
                val clearAllDialog =  AlertDialog.Builder(context)
                clearAllDialog .setMessage("Would you like to clear all your \n saved articles")
                clearAllDialog.setPositiveButton("CLEAR"){ _, _ ->
                    SavedContent.clear()
                    updateData(emptyArray())
                }
                clearAllDialog .setNegativeButton("CANCEL"){ dialogInterface, _ ->
                    dialogInterface.cancel()
                }
                clearAllDialog.show()
            }
            else -> handled = super.onOptionsItemSelected(item)
        }
        return handled
    }
    //endregion

    //endregion

    //region Base Fragment
    override fun createNewView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.saved_articles_view, container, false)

        // The recycler view must be set before loadContent, and errorHandlingView too, because an
        // empty store makes loadContent call updateData at once.
        recyclerView = findRecyclerView(view)
        errorHandlingView = view.findViewById(R.id.failure_view)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(decorator)
        loadContent()
        return view
    }

    /**
     * On a reused view the existing adapter is adopted and given this fragment's click listener
     * before redrawing.
     */
    override fun instantiateFromOldView(view: View) {
        super.instantiateFromOldView(view)
        errorHandlingView = view.findViewById(R.id.failure_view)
        recyclerView.let {
            val adapter = it.adapter
            if (adapter is SavedArticlesAdapter) {
                savedArticlesAdapter = adapter
                adapter.newsListClickListener = newsListClickListener
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun findRecyclerView(view: View): RecyclerView {
        return view.findViewById(R.id.front) as RecyclerView
    }
    //endregion

    //region Content / Observable
    fun loadContent() {
        // With no saved ids, no request is made and the empty state is shown right away.
        if (SavedContent.savedArticles.size() > 0) {
            // asReversed gives a reversed view of the stored id list, so items load in the reverse
            // of the stored order.
            val reversedIds = SavedContent.savedArticles.savedArticlesIds.asReversed()
            loadContentsList(
                    true,
                    reversedIds,
                    includeSubassets = true,
                    listener = SavedArticlesContentLoader(this)
                    )
        } else {
            updateData(emptyArray())
        }
    }

    /**
     * Keeps a reference to the fragment for the whole request. Null data is ignored, and onError
     * only logs, so in both cases the list stays as it was.
     */
    class SavedArticlesContentLoader(val savedArticlesFragment: SavedArticlesFragment) : ContentRetrievalListener<List<Content>> {
        override fun onResponse(data: List<Content>?) {
            data?.let {
                savedArticlesFragment.updateData(data.toTypedArray())
            }
        }

        override fun onError(exception: Exception?) {
            Log.d("ContentApi", "error")
        }
    }

    /**
     * Example: an empty array sets the adapter to null, fills the error view with the
     * no-saved-articles texts, and shows it in place of the list.
     */
    fun updateData(contents: Array<Content>) {

        // All UI changes depend on an attached context; without one, only the adapter assignment
        // and menu refresh below run.
        context
            ?.also { context ->

            AnalyticsUtility.setScreenName("saved")

            AnalyticsUtility.trackFront(
                "saved articles",
                containsVideo(contents),
                context.applicationContext,
                null)

            cstOriginatingSection = "saved articles"
            if (contents.isNotEmpty()) {
                // A fresh adapter is built on every call instead of updating the old one.
                savedArticlesAdapter = SavedArticlesAdapter(requireContext(), contents.toList(), newsListClickListener)
                recyclerView.visibility = View.VISIBLE
                errorHandlingView.visibility = View.INVISIBLE
            } else {
                savedArticlesAdapter = null
                errorHandlingView.setData(resources.getString(R.string.no_saved_articles_title),
                                          resources.getString(R.string.no_saved_articles_message),
                                          false, null)
                errorHandlingView.visibility = View.VISIBLE
                recyclerView.visibility = View.INVISIBLE
            }
        }
        // Outside the context block, so it also runs when detached and sets whatever adapter the
        // field holds.
        recyclerView.adapter = savedArticlesAdapter
        // Triggers onPrepareOptionsMenu, so clear-all visibility follows the new saved count.
        activity?.invalidateOptionsMenu()
    }

    private fun containsVideo(assets: Array<Content>): Boolean {
        if (assets.isEmpty()) {
            return false
        }

        // Returns true at the first VIDEO, VRVIDEO or VIDEO_PLAYLIST item; other content types are
        // skipped.
        for (asset in assets) {
            when (asset.contentType) {
                Content.ContentType.VIDEO,
                Content.ContentType.VRVIDEO,
                Content.ContentType.VIDEO_PLAYLIST -> return true
                else -> Unit
            }
        }
        return false
    }
    //endregion

    //region Lifecycle
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface makes attaching fail with a
        // RuntimeException.
        if (context is SavedArticlesFragmentInteractionListener)
            listener = context
        else
            throw RuntimeException("$context must implement SearchFragmentInteractionListener")
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }
    //endregion

    interface SavedArticlesFragmentInteractionListener {
        fun onSettingsIconClicked()
    }

    //region Listeners
    inner class SavedArticlesClickListener : SimpleNewsListFragment.SimpleNewsListClickListener() {
        override fun launchArticle(article: Article, sectionType: SectionType?) {
            context?.let { context ->
                val launchIntent: Intent = ActivityStandaloneNews.getSavedArticleLaunchIntent(context, article.id, article.siteCode)
                SavedArticlesManager.trackActionArticleOpened(context.applicationContext)
                context.startActivity(launchIntent)
            }
        }

        override fun launchGallery(gallery: AssetGallery, position: Int, sectionType: SectionType?) {
            context?.let { context ->
                val intent: Intent
                // The isTablet resource picks ActivityGallery's saved-gallery intent on tablets
                // and the vertical gallery elsewhere; position is not passed to either.
                if (context.resources.getBoolean(R.bool.isTablet)) {
                    intent = ActivityGallery.getLaunchIntentForSavedAssetGallery(context, gallery)
                } else {
                    intent = ActivityVerticalGallery.createSavedGalleryIntent(context, gallery)
                }
                context.startActivity(intent)
            }
        }
    }
    //endregion
}
