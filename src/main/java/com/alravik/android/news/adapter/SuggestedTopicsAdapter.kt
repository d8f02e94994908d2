/*
 * Shows topic suggestions as a RecyclerView list whose rows (headers, topic rows with follow
 * buttons, dividers and empty placeholders) come from a SuggestedTopicsModel built from the two
 * topic lists and the header and divider flags. The model decides the order and view type of each
 * row. onCreateViewHolder maps those view types to holders, and onBindViewHolder casts each item
 * to the type its holder expects. Each topic holder copies the follow listener when it is created,
 * so setOnTopicFollowListener has to be called before the list is first laid out.
 * updateTrendingContent lets callers attach a headline and image to one topic's row after the list
 * is on screen.
 */
package com.alravik.android.news.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Asset
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.ui.FlexGlideImageView
import com.alravik.android.news.R
import com.alravik.android.news.entities.topics.SuggestedTopic
import com.alravik.android.news.ui.activity.ActivityTopic
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity
import com.alravik.android.news.ui.view.FollowTopicButton
import com.alravik.android.news.ui.view.model.SuggestedTopicsModel
import com.alravik.android.news.ui.view.natives.UnderlineTagTextView
import com.alravik.android.news.utils.FrontUtils

/**
 * isYourTopicsModule switches every row to the compact topic layout. topicClickEnabled decides
 * whether tapping a topic name opens the topic screen.
 */
