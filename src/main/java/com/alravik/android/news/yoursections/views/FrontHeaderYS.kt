package com.alravik.android.news.yoursections.views

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.SectionUtils
import com.alravik.android.news.utils.TypefaceSpan
import com.google.android.material.tabs.TabLayout

class FrontHeaderYS : FrameLayout {
  private lateinit var tabLayout: TabLayout
  private lateinit var manage: TextView
  private lateinit var title: TextView

  private var currentTabSet = false

  /**
   * Holds the listener from the latest bind, so the next bind and updateSelectedTab can detach
   * exactly that instance.
   */
  protected var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

  constructor(ctx: Context) : super(ctx) {
    View.inflate(context, R.layout.item_front_header, this)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    tabLayout = findViewById(R.id.sticky_header_tab_layout)
    manage = findViewById(R.id.manage_btn)
    title = findViewById(R.id.header_title)

    tabLayout.isSmoothScrollingEnabled = true
  }

  constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
    View.inflate(context, R.layout.item_front_header, this)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    tabLayout = findViewById(R.id.sticky_header_tab_layout)
    manage = findViewById(R.id.manage_btn)
    title = findViewById(R.id.header_title)

    tabLayout.isSmoothScrollingEnabled = true
  }

  constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
    View.inflate(context, R.layout.item_front_header, this)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    tabLayout = findViewById(R.id.sticky_header_tab_layout)
    manage = findViewById(R.id.manage_btn)
    title = findViewById(R.id.header_title)

    tabLayout.isSmoothScrollingEnabled = true
  }

  fun bind(sections: List<String>,
           interactionListener: InteractionListener) {
    title.text = context.getString(R.string.your_sections)
    // Clearing the old tabs and the old listener stops a repeated bind from duplicating tabs or
    // stacking listeners.
    tabLayout.removeAllTabs()
    tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }

    // Stays 0 when no section matches the saved one, so the first tab is selected.
    var currentTabIdx = 0
    val ysSection = PreferencesManager.getSelectedYourSection(context)
    sections.forEachIndexed { index, section ->
      val newTab = tabLayout.newTab()
      val tabTextView = TextView(tabLayout.context)
      tabTextView.isSingleLine = true

      val subSectionTitle = section.toUpperCase()
      tabTextView.setTextColor(
          ContextCompat.getColor(context, R.color.subsection_ribbon_text_color)
      )

      tabTextView.text = subSectionTitle
      newTab.customView = tabTextView

      // The match ignores case, and if two names match, the later index wins.
      if (ysSection.equals(section, true)) {
        currentTabIdx = index
      }

      // The tabs are added before the listener is attached, so any selection made while adding
      // them saves nothing.
      tabLayout.addTab(newTab)
    }

    manage.setOnClickListener { interactionListener.onManageTap(it.context) }

    tabSelectedListener = object : TabLayout.OnTabSelectedListener {
      override fun onTabUnselected(tab: TabLayout.Tab?) {
        // The listener keeps this bind's list, so positions past its end are ignored.
        if (tab == null || tab.position >= sections.size) {
          return
        }
        removeHighlightFromTabAtPosition(tab.position)
      }

      override fun onTabReselected(tab: TabLayout.Tab?) {
      }

      override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab == null) {
          return
        }
        // Only modules that have subsections can be chosen as a section
        val flatNavigation = NewsContent.getNavigation(context, R.raw.nav_config)
            .allModules
            .filter { it.children?.isNotEmpty() ?: false }

        // Highlighting happens before the match check, so a tab with no matching module is bolded
        // but is not saved and does not notify the listener.
        highlightTabAtPosition(tab.position)

        // What gets saved is the module's displayName, not the upper-cased tab text.
        val successTab = flatNavigation.find { it.displayName.equals(sections[tab.position], true) }
            ?: return

        PreferencesManager.setSelectedYourSection(context, successTab.displayName)

        interactionListener.onSectionSelected()
      }
    }

    tabLayout.addOnTabSelectedListener(tabSelectedListener!!)
    updateSelectedTab(currentTabIdx)
  }

  private fun updateSelectedTab(currentTabIdx: Int) {
    // With no selected sections, the saved Your Section is cleared and no tab is selected.
    if (PreferencesManager.getSelectedSections(context).isEmpty()) {
      PreferencesManager.setSelectedYourSection(context, "")
      return
    } else tabSelectedListener?.let { listener ->
      tabLayout.removeOnTabSelectedListener(listener)
      tabLayout.getTabAt(currentTabIdx)?.select()
      highlightTabAtPosition(currentTabIdx)
      tabLayout.addOnTabSelectedListener(listener)
    }
  }

  internal fun removeHighlightFromTabAtPosition(position: Int) {
    // The !! throws if position has no tab.
    val sectionTab = tabLayout.getTabAt(position)!!.customView as TextView?

    sectionTab?.let {
      val sectionText = SpannableStringBuilder(it.text)

      // The regular-font span is laid over the whole text, on top of any spans the text already
      // carries.
      sectionText.setSpan(
          TypefaceSpan(tabLayout.context, R.font.unify_sans),
          0,
          sectionText.length,
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

      it.text = sectionText
      it.requestLayout()
    }
  }

  internal fun highlightTabAtPosition(position: Int) {
    val sectionTab = tabLayout.getTabAt(position)!!.customView as TextView?

    sectionTab?.let {
      val sectionText = SpannableStringBuilder(it.text)

      sectionText.setSpan(
          TypefaceSpan(tabLayout.context, R.font.unify_sans_bold),
          0,
          sectionText.length,
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

      it.text = sectionText
      it.requestLayout()
    }

    // The indicator color is looked up from the tab's shown text, which is the upper-cased section
    // name.
    tabLayout.setSelectedTabIndicatorColor(
        SectionUtils.getSectionColorByName(context, sectionTab?.text.toString())
    )
  }

  interface InteractionListener {
    fun onManageTap(context: Context)
    fun onSectionSelected()
  }
}
