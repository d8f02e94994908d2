/*
 * Shows related tags as a flowing row of clickable tag views and opens a topic screen when one is
 * tapped. setTags adds one TagView for each model that has display text and a type that is
 * switched on. isEmpty therefore reports whether any tag survived that filtering. Each view gets
 * its own click listener that holds its model. On Lollipop and later, the click animates the tag's
 * text into the opened screen as a shared element.
 */
package com.alravik.android.news.ui.view.natives

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.Environment
import com.alravik.android.news.ui.activity.ActivityTopic
import com.alravik.android.news.ui.activity.ActivityTopic.Type
import com.alravik.android.news.ui.transitions.ReflowText
import com.alravik.android.news.ui.view.model.RelatedTagModel
import com.alravik.android.news.utils.ApiEnvironmentManager
import com.alravik.android.news.utils.Utils

class RelatedTagsView : FlowLayout {

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    fun setTags(tags: List<RelatedTagModel>) {
        // Removing the old children first makes each call replace the shown tags instead of adding
        // to them.
        removeAllViews()
        val apiEnvironment = ApiEnvironmentManager.getApiEnvironment(context)
        for (model in tags) {
            if (TextUtils.isEmpty(model.displayText) || !isTagTypeConfigured(apiEnvironment, model.tagType)) {
                continue
            }
            val tagView = TagView(context)
            tagView.setText(model.displayText)
            tagView.setColor(ContextCompat.getColor(context, R.color.navigation_news_color))
            tagView.setOnClickListener(OnTagClickListener(model))
            addView(tagView)
        }
    }

    fun isEmpty(): Boolean {
        return childCount == 0
    }

    private fun isTagTypeConfigured(apiEnvironment: Environment, tagType: Type): Boolean {
        // Only TOPIC_TAG can pass, and only while following topics is enabled; any other type
        // falls through to false, so its tag is dropped.
        when (tagType) {
            Type.TOPIC_TAG -> return Utils.isFollowTopicsEnabled(context)
            else -> {
            }
        }
        return false
    }

    private class OnTagClickListener(private val model: RelatedTagModel) : View.OnClickListener {
        override fun onClick(v: View) {
            // Because this when is used as a value, it must cover every Type, and a new type needs
            // a branch here; UNKNOWN yields no intent, so the click does nothing.
            val intent = when (model.tagType) {
                Type.TOPIC_TAG -> ActivityTopic.getTopicTagIntent(v.context, model.urlText, model.displayText)
                Type.UNKNOWN -> null // Not handled
            }
            if (intent != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The tag_text view inside the clicked tag supplies the text that ReflowText
                    // stores in the intent extras for the transition.
                    val actionBarTitleLayout = v.findViewById<TextView>(R.id.tag_text)
                    ReflowText.addExtras(intent, ReflowText.ReflowableTextView(actionBarTitleLayout))
                    // The cast assumes the view's context is an Activity; the whole tag view is
                    // the shared element, under the name actionBarTitleTransition.
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation((v.context as Activity), v,
                            "actionBarTitleTransition")
                    v.context.startActivity(intent, options.toBundle())
                } else
                    v.context.startActivity(intent)
            }
        }
    }
}
