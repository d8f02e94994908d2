/*
 * Adapts a mixed list of personalized rows for a RecyclerView: standard content cards plus three
 * special rows (a follow-topic prompt, a "more from local" end card and a short recommended-topics
 * list). The integer list supplied at construction decides each row's kind and the row count,
 * while the content list is read by the same position only for rows that fall through to the
 * standard card. Standard cards hand clicks to the supplied ContentClickListener, but the special
 * rows start activities straight from the held context. The local end card finds its property by
 * counting site codes across every content item each time it is bound.
 */
package com.alravik.android.news.adapter

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.ui.FlexGlideImageView
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.entities.appconfig.LocalPropertiesConfiguration
import com.alravik.android.news.entities.appconfig.LocalProperty
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.activity.ActivitySuggestedTopics
import com.alravik.android.news.ui.activity.ActivityTopic
import com.alravik.android.news.ui.activity.ManageFollowTopicsActivity
import com.alravik.android.news.ui.view.FollowTopicButton
import com.alravik.android.news.ui.view.FrontContentViewModel
import com.alravik.android.news.ui.view.natives.UnderlineTagTextView
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.FrontUtils
import com.alravik.android.news.utils.Html

/**
 * Precondition: every position whose type is not 1, 2 or 3 must also index an element of contents,
 * since the standard branch reads contents[position] and would throw IndexOutOfBoundsException
 * otherwise. Both lists are held as given, so the adapter shows whatever they hold when it binds.
 */
