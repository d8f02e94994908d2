/*
 * A compound view, inflated from the icon_button layout, that shows an optional icon and an
 * optional title. When built from XML, the constructor reads a drawable and a string from the
 * IconButton styleable and passes them to setData, which hides whichever part is null. The other
 * setData overloads, setImageUrl and setImageResource let code change the content later. Each of
 * them sets the visibility of both parts, so content from an earlier call does not stay on screen.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alravik.android.content.ui.GlideImageView
import com.alravik.android.news.R

class IconButton : LinearLayout {
    private lateinit var icon: GlideImageView
    private lateinit var title: TextView
    private lateinit var layout: LinearLayout
    private var drawable: Drawable? = null
    private var titleString: String? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        inflate(context, R.layout.icon_button, this)
        icon = findViewById(R.id.icon)
        title = findViewById(R.id.title)
        layout = findViewById(R.id.layout)
        attrs?.let {
            // The typed array is recycled in finally, so it is released even if reading an
            // attribute throws.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconButton)
            try {
                // Index 0 holds the icon drawable, index 1 the title text.
                drawable = typedArray.getDrawable(0)
                titleString = typedArray.getString(1)
            } finally {
                typedArray.recycle()
            }
        }
        // This runs even when attrs is null, so a button built in code starts with both the icon
        // and the title hidden.
        setData(drawable, titleString)
    }

    fun setData(iconSource: Drawable?, buttonTitle: String?) {
        if (buttonTitle == null) {
            title.visibility = View.GONE
        } else {
            title.visibility = View.VISIBLE
            title.text = buttonTitle
        }
        if (iconSource == null) {
            icon.visibility = View.GONE
        } else {
            icon.visibility = View.VISIBLE
            icon.setImageDrawable(iconSource)
        }
    }

    /**
     * Both arguments are non-null here, so this overload always shows both parts.
     */
    fun setData(iconSource: Int, buttonTitle: String) {
        title.visibility = View.VISIBLE
        icon.visibility = View.VISIBLE
        icon.setImageResource(iconSource)
        title.text = buttonTitle
    }

    /**
     * Shows the title alone and hides any earlier icon.
     */
    fun setData(buttonTitle: String) {
        icon.visibility = View.GONE
        title.visibility = View.VISIBLE
        title.text = buttonTitle
    }

    /**
     * Loading is delegated to GlideImageView.setImageUrl, and the title is hidden so only the icon
     * shows.
     */
    fun setImageUrl(iconURL: String) {
        title.visibility = View.GONE
        icon.visibility = View.VISIBLE
        icon.setImageUrl(iconURL)
    }

    fun setImageResource(icon: Int) {
        title.visibility = View.GONE
        this.icon.visibility = View.VISIBLE
        this.icon.setImageResource(icon)
    }

}
