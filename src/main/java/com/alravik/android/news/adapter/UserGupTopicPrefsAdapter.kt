package com.alravik.android.news.adapter

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.alravik.android.news.R
import com.alravik.android.news.utils.TypefaceSpan
import com.alravik.android.news.utils.getColorCompat

@BindingAdapter("topicName")
fun setTopicName(view: TextView, name: String?) {
    // A null name leaves the view's text unchanged, so a recycled view keeps whatever text it
    // already had.
    if (name != null) {
        val spannable = SpannableStringBuilder(name)
        // Both spans cover the whole name. EXCLUSIVE_EXCLUSIVE means text inserted at either edge
        // later does not pick up the styling.
        spannable.setSpan(TypefaceSpan(view.context, R.font.unify_sans_semibold), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(view.context.getColorCompat(R.color.suggested_topic_link_color)), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = spannable
    }
}
