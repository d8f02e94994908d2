/*
 * Shows either a landing promo or a ViewPager of local section fronts, depending on whether the
 * user has selected any local publications. onCreate resolves localModule from the navigation
 * config using the NAV_MODULE_ARG argument, or the saved state when the argument is missing.
 * onCreateView then inflates the views and calls updateProperties, which builds a fresh adapter
 * from the stored selection and moves to the remembered site code. The inner adapter keeps weak
 * references to the page fragments it creates, keyed by site code, so the page listener can reach
 * the visible SectionNewsListFragment and ask it to track its front. The host context must
 * implement LocalSectionPagerFragmentListener, which supplies the ribbon that is linked to the
 * pager.
 */
package com.alravik.android.news.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.LocalProperty
import com.alravik.android.news.ui.activity.ActivityPublicationSelection
import com.alravik.android.news.ui.view.LocalFrontRibbon
import com.alravik.android.news.ui.view.LocalPromoView
import com.alravik.android.news.utils.NavigationTransformer
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.Utils
import java.lang.ref.WeakReference

/**
 * Wrapper fragment holding a ViewPager of section fronts, one page per selected local publication.
 */
class LocalSectionPagerFragment : Fragment(){

    /**
     * Assigned only when at least one publication is selected; page selection reads it, so with
     * none selected it would throw on an uninitialized property.
     */
    private lateinit var adapter: LocalSectionPagerAdapter
    /**
     * Set in onAttach to the host context and used to reach the ribbon that mirrors the pager's
     * pages.
     */
    private var listener: LocalSectionPagerFragmentListener? = null