class PersonalizeContentAdapter(
        private val context: Context,
        private val contents: List<Content>,
        private val itemTypes: List<Int>,
        private val topic: FollowedTopic?,
        private val analyticsTag: String?,
        private val isFront: Boolean,
        private val contentClickListener: ContentClickListener?,
        private val numberedCards: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null unless the context is an ActivityNavigation; it is handed unchanged to every
     * follow button this adapter binds.
     */
    private var onTopicFollowedListener: ManageFollowTopicsActivity.OnTopicFollowListener? = null

    init {
        // Any ActivityNavigation passed in must also implement OnTopicFollowListener, because the
        // cast below is not checked and would throw ClassCastException during construction.
        if (context is ActivityNavigation) {
            onTopicFollowedListener = context as ManageFollowTopicsActivity.OnTopicFollowListener
        }
    }

    /**
     * Returns the configured local property whose site code occurs most often among contents, or
     * null when contents is empty or no item matches a property. Example: site codes A, B, A, X
     * with no property for X count as {A=2, B=1} and yield A's property. On a tie the winner is
     * whichever maximal entry the HashMap yields first, which is not a defined order.
     */
    private fun getMaxLocalProperty(): LocalProperty? {
        val frequency: MutableMap<String, Int> = HashMap()
        val localPropsConfig = LocalPropertiesConfiguration.getLocalPropsConfig(context)

        //find max Freq siteCode
        contents.forEach {
            // Counts under the property's own site code, so only items that resolve to a property
            // are tallied.
            localPropsConfig.getLocalPropertyBySiteCode(it.siteCode)?.let { it2 ->
                frequency[it2.siteCode] = (frequency[it2.siteCode] ?: 0) + 1
            }
        }

        val maxEntry: Map.Entry<String, Int>? = frequency.maxByOrNull { it.value }

        return maxEntry?.let {
            localPropsConfig.getLocalPropertyBySiteCode(maxEntry.key)
        }
    }

    /**
     * Every view type uses MyViewHolder; any type other than 1, 2 or 3, including
     * VIEW_TYPE_STANDARD, inflates the standard item layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = when {
            viewType == VIEW_TYPE_ADD_TOPIC -> LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.personalized_content_add_topic, parent, false)
            viewType == VIEW_TYPE_MORE_FROM_LOCAL -> LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.personalized_content_more_from_local, parent, false)
            viewType == VIEW_TYPE_RECOMMENDED_TOPICS -> LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.personalized_content_recommended_topics, parent, false)
            else -> LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.personalized_content_item, parent, false)
        }
        return MyViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            VIEW_TYPE_ADD_TOPIC -> {
                val followButton = holder.itemView.findViewById<FollowTopicButton>(R.id.follow_topic_button)
                // The prompt needs both an id and a display name; otherwise the button is made
                // INVISIBLE, which keeps its layout space.
                if (topic?.id != null && topic.displayName != null) {
                    val topicTextView = holder.itemView.findViewById<UnderlineTagTextView>(R.id.topic)
                    topicTextView.text = topic.displayName
                    topicTextView.setOnClickListener {
                        val intent = ActivityTopic.getTopicTagIntent(context, topic.id, topic.displayName)
                        context.startActivity(intent)
                    }
                    // The analytics label takes the form "module|tag|name", e.g. tag "mytopics"
                    // and topic "Sports" give "module|mytopics|Sports"; a null tag is written as
                    // the text "null".
                    followButton.setTopic(topic.id,
                            topic.displayName,
                            "module|$analyticsTag|${topic.displayName}",
                            true,
                        null)
                    followButton.setOnTopicFollowListener(onTopicFollowedListener)
                    followButton.visibility = View.VISIBLE
                } else {
                    followButton.visibility = View.INVISIBLE
                }
            }
            VIEW_TYPE_MORE_FROM_LOCAL -> {
                val localVerbiage = holder.itemView.findViewById<TextView>(R.id.more_from_publication)
                val arrow = holder.itemView.findViewById<ImageView>(R.id.more_from_arrow)
                // Recomputed on every bind of this row, which walks all of contents again.
                val localProperty = getMaxLocalProperty()
                if (localProperty == null) {
                    localVerbiage.visibility = View.INVISIBLE
                    arrow.visibility = View.INVISIBLE
                } else {
                    localVerbiage.visibility = View.VISIBLE
                    arrow.visibility = View.VISIBLE
                    // The same installed check picks both the wording ("Launch" or "Download") and
                    // the analytics event fired on click.
                    val hasApp = hasLocalPropertyApp(localProperty)
                    if (hasApp) {
                        // Only an explicit MODE_NIGHT_YES default picks the white palette; every
                        // other night mode takes the accent-colour branch.
                        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                            localVerbiage.text = FrontUtils.getUnderlinedSpannable(context,
                                context.getString(R.string.local_prop_end_card_installed), "Launch the App",
                                R.color.standard_prominent_text_color)
                            arrow.setColorFilter(ContextCompat.getColor(context, R.color.white))
                        } else {
                            localVerbiage.text = FrontUtils.getUnderlinedSpannable(context,
                                context.getString(R.string.local_prop_end_card_installed), "Launch the App",
                                R.color.accent_color)
                            arrow.setColorFilter(ContextCompat.getColor(context, R.color.accent_color))
                        }
                    } else {
                        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                            localVerbiage.text = FrontUtils.getUnderlinedSpannable(context,
                                context.getString(R.string.local_prop_end_card), "Download the App",
                                R.color.standard_prominent_text_color)
                            arrow.setColorFilter(ContextCompat.getColor(context, R.color.white))
                        } else {
                            localVerbiage.text = FrontUtils.getUnderlinedSpannable(context,
                                context.getString(R.string.local_prop_end_card), "Download the App",
                                R.color.accent_color)
                            arrow.setColorFilter(ContextCompat.getColor(context, R.color.accent_color))
                        }
                    }
                    // On click, tracks the open or download event first, then tries to leave the
                    // app for the local property.
                    localVerbiage.setOnClickListener {
                        if (hasApp) {
                            AnalyticsUtility.trackNearbyNewsMoreStoriesOpen(context)
                        } else {
                            AnalyticsUtility.trackNearbyNewsMoreStoriesDownload(context)
                        }

                        val appPackageName: String? = localProperty.appId
                        // With a null or empty app id the click only records analytics and starts
                        // nothing.
                        if (appPackageName != null && appPackageName.isNotEmpty()) {
                            val manager = context.packageManager
                            val launchIntent = manager.getLaunchIntentForPackage(appPackageName)
                            // This intent will help you to launch if the package is already installed
                                    ?: Intent(Intent.ACTION_VIEW,
                                            Uri.parse("market://details?id=$appPackageName"))

                            context.startActivity(launchIntent)
                        }
                    }
                }
            }
            VIEW_TYPE_RECOMMENDED_TOPICS -> {
                val topicsRv = holder.itemView.findViewById<RecyclerView>(R.id.topics_rv)
                // Reads the trending list from app configuration on every bind, and each bind
                // attaches a new adapter and layout manager.
                val suggestedTopics = ApplicationConfiguration.getAppConfig(context).suggestedTopicsConfig.trendingTopics

                // At most the first three configured trending topics are shown.
                topicsRv.adapter = SuggestedTopicsAdapter(suggestedTopics.take(3), emptyList(), true, false, false, true)
                topicsRv.layoutManager = LinearLayoutManager(context)

                holder.itemView.findViewById<UnderlineTagTextView>(R.id.suggested_topics).setOnClickListener {
                    val i = ActivitySuggestedTopics.getLaunchIntent(context)
                    context.startActivity(i)
                }
            }
            else -> {
                // Standard rows read contents by the adapter position, which is why that list must
                // line up with itemTypes.
                val item = contents[position]
                // The mapper is called with fixed arguments (light theme, TOPIC front type and a
                // constant image ratio string), whatever the hosting screen is.
                val mappedContent = FrontContentViewModel.Mapper.map(item, null, null, context,
                        FrontContentViewModel.Theme.THEME_LIGHT, FrontContentViewModel.FrontType.TOPIC, "4_3")

                val viewHolder = holder as MyViewHolder

                viewHolder.headline?.text = mappedContent.title

                // Later writes to the label win: the premium text goes first, a configured
                // publication name replaces it, and any top info from the mapper replaces both.
                val appSiteCode = ApplicationConfiguration.getAppConfig(context).siteCode
                //If not on primary site, show a "premium" label or publication name
                if (appSiteCode != item.siteCode && appSiteCode == "USAT") {
                    viewHolder.label?.text = Html.fromHtml(context.getString(R.string.top_info_premium_label), 63)
                    val localProperty = LocalPropertiesConfiguration.getLocalPropsConfig(context).getLocalPropertyBySiteCode(item.siteCode)
                    if (localProperty != null) {
                        viewHolder.label?.text = localProperty.publicationName
                        viewHolder.label?.visibility = View.VISIBLE
                    }
                }

                val topInfo = FrontContentViewModel.Mapper.getTopInfo(context, item, mappedContent)
                if (topInfo != null) {
                    viewHolder.label?.text = topInfo
                    viewHolder.label?.visibility = View.VISIBLE
                }

                // A structured Image is preferred; the plain URL is used only when the mapped
                // content has none.
                if (mappedContent.image != null) {
                    setImage(mappedContent.image, viewHolder.image, viewHolder.imageContainer)
                } else {
                    setImage(mappedContent.imageUrl, viewHolder.image, viewHolder.imageContainer)
                }

                if (mappedContent.contentTypeIcon == -10) { //-10 is "no icon"
                    viewHolder.contentType?.visibility = View.GONE
                } else {
                    viewHolder.contentType?.visibility = View.VISIBLE
                    viewHolder.contentType?.background =
                            VectorDrawableCompat.create(context.resources,
                                    R.drawable.gradient_content_type_circle, null)
                    viewHolder.contentType?.setImageResource(mappedContent.contentTypeIcon)
                }

                if (numberedCards) {
                    // The number badge reuses the same gradient circle drawable as the
                    // content-type icon.
                    viewHolder.cardNumber?.background =
                            VectorDrawableCompat.create(context.resources,
                                    R.drawable.gradient_content_type_circle, null)
                    viewHolder.cardNumber?.visibility = View.VISIBLE
                    // One-based with a leading space, so position 0 shows " 1".
                    viewHolder.cardNumber?.text = " ${position + 1}"
                } else {
                    viewHolder.cardNumber?.visibility = View.GONE
                }

                // Exactly one footer is filled: the followed-topic line when the tag is
                // "mytopics", else the timestamp on fronts, else the publication name.
                if (analyticsTag == "mytopics") {
                    // A null or empty topic hides the line with INVISIBLE, keeping its height.
                    if (!mappedContent.topic.isNullOrEmpty()) {
                        val text = context.resources.getString(R.string.personalize_following_topic, mappedContent.topic)
                        viewHolder.followingTopic?.text = Html.fromHtml(text, 63)
                        viewHolder.followingTopic?.visibility = View.VISIBLE
                    } else {
                        viewHolder.followingTopic?.visibility = View.INVISIBLE
                    }
                } else if (isFront) {
                    viewHolder.timeStamp?.text = mappedContent.time
                    viewHolder.timeStamp?.visibility = View.VISIBLE
                } else {
                    val text = context.resources.getString(R.string.personalize_publication, item.sourceOrganization)
                    viewHolder.publication?.text = Html.fromHtml(text, 63)
                    viewHolder.publication?.visibility = View.VISIBLE
                }

                // The item is captured at bind time, while adapterPosition is read at click time
                // and can differ from the bound position or be -1 once the row is detached.
                holder.itemView.setOnClickListener {
                    contentClickListener?.let {
                        // Each cast relies on contentType agreeing with the item's class; content
                        // types without a branch ignore the click, and a null listener makes the
                        // click do nothing.
                        when (item.contentType) {
                            Content.ContentType.TEXT -> it.onArticleClicked(item as Article, holder.adapterPosition, analyticsTag)
                            Content.ContentType.VIDEO -> it.onVideoClicked(item as Video, holder.adapterPosition, analyticsTag)
                            Content.ContentType.PHOTOS -> it.onGalleryClicked(item as AssetGallery, holder.adapterPosition, analyticsTag)
                            else -> {}
                        }
                    }
                }
            }
        }

    }

    /**
     * Row kinds come only from itemTypes, never from the content objects.
     */
    override fun getItemViewType(position: Int): Int {
        return itemTypes[position]
    }

    /**
     * Count follows itemTypes, not contents, so special rows add positions with no matching
     * content.
     */
    override fun getItemCount(): Int {
        return itemTypes.size
    }

    /**
     * Every field is nullable because the special-row layouts reuse this holder and may lack these
     * ids; callers use safe calls throughout.
     */
    private inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageContainer: FrameLayout? = view.findViewById(R.id.image_container)
        val label: TextView? = view.findViewById(R.id.label)
        val headline: TextView? = view.findViewById(R.id.headline)
        val image: FlexGlideImageView? = view.findViewById(R.id.image)
        val contentType: ImageView? = view.findViewById(R.id.content_type_image)
        val timeStamp: TextView? = view.findViewById(R.id.timestamp)
        val followingTopic: TextView? = view.findViewById(R.id.following_topic)
        val cardNumber: TextView? = view.findViewById(R.id.card_number)
        val publication: TextView? = view.findViewById(R.id.publication)
    }

    /**
     * A null, empty or whitespace-only URL hides the container and returns early; trimming drops
     * every character at or below the space code.
     */
    fun setImage(image: String?, imageView: FlexGlideImageView?,
                 imageContainer: FrameLayout?) {
        // Blank or whitespace-only URLs hide the container and return early, like the Image
        // overload.
        if (image == null || image.trim { it <= ' ' } == "") {
            imageContainer?.visibility = View.GONE
            return
        }
        // The container is shown even when there is no image view to load into.
        imageContainer?.visibility = View.VISIBLE
        if (imageView == null) return
        imageView.setImageUrl(image)
    }

    /**
     * Same rule as the string overload: a null Image hides the container, anything else shows it
     * and loads into the view when present.
     */
    fun setImage(image: Image?, imageView: FlexGlideImageView?,
                 imageContainer: FrameLayout?) {
        if (image == null) {
            imageContainer?.visibility = View.GONE
            return
        }
        imageContainer?.visibility = View.VISIBLE
        imageView?.setImage(image)
    }

    /**
     * Reports whether the package named by appId is installed, using getPackageInfo with no flags;
     * NameNotFoundException maps to false and any other exception propagates.
     */
    fun hasLocalPropertyApp(localProperty: LocalProperty): Boolean {
        return try {
            context.packageManager
                    .getPackageInfo(localProperty.appId, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Receives standard-card clicks already cast by content type, with the click-time adapter
     * position and the tag this adapter was built with.
     */
    interface ContentClickListener {
        fun onArticleClicked(article: Article, position: Int, analyticsTag: String?)
        fun onVideoClicked(video: Video, position: Int, analyticsTag: String?)
        fun onGalleryClicked(gallery: AssetGallery, position: Int, analyticsTag: String?)
    }

    /**
     * These values are the entries expected in itemTypes; VIEW_TYPE_STANDARD has no branch of its
     * own and reaches the standard card through the else cases.
     */
    companion object {
        const val VIEW_TYPE_STANDARD = 0
        const val VIEW_TYPE_ADD_TOPIC = 1
        const val VIEW_TYPE_MORE_FROM_LOCAL = 2
        const val VIEW_TYPE_RECOMMENDED_TOPICS = 3
    }
}
