/*
 * Shows a news section's media front as a one- or two-column grid that can be pulled to refresh,
 * with an error panel and a retry button. The fragment acts as the view for a presenter. It picks
 * a gallery presenter or a general media presenter by the module's navigation type. The presenter
 * pushes back content lists, loading state and errors through setData, showProgressBar,
 * hideProgressBar and showError. For gallery fronts, makeGalleryCalls loads each gallery by id,
 * and getGalleries feeds the results into setDayGalleryData. The nav module is resolved in
 * onCreate from the name stored by newInstance. Every later method relies on it.
 */
package com.alravik.android.news.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.SectionType
import com.alravik.android.news.R
import com.alravik.android.news.adapter.DayInPicturesListAdapter
import com.alravik.android.news.adapter.NewsListAdapter
import com.alravik.android.news.adapter.weather.MediaNewsListAdapter
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.activity.DayInPicturesPresenter
import com.alravik.android.news.ui.activity.MediaPresenter
import com.alravik.android.news.ui.view.MediaSpaceItemDecoration
import com.alravik.android.news.ui.view.SavedArticleIcon
import com.alravik.android.news.ui.view.frontmodule.IconStatusUpdateRegistrationListener
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.DayInPicturesMultiLoader
import com.alravik.android.news.utils.ErrorMessageUtility
import com.alravik.android.news.utils.NavigationTransformer
import com.alravik.android.news.utils.Utils
import com.alravik.android.utils.ParselyUtility

import java.util.ArrayList

import kotlin.jvm.JvmStatic

/**
 * The fragment is both the presenter's view and the callback target for the multi-gallery loader.
 */
class MediaNewsListFragment : NewsListFragment(), MediaPresenter.MediaListView, DayInPicturesMultiLoader.GalleriesLoaderListener {

    /**
     * This is bound in createNewView or recovered from the reused view, so any code touching it
     * must run after one of those.
     */
    lateinit var layoutManager: GridLayoutManager
    private var listener: MediaNewsListFragmentInteractionListener? = null
    /**
     * The loader is kept in a field after makeGalleryCalls starts it, while results come back
     * through getGalleries.
     */
    private var loader: DayInPicturesMultiLoader? = null
    var mediaPresenter: MediaPresenter? = null
    /**
     * The last spacing decoration added is kept so the next data load can remove it before adding
     * a new one.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null
    lateinit var errorLayout: RelativeLayout
    lateinit var errorMessage: TextView
    lateinit var retryButton: Button
    lateinit var swipeContainer: SwipeRefreshLayout
    override var frontAdapter: NewsListAdapter? = null
    /**
     * An inner-class instance, so its paywall checks read this fragment's navModule and context.
     */
    override val newsListClickListener: MediaNewsListFragment.MediaNewsListClickListener = MediaNewsListClickListener()

    /**
     * This is set in onCreate from the module name in the arguments; isOnScreen, trackFront,
     * loadContent and createFragmentLabel all read it.
     */
    private lateinit var navModule: NavModule

    override fun onResume()
    {
        super.onResume()
        // Check for front not being loaded yet.  If the data hasn't loaded yet,
        // let the data loading routine call track front when it's done.
        if(frontAdapter != null)
        {
            // A missing presenter makes the comparison null != false, which counts as still
            // loading, so nothing is tracked.
            val stillLoading: Boolean = mediaPresenter?.isLoading() != false
            if(!stillLoading && isOnScreen())
            {
                // This only fires when data already arrived earlier; on a first load, setData and
                // setDayGalleryData do the tracking instead.
                trackFront(mediaPresenter?.contentLoader?.getMainFeed()?.sectionCst)
            }
        }
        AnalyticsUtility.setScreenName("sectionfront")
        ParselyUtility.trackFront(ActivityNavigation.getCurrentModule())
    }

    override fun findRecyclerView(view : View): RecyclerView
    {
        return view.findViewById(R.id.list)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        context?.let {
            val navigation = NewsContent.getNavigation(it, R.raw.nav_config, NavigationTransformer())
            // This is assigned only while a context is available; the key must match the one
            // written in newInstance.
            navModule = navigation.getModuleByName(arguments?.getString("NAV_MODULE_ARG"))
        }
    }

