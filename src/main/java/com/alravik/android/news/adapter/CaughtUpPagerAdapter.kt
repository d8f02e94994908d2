/*
 * Pages caught-up view models through a ViewPager, building one CaughtUpView per page whose
 * content depends on the model's viewType. instantiateItem creates and attaches the view, and
 * destroyItem detaches it. setPrimaryItem records the current content page so that updateView can
 * refresh its bookmark icon.
 */
package com.alravik.android.news.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.alravik.android.news.ui.fragment.CaughtUpFragment
import com.alravik.android.news.ui.view.natives.CaughtUpView

class CaughtUpPagerAdapter : PagerAdapter {

    /**
     * Holds the last primary page whose model had viewType 101; it is not cleared when paging on
     * to pages of other types.
     */
    var currentView: CaughtUpView? = null
    val context: Context?
    val contents: MutableList<CaughtUpFragment.CaughtUpViewModel>
    val listener: CaughtUpView.CaughtUpViewListener
    /**
     * Shown on the viewType 103 page; may be null.
     */
    val ad: View?

    constructor(context: Context?, contents: MutableList<CaughtUpFragment.CaughtUpViewModel>,
                listener: CaughtUpView.CaughtUpViewListener, ad: View?) : super() {
        this.context = context
        this.contents = contents
        this.listener = listener
        this.ad = ad
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {

        val caughtUpView = getCaughtUpView(contents[position], position)
        container.addView(caughtUpView)
        return caughtUpView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // instantiateItem returns the page view itself as the key, so equality with the view
        // decides the match.
        return view == obj
    }

    override fun getCount(): Int {
        return contents.size
    }

    fun getCaughtUpView(item: CaughtUpFragment.CaughtUpViewModel, position: Int): CaughtUpView {
        // context!! throws if the adapter was built with a null context.
        val caughtUpView = CaughtUpView(context!!)
        // The tag records the page index on the view.
        caughtUpView.tag = position

        caughtUpView.setCaughtUpViewListener(listener)

        // 100 and 102 are user education pages, 103 is the native ad page
        if (item.viewType == 100 || item.viewType == 102) {
            caughtUpView.setUserEd(item.viewType)
        } else if (item.viewType == 103) {
            caughtUpView.setAd(this.ad)
        } else {
            if (item.content != null) {
                caughtUpView.setViewData(item.content)
            }
        }

        return caughtUpView
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // Only content pages are tracked for bookmark icon updates
        if (contents[position].viewType == 101) {
            currentView = obj as CaughtUpView
        }
        super.setPrimaryItem(container, position, obj)
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * Refreshes the bookmark icon on currentView using the content at position; nothing happens if
     * either one is null.
     */
    fun updateView(position: Int) {
        val content = contents[position].content
        if (content != null && currentView != null) {
            currentView!!.updateBookMarkIcon(content)
        }
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE tells ViewPager to drop and recreate the page on notifyDataSetChanged.
        val index = contents.indexOf(obj)
        return if (index == -1) POSITION_NONE else index
    }
}
