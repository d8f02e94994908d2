/*
 * Hosts a swipeable hero carousel: a ViewPager of articles with a TabLayout page indicator. The
 * constructor sizes the pager from the screen width. setData installs the adapter and restores the
 * page last selected for the module from a caller-owned Bundle. It also records later page changes
 * in that same Bundle.
 */
package com.alravik.android.news.ui.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.viewpager.widget.ViewPager

import com.alravik.android.news.R
import com.alravik.android.news.adapter.FrontHeroPagerAdapter
import com.alravik.android.news.adapter.SectionNewsListViewModel
import com.alravik.android.news.ui.fragment.SectionNewsListFragment
import com.alravik.android.news.utils.FrontUtils
import com.google.android.material.tabs.TabLayout

class FrontStackedHeroArticlePager : FrameLayout {
    val viewPager: ViewPager
    val tabLayout: TabLayout
    val frameLayout: FrameLayout
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.hero_page, this)

        viewPager = findViewById(R.id.pager)
        tabLayout = findViewById(R.id.tab_layout)
        // With setupWithViewPager the tabs follow the pager's adapter, so the tabs appear once
        // setData sets the adapter.
        tabLayout.setupWithViewPager(viewPager)
        frameLayout = findViewById(R.id.tab_frame)

        val dm = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(dm)
        val width = dm.widthPixels

        // The height is five quarters of the screen width, for example 1080 px wide gives a 1350
        // px tall pager.
        viewPager.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5 * width / 4)
    }

    fun setData(data: SectionNewsListViewModel.NewsListHeroContentItem, sectionNewsListClickListener: SectionNewsListFragment.SectionNewsListClickListener, analyticsModuleName: String, stateBundle: Bundle) {
        viewPager.adapter = FrontHeroPagerAdapter(data, sectionNewsListClickListener, analyticsModuleName)
        // Each call replaces the listener added by the previous call.
        pageChangeListener?.let { viewPager.removeOnPageChangeListener(it) }
        val listener = object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The selected page is stored under the module's analytics name, so each module
                // keeps its own position in the shared Bundle.
                stateBundle.putInt(analyticsModuleName, position)
            }
        }
        pageChangeListener = listener
        viewPager.addOnPageChangeListener(listener)
        // getInt returns 0 when no position is stored, so a new module starts on its first page.
        val startItem = stateBundle.getInt(analyticsModuleName)
        viewPager.currentItem = startItem

        val extraHeroContent = data.extraHeroContent
        if (extraHeroContent == null || extraHeroContent.isEmpty()) {
            frameLayout.visibility = View.GONE
        } else {
            // The extra items plus the main hero give the tab count, each given 20 dp; three
            // extras give 4 tabs and an 80 dp wide strip.
            val numInTabs = extraHeroContent.size + 1
            tabLayout.layoutParams.width = FrontUtils.dpToPx(context, numInTabs * 20)
        }
    }
}