    override fun createNewView(inflater: LayoutInflater, container: ViewGroup?): View
    {
        val view = inflater.inflate(R.layout.media_front_view, container, false)
        val recyclerView = findRecyclerView(view)
        this.recyclerView = recyclerView
        errorLayout = view.findViewById(R.id.error_layout)
        errorMessage = errorLayout.findViewById(R.id.front_error_message)
        retryButton = view.findViewById(R.id.retry_button)
        swipeContainer = view.findViewById(R.id.swipeContainer)
        // Two columns only on tablets that are not small tablets in portrait; everything else gets
        // one column.
        val spanCount = if (resources.getBoolean(R.bool.isTablet) && !resources.getBoolean(R.bool.isSmallTabletPortrait)) 2 else 1
        layoutManager = GridLayoutManager(context, spanCount)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        // The refresh spinner is pulled down to twice the default action bar height, measured from
        // the top.
        swipeContainer.setProgressViewOffset(false, 0, resources.getDimension(R.dimen.abc_action_bar_default_height_material).toInt() * 2)
        retryButton.setOnClickListener { mediaPresenter?.onRetryClicked() }
        // This is called last because loadContent uses swipeContainer, which must already be bound
        // above.
        loadContent()
        return view
    }

    /**
     * Reuses a view kept from an earlier instance, so the widgets are looked up again and the
     * click handlers are pointed at this fragment.
     */
    override fun instantiateFromOldView(view : View)
    {
        super.instantiateFromOldView(view)
        errorLayout = view.findViewById(R.id.error_layout)
        errorMessage = errorLayout.findViewById(R.id.front_error_message)
        retryButton = view.findViewById(R.id.retry_button)
        swipeContainer = view.findViewById(R.id.swipeContainer)
        retryButton.setOnClickListener { mediaPresenter?.onRetryClicked() }
        // This assumes the reused view's list was set up by createNewView with a grid manager.
        layoutManager = recyclerView.layoutManager as GridLayoutManager
        val adapter = recyclerView.adapter
        // Only a media adapter is rebound here; the adapter holds listeners from the previous
        // fragment instance, so they are replaced before it is redrawn.
        if(adapter != null && adapter is MediaNewsListAdapter)
        {
            frontAdapter = adapter
            adapter.newsListClickListener = newsListClickListener;
            adapter.iconStatusUpdateRegistrationListener = this;
            adapter.notifyDataSetChanged()
        }
        loadContent()
    }

