/*
 * Shows the modules of one navigation section as swipeable pages, picking the section from the nav
 * config and a module name found in the fragment arguments or in saved state. onCreate resolves
 * the starting module and its parent section, onCreateView builds the pager, and setModule
 * rebuilds the adapter and attaches the page listeners; pageToNavModule either switches to another
 * section or only moves to a page. The adapter keeps weak references to the page fragments it
 * creates, so the analytics listener can reach the current page and report it once that page shows
 * data. The host context must implement SectionPagerFragmentListener, which is told about page
 * selections made while the module-change listener is attached.
 */
package com.alravik.android.news.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.nav.entities.NavModule.NavType
import com.alravik.android.content.nav.entities.Navigation
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.utils.NavigationTransformer
import java.lang.ref.WeakReference

class SectionPagerFragment : Fragment() {
    /**
     * Assigned in onCreateView; setModule, isNavModuleOnScreen and onSaveInstanceState all read
     * it.
     */
    @NonNull
    lateinit var pager: ViewPager
    @NonNull
    private val onNavModuleChangedListener = OnNavModuleChangedListener()
    @NonNull
    private val analyticsPageChangeListener = AnalyticsPageChangeListener()
    /**
     * The folder whose children become pages: the starting module's parent, or the module itself
     * when it has no parent; pageToNavModule replaces it when moving to another section.
     */
    @NonNull
    lateinit var section: NavModule
    /**
     * Resolved in onCreate and read by onCreateView to choose the first page.
     */
    @NonNull
    lateinit var startingModule: NavModule
    /**
     * Recreated on every setModule call, so it always matches the current section.
     */
    private lateinit var adapter: SectionPagerAdapter
    private var listener: SectionPagerFragmentListener? = null

    @Nullable
    override fun onCreateView(@NonNull inflater: LayoutInflater, @Nullable container: ViewGroup?, @Nullable savedInstanceState: Bundle?): View {
        val rootView: View = inflater.inflate(R.layout.section_pager_fragment, container, false)
        pager = rootView.findViewById(R.id.section_pager) as ViewPager
        setModule(startingModule)
        return rootView
    }

    override fun onCreate(@Nullable savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getContext()?.run {
            val navigation: Navigation = NewsContent.getNavigation(this, R.raw.nav_config, NavigationTransformer())
            var moduleName: String? = null
            arguments?.run {
                moduleName = getString("NAV_MODULE_ARG")
            }
            // Arguments win over saved state: the saved module name is used only when the
            // arguments carry none.
            if (null == moduleName) {
                moduleName = savedInstanceState?.run {
                    getString("NAV_MODULE_ARG")
                }
            }
            startingModule = navigation.getModuleByName(moduleName)
            // A module without a parent acts as its own section; unless it is a FOLDER, the
            // adapter then shows it as a single page.
            section = startingModule.parent ?: startingModule
        }
    }

    override fun onSaveInstanceState(@NonNull outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both are lateinit and are set only once a view exists; before that, nothing is saved.
        if (this::adapter.isInitialized && this::pager.isInitialized) {
            outState.putString(
                "NAV_MODULE_ARG",
                adapter.getNavModuleAtPosition(pager.currentItem).name
            )
        }
    }