class SuggestedTopicsAdapter(suggestedTopics : List<SuggestedTopic>,
                                  trendingTopics : List<SuggestedTopic>,
                                  private val topicClickEnabled : Boolean,
                                  headersEnabled : Boolean = true,
                                  topDividerEnabled: Boolean = false,
                                  private val isYourTopicsModule : Boolean = false) :
                                    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val model: SuggestedTopicsModel = SuggestedTopicsModel(suggestedTopics, trendingTopics, headersEnabled, topDividerEnabled)
    /**
     * Null until setOnTopicFollowListener is called. Holders read it only in their init blocks, so
     * a later change reaches only holders created after it.
     */
    private var onTopicFollowListener: ManageFollowTopicsActivity.OnTopicFollowListener? = null

    fun setOnTopicFollowListener(onTopicFollowListener: ManageFollowTopicsActivity.OnTopicFollowListener) {
        this.onTopicFollowListener = onTopicFollowListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // In this mode the view type is ignored and every row is a YourTopicViewHolder, so the
        // model is expected to hold only SuggestedTopicItem entries here.
        if (isYourTopicsModule) {
            return YourTopicViewHolder(inflater.inflate(R.layout.personalized_content_topic_item, parent, false))
        }
        // View types come from the model: 0 is a header, 1 a topic row with trending content and 3
        // a divider. Any other value gets an empty collapsed row.
        return when (viewType) {
            0 -> HeaderViewHolder(inflater.inflate(R.layout.suggested_topic_header_item, parent, false))
            1 -> SuggestedTopicViewHolder(inflater.inflate(R.layout.trending_topic_item_view, parent, false))
            3 -> DividerViewHolder(parent)
            else -> CollapseViewHolder(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = model.items[position]
        // Divider and collapse holders carry no data and are left unbound. Because bind is open, a
        // SuggestedTopicViewHolder reaching either topic branch still gets its hat and content
        // through its override.
        when (holder) {
            is HeaderViewHolder -> holder.bind(item as SuggestedTopicsModel.HeaderItem)
            is SuggestedTopicViewHolder -> holder.bind(item as SuggestedTopicsModel.SuggestedTopicItem)
            is YourTopicViewHolder -> holder.bind(item as SuggestedTopicsModel.SuggestedTopicItem)
        }
    }

    override fun getItemCount(): Int {
        return model.items.size
    }

    override fun getItemViewType(position: Int): Int {
        // Every model entry must be a ModelItem, or this cast throws.
        return (model.items[position] as SuggestedTopicsModel.ModelItem).viewType
    }

    fun updateTrendingContent(content: Content, topicId: String) {
        // The model returns the index of the row it changed, or a negative value when no row
        // matched topicId. Only a real index is redrawn.
        val position = model.updateTrendingTopicContent(content, topicId)
        if (position >= 0) {
            notifyItemChanged(position)
        }
    }

    /**
     * An empty FrameLayout for view types that have nothing to show.
     */
    private class CollapseViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(FrameLayout(parent.context))

    private class HeaderViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val textView: TextView = itemView.findViewById(R.id.header_text)

        fun bind(data: SuggestedTopicsModel.HeaderItem) {
            textView.text = data.text
        }
    }

    /**
     * Declared inner so it can read the adapter's listener and click flag, and open so the
     * trending variant can reuse bindTopic and the shared views.
     */
    private open inner class YourTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        open val constraintLayout: ConstraintLayout = itemView.findViewById(R.id.constraint_layout)
        open val topicName: UnderlineTagTextView = itemView.findViewById(R.id.suggested_topic_name)
        val followTopicButton: FollowTopicButton = itemView.findViewById(R.id.suggested_topic_follow_button)

        init {
            followTopicButton.setOnTopicFollowListener(onTopicFollowListener)
        }

        /**
         * Holders are recycled, but topicClickEnabled is fixed for the adapter's lifetime, so the
         * click listener set here never needs to be cleared on rebind.
         */
        protected fun bindTopic(topic: SuggestedTopic) {
            topicName.text = topic.displayName
            followTopicButton.setTopic(topic.id, topic.displayName, "suggestedtopics", false, null)
            if (topicClickEnabled) {
                topicName.setOnClickListener {
                    val intent = ActivityTopic.getTopicTagIntent(itemView.context, topic.id, topic.displayName)
                    itemView.context.startActivity(intent)
                }
            }
            else {
                // With clicks disabled the name gets an empty text range (0, 0) instead of a click
                // handler.
                topicName.setTextRange(0,0)
            }
        }

        open fun bind(data: SuggestedTopicsModel.SuggestedTopicItem) {
            bindTopic(data.topic)
        }
    }

    private inner class SuggestedTopicViewHolder(itemView: View) : YourTopicViewHolder(itemView) {
        private val contentTitle: TextView = itemView.findViewById(R.id.trending_topic_content_headline)
        private val trendingHat: TextView = itemView.findViewById(R.id.trending_hat)
        private val topicImage: FlexGlideImageView = itemView.findViewById(R.id.topic_image)

        init {
            followTopicButton.setOnTopicFollowListener(onTopicFollowListener)
        }

        /**
         * constrainButton must run after bindContent, because it reads the headline visibility
         * that bindContent has just set.
         */
        override fun bind(data: SuggestedTopicsModel.SuggestedTopicItem) {
            bindTopic(data.topic)
            bindHat(data.hat)
            bindContent(data.content)
            constrainButton()
        }

        private fun bindHat(hat: String?) {
            if (!hat.isNullOrEmpty()) {
                trendingHat.text = hat
                trendingHat.visibility = View.VISIBLE
            }
            else {
                trendingHat.visibility = View.GONE
            }
        }

        /**
         * Only Asset and Article provide a headline. Other Content types and a null content leave
         * the title hidden. The image is the promoImage of any content and is hidden when null.
         */
        private fun bindContent(content: Content?) {
            val headline = when (content) {
                is Asset -> content.shortHeadline
                is Article -> content.shortHeadline
                else -> null
            }
            val image = content?.promoImage
            // A blank headline is treated the same as a missing one.
            if ((headline == null) || headline.isBlank()) {
                contentTitle.visibility = View.GONE
            }
            else {
                contentTitle.text = headline
                contentTitle.visibility = View.VISIBLE
            }
            if (image == null) {
                topicImage.visibility = View.GONE
            }
            else {
                topicImage.setImage(image)
                topicImage.visibility = View.VISIBLE
            }
        }

        // Aligns the follow button with the topic name when a headline is shown, otherwise with the parent.
        fun constrainButton() {
            // Clones the layout's current constraints, rewires only the follow button's top and
            // bottom, and applies the set back, so the rest of the layout keeps its constraints.
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            if (contentTitle.visibility == View.VISIBLE) {
                constraintSet.connect(R.id.suggested_topic_follow_button, ConstraintSet.TOP,
                    R.id.suggested_topic_name, ConstraintSet.TOP)
                constraintSet.connect(R.id.suggested_topic_follow_button, ConstraintSet.BOTTOM,
                    R.id.suggested_topic_name, ConstraintSet.BOTTOM)
                constraintSet.applyTo(constraintLayout)
            }
            else {
                constraintSet.connect(R.id.suggested_topic_follow_button, ConstraintSet.TOP,
                    ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                constraintSet.connect(R.id.suggested_topic_follow_button, ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                constraintSet.applyTo(constraintLayout)
            }
        }
    }

    /**
     * A plain view one dp tall spanning the full width, filled with the divider color.
     */
    private inner class DividerViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(View(parent.context)) {
        init {
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrontUtils.dpToPx(itemView.context, 1))
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.settings_divider_background))
        }
    }
}
