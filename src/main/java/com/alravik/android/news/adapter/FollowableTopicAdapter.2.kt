package com.alravik.android.news.adapter

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.alravik.android.content.ui.GlideImageView
import com.alravik.android.news.entities.FollowableTopicConfig

private const val CONTACT_CTA_VIEW = 0
private const val FOLLOWABLE_TOPIC_VIEW = 1

@BindingAdapter("setTopicLogo")
fun setTopicLogo(glideImageView: GlideImageView, url: String?) {
    glideImageView.setImageUrl(url)
}

@BindingAdapter("setTopicText")
fun setTopicText(textView: TextView, topicConfig: FollowableTopicConfig?) {
    // A null config leaves the previous text in place, which matters when a recycled view is
    // rebound.
    topicConfig?.let {
        // The category wins over the name when both are set.
        textView.text = topicConfig.category ?: topicConfig.name
    }
}

@BindingAdapter("isVisible")
fun isVisible(view: View, isVisible: Boolean) {
    view.visibility = if (isVisible) VISIBLE else GONE
}

@BindingAdapter("isUnfollowVisible")
fun isUnfollowVisible(view: View, event: FollowableTopicAdapter.ItemListener.Event) {
    // Shown only for an unfollow event whose topic has no category, so category topics never show
    // this control.
    view.visibility = if (event is FollowableTopicAdapter.ItemListener.Event.UnfollowEvent &&
        event.topicConfig.category == null
    ) {
        VISIBLE
    } else {
        GONE
    }
}

@BindingAdapter("isFollowVisible")
fun isFollowVisible(view: View, event: FollowableTopicAdapter.ItemListener.Event) {
    // Same rule as the unfollow control: a follow event whose topic has no category.
    view.visibility = if (event is FollowableTopicAdapter.ItemListener.Event.FollowEvent &&
        event.topicConfig.category == null
    ) {
        VISIBLE
    } else {
        GONE
    }
}