    override fun onAttach(@NonNull context: Context) {
        super.onAttach(context)

        // Fails at attach time, so the page listener can rely on the host to handle swipes.
        if (context is SectionPagerFragmentListener) {
            listener = context
        } else {
            throw RuntimeException(
                context.toString()
                        + "must implement SectionPagerFragmentListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, listener calls made with ?. do nothing.
        listener = null
    }

    private fun setModule(navModule: NavModule) {
        // The module-change listener is off while the new adapter is installed and the start page
        // is set, so that initial move is not reported to the host as a swipe.
        pager.removeOnPageChangeListener(onNavModuleChangedListener)
        adapter = SectionPagerAdapter(this.section)
        pager.adapter = adapter
        goToNavModule(navModule)
        pager.addOnPageChangeListener(onNavModuleChangedListener)
        pager.addOnPageChangeListener(analyticsPageChangeListener)
        // Reports the first page to analytics by hand, because the current item was set before
        // this listener was added; if that page's fragment is not yet instantiated,
        // getFragmentAtPosition returns null and nothing is tracked.
        analyticsPageChangeListener.onPageSelected(pager.getCurrentItem())
    }

    private fun goToNavModule(navModule: NavModule) {
        // A position of -1 means the module is not in this section, and the pager stays where it
        // is.
        val pos = adapter.getNavModulePosition(navModule)
        if (pos != -1) {
            pager.currentItem = pos
        }
    }

    fun pageToNavModule(navModule: NavModule) {
        // Rebuilds only when the target belongs to a different parent section and the starting
        // module had a parent. For example, going from a page of section A to a module whose
        // parent is B replaces section and startingModule and recreates the adapter, while a
        // sibling in A only changes the current page.
        if (section.name != navModule.parent.name && (startingModule != null && startingModule.parent != null)) {
            section = navModule.parent
            startingModule = navModule
            setModule(navModule)
        } else {
            goToNavModule(navModule)
        }
    }

    fun isNavModuleOnScreen(navModule: NavModule): Boolean {
        // Compares by name with the page now shown; needs a created view, since adapter and pager
        // are lateinit.
        return navModule.name == adapter.getNavModuleAtPosition(pager.currentItem).name
    }

    /**
     * Pages are the FOLDER's children whose type is in ACCEPTED_NAV_TYPES, in child order; a
     * non-folder section gives exactly one page, itself, unfiltered.
     */
    private inner class SectionPagerAdapter(section: NavModule) :
        FragmentStatePagerAdapter(childFragmentManager) {
        @NonNull
        private val modules: MutableList<NavModule>
        /**
         * Keyed by module name and held weakly, so the lookup never keeps a page fragment alive;
         * entries are added in instantiateItem and removed in destroyItem.
         */
        private val fragments: MutableMap<String, WeakReference<Fragment>>

        init {
            modules = ArrayList()
            fragments = LinkedHashMap()

            if (section.getNavigationType() === NavType.FOLDER) {
                for (navModule in section.children) {
                    if (ACCEPTED_NAV_TYPES
                            .contains(navModule.getNavigationType())
                    ) {
                        modules.add(navModule)
                    }
                }
            } else {
                modules.add(section)
            }
        }

        fun getModules(): List<NavModule> {
            return modules
        }

        @NonNull
        override fun instantiateItem(@NonNull container: ViewGroup, position: Int): Any {
            val module = modules[position]

            // The base class returns either a restored fragment or one built through getItem, so
            // recording here covers both cases.
            val fragment: Fragment = super.instantiateItem(container, position) as Fragment
            fragments[module.name] = WeakReference(fragment)

            return fragment
        }

        @NonNull
        override fun getItem(position: Int): Fragment {

            val module = modules[position]

            // Every accepted type has a branch; else is reached only by an unfiltered non-folder
            // section of another type, which gets an empty Fragment.
            return when (module.navigationType) {
                NavType.HEADLINES, NavType.AR, NavType.USATFEATURE -> {
                    SectionNewsListFragment.newInstance(module.name)
                }
                NavType.VIDEOINDEX, NavType.PHOTOGALLERYINDEX, NavType.TAGGALLERYINDEX, NavType.VRVIDEOINDEX -> {
                    MediaNewsListFragment.newInstance(module.name)
                }
                NavType.PROMO -> {
                    FragmentInlinePromo.newInstance(module)
                }
                else -> Fragment()
            }
        }

        override fun getCount(): Int {
            return modules.size
        }

        override fun destroyItem(@NonNull container: ViewGroup, position: Int, @NonNull obj: Any) {
            val module = modules[position]
            // Dropping the entry first makes getFragmentAtPosition return null for pages that are
            // no longer kept.
            fragments.remove(module.name)
            super.destroyItem(container, position, obj)
        }

        fun getNavModulePosition(navModule: NavModule): Int {
            // Returns the first index whose name matches: with modules [news, sports], a module
            // named sports gives 1, and an unknown name gives -1.
            var index = -1
            for (i in 0 until modules.size) {
                if (modules[i].name == navModule.name) {
                    index = i
                    break
                }
            }
            return index
        }

        fun getNavModuleAtPosition(position: Int): NavModule {
            return modules[position]
        }

        fun getFragmentAtPosition(position: Int): Fragment? {
            val module = modules[position]
            // Null when the page was never instantiated, has been destroyed, or its fragment has
            // been collected.
            return fragments[module.name]?.get()
        }
    }

    private inner class OnNavModuleChangedListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            // Reports both user swipes and programmatic page changes made while this listener is
            // attached.
            val module = adapter.getModules()[position]
            listener?.onSwipeToNavModule(module)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    private inner class AnalyticsPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            val pagerAdapter: SectionPagerAdapter = adapter
            val pageFragment = pagerAdapter.getFragmentAtPosition(position)

            val isSectionFragment = pageFragment is SectionNewsListFragment
            val isMediaFragment = pageFragment is MediaNewsListFragment

            // cst comes from the page's loaded model or feed; any null link in that chain leaves
            // it null.
            var cst: String? = null
            if (isSectionFragment) {
                val sectionPageFragment: SectionNewsListFragment = pageFragment as SectionNewsListFragment
                cst = sectionPageFragment.frontAdapter?.model?.cst
            } else if (isMediaFragment) {
                val mediaPageFragment: MediaNewsListFragment = pageFragment as MediaNewsListFragment
                cst = mediaPageFragment.mediaPresenter?.contentLoader?.mainFeed?.sectionCst
            }

            // Tracking is sent only for a page that already displays data; otherwise nothing is
            // reported from here.
            if (isSectionFragment) {
                val sectionPageFragment: SectionNewsListFragment = pageFragment as SectionNewsListFragment
                //intentionally checking data displayed
                if (sectionPageFragment.isDataDisplayed()) {
                    sectionPageFragment.trackFront(cst)
                }
            }
            if (isMediaFragment) {
                val mediaPageFragment: MediaNewsListFragment = pageFragment as MediaNewsListFragment
                //intentionally checking data displayed
                if (mediaPageFragment.isDataDisplayed()) {
                    mediaPageFragment.trackFront(cst)
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    companion object {
        @JvmStatic
        @Suppress("unused")
        fun getAcceptedNavTypes(): List<NavType> {
            return ACCEPTED_NAV_TYPES
        }

        /**
         * Filters folder children in the adapter: a child of any other type gets no page.
         */
        val ACCEPTED_NAV_TYPES: List<NavType> = listOf(
            NavType.HEADLINES,
            NavType.PHOTOGALLERYINDEX,
            NavType.TAGGALLERYINDEX,
            NavType.VIDEOINDEX,
            NavType.VRVIDEOINDEX,
            NavType.PROMO,
            NavType.AR,
            NavType.USATFEATURE
        )
    }

    /**
     * Implemented by the host context and enforced in onAttach.
     */
    interface SectionPagerFragmentListener {
        fun onSwipeToNavModule(navModule: NavModule)
    }
}