    fun loadContent()
    {
        // Gallery-index modules get the gallery presenter, which drives makeGalleryCalls; all
        // other modules get the plain media presenter.
        val presenter = if(navModule.getNavigationType() == NavModule.NavType.TAGGALLERYINDEX) DayInPicturesPresenter() else MediaPresenter()
        presenter.setView(this)
        presenter.loadNavModule(navModule, false)
        mediaPresenter = presenter
        // Each call makes a new presenter, and pull-to-refresh is routed to that newest one.
        swipeContainer.setOnRefreshListener(mediaPresenter)
    }

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        // The host activity must implement the interaction listener, otherwise attaching fails
        // with a RuntimeException.
        if (context is MediaNewsListFragmentInteractionListener)
        {
            listener = context
        }
        else
        {
            throw RuntimeException(context.toString() + " must implement MediaNewsListFragmentInteractionListener")
        }
    }

    override fun onDetach()
    {
        super.onDetach()
        listener = null
    }


    override fun setData(contents : List<Content>?, frontHeadlines : Map<String, String>?)
    {
        // Null or empty content is ignored, so the current adapter and layout stay as they were.
        if(contents != null && !contents.isEmpty())
        {
            context?.let{
                // The span lookup is only replaced on two-column layouts.
                if (resources.getBoolean(R.bool.isTablet) && !resources.getBoolean(R.bool.isSmallTabletPortrait) && layoutManager.spanSizeLookup != null)
                {
                    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup()
                    {
                        override fun getSpanSize(position: Int): Int
                        {
                            val availableSpan = 1
                            val maxSpan = 2

                            // With 4 items, positions 0 and 3 take both columns and 1 and 2 share
                            // a row. With 5 items, positions 0 and 5 take both columns.
                            if (contents.size % 2 == 0)
                            {
                                return if (position == 0 || position == contents.size - 1) maxSpan else availableSpan
                            }
                            else
                            {
                                return if (position ==  0 || position == contents.size) maxSpan else availableSpan
                            }
                        }
                    }
                }
                val adapter = MediaNewsListAdapter(it, contents, frontHeadlines, newsListClickListener, this)
                // Tracking runs here on the first load, because onResume skipped it while data was
                // loading.
                if(isResumed && isOnScreen())
                {
                    trackFront(mediaPresenter?.contentLoader?.getMainFeed()?.sectionCst)
                }
                frontAdapter = adapter
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = adapter
                // The previous decoration is removed first; otherwise spacing from each reload
                // would add up.
                itemDecoration?.let{
                    recyclerView.removeItemDecoration(it)
                }
                val idContentSpacing = if (resources.getBoolean(R.bool.isTablet)) R.dimen.card_spacing else R.dimen.glossy_card_spacing
                // The adapter's model decides whether the spacing uses the VR-front variant.
                val decoration = MediaSpaceItemDecoration(resources.getDimensionPixelOffset(idContentSpacing), adapter.model.isVRMediaFront)
                itemDecoration = decoration
                recyclerView.addItemDecoration(decoration)
            }
        }
    }

    override fun setDayGalleryData(galleries: List<AssetGallery>?) {
        if(galleries != null && !galleries.isEmpty()) {
            // This uses the same span rule as setData, applied to gallery count. Unlike setData,
            // it runs before the context check.
            if (resources.getBoolean(R.bool.isTablet) && !resources.getBoolean(R.bool.isSmallTabletPortrait) && layoutManager.spanSizeLookup != null)
            {
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup()
                {
                    override fun getSpanSize(position: Int): Int
                    {
                        val availableSpan = 1
                        val maxSpan = 2

                        if (galleries.size % 2 == 0)
                        {
                            return if (position == 0 || position == galleries.size - 1) maxSpan else availableSpan
                        }
                        else
                        {
                            return if (position ==  0 || position == galleries.size) maxSpan else availableSpan
                        }
                    }
                }
            }

            context?.let {
                // The gallery adapter replaces any earlier front adapter, so isDataDisplayed turns
                // true from here.
                frontAdapter = DayInPicturesListAdapter(it, galleries, newsListClickListener, this)
                if(isResumed && isOnScreen())
                {
                    trackFront(mediaPresenter?.contentLoader?.getMainFeed()?.sectionCst)
                }
                recyclerView.layoutManager = layoutManager
                recyclerView.adapter = frontAdapter
                itemDecoration?.let{
                    recyclerView.removeItemDecoration(it)
                }
                val idContentSpacing = if (resources.getBoolean(R.bool.isTablet)) R.dimen.card_spacing else R.dimen.glossy_card_spacing
                // Gallery fronts always use the non-VR spacing.
                val decoration = MediaSpaceItemDecoration(resources.getDimensionPixelOffset(idContentSpacing), false)
                itemDecoration = decoration
                recyclerView.addItemDecoration(decoration)
            }
        }
    }


    override fun hideProgressBar()
    {
        // This undoes showProgressBar and re-enables pull-to-refresh.
        recyclerView.visibility = View.VISIBLE
        swipeContainer.isRefreshing = false
        swipeContainer.isEnabled = true
    }

    override fun showError(e: Exception?)
    {
        // The whole refresh container, list included, is hidden while the error panel is shown;
        // hideError reverses both.
        swipeContainer.visibility = View.GONE
        errorMessage.text = ErrorMessageUtility.getErrorMessageWithException(context, e)
        errorLayout.visibility = View.VISIBLE
    }


    override fun hideError()
    {
        errorLayout.visibility = View.GONE
        swipeContainer.visibility = View.VISIBLE
    }


    override fun showProgressBar()
    {
        // Loading is shown with the refresh spinner while the list is hidden.
        recyclerView.visibility = View.GONE
        swipeContainer.isRefreshing = true
    }

    override fun makeGalleryCalls(dayGalleryElements: Array<Content>) {

        // Ids are collected in the same order as the elements and handed to the multi-loader.
        val ids = ArrayList<String>()

        for (item in dayGalleryElements) {
            ids.add(item.getId())
        }

        loader = DayInPicturesMultiLoader.GalleryBuilder(context?.applicationContext)
                .withIds(ids)
                .build()
        // Results come back to this fragment through getGalleries.
        loader?.load(this)
    }

    override fun getGalleries(assetGalleries: List<AssetGallery>?) {
        // A result arriving after the fragment has lost its context is dropped.
        if(context != null) {
            setDayGalleryData(assetGalleries)
            hideProgressBar()
        }
    }

    /**
     * This decides whether analytics tracking may fire.
     */
    fun isOnScreen(): Boolean
    {
        val parent = parentFragment
        // Inside a section pager, the pager is asked whether this module is visible. Inside a
        // local section pager, it is treated as off screen. With any other parent, or none, it
        // counts as on screen.
        return if (parent is SectionPagerFragment) parent.isNavModuleOnScreen(navModule) else parent !is LocalSectionPagerFragment
    }

    fun isDataDisplayed(): Boolean
    {
        // This also becomes true when instantiateFromOldView restores a media adapter.
        return frontAdapter != null
    }


    fun trackFront(cst: String?) {
        // Without a context, nothing is tracked.
        context?.let {
            AnalyticsUtility.trackMediaIndex(navModule, it, cst)
        }
    }

    override fun createFragmentLabel(): String
    {
        // The module name is appended with an underscore, e.g. base label "front" and module
        // "Photos" give "front_Photos".
        return super.createFragmentLabel() + '_' + navModule.getName()
    }


    /**
     * The host activity must implement this, as enforced in onAttach.
     */
    interface MediaNewsListFragmentInteractionListener
    {
        fun onSettingsIconClicked()
    }

    inner class MediaNewsListClickListener : NewsListFragment.NewsListClickListener()
    {
        override fun onContentClicked(content: Content, heroicon: View?, contentPosition: Int, sectionContentType: SectionType?, sectionName: String?)
        {
            // With no context, the paywall is not shown and the click falls through to the default
            // handling.
            var showPaywall = false
            context?.let {
                // check if paywall is enabled
                showPaywall = !navModule.isFree() && Utils.isFrontPaywallEnabled(it)
            }

            if(showPaywall)
            {
                showPaywall(content, contentPosition, navModule, NewsListFragment.ACTION_ID.CONTENT)
            }
            else
            {
                super.onContentClicked(content, heroicon, contentPosition, sectionContentType, sectionName)
            }
        }

        override fun onSaveClicked(content: Content, imageIcon: View?) {
            var showPaywall = false
            context?.let {
                // check if paywall is enabled
                showPaywall = !navModule.isFree() && Utils.isFrontPaywallEnabled(it)
            }

            if(showPaywall) {
                // There is no list position for a save action, so -1 is passed.
                showPaywall(content, -1, navModule, NewsListFragment.ACTION_ID.SAVE)
                // The icon is kept so its saved state can be refreshed after the paywall flow.
                iconToUpdate = imageIcon as SavedArticleIcon
            }
            else {
                super.onSaveClicked(content, imageIcon)
            }
        }
    }

    companion object
    {
        @JvmStatic
        fun newInstance(navModuleName: String): MediaNewsListFragment
        {
            val fragment = MediaNewsListFragment()
            val args = Bundle()
            // The key must match the one read in onCreate, or the module lookup gets a null name.
            args.putString("NAV_MODULE_ARG", navModuleName)
            fragment.arguments = args
            return fragment
        }
    }
}
