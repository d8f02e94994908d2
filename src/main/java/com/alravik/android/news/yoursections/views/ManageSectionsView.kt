/*
 * Shows a scrollable checklist of the news sections that have subsections and lets the user pick
 * up to MAXIMUM_SELECTED_SECTIONS of them. Each constructor inflates the layout, loads the
 * navigation config and hands the filtered modules to the inner adapter. The adapter binds each
 * row from the saved selection, and a row tap either toggles its checkbox or, when the limit is
 * reached and the row is unchecked, shows a warning toast instead. Checkbox changes store or
 * remove the section by display name, log an analytics event and, on additions, show a count toast
 * aligned with this view's bottom edge.
 */
package com.alravik.android.news.yoursections.views

import android.content.Context
import android.graphics.Point
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.news.R
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.SectionUtils

class ManageSectionsView : FrameLayout {

    /**
     * Holds the most recently built toast; each call to addedUi or maxCompacityUi replaces it with
     * a new instance.
     */
    private var toast: Toast? = null

    /**
     * Inflates the layout into this FrameLayout, then attaches a vertical list whose rows come
     * from the navigation config; the other two constructors repeat these same steps.
     */
    constructor(context: Context) : super(context) {
        View.inflate(context, R.layout.manage_sections_view, this)

        recyclerView = findViewById<View>(R.id.sections_recycler_view) as RecyclerView
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        val navigation = NewsContent.getNavigation(context, R.raw.nav_config)
        val navModuleList = navigation.allModules
        // Only sections that have subsections are listed
        val modules = navModuleList.filter { it.children != null && it.children.isNotEmpty() }
        recyclerView!!.adapter = ManageSectionsAdapter(modules)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(getContext(), R.layout.manage_sections_view, this)

        recyclerView = findViewById<View>(R.id.sections_recycler_view) as RecyclerView
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        val navigation = NewsContent.getNavigation(context, R.raw.nav_config)
        val navModuleList = navigation.allModules
        val modules = navModuleList.filter { it.children != null && it.children.isNotEmpty() }
        recyclerView!!.adapter = ManageSectionsAdapter(modules)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(getContext(), R.layout.manage_sections_view, this)

        recyclerView = findViewById<View>(R.id.sections_recycler_view) as RecyclerView
        recyclerView!!.layoutManager = LinearLayoutManager(context)
        val navigation = NewsContent.getNavigation(context, R.raw.nav_config)
        val navModuleList = navigation.allModules
        val modules = navModuleList.filter { it.children != null && it.children.isNotEmpty() }
        recyclerView!!.adapter = ManageSectionsAdapter(modules)
    }

    /**
     * Returns the gap in pixels between this view's bottom edge and the bottom of the display,
     * used as the y offset for bottom-gravity toasts. For example, a 1920 px tall display with the
     * view's top at 1000 and a height of 600 gives 1920 - (1000 + 600) = 320.
     */
    private fun getDistanceFromBottomOfWindow(): Int {
        val display = (getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val displaySize = Point()
        display.getSize(displaySize)
        val location = IntArray(2)
        getLocationOnScreen(location)
        return displaySize.y - (location[1] + getHeight())
    }

    private var recyclerView: RecyclerView? = null

    /**
     * Binds one row per module; all selection state lives in PreferencesManager, so each check
     * reads it fresh rather than caching it.
     */
    private inner class ManageSectionsAdapter(val sections: List<NavModule>) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.manage_sections_recycler_item, viewGroup, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return sections.size
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val module = sections.get(position)
            // Detach the listener left by an earlier binding so restoring the checked state doesn't trigger it
            viewHolder.checkbox.setOnCheckedChangeListener(null)
            // The selection is keyed by display name, so two modules sharing a name would share
            // one checked state.
            viewHolder.checkbox.isChecked = isSelected(viewHolder.itemView.getContext(), module.displayName)
            viewHolder.label.text = module.displayName
            viewHolder.highlight.setBackgroundColor(SectionUtils.getSectionColor(viewHolder.itemView.getContext(), module))
            // Runs both for user taps and for the toggle() call in the row click handler below, so
            // that is where preferences and analytics get updated.
            viewHolder.checkbox.setOnCheckedChangeListener({ buttonView, isChecked ->
                if (isChecked) {
                    AnalyticsUtility.gaModuleOptionToggle(buttonView.context, "yourSections", analyticsAction(module.displayName, "on"))
                    PreferencesManager.setSelectedSections(buttonView.context, module.displayName)
                    // Called after the section is saved, so the count shown already includes it.
                    addedUi(module.displayName)
                } else {
                    AnalyticsUtility.gaModuleOptionToggle(buttonView.context, "yourSections", analyticsAction(module.displayName, "off"))
                    PreferencesManager.removeSelectedSections(buttonView.context, module.displayName)
                }
            })

            // A tap on an unchecked row at the limit only shows the warning and leaves the
            // checkbox unchanged. Checked rows can always be unchecked, and below the limit any
            // row toggles.
            viewHolder.itemView.setOnClickListener({ v ->
                if (isMaxCompacity(v.context) && !viewHolder.checkbox.isChecked) {
                    maxCompacityUi()
                }
                // Re-reads the count instead of reusing the result above; no selection changes
                // between the two checks, so exactly one branch acts.
                if (!isMaxCompacity(v.getContext()) || viewHolder.checkbox.isChecked) {
                    viewHolder.checkbox.toggle()
                }
            })
        }

