/*
 * A promo card that inflates a title, a choose button and a close button, then fills them in on
 * bind. Each constructor inflates the same layout and looks up the three views, so bind relies on
 * those ids existing in that layout. bind puts the upper-cased section name into a formatted title
 * and tints it with the section's color. Tapping close records in preferences that the promo was
 * closed and then calls the listener. Tapping choose opens the manage-sections screen.
 */
package com.alravik.android.news.yoursections.views

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.alravik.android.news.R
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.utils.SectionUtils
import com.alravik.android.news.yoursections.app.ActivityManageSections

class FrontCTAYS : FrameLayout {
  private lateinit var title: TextView
  private lateinit var chooseBtn: Button
  private lateinit var closeBtn: ImageView

  constructor(ctx: Context) : super(ctx) {
    View.inflate(context, R.layout.your_sections_cta, this)

    title = findViewById(R.id.your_sections_title)
    chooseBtn = findViewById(R.id.more_from_btn)
    closeBtn = findViewById(R.id.your_sections_close_btn)
  }

  constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
    View.inflate(context, R.layout.your_sections_cta, this)

    title = findViewById(R.id.your_sections_title)
    chooseBtn = findViewById(R.id.more_from_btn)
    closeBtn = findViewById(R.id.your_sections_close_btn)
  }

  constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
    View.inflate(context, R.layout.your_sections_cta, this)

    title = findViewById(R.id.your_sections_title)
    chooseBtn = findViewById(R.id.more_from_btn)
    closeBtn = findViewById(R.id.your_sections_close_btn)
  }

  fun bind(section: String, listener: InteractionListener) {
    // The name is upper-cased before highlightTitle, so the same text is formatted into the
    // string, searched for and used for the color lookup.
    title.text = highlightTitle(section.toUpperCase())

    closeBtn.setOnClickListener {
      // The preference is written before onClose runs, so the listener already sees the promo as
      // closed.
      PreferencesManager.setYourSectionPromoClosed(context.applicationContext, true)
      listener.onClose()
    }

    chooseBtn.setOnClickListener {
      val intent = ActivityManageSections.getIntent(it.context)
      it.context.startActivity(intent)
    }
  }

  private fun highlightTitle(section: String): CharSequence {
    val description = SpannableStringBuilder()

    val descriptionSST = SpannableString(String.format(context.getString(R.string.your_sections_cta), section))

    // The span covers the first place the name appears in the formatted text. For example, "SPORT"
    // found at index 10 is tinted from 10 to 15.
    val startSectionIdx = descriptionSST.indexOf(section)
    val endSectionIdx = startSectionIdx + section.length
    val sectionColor = SectionUtils.getSectionColorByName(context, section)

    descriptionSST.setSpan(
        ForegroundColorSpan(sectionColor),
        startSectionIdx,
        endSectionIdx, 0
    )

    description.append(descriptionSST)
    return description
  }


  interface InteractionListener {
    fun onClose()
  }
}
