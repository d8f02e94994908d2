package com.alravik.android.news.yoursections.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

import com.alravik.android.news.R
import com.alravik.android.news.utils.PreferencesManager

class FrontFooterYS : FrameLayout {

  private lateinit var button: Button

  constructor(ctx: Context) : super(ctx) {
    View.inflate(context, R.layout.item_front_footer, this)
    // Setting the params here gives the view a full-width, content-high size when a parent adds it
    // without params of its own.
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    button = findViewById(R.id.more_from_btn)
  }

  constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
    View.inflate(context, R.layout.item_front_footer, this)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    button = findViewById(R.id.more_from_btn)
  }

  constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
    View.inflate(context, R.layout.item_front_footer, this)
    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    button = findViewById(R.id.more_from_btn)
  }

  fun bind(interactionListener: InteractionListener) {
    // For example, a blank saved value with selected sections [news, sport] gives "NEWS". With no
    // selected sections the label gets an empty name.
    val section = PreferencesManager.getSelectedYourSection(context.applicationContext)
        .ifBlank { PreferencesManager.getSelectedSections(context.applicationContext).firstOrNull() ?: "" }

    button.text = String.format(context.getString(R.string.more_from), section.toUpperCase())
    button.setOnClickListener {
      interactionListener.onMoreFromTap(context)
    }
  }

  interface InteractionListener {
    fun onMoreFromTap(context: Context)
  }
}
