/*
 * Shows a row of suggested topic cards followed by one end card that opens the full
 * suggested-topics screen. getItemViewType returns the position, so onCreateViewHolder gets the
 * position as its view type and builds each topic card completely there: name, follow button, tap
 * handler and a running shimmer. onBindViewHolder later fills in the article image and headline
 * from contentList once content for that position exists, and hides the shimmer. The item count is
 * size + 1, and the end card sits at position size.
 */
package com.alravik.android.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.ui.FlexGlideImageView
import com.alravik.android.news.R
import com.alravik.android.news.entities.topics.SuggestedTopic
import com.alravik.android.news.ui.activity.ActivitySuggestedTopics
import com.alravik.android.news.ui.activity.ActivityTopic
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity
import com.alravik.android.news.ui.view.FollowTopicButton
import com.alravik.android.news.ui.view.FrontContentViewModel
import com.alravik.android.news.ui.view.natives.UnderlineTagTextView
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.FrontUtils

/**
 * topicList must hold at least size entries, because positions 0 until size index it directly;
 * contentList is keyed by position.
 */
class FeaturedTopicsAdapter (private val context: Context,
                             val topicList: List<SuggestedTopic>,
                             val topicTag: String,
                             val featuredTopicsSeeAllText: String,
                             val contentList: HashMap<Int, Content>,
                             val onTopicFollowListener: ManageFollowTopicsActivity.OnTopicFollowListener?,
                             val analyticsTag: String,
                             val size: Int)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // For size = 3 there are four items: view types 0, 1 and 2 build topic cards and view type
        // 3 builds the end card.
        if (viewType == size) {
            val inflater =  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val rootView = inflater.inflate(R.layout.topics_article_end_card, parent, false)

            // Card width is 90% of the parent's width when the holder is created, so a 1000px-wide
            // parent gives 900px cards.
            val params = LinearLayout.LayoutParams((parent.width * 0.9).toInt(), FrontUtils.dpToPx(context, 130))
            params.leftMargin = FrontUtils.dpToPx(context, 8)
            params.rightMargin = context.resources.getDimension(R.dimen.featured_topic_article_margin_left).toInt()


            val seeAllText = rootView.findViewById(R.id.featured_topic_button) as UnderlineTagTextView
            seeAllText.text = featuredTopicsSeeAllText

            rootView.layoutParams = params
            return ArticleAdapter.ViewHolder(rootView)
        } else {
            val inflater =  context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val rootView = inflater.inflate(R.layout.topics_article_card, parent, false)

            val params = LinearLayout.LayoutParams((parent.width * 0.9).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

            // The first card gets no left margin, and every later card gets 8dp.
            if (viewType > 0) {
                params.leftMargin = FrontUtils.dpToPx(context, 8)
            }

            rootView.layoutParams = params

            // Each position has its own view type, so RecyclerView reuses this holder only for the
            // same position, and the topic wired up here stays correct on every rebind.
            val suggestedTopic = topicList[viewType]
            val topicName = rootView.findViewById(R.id.suggested_topic_name) as TextView
            topicName.text = suggestedTopic.displayName

            val ftb = rootView.findViewById(R.id.suggested_topic_follow_button) as FollowTopicButton
            // The follow button reports under the combined label of topic tag and analytics tag,
            // the same label the card tap uses.
            ftb.setTopic(suggestedTopic.id, suggestedTopic.displayName, "$topicTag|$analyticsTag", false, null)
            ftb.setOnTopicFollowListener(onTopicFollowListener)

            // The shimmer keeps running until onBindViewHolder finds content for this position.
            rootView.findViewById<ShimmerFrameLayout>(R.id.shimmer).startShimmerAnimation()

            rootView.setOnClickListener {
                // Tapping the card opens the topic front
                AnalyticsUtility.gaModuleArticleTap(context, "$topicTag|$analyticsTag", null)
                val intent = ActivityTopic.getTopicTagIntent(context, suggestedTopic.id, suggestedTopic.displayName)
                context.startActivity(intent)
            }
            return ArticleAdapter.ViewHolder(rootView)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return size+1
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rootView = holder.itemView
        // The end card gets its click handler on every bind; it logs the shared label with a
        // seeall suffix before it launches the suggested topics screen.
        if (position == size) {
            holder.itemView.setOnClickListener {
                AnalyticsUtility.trackGenericEvent("$topicTag|$analyticsTag|seeall", context)
                context.startActivity(ActivitySuggestedTopics.getLaunchIntent(context, 2, topicTag))

            }
        } else {
            val index = position
            // build content/model
            val content = if (contentList.size > index) {
                contentList[index]
            } else {
                null
            }

            // populate the view
            if (content != null) {
                rootView.findViewById<ShimmerFrameLayout>(R.id.shimmer).stopShimmerAnimation()
                rootView.findViewById<ShimmerFrameLayout>(R.id.shimmer).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.card_layout).visibility = View.VISIBLE

                // Maps the content with the light theme and home front type; only the model's
                // image and imageUrl are used here.
                val model = FrontContentViewModel.Mapper.map(content, null, null, context, FrontContentViewModel.Theme.THEME_LIGHT, FrontContentViewModel.FrontType.HOME)

                val image = rootView.findViewById(R.id.topic_article_image) as FlexGlideImageView
                // An image object on the model wins; without one, the image loads from imageUrl.
                if (model.image != null) {
                    image.setImage(model.image)
                } else {
                    image.setImageUrl(model.imageUrl)
                }

                val headline = rootView.findViewById(R.id.topic_article_headline) as TextView
                headline.text = content.headline
            }


        }

    }
}
