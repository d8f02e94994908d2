/*
 * Builds the scrolling body of a gallery, video or similar asset landing page from the flat item
 * list in AssetLandingPageViewModel, giving each row a holder chosen by the item's own viewType.
 * Because getItemViewType returns the position, every row is created in onCreateViewHolder with
 * its item in hand, so gallery, ad, related-content and feedback rows fill themselves once at
 * creation while the other rows fill in onBindViewHolder. Creating the recommendations header
 * starts an asynchronous Taboola request whose answer later fills or removes the recommendation
 * rows and refreshes the whole list. The gallery adapter and ad retriever made by their holders
 * are kept in single fields so that the hosting screen's onResume, onPause and onDestroy calls can
 * reach them.
 */
package com.alravik.android.news.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.DfpAdRetriever
import com.alravik.android.ads.TransitionalItemProvider
import com.alravik.android.ads.entities.AdConfiguration
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.populateContent
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.Article
import com.alravik.android.content.news.articles.entities.Asset
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.TaboolaRecommendation
import com.alravik.android.content.ui.FlexGlideImageView
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.view.BylineTimestampTextView
import com.alravik.android.news.ui.view.HideAdDialogView
import com.alravik.android.news.ui.view.IconButton
import com.alravik.android.news.ui.view.InlineViewPager
import com.alravik.android.news.ui.view.PaywallView
import com.alravik.android.news.ui.view.RelatedContentView
import com.alravik.android.news.ui.view.model.AssetLandingPageViewModel
import com.alravik.android.news.ui.view.natives.ArticleBodyParagraphView
import com.alravik.android.news.ui.view.natives.AssetLandingPage
import com.alravik.android.news.ui.view.natives.RelatedTagsView
import com.alravik.android.news.utils.ApiEnvironmentManager
import com.alravik.android.news.utils.FrontUtils
import com.alravik.android.news.utils.TaboolaUtils
import com.alravik.android.news.utils.UrlProducer
import com.alravik.android.news.utils.UtilAsset
import com.alravik.android.news.utils.UtilGallery
import com.alravik.android.news.utils.Utils
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.FastlyUtils
import com.alravik.android.utils.GeneralUtilities

import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Click events from every row go to landingPageClickListener; when it is null, taps on images,
 * videos, galleries and promos do nothing.
 */