        private fun addedUi(displayName: String) {
            // Produces text such as "has been added (3/5)" when three sections are now saved.
            val message = String.format("has been added (%1\$d/%2\$d)", PreferencesManager.getSelectedSections(getContext()).size, MAXIMUM_SELECTED_SECTIONS)
            val toastText = ("$displayName\n$message")
            val spannableString = SpannableStringBuilder(toastText)
            // Both spans cover only the display name on the first line, enlarging it by 1.3 and
            // making it bold while the count line keeps the normal style.
            spannableString.setSpan(RelativeSizeSpan(1.3f), 0, displayName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, displayName.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            val layout = LayoutInflater.from(getContext()).inflate(R.layout.options_selection_toast, findViewById<ViewGroup>(R.id.toast_layout_root))
            (layout.findViewById<View>(R.id.toast_textview) as TextView).text = spannableString
            toast = Toast(getContext().applicationContext)
            // FILL_HORIZONTAL stretches the toast across the width, and the y offset from the
            // bottom lines it up with this view's bottom edge.
            toast?.setGravity(Gravity.FILL_HORIZONTAL or Gravity.BOTTOM, 0, getDistanceFromBottomOfWindow())
            toast?.setView(layout)
            toast?.show()
        }

        private fun maxCompacityUi() {
            val string = "Maximum Sections Selected\nRemove one or more to change your selections."
            val spannableString = SpannableStringBuilder(string)
            // The bold span ends at index 25, the length of the first line "Maximum Sections
            // Selected", so only the heading is bold.
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, 25, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            val layout = LayoutInflater.from(getContext()).inflate(R.layout.options_selection_toast, findViewById<ViewGroup>(R.id.toast_layout_root))
            (layout.findViewById<View>(R.id.toast_textview) as TextView).text = spannableString
            toast = Toast(getContext().applicationContext)
            toast!!.setGravity(Gravity.FILL_HORIZONTAL or Gravity.BOTTOM, 0, getDistanceFromBottomOfWindow())
            toast!!.setView(layout)
            // Uses the long duration, unlike addedUi, which keeps the toast's default.
            toast!!.duration = Toast.LENGTH_LONG
            toast!!.show()
        }

        /**
         * Builds the event label from the lower-cased name with spaces replaced, e.g. "Top
         * Stories" and "on" give "top_stories_on".
         */
        private fun analyticsAction(displayName: String, onOff: String): String {
            var analyticsString = displayName.toLowerCase()
            analyticsString = analyticsString.replace(" ", "_")
            return analyticsString + "_" + onOff
        }

        private fun isMaxCompacity(context: Context): Boolean {
            // Reads the saved count each time, so a selection made through any row is taken into
            // account at once.
            return PreferencesManager.getSelectedSections(context).size == MAXIMUM_SELECTED_SECTIONS
        }

        private fun isSelected(context: Context, section: String): Boolean {
            return PreferencesManager.getSelectedSections(context).contains(section)
        }
    }

    /**
     * Looks up the checkbox, name label and color strip once per inflated row so rebinding reuses
     * them.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkbox: CheckBox
        val label: TextView
        val highlight: View

        init {
            checkbox = view.findViewById<CheckBox>(R.id.section_checkbox)
            label = view.findViewById<TextView>(R.id.section_name)
            highlight = view.findViewById(R.id.section_highlight)
        }
    }

    companion object {
        /**
         * Upper bound on saved sections, enforced by the row click handler and shown as the
         * denominator in the added toast.
         */
        const val MAXIMUM_SELECTED_SECTIONS = 5
    }
}
