package com.alravik.android.news.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.adapter.SearchAdapter
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.fragment.SimpleNewsListFragment
import com.alravik.android.news.ui.view.SectionSearchResultsView
import com.alravik.android.news.utils.FrontUtils
import com.alravik.android.subscriptions.SubscriptionManager

/**
 * One list of search results: the matching sections on top, then the stories. The search screen
 * hands in the results (setData) and asks for them to be shown (updateData).
 */
class SearchResultsFragment : SimpleNewsListFragment() {

    override val newsListClickListener = SimpleNewsListClickListener()
    private var results: List<Content> = emptyList()
    private var sections: List<NavModule> = emptyList()

    override var analyticsFrontName = "search"
    override var frontAdapter: SearchAdapter? = null

    /** Each results list keeps its own cached view: several live side by side in one screen. */
    override fun createFragmentLabel(): String {
        return "searchresults@" + System.identityHashCode(this)
    }

    override fun onDestroy() {
        ActivityNavigation.labelToViewModelMap.remove(fragmentLabel)
        super.onDestroy()
    }

    override fun createNewView(inflater: LayoutInflater, container: ViewGroup?): View {
        // Its own layout: the search screen finds its error view by id, so the list brings none.
        val view = inflater.inflate(R.layout.search_results_view, container, false)
        recyclerView = findRecyclerView(view)
        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(decorator)
        // A page of the tabbed results gets its data before its view exists.
        if (results.isNotEmpty() || sections.isNotEmpty()) {
            updateData()
        }
        return view
    }

    override fun findRecyclerView(view: View): RecyclerView {
        return view.findViewById(R.id.front)
    }

    fun setData(results: Array<Content>, sections: List<NavModule>, frontName: String) {
        this.results = results.toList()
        this.sections = sections
        analyticsFrontName = frontName
        cstOriginatingSection = frontName
    }

    fun updateData() {
        val context = context ?: return
        var contents = results
        if (SubscriptionManager.hasFeatureAccess(context, "ad_free")) {
            contents = FrontUtils.filterBrandedContent(contents)
        }
        val adapter = SearchAdapter(context, newsListClickListener, this,
            SectionSearchResultsView.SectionSearchClickListener { module ->
                (activity as? SearchFragment.SearchFragmentInteractionListener)?.onSectionClicked(module)
            })
        adapter.setSections(sections)
        adapter.addContent(contents)
        frontAdapter = adapter
        recyclerView.adapter = adapter
        recyclerView.visibility = View.VISIBLE
        recyclerView.scrollToPosition(0)
    }

    /** The search screen shows the error itself; the list only empties. */
    fun showErrorView(e: Exception?) {
        results = emptyList()
        sections = emptyList()
        frontAdapter = null
        if (view != null) {
            recyclerView.adapter = null
            recyclerView.visibility = View.GONE
        }
    }
}