class AssetLandingPageAdapter(
    val viewModel: AssetLandingPageViewModel,
    private val landingPageClickListener: AssetLandingPage.AssetLandingPageClickListener?
) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the last inline gallery adapter set by a GalleryViewHolder, so lifecycle calls reach
     * only the most recently loaded gallery.
     */
    private var galleryAdapter: AdapterInlineGallery? = null
    private var paywallInteractionListener: PaywallView.InteractionHandler? = null
    /**
     * Holds the last retriever built by an AdViewHolder; onPause, onResume and onDestroy forward
     * to it when it is present.
     */
    private var adRetriever: DfpAdRetriever? = null
    /**
     * Passed unchanged to each AdapterInlineGallery this adapter builds; stays empty unless the
     * three-argument constructor supplies a value.
     */
    private var frontAssignment = ""
    val RECOMMENDED_IMAGE_HEIGHT_DP = 136


    /**
     * Device advertising id sent with the recommendation request; it keeps its previous value, or
     * empty, when no id can be found.
     */
    var adId: String = ""
    /**
     * Taboola session string, read before each request and replaced with the session returned in
     * each successful response.
     */
    private var taboolaSession: String? = null

    /**
     * The last recommendation request, kept so that a new request can cancel a pending one first.
     */
    private var request: CancelableRequest? = null

    /**
     * Same as the primary constructor, except that a null frontAssignment is stored as an empty
     * string.
     */
    constructor(
            viewModel: AssetLandingPageViewModel,
            landingPageClickListener: AssetLandingPage.AssetLandingPageClickListener?,
            frontAssignment: String?
    ) : this(viewModel, landingPageClickListener) {
        this.frontAssignment = frontAssignment.orEmpty()
    }

    fun getGalleryAdapter(): AdapterInlineGallery? {
        return galleryAdapter
    }

    fun setGalleryAdapter(galleryAdapter: AdapterInlineGallery?) {
        this.galleryAdapter = galleryAdapter
    }

    fun getPaywallInteractionListener(): PaywallView.InteractionHandler? {
        return paywallInteractionListener
    }

    fun setPaywallInteractionListener(paywallInteractionListener: PaywallView.InteractionHandler?) {
        this.paywallInteractionListener = paywallInteractionListener
    }

    fun getAdRetriever(): DfpAdRetriever? {
        return adRetriever
    }

    fun setAdRetriever(adRetriever: DfpAdRetriever?) {
        this.adRetriever = adRetriever
    }

    /**
     * The position argument is really the value of getItemViewType, which is the row index, so
     * viewModel.items[position] is the item this holder is built for.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        // Fallback holder wrapping an empty View, returned for any viewType not matched below.
        var holder: RecyclerView.ViewHolder = DefaultViewHolder(parent.context)

        val inflater = LayoutInflater.from(parent.context)
        // getItemViewType returns the position, so the real view type is looked up here
        val viewType = getViewTypeForPosition(position)
        // Gallery (1), ad (11) and related-content (15) rows return early, so they skip the tablet
        // side margins added at the end; types 17 and 18 skip them by the check further down.
        when (viewType) {
            // The gallery starts loading its slides in onCreate, because onBindViewHolder has no
            // gallery case.
            1 -> {
                val galleryView: View = inflater.inflate(
                        R.layout.gallery_landing_page_view,
                        parent,
                        false
                )
                holder = GalleryViewHolder(galleryView)
                holder.onCreate(
                        viewModel.items[position] as AssetLandingPageViewModel.LandingPageGalleryItem
                )
                return holder
            }

            2 -> {
                val videoView: View = inflater.inflate(
                        R.layout.video_landing_page_view,
                        parent,
                        false
                )
                holder = VideoViewHolder(videoView)
            }

            // Playlists reuse the video layout and holder; onBindViewHolder tells the two apart by
            // the item's class.
            3 -> {
                val playlistView: View = inflater.inflate(
                        R.layout.video_landing_page_view,
                        parent,
                        false
                )
                holder = VideoViewHolder(playlistView)
            }

            4 -> {
                val imageView: View = inflater.inflate(
                        R.layout.image_landing_page_view,
                        parent,
                        false
                )
                holder = ImageViewHolder(imageView)
            }

            5 -> {
                val descriptionView: View = inflater.inflate(
                        R.layout.landing_page_text_view,
                        parent,
                        false
                )
                holder = TextViewHolder(descriptionView)
            }

            6 -> {
                val augmentedRealityView: View = inflater.inflate(
                        R.layout.ar_landing_page_view,
                        parent,
                        false
                )
                holder = AugmentedRealityViewHolder(augmentedRealityView)
            }

            // Tagline (10), description (5) and promo (19) all share the text layout and
            // TextViewHolder, which has one onBind overload for each item class.
            10 -> {
                val taglineView: View = inflater.inflate(
                        R.layout.landing_page_text_view,
                        parent,
                        false
                )
                holder = TextViewHolder(taglineView)
            }

            13 -> {
                val topicsView: View = inflater.inflate(
                        R.layout.topics_landing_page_view,
                        parent,
                        false
                )
                holder = TopicsViewHolder(topicsView)
            }

            14 -> {
                val feedbackView: View = inflater.inflate(
                        R.layout.feedback_text,
                        parent,
                        false
                )
                holder = FeedbackViewHolder(feedbackView)
                holder.onCreate()
            }

            19 -> {
                val promoView: View = inflater.inflate(
                        R.layout.landing_page_text_view,
                        parent,
                        false
                )
                holder = TextViewHolder(promoView)
            }

            // The ad is requested at creation time, so the request happens once for each holder
            // and not on every bind.
            11 -> {
                val adView: View = inflater.inflate(
                        R.layout.nativearticle_ad,
                        parent,
                        false
                )
                holder = AdViewHolder(adView)
                (holder as AdViewHolder).onCreate(
                        viewModel.items[position] as AssetLandingPageViewModel.LandingPageAdItem
                )
                return holder
            }

            15 -> {
                val recircView: View = inflater.inflate(
                        R.layout.landing_page_related_content_layout,
                        parent,
                        false
                )
                holder = RelatedContentViewHolder(recircView)
                holder.onCreate(
                        viewModel.items[position] as AssetLandingPageViewModel.LandingPageRecircItem
                )
                return holder
            }

            12 -> {
                val timeView: View = inflater.inflate(
                        R.layout.landing_page_bottom_timestamp,
                        parent,
                        false
                )
                holder = TimestampViewHolder(timeView)
            }

            16 -> {
                val spacerView: View = inflater.inflate(
                        R.layout.vertical_spacer,
                        parent,
                        false
                )
                holder = EmptyViewHolder(spacerView)
            }

            // Recommendations header: tapping the sponsored-links label opens the Taboola
            // information page through an ACTION_VIEW intent.
            17 -> {
                holder = object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.recommended_articles_header_view, parent, false)
                ) {}.apply {
                    itemView.findViewById<View>(R.id.sponsoredLinksByTaboola).setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://popup.taboola.com/"))
                        it.context.startActivity(intent)
                    }
                }

                // Creating this header is what starts the recommendation request, so
                // recommendations load only once the header row is about to be shown.
                requestTaboolaRecommendations(parent.context)
            }

            // Recommendation rows wrap a view the view model already holds; when it has none, an
            // empty placeholder View is used and nothing is bound later.
            18 -> {
                val item = viewModel.items[position] as AssetLandingPageViewModel.LandingPageTaboolaContent
                holder = object : RecyclerView.ViewHolder(item.recommendedContentView ?: View(parent.context)) {}
            }
        }

        // Recommendation views keep their own layout parameters; every other row that reaches this
        // point gets the tablet side margins.
        if (viewType !in listOf(17, 18)) {
            setLayoutParams(parent, holder.itemView)
        }
        return holder
    }

    override fun getItemCount(): Int {
        return viewModel.items.size
    }

    /**
     * Giving each index its own view type means a holder is reused only for the same index, which
     * is why creation-time filling is enough for several row kinds.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Rows not matched here (gallery, ad, feedback, related content, spacer, recommendations) need
     * no binding, since they were filled when created or have no data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            holder.onBind(
                    viewModel.items[position] as AssetLandingPageViewModel.LandingPageImageItem
            )
        } else if (holder is TopicsViewHolder) {
            holder.onBind(
                    viewModel.items[position] as AssetLandingPageViewModel.LandingPageTopicsItem
            )
        } else if (holder is VideoViewHolder) {
            // Video and playlist items share VideoViewHolder, so the item's runtime class chooses
            // the overload.
            val item = viewModel.items[position] as AssetLandingPageViewModel.LandingPageItem
            if (item is AssetLandingPageViewModel.LandingPageVideoItem) {
                holder.onBind(item)
            } else if (item is AssetLandingPageViewModel.LandingPagePlaylistItem) {
                holder.onBind(item)
            }
        } else if (holder is TextViewHolder) {
            // Promo, description and tagline items share TextViewHolder; an item of any other
            // class leaves the view unchanged.
            val item = viewModel.items[position] as AssetLandingPageViewModel.LandingPageItem
            if (item is AssetLandingPageViewModel.LandingPagePromoItem) {
                holder.onBind(item)
            } else if (item is AssetLandingPageViewModel.LandingPageDescriptionItem) {
                holder.onBind(item)
            } else if (item is AssetLandingPageViewModel.LandingPageTaglineItem) {
                holder.onBind(item)
            }
        } else if (holder is AugmentedRealityViewHolder) {
            val item = viewModel.items[position] as AssetLandingPageViewModel.LandingPageItem
            if (item is AssetLandingPageViewModel.LandingPageAugmentedRealityItem) {
                holder.onBind(item)
            }
        } else if (holder is TimestampViewHolder) {
            holder.onBind(
                    viewModel.items[position] as AssetLandingPageViewModel.LandingPageBottomTimeItem
            )
        }
    }

    /**
     * Reads the real row kind from the item; an item that is not a LandingPageItem makes the cast
     * throw.
     */
    private fun getViewTypeForPosition(position: Int): Int {
        return (viewModel.items[position]as AssetLandingPageViewModel.LandingPageItem).viewType
    }

    /**
     * Forwards the host's lifecycle to the stored gallery adapter and ad retriever; either may be
     * null if its row was never created.
     */
    fun onResume() {
        galleryAdapter?.onResume()
        adRetriever?.resume()
    }

    fun onPause() {
        galleryAdapter?.onPause()
        adRetriever?.pause()
    }

    /**
     * Cancels any outstanding ad request and tears down the gallery adapter; the recommendation
     * request is not touched here.
     */
    fun onDestroy() {
        galleryAdapter?.onDestroy()
        adRetriever?.cancelAdRequest()
    }

    /**
     * Row showing one banner ad inside ad_frame, built through DfpAdRetriever.
     */
    private inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adFrame: LinearLayout = itemView.findViewById(R.id.ad_frame)
        lateinit var interactionListener: AdUtility.AdInteractionListener

        fun onCreate(adItem: AssetLandingPageViewModel.LandingPageAdItem) {
            // Without ad parameters no retriever is made and the frame stays empty, though the
            // hide-ad dialog is still set up below.
            if (adItem.adParams != null) {
                val config: AdConfiguration =
                    ApplicationConfiguration.getAppConfig(this.itemView.context).adConfiguration
                interactionListener = object : AdUtility.AdInteractionListener() {
                    override fun onBrandedContentAdClicked(
                        useNative: Boolean,
                        contentId: String,
                        url: String
                    ) {
                        Utils.launchBrandedContent(
                            itemView.context,
                            useNative,
                            contentId,
                            url
                        )
                    }

                    // Collapsing hides the whole row with GONE, so it takes no space in the list.
                    override fun collapseAd(adCount: Int) {
                        itemView.visibility = View.GONE
                    }
                }
                // The retriever needs an Activity, so this holder must be inflated from an
                // Activity context or the cast throws.
                val activity: Activity = this.itemView.context as Activity
                // Replaces the adapter-wide retriever, so with several ad rows only the last one
                // created gets pause, resume and cancel calls.
                setAdRetriever(
                        DfpAdRetriever(
                                activity,
                                config,
                                "article_banner_top",
                                adItem.cst,
                                adItem.adParams,
                                null,
                                interactionListener,"Article",
                                ApplicationConfiguration.getAppConfig(this.itemView.context).criteoConfig
                        )
                )
                adRetriever?.setCategoryExclusions(adItem.contentApiExclusions)
                // When the retriever already has an ad view, it replaces whatever the frame held;
                // otherwise the frame is left as it was.
                val adView = adRetriever?.ad
                if (adView != null) {
                    adFrame.removeAllViews()
                    adFrame.addView(adView)
                }
            }
            // Runs whether or not an ad was requested, so the hide-ad option is set on every ad
            // row.
            HideAdDialogView.configure(itemView, "assetLandingPage", false)
        }
    }

    private inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val videoThumbnail: FlexGlideImageView = itemView.findViewById(R.id.video_thumbnail)
        val videoInfoContainer: IconButton = itemView.findViewById(R.id.aux_info_container)

        /**
         * Labels the button with the video's length after a fixed "Play | " prefix, and reports
         * the video to the click listener on tap.
         */
        fun onBind(videoItem: AssetLandingPageViewModel.LandingPageVideoItem) {
            videoInfoContainer.setData(
                    R.drawable.ic_video_white,
                    "Play | " + videoItem.video.length
            )
            videoThumbnail.setImageUrl(videoItem.video.videostill)
            videoThumbnail.setOnClickListener { view ->
                landingPageClickListener?.onLandingPageVideoClicked(
                        videoItem.video
                )
            }
        }

        fun onBind(playlistItem: AssetLandingPageViewModel.LandingPagePlaylistItem) {
            // The playlist image is requested resized to 800 by 450 pixels through the Fastly
            // image resizer.
            val playlistImageUrlResized: String =
                FastlyUtils.produceImageResizerUrl(playlistItem.playlist.imageUrl, 800, 450)
            videoThumbnail.setImageUrl(playlistImageUrlResized)
            // Shows the number of videos in the playlist, for example "12 Videos" for a playlist
            // holding twelve.
            val infoTextSpannable: String =
                java.lang.String.format("%s Videos", playlistItem.playlist.assetVideos.size)
            videoInfoContainer.setData(R.drawable.ic_video_white, infoTextSpannable)
            videoThumbnail.setOnClickListener {
                landingPageClickListener?.onLandingPageVideoPlaylistClicked(
                        playlistItem.playlist
                )
            }
        }
    }

    private inner class AugmentedRealityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val arThumbnail: FlexGlideImageView = itemView.findViewById(R.id.ar_thumbnail)
        val arInfoContainer: IconButton = itemView.findViewById(R.id.aux_info_container)

        /**
         * The label text comes from resources; the thumbnail is set only when the content has a
         * promo image, so a reused view keeps any earlier image.
         */
        fun onBind(arItem: AssetLandingPageViewModel.LandingPageAugmentedRealityItem) {
            val arInfoText: String = arInfoContainer.context.getString(R.string.play_ar_experience_label)
            arInfoContainer.setData(R.drawable.ic_content_ar, arInfoText)

            arItem.content.promoImage?.let {
                arThumbnail.setImage(it)
            }
            arThumbnail.setOnClickListener {
                landingPageClickListener?.onLandingPageAugmentedRealityClicked(arItem.content)
            }
        }
    }

    private inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: FlexGlideImageView = itemView.findViewById(R.id.image_container)

        fun onBind(imageItem: AssetLandingPageViewModel.LandingPageImageItem) {
            imageView.setImage(imageItem.image)
            imageView.setOnClickListener {
                landingPageClickListener?.onLandingPageImageClicked(
                        imageItem.image
                )
            }
        }
    }

    private inner class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.landing_page_text)

        /**
         * The promo row always shows the same fixed link text, and the tap is handled by the click
         * listener, not by the link inside the HTML.
         */
        fun onBind(promoItem: AssetLandingPageViewModel.LandingPagePromoItem) {
            // The TextView is cast to ArticleBodyParagraphView, so the shared text layout must use
            // that view for landing_page_text.
            val promoText = """<p><a href="">Read Full Article</a></p>"""
            (textView as ArticleBodyParagraphView).setTextFromHtml(promoText)
            textView.setOnClickListener {
                landingPageClickListener?.onLandingPagePromoClicked(
                        promoItem.promo
                )
            }
        }

        /**
         * An empty description hides the row; visibility is set to VISIBLE in the other branch
         * because a holder may earlier have been hidden.
         */
        fun onBind(descriptionItem: AssetLandingPageViewModel.LandingPageDescriptionItem) {
            if (descriptionItem.text.isEmpty()) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                textView.text = Utils.getTextFromHtml(
                        descriptionItem.text,
                        ContextCompat.getColor(itemView.context, R.color.standard_link_color)
                )
            }
        }

        /**
         * Like the description case, except that a null tagline is also treated as empty and hides
         * the row.
         */
        fun onBind(taglineItem: AssetLandingPageViewModel.LandingPageTaglineItem) {
            if (taglineItem.text.isNullOrEmpty()) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                textView.text = Utils.getTextFromHtml(
                        taglineItem.text,
                        ContextCompat.getColor(itemView.context, R.color.standard_link_color)
                )
            }
        }
    }

    private inner class TimestampViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: BylineTimestampTextView = itemView.findViewById(R.id.landing_page_timestamp)

        /**
         * Shows the byline and timestamp parts carried by the item through the two-string setter.
         */
        fun onBind(bottomTime: AssetLandingPageViewModel.LandingPageBottomTimeItem) {
            textView.setStrings(bottomTime.firstPart, bottomTime.secondPart)
        }
    }

    /**
     * Fallback holder for view types that onCreateViewHolder does not know; it shows an empty
     * view.
     */
    private class DefaultViewHolder(context: Context) : RecyclerView.ViewHolder(View(context))

    private inner class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Not an inner class, since it uses nothing from the adapter; an empty tag list hides the row.
     */
    private class TopicsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val relatedTagsView: RelatedTagsView = itemView.findViewById(R.id.related_tags_view)

        fun onBind(topicsItem: AssetLandingPageViewModel.LandingPageTopicsItem) {
            if (topicsItem.tagModelList.isEmpty()) {
                itemView.visibility = View.GONE
            } else {
                itemView.visibility = View.VISIBLE
                val tags = topicsItem.tagModelList
                relatedTagsView.setTags(tags)
            }
        }
    }

    /**
     * Feedback row whose click opens a feedback intent for this asset and later swaps the text to
     * a thank-you message.
     */
    private inner class FeedbackViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        val feedbackText: TextView = itemView.findViewById(R.id.share_feedback_text)

        fun onCreate() {
            feedbackText.text =
                FrontUtils.getFeedbackSpannable(itemView.context, R.string.feedback_text)
            feedbackText.setOnClickListener { onFeedbackClick() }
        }

        /**
         * The thank-you swap is posted one second (1000 ms) ahead, so it happens while or after
         * the feedback activity opens; startActivity throws if no activity can take the intent.
         */
        fun onFeedbackClick() {
            feedbackText.postDelayed({ setThankYouText() }, 1000)
            val shareIntent = Utils.getFeedbackIntent(itemView.context, viewModel.assetId)
            itemView.context.startActivity(shareIntent)
        }

        fun onSettingsClicked() {
            FrontUtils.launchSettingsFromAssetFeedback(itemView.context)
        }

        /**
         * After the thank-you text is shown, a tap opens the settings screen instead of sending
         * feedback again.
         */
        fun setThankYouText() {
            feedbackText.setText(
                    FrontUtils.getFeedbackSpannable(
                            itemView.context,
                            R.string.feedback_text_thank_you_text
                    )
            )
            feedbackText.setOnClickListener { onSettingsClicked() }
        }
    }

    /**
     * Inline gallery row: onCreate starts an asynchronous slide load, and setData builds the pager
     * once the gallery comes back.
     */
    private inner class GalleryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val pager: InlineViewPager = itemView.findViewById(R.id.inlineGallery)
        lateinit var adapter: AdapterInlineGallery
        lateinit var gallery: AssetGallery

        fun onCreate(galleryItem: AssetLandingPageViewModel.LandingPageGalleryItem) {
            gallery = galleryItem.assetGallery
            // PREFER_FRESH asks for newly fetched content; the result arrives through
            // GallerySlidesRetriever, which calls setData or hides the row.
            populateContent(
                ApiEnvironmentManager.isProduction(itemView.context),
                gallery,
                gallery.siteCode,
                ContentRetriever.CachePolicy.PREFER_FRESH,
                listener = GallerySlidesRetriever(this)
            )
        }

        /**
         * Slides and the saved position come from the gallery passed in, while the ad switch and
         * the adapter use the gallery stored by onCreate; a null or non-gallery response leaves
         * the pager empty.
         */
        fun setData(gallery: AssetGallery?) {
            if (gallery != null) {
                UtilGallery.setGalleryPeekWidth(pager)
                val config: AdConfiguration =
                    ApplicationConfiguration.getAppConfig(itemView.context.applicationContext).adConfiguration
                // Transitional ad pages are inserted only when the ad configuration defines
                // "transitional_gallery"; otherwise the frequency passed below is 0.
                val usesTransitionalPages: Boolean = AdUtility.isAdConfigured(
                    itemView.context, config,
                    "transitional_gallery"
                )
                // Ads need both a user without the "ad_free" feature and a gallery that allows
                // ads.
                val areAdsEnabled = !SubscriptionManager.hasFeatureAccess(itemView.context, "ad_free") &&
                        this.gallery.areAdsEnabled()
                val inlineGalleryItemProvider =
                    TransitionalItemProvider(
                        gallery.getSlides(),
                        0,
                        config.getInlineGalleryFirstAdAfterSlideNumber(),
                        if (usesTransitionalPages) config.getInlineGalleryAdFrequency() else 0,
                        areAdsEnabled
                    )
                val inlineGalleryListener: AdapterInlineGallery.InlineGalleryListener =
                    object : AdapterInlineGallery.InlineGalleryListener {
                        override fun onInlineGalleryClick(
                            gallery: AssetGallery?,
                            assetId: String
                        ) {
                            landingPageClickListener?.onLandingPageGalleryClicked(gallery, assetId)
                        }

                        // When the visible page is an ad, the pager moves to the next page before
                        // that ad is removed, so the page being removed is never the one on
                        // screen.
                        override fun skipAdPage() {
                            if (adapter.isAdPosition(adapter.currentPosition)) {
                                val skipPos: Int = adapter.currentPosition
                                pager.currentItem = adapter.nextPos
                                adapter.skipAdAt(skipPos)
                            } else {
                                // When the visible page is not an ad, the next upcoming ad is
                                // skipped instead; -1 means there is none left.
                                val nextPos: Int = adapter.nextAdPosition
                                if (nextPos != -1) {
                                    adapter.skipAdAt(nextPos)
                                }
                            }
                        }
                    }
                adapter = AdapterInlineGallery(
                    itemView.context, inlineGalleryListener,
                    this.gallery, inlineGalleryItemProvider, null,
                    false, -1, null, frontAssignment
                )
                pager.adapter = adapter
                // The gallery's tag holds the id of the last page shown, so a recreated pager
                // returns to that slide.
                if (gallery.getTag() != null) {
                    val potentialId: Any? = gallery.getTag()
                    if (potentialId is String) {
                        val savedPos: Int = adapter.getPositionFromId(potentialId)
                        pager.currentItem = savedPos
                    }
                }
                // Screen events track analytics for position 0, the first slide.
                pager.setScreenEventListener {
                    adapter.trackLandingPageGalleryAnalytics(0, itemView.context)
                }

                pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    // Becomes true on the first move past page 0 and never goes back, so returning
                    // to page 0 after a swipe is tracked but the first selection of page 0 is not.
                    internal var hasBeenSwiped = false
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageSelected(position: Int) {
                        if (position > 0) {
                            hasBeenSwiped = true
                        }
                        // Ad pages are never tracked as gallery views.
                        if (!adapter.isAdPosition(position) && hasBeenSwiped) {
                            adapter.trackLandingPageGalleryAnalytics(position, itemView.context)
                        }
                        // Saves the current slide's id in the gallery tag for the position restore
                        // above.
                        val content = adapter.getItem(position) as Content?
                        if (content != null) {
                            gallery.setTag(content.getId())
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {}
                })
                // Exposes this adapter to the outer lifecycle methods; a later gallery row
                // replaces it.
                setGalleryAdapter(adapter)
            }
        }

        /**
         * Bridges the content loader back to the holder; a response that is not an AssetGallery
         * reaches setData as null.
         */
        private inner class GallerySlidesRetriever(val viewHolder: GalleryViewHolder) : ContentRetrievalListener<Content> {
            override fun onResponse(data: Content?) {
                viewHolder.setData(data as? AssetGallery)
            }

            /**
             * A failed load hides the gallery row.
             */
            override fun onError(e: Exception?) {
                viewHolder.itemView.visibility = View.GONE
            }
        }

    }

    /**
     * Applies the tablet article margin to both sides; views without layout parameters are left
     * unchanged.
     */
    private fun setLayoutParams(parent: ViewGroup?, view: View) {
        val margin = UtilAsset.getMarginForTabletArticle(parent?.context)
        // RecyclerView gives inflated rows RecyclerView.LayoutParams, which are
        // MarginLayoutParams, so the cast holds for inflated rows.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams?
        if (params != null) {
            params.leftMargin = margin
            params.rightMargin = margin
            view.layoutParams = params
        }
    }

    /**
     * Related-content block, built once at creation: a header naming the publication, then one
     * numbered view for each related item.
     */
    private inner class RelatedContentViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        val layout: ViewGroup = itemView.findViewById(R.id.related_content)

        fun onCreate(recircItem: AssetLandingPageViewModel.LandingPageRecircItem) {
            val inflater: LayoutInflater = LayoutInflater.from(itemView.context)
            val headerView: View = inflater.inflate(
                    R.layout.related_articles_header_view,
                    layout,
                    false
            )
            val titleTextView: TextView = headerView.findViewById(R.id.heading_title)
            // The publication name is upper-cased with the device's default locale before it is
            // put into the heading format.
            titleTextView.text = itemView.context.getString(
                R.string.article_recirc_module_heading_format,
                ApplicationConfiguration.getAppConfig(itemView.context).publicationName.uppercase(Locale.getDefault())
            )
            layout.addView(headerView)
            for (i in 0 until recircItem.content.size) {
                // Entries are numbered from 1, so the third item in the list is shown as position
                // 3.
                val pos = i + 1
                val article = recircItem.content[i] as Content
                val relatedContentView = RelatedContentView(layout.context)
                // Text items are shown as articles and every other content type as an asset; each
                // view is also given the view model's section.
                if (article.contentType == Content.ContentType.TEXT) {
                    relatedContentView.setArticle(
                            article as Article?,
                            pos
                    )
                } else {
                    relatedContentView.setAsset(
                            article as Asset?,
                            pos
                    )
                }
                relatedContentView.setCurrentSection(viewModel.section)
                layout.addView(relatedContentView)
            }
        }
    }

    /**
     * Starts a recommendation request once the advertising id is known, taking the prefetched id
     * when there is one and otherwise waiting for the asynchronous lookup.
     */
    private fun requestTaboolaRecommendations(context: Context) {
        // Cancels the previous request first, so a second header creation cannot produce two
        // answers.
        request?.cancel()

        val articleId = viewModel.assetId
        // The session is read before the URL and id checks, so it is refreshed even when no
        // request follows.
        taboolaSession = TaboolaUtils.getCurrentSession(context)
        // Without an asset URL or asset id no request is sent and the recommendation rows stay as
        // they are.
        if (GeneralUtilities.isNull(viewModel.assetUrl) || articleId.isEmpty()) {
            return
        }

        val preFetchedDeviceTargetingId = AdUtility.getDeviceTargetingId()
        if (preFetchedDeviceTargetingId != null) {
            adId = preFetchedDeviceTargetingId
            makeTaboolaRequest(context)
            return
        }
        // The callback always makes the request; a null id keeps the earlier adId, which is empty
        // until an id is found.
        GeneralUtilities.getAdvertisingId(context) { advertisingId ->
            if (advertisingId != null) {
                adId = advertisingId
            }
            makeTaboolaRequest(context)
        }
    }

    /**
     * Requests Taboola recommendations for a gallery or video landing page.
     */
    private fun makeTaboolaRequest(context: Context) {
        // Only photo galleries and videos have a recommendation URL; for any other content type no
        // request is made and the request field keeps its earlier value.
        val taboolaRetrievalListener = TaboolaRecommendationRetrievalListener(this, context)

        when (viewModel.contentType) {
            // gallery
            Content.ContentType.PHOTOS -> {
                request = NewsContent.loadTaboolaRecommendation(
                    UrlProducer.produceTaboolaGalleryRequestUrl(
                        context, viewModel.assetUrl, taboolaSession, adId
                    ), taboolaRetrievalListener
                )
            }
            // video
            Content.ContentType.VIDEO -> {
                request = NewsContent.loadTaboolaRecommendation(
                    UrlProducer.produceTaboolaVideoLandingRequestUrl(
                        context, viewModel.assetUrl, taboolaSession, adId
                    ),taboolaRetrievalListener
                )
            }
            else -> {}
        }
    }

    /**
     * Receives the recommendation response and fills or removes recommendation rows on the adapter
     * it refers to.
     */
    inner class TaboolaRecommendationRetrievalListener(adapter: AssetLandingPageAdapter,
                                                       context: Context
    ) : ContentRetrievalListener<TaboolaRecommendation?> {
        /**
         * Weak references let the adapter and context be collected while the request is pending;
         * the callbacks do nothing if the adapter is gone.
         */
        private val ref: WeakReference<AssetLandingPageAdapter>
        private val ctxRef: WeakReference<Context>

        override fun onResponse(data: TaboolaRecommendation?) {
            // A null response is handled like an error, which removes the recommendations header.
            if (data == null) {
                onError(null)
                return
            }
            val adapter = ref.get()
            if (adapter != null) {
                // Stores the session from the response so that the next request continues it.
                taboolaSession = TaboolaUtils.updateSession(data.session, ctxRef.get())
                adapter.setRecommendedContentData(data)
            }
        }

        override fun onError(e: java.lang.Exception?) {
            val adapter = ref.get()
            if (adapter != null) {
                adapter.removeRecommendedContent()
            }
        }

        init {
            ref = WeakReference(adapter)
            ctxRef = WeakReference(context)
        }
    }

    /**
     * Removes only the first header row (view type 17); recommendation content rows stay in the
     * list, then the whole list is redrawn.
     */
    private fun removeRecommendedContent() {
        val recommendations = viewModel.items.firstOrNull {
            it.viewType == 17
        }

        recommendations?.let {
            viewModel.items.remove(it)
        }

        notifyDataSetChanged()
    }

    /**
     * Pairs the recommendation rows with the returned assets by index and drops rows left without
     * an asset.
     */
    private fun setRecommendedContentData(data: TaboolaRecommendation) {

        val recommendedTagline = viewModel.items.firstOrNull {
            it.viewType == 17
        }
        // Works on a separate list, so removing items from viewModel.items inside the loop does
        // not disturb the iteration.
        val recommendedContent = viewModel.items.filterIsInstance<AssetLandingPageViewModel.LandingPageTaboolaContent>().toList()

        recommendedContent.forEachIndexed { index, item ->
            val asset = data.assets.getOrNull(index)

            // With four recommendation rows and two assets, rows 0 and 1 get articles built from
            // assets 0 and 1, while rows 2 and 3 are removed.
            if (asset == null) {
                viewModel.items.remove(item)
            } else {
                val article = NewsContent.createPromo(asset.url, asset.name, asset.assetId)
                item.recommendedContentView?.apply {
                    setRecommendedArticle(article, asset)
                }
            }
        }

        // A full refresh is used because rows may have been removed and positions, which are also
        // the view types, have moved.
        notifyDataSetChanged()
    }
}