    lateinit var pager: ViewPager
    lateinit var localModule: NavModule
    lateinit var landingPage: LocalPromoView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.local_section_pager_fragment, container, false)

        pager = view.findViewById<View>(R.id.section_pager) as ViewPager
        landingPage=view.findViewById(R.id.local_front_landing_page)
        // The landing promo here cannot be dismissed; its close callback below does nothing.
        landingPage.hideCloseButton()
        landingPage.setLocalPromoViewClickListener(object: LocalPromoView.LocalPromoViewClickListener{
            override fun onChoosePublicationsClicked(v: View) {
                // If the fragment is detached there is no context, and the click does nothing.
                context?.let {context->
                    context.startActivity(ActivityPublicationSelection.getActivityPublicationSelectionIntent(context))
                }

            }

            override fun onCloseButtonClicked(v: View?) {

            }
        })
        // Must run after pager and landingPage are assigned, since it touches both; localModule
        // must already have been set in onCreate.
        updateProperties()

        pager.addOnPageChangeListener(AnalyticsPagechangeListener())

        // Links the ribbon even when the landing page is shown; when publications are selected,
        // updateProperties has already linked it, so this repeats the call.
        listener?.localFrontRibbon?.setupWithViewPager(pager)


        return view
    }

    /**
     * On each page selection, tracks the front of the newly selected page, but only if that page's
     * fragment is still reachable and has displayed its data.
     */
    private inner class AnalyticsPagechangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            // Returns null when the page was never instantiated or its fragment has been
            // garbage-collected; the type check below then skips tracking.
            val fragment = adapter.getFragmentAtPosition(position)
            if (fragment is SectionNewsListFragment && fragment.isDataDisplayed()) {
                var cst: String? = null
                // cst stays null when the fragment has no adapter or model yet, and trackFront is
                // still called with null.
                if (fragment.frontAdapter != null && fragment.frontAdapter!!.model!= null) {
                    cst = fragment.frontAdapter!!.model!!.cst
                }
                fragment.trackFront(cst)
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a context, localModule stays uninitialized, and updateProperties would then fail
        // when it builds the adapter.
        context?.let {context->
            val navigation = NewsContent.getNavigation(context, R.raw.nav_config, NavigationTransformer())
            // The argument takes precedence over saved state; if both are missing, getModuleByName
            // receives null.
            var moduleName = arguments?.getString("NAV_MODULE_ARG");
            if (moduleName == null) {
                moduleName = savedInstanceState?.getString("NAV_MODULE_ARG");
            }
            localModule = navigation.getModuleByName(moduleName);
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails fast at attach time, so later code can rely on the host providing the ribbon.
        if (context is LocalSectionPagerFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(context.toString() + "must implement LocalSectionPagerFragmentListener")
        }
    }

    /**
     * Public so it can be called again after the selection changes; each call with a non-empty
     * selection replaces the adapter, which rebuilds every page and resets the current page to the
     * stored selection. With an empty selection, any earlier adapter stays attached but hidden.
     */
    fun updateProperties() {
        context?.let { context ->
            if (PreferencesManager.getSelectedPublicationsList(context).isEmpty()) {
                showLandingPage()
            } else {
                adapter = LocalSectionPagerAdapter(localModule)
                pager.adapter = adapter
                // selectedPropertyPosition is -1 when the stored site code is not among the pages;
                // ViewPager clamps that to the first page. If no selected site code resolves to a
                // property, the pager is shown with no pages.
                pager.currentItem = adapter.selectedPropertyPosition
                showPager()
                listener?.localFrontRibbon?.setupWithViewPager(pager)
            }
        }

    }

    private fun showLandingPage(){
        landingPage.visibility=View.VISIBLE
        pager.visibility=View.GONE
    }

    private fun showPager(){
        landingPage.visibility=View.GONE
        pager.visibility=View.VISIBLE
    }

    /**
     * Returns false before any adapter exists or when it has no pages; otherwise it compares
     * against the site code of the page currently shown.
     */
    fun isPropertyOnScreen(siteCode: String?): Boolean {
        if (!::adapter.isInitialized || adapter.count == 0) {
            return false
        }
        return siteCode == adapter.getPropertyAtPosition(pager.currentItem).siteCode;
    }

    /**
     * Uses childFragmentManager, so the page fragments are owned by this fragment rather than the
     * activity.
     */
    private inner class LocalSectionPagerAdapter(val localModule:NavModule) :
            FragmentStatePagerAdapter(childFragmentManager) {

        val properties: MutableList<LocalProperty> =
                mutableListOf<LocalProperty>()

        /**
         * Reads the selection once, at construction, so the pages stay fixed until
         * updateProperties builds a new adapter. Unresolvable site codes are skipped, and the
         * order follows the stored list. For example, a selection of A, B, C where B is unknown
         * gives A at position 0 and C at position 1.
         */
        init {
            val selectedList = PreferencesManager.getSelectedPublicationsList(context)
            for (siteCode in selectedList) {
                val property = Utils.getLocalPropertById(context, siteCode)
                if (property == null) {
                    continue
                }
                properties.add(property)
            }
        }

        /**
         * Filled in instantiateItem and keyed by site code; the weak references let fragments that
         * the pager destroys be collected.
         */
        private val fragments: MutableMap<String, WeakReference<Fragment>> = LinkedHashMap()

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val property: LocalProperty = properties[position]

            // super either restores an existing fragment or calls getItem. Recording the result
            // afterwards covers both cases, and a re-created page overwrites its old entry.
            val fragment = super.instantiateItem(container, position) as Fragment
            fragments[property.siteCode] = WeakReference(fragment)
            return fragment
        }

        override fun getItem(position: Int): Fragment {
            return SectionNewsListFragment.newInstance(localModule.name, properties[position].siteCode)
        }

        override fun getCount(): Int {
            return properties.size
        }

        /**
         * Linear search over the pages for the stored site code; returns -1 when it is absent.
         */
        val selectedPropertyPosition: Int
            get() {
                val selectedSiteCode = PreferencesManager.getPublicationSelectedSiteCode(context)
                for ((i, property) in properties.withIndex()) {
                    if (property.siteCode == selectedSiteCode) {
                        return i
                    }
                }
                return -1
            }

        fun getPropertyAtPosition(position: Int) = properties[position]

        fun getFragmentAtPosition(position: Int): Fragment? {
            val property = properties[position]
            return fragments[property.siteCode]?.get()
        }
    }


    /**
     * The host activity implements this so the fragment can link its ribbon to the pager.
     */
    interface LocalSectionPagerFragmentListener {
        val localFrontRibbon: LocalFrontRibbon
    }


}
