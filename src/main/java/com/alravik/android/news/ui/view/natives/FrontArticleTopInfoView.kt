/*
 * Shows a one-line label built from an article's topic and its top info, as "topic  |  top info".
 * setData stores the model and flags and sets the plain text. Any text change not made by the view
 * itself marks it stale. On the next onDraw, resetText measures the text at the real width,
 * shortens the topic with an ellipsis until it fits on one line, and colours the top-info part.
 * The programmaticChange flag keeps resetText's own setText from marking the view stale again.
 */
package com.alravik.android.news.ui.view.natives

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.view.FrontContentViewModel
import com.alravik.android.news.utils.OpinionLabeling

import java.util.Locale

/**
 * A null context throws at construction because of the non-null assertion.
 */
class FrontArticleTopInfoView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) :
    AppCompatTextView(context!!, attrs, defStyle) {
    /**
     * Set by any outside text change and cleared after resetText, so the fitting and colouring run
     * once per change.
     */
    private var isStale = false
    private var programmaticChange = false
    private lateinit var model: FrontContentViewModel
    private var useTopicHat = false
    /**
     * When true, the label is the topic alone, with no separator and no top info, and no spans are
     * applied.
     */
    private var deduplicateHat = false
    private var useColor = true

    init {
        init()
    }

    @JvmOverloads
    fun setData(model: FrontContentViewModel, useTopicHat: Boolean = false, useColor: Boolean = true) {
        this.model = model
        this.useColor = useColor
        this.useTopicHat = useTopicHat
        // When the uppercased topic equals the top info, only the topic is shown, so the same word
        // does not appear twice. The flag is reset first, so a view reused with different data
        // does not keep deduplicating.
        deduplicateHat = false
        if (useTopicHat) {
            // The topic is uppercased but the top info is not. So topic "Politics" with top info
            // "POLITICS" is deduplicated, while top info "Politics" is not.
            if (model.topic?.uppercase(Locale.getDefault())?.trim() == model.topInfo?.trim()) {
                deduplicateHat = true
            }
        }

        // The full topic length is used here, and shortening happens later at draw time. The text
        // is empty, and the view GONE, when both values are null, or when the topic hat is off and
        // top info is null.
        val topInfoText: CharSequence =
            if (model.topic == null && model.topInfo == null) {
                ""
            } else {
                getTopInfo(
                    topicLength
                )
            }
        if (topInfoText.isEmpty()) {
            visibility = GONE
        } else {
            text = topInfoText
            visibility = VISIBLE
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (!programmaticChange) {
            isStale = true
        }
    }

    /**
     * Fitting is done here because the real width is only known once the view has been laid out.
     */
    override fun onDraw(canvas: Canvas) {
        if (isStale) {
            resetText()
        }
        super.onDraw(canvas)
    }

    /**
     * model is lateinit and is read below, so text changed before setData makes this method throw.
     */
    private fun resetText() {
        var workingText = text.toString()
        if (workingText.isEmpty()) {
            return
        }
        var workingLayout = createWorkingLayout(workingText)
        if (useTopicHat) {
            // Shorten the topic until the text fits on one line.
            var kickerLength = topicLength
            // kickerLength-- passes the old value first, so the first pass rebuilds the same text.
            // For "Technology" the tries go "Technology", "Technolog…", and so on down to "T…". If
            // the text still does not fit, it stays on several lines.
            while (workingLayout.lineCount > 1 && kickerLength > 0) {
                workingText = getTopInfo(kickerLength--)
                workingLayout = createWorkingLayout(workingText)
            }
        }

        // Guards the setText below so onTextChanged does not set isStale again. The finally resets
        // the flag even if span work throws.
        programmaticChange = true
        try {
            val spanString = SpannableStringBuilder(workingText)
            // getTopInfo always appends the top info last, so every span covers the last
            // topInfo.length characters. In "POLITICS  |  ANALYSIS" that is the final 8
            // characters. Opinion labels get a background colour and bold, and the accent
            // foreground colour is applied in every case.
            if (useColor && !deduplicateHat && model.topInfo != null) {
                val isLabelingEnabled = ApplicationConfiguration.getAppConfig(context).isOpinionLabelingEnabled
                if (OpinionLabeling.show(context, model.topInfo.toString(), isLabelingEnabled)) {
                    // Show opinion label color + text.
                    val color = ContextCompat.getColor(context, R.color.opinion_background)
                    var backgroundSpan: Any = BackgroundColorSpan(color)
                    spanString.setSpan(backgroundSpan, spanString.length - model.topInfo.length, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    backgroundSpan = StyleSpan(Typeface.BOLD)
                    spanString.setSpan(backgroundSpan, spanString.length - model.topInfo.length, spanString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }

                // Show topic hat with topic color.
                val color = model.accentColor
                val backgroundSpan = ForegroundColorSpan(color)
                spanString.setSpan(backgroundSpan, spanString.length - model.topInfo.length, spanString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            setText(spanString)
        } finally {
            programmaticChange = false
        }
        isStale = false
    }

    /**
     * kickerLength must be between 0 and the topic length, or substring throws. The ellipsis is
     * added only when the topic was cut, and the separator only when top info follows.
     */
    private fun getTopInfo(kickerLength: Int): String {
        var t: String
        if (model.topic == null || !useTopicHat) {
            t = ""
        } else {
            t = model.topic.substring(0, kickerLength)
            if (kickerLength < model.topic.length) {
                t += Typography.ellipsis
            }
            if (!deduplicateHat) {
                if (model.topInfo != null) {
                    t += "  |  "
                }
            }
        }
        if (!deduplicateHat) {
            if (model.topInfo != null) {
                t += model.topInfo
            }
        }
        return t
    }

    /**
     * The layout width is the content width inside the padding, and with includepad false it
     * matches how the text view measures lines.
     */
    private fun createWorkingLayout(workingText: String): Layout {
        return StaticLayout(
            workingText,
            paint,
            width - paddingLeft - paddingRight,
            Layout.Alignment.ALIGN_NORMAL,
            lineSpacingMultiplier,
            lineSpacingExtra,
            false
        )
    }

    private fun init() {}

    /**
     * 0 when there is no topic, which makes getTopInfo skip the topic entirely.
     */
    private val topicLength: Int
        get() = if (model.topic == null) 0 else model.topic.length
}
