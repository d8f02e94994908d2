/*
 * Shows a module as a horizontal carousel of articles, videos and galleries, with a shimmer
 * placeholder from construction until showContents hands the list to a new
 * PersonalizeContentAdapter. The adapter calls back into onArticleClicked, onVideoClicked or
 * onGalleryClicked, and each of these logs the tap and starts the matching activity. The
 * analyticsTag field is shared by the swipe listener, the module-view event and the adapter, so
 * setAnalyticsTag should run before showContents. Title and topic labels link to navigation
 * sections found by front id, and those links need the hosting context to be an
 * ActivityNavigation.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.alravik.android.ads.getPlayerTypePromo
import com.alravik.android.content.nav.entities.NavModule
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Video
import com.alravik.android.content.ui.GlideImageView
import com.alravik.android.news.R
import com.alravik.android.news.adapter.PersonalizeContentAdapter
import com.alravik.android.news.entities.FollowableTopicConfig
import com.alravik.android.news.entities.topics.FollowedTopic
import com.alravik.android.news.ui.activity.ActivityGallery
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.activity.ActivityStandaloneNews
import com.alravik.android.news.ui.activity.ActivityTopic
import com.alravik.android.news.ui.activity.ActivityVerticalGallery
import com.alravik.android.news.ui.activity.ActivityVideo
import com.alravik.android.news.ui.fragment.SectionNewsListFragment
import com.alravik.android.news.ui.view.natives.UnderlineTagTextView
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.SectionUtils
import java.util.Locale

class PersonalizeContentView : FrameLayout, PersonalizeContentAdapter.ContentClickListener {

    private lateinit var recyclerView: RecyclerView
    lateinit var closeButton: ImageView
    lateinit var title: UnderlineTagTextView
    lateinit var viewAll: TextView
    lateinit var logo: GlideImageView
    /**
     * Stays null until setAnalyticsTag is called; the string templates below then render it as the
     * literal "null".
     */
    private var analyticsTag: String? = null
    private lateinit var topic: UnderlineTagTextView
    private lateinit var container: ShimmerFrameLayout


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
        : super(context, attrs, defStyleAttr, defStyleRes) {

        // Attaches the layout to this view, so every findViewById below depends on this running
        // first.
        inflate(context, R.layout.personalized_content, this)

        recyclerView = findViewById(R.id.content_rv)

        closeButton = findViewById(R.id.close)

        title = findViewById(R.id.title)
        // The title shows no underline until setSectionLink finds a matching navigation section.
        title.setUnderLineColor(Color.TRANSPARENT)
        viewAll = findViewById(R.id.view_all)
        logo = findViewById(R.id.logo)
        topic = findViewById(R.id.topic)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Fires once each time a scroll settles, and reads analyticsTag at that moment
                // rather than at construction.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    AnalyticsUtility.trackGenericEvent("module|${analyticsTag}|swipe", context)
                }
            }
        })
        // Replaces any params given by the caller with full width and content height.
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)


        container = findViewById<ShimmerFrameLayout>(R.id.shimmer)
        // Keeps running until showContents stops it and hides the placeholder.
        container.startShimmerAnimation()
    }

    fun setTitle(title: String) {
        this.title.text = title
    }

    /**
     * The "view all" label stays in its layout state until this wires the click and makes it
     * visible.
     */
    fun setViewAll(clickListener: SectionNewsListFragment.SectionNewsListClickListener) {
        viewAll.setOnClickListener { clickListener.onViewAllTopicsClicked() }
        viewAll.visibility = View.VISIBLE
    }

    fun setAnalyticsTag(tag: String) {
        this.analyticsTag = tag
    }

    /**
     * Tapping the label opens the topic screen for this topic's id and display name.
     */
    fun setTopic(topic: FollowedTopic) {
        this.topic.text = topic.displayName
        this.topic.setOnClickListener {
            val intent = ActivityTopic.getTopicTagIntent(context, topic.id, topic.displayName)
            context.startActivity(intent)
        }
        this.topic.visibility = View.VISIBLE
    }

    /**
     * Each call builds a new adapter around analyticsTag as it is now. isFront has a default but
     * numberedCards and sectionLink do not, so a caller that omits isFront must name the later
     * arguments.
     */
    fun showContents(
        contents: List<Content>,
        itemTypes: List<Int>,
        topic: FollowedTopic?,
        isFront: Boolean = true,
        numberedCards: Boolean,
        sectionLink: String?
    ) {

        AnalyticsUtility.trackGenericEvent("module|${analyticsTag}", context)
        // A null sectionLink leaves the title as a plain, unlinked label.
        if (sectionLink != null)
            setSectionLink(sectionLink)
        container.stopShimmerAnimation()
        container.visibility = GONE
        recyclerView.adapter = PersonalizeContentAdapter(
            context,
            contents,
            itemTypes,
            topic,
            analyticsTag,
            isFront,
            this,
            numberedCards
        )
        recyclerView.adapter?.notifyDataSetChanged()
    }

    override fun setForegroundGravity(foregroundGravity: Int) {
        super.setForegroundGravity(foregroundGravity)
    }

    override fun onArticleClicked(article: Article, position: Int, analyticsTag: String?) {

        // The GA tap is sent only when a tag exists, but the launch tag below is always built.
        analyticsTag?.let {
            AnalyticsUtility.gaModuleArticleTap(context, analyticsTag, article)
        }

        // Position is zero-based, so with tag "latest" and position 0 this yields
        // "module|latest|[1]".
        val articleTag = String.format(Locale.US, "module|${analyticsTag}|[%d]", position + 1)
        val intent = ActivityStandaloneNews.getPersonalizeModuleLaunchIntent(context, article.id, "top stories", articleTag)
        context.startActivity(intent)
    }

    override fun onVideoClicked(video: Video, position: Int, analyticsTag: String?) {
        analyticsTag?.let {
            AnalyticsUtility.gaModuleArticleTap(context, analyticsTag, video)
        }
        val videoTag = String.format(Locale.US, "module|${analyticsTag}|[%d]", position + 1)
        // The video's own classification section is passed to the player launch.
        val section = video.classification.section
        val videoIntent = ActivityVideo.getExternalIntentForPersonalizeModule(
                context,
                video,
                section,
                -1,
                null,
                videoTag,
                getPlayerTypePromo(context)
        )
        context.startActivity(videoIntent)
    }

    override fun onGalleryClicked(gallery: AssetGallery, position: Int, analyticsTag: String?) {

        analyticsTag?.let {
            AnalyticsUtility.gaModuleArticleTap(context, analyticsTag, gallery)
        }

        val galleryTag = String.format(Locale.US, "module|${analyticsTag}|[%d]", position + 1)
        // A boolean resource picks the screen: tablets get ActivityGallery, other devices get the
        // vertical gallery.
        val intent = if (context.resources.getBoolean(R.bool.isTablet)) {
            ActivityGallery.getLaunchIntentForPersonalizeModule(
                context,
                gallery,
                -1,
                null,
                galleryTag
            )
        } else {
            ActivityVerticalGallery.createPersonalizedModuleGalleryIntent(
                context,
                gallery,
                -1,
                null,
                galleryTag
            )
        }
        context.startActivity(intent)
    }

    fun setFollowableTopic(config: FollowableTopicConfig) {
        topic.text = config.name
        // Front ids are looked up with a "_mobile" suffix, so a front of "sports" is looked up as
        // "sports_mobile".
        val section = SectionUtils.getSectionByFrontId(context, "${config.front}_mobile")
        // With no matching section the underline is hidden and no click listener is set, so the
        // topic label is not tappable.
        if (section == null) {
            topic.setUnderLineColor(Color.TRANSPARENT)
        } else {
            topic.setOnClickListener { onFollowableTopicSelected(section) }
        }

        topic.visibility = View.VISIBLE

        // A null logo hides the image; otherwise it is loaded from the given URL.
        if (config.logo == null)
            logo.visibility = View.GONE
        else
            logo.setImageUrl(config.logo)

    }

    /**
     * Looks up the section the same way as setFollowableTopic; when it is found, the title gets
     * the navigation color as its underline and a tap navigates to that section.
     */
    fun setSectionLink(section: String) {
        val navSection =
            SectionUtils.getSectionByFrontId(
                context, "${section}_mobile"
            )
        if (navSection == null) {
            title.setUnderLineColor(Color.TRANSPARENT)
        } else {
            val color = ContextCompat.getColor(context, R.color.navigation_news_color)
            title.setUnderLineColor(color)
            title.setOnClickListener { onFollowableTopicSelected(navSection) }
        }
    }

    /**
     * Requires the view's context to be an ActivityNavigation; otherwise the cast throws
     * ClassCastException when the label is tapped.
     */
    private fun onFollowableTopicSelected(section: NavModule) {
        (context as ActivityNavigation).navigateToSection(section, false)
    }
}
