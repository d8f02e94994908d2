/*
 * Shows an article gallery as a vertical RecyclerView list of a headline, image slides, ad slots
 * and a block of sponsored recommendations, taken in order from the item list of a
 * VerticalGalleryViewModel built from the constructor arguments. Because getItemViewType returns
 * the position itself, each row gets its own view type and holder, so the load-once flags in the
 * slide and ad holders stay tied to one item. Creating the recommendation header holder starts a
 * network request. That request's listener later either fills the following recommendation rows in
 * place or removes the header and those rows from the list. Ad holders get their ad view from
 * DfpAdRetriever and resize their frame from the retrieval callbacks.
 */
package com.alravik.android.news.ui.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.ads.AdParams
import com.alravik.android.ads.AdUtility
import com.alravik.android.ads.DfpAdRetriever
import com.alravik.android.ads.entities.AdConfiguration
import com.alravik.android.content.CancelableRequest
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.news.articles.NewsContent
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.content.news.articles.entities.TaboolaRecommendation
import com.alravik.android.content.ui.FlexGlideImageView
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.view.natives.ArticleHeadlineView
import com.alravik.android.news.ui.view.natives.AssetCaptionTextView
import com.alravik.android.news.utils.TaboolaUtils
import com.alravik.android.news.utils.UrlProducer
import com.alravik.android.news.utils.Utils
import com.alravik.android.subscriptions.SubscriptionManager
import com.alravik.android.utils.GeneralUtilities
import com.google.android.gms.ads.admanager.AdManagerAdView
import java.lang.ref.WeakReference

/**
 * assetGallery, frontAssignment, adConfig, contentUrl, isAdFree and context feed the view model,
 * and galleryClickListener receives image taps from slide rows.
 */
class VerticalGalleryAdapter(
        assetGallery: AssetGallery,
        isFrontGallery: Boolean,
        val frontAssignment: String,
        adConfig: AdConfiguration,
        contentUrl: String,
        isAdFree: Boolean,
        var galleryClickListener: GalleryClickListener,
        context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val assetGallery: AssetGallery = assetGallery
    val isFrontGallery: Boolean = isFrontGallery
    /**
     * Owns the mutable row list that position lookups, the item count and removals in this adapter
     * read.
     */
    val model: VerticalGalleryViewModel = VerticalGalleryViewModel(
            assetGallery,
            frontAssignment,
            adConfig,
            contentUrl,
            isAdFree,
            context
    )
    /**
     * Session value read from TaboolaUtils before a request and replaced with the updated session
     * from a successful response.
     */
    private var taboolaSession: String? = null

    /**
     * Pending recommendation request, kept so that a new request cancels the previous one first.
     */
    private var request: CancelableRequest? = null

    companion object {
        /**
         * The first ad row (adCount 0) uses the top slot id, and any other ad row uses the bottom
         * one.
         */
        private val TOP_AD_ID: String = "gallery_banner_top"
        private val BOTTOM_AD_ID: String = "gallery_banner_bottom"
    }

    /**
     * The second parameter is really the view type, which equals the position because of
     * getItemViewType, so it is used to look up the row's item.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (getItemViewTypeFromPosition(position)) {
            0 -> { // title
                TitleViewHolder(ArticleHeadlineView(parent.context))
            }
            1 -> { // slide
                SlideViewHolder(inflater.inflate(R.layout.vertical_gallery_slide, parent, false))
            }
            2 -> { // ad
                AdViewHolder(inflater.inflate(R.layout.vertical_gallery_ad, parent, false))
            }
            3 -> { // taboola header
                // The recommendation request starts here, when the header row's holder is created,
                // not when the adapter is built.
                requestTaboolaRecommendations(parent.context)
                TaboolaHeaderViewHolder(inflater.inflate(R.layout.recommended_articles_header_view, parent, false))
            }
            4 -> { // taboola item
                // A recommendation row wraps the view its item already owns, so
                // setRecommendedContentData can fill that view without a rebind.
                val taboolaItem = model.getItems()[position] as VerticalGalleryViewModel.TaboolaItem
                object: RecyclerView.ViewHolder(taboolaItem.recommendedContentView) {}
            }
            else -> object : RecyclerView.ViewHolder(View(parent.context)) {} // unknown view type
        }
    }

    override fun getItemCount(): Int {
        return model.getItems().count()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Recommendation rows have no branch below, because their content is set when the response
        // arrives.
        val item = model.getItems()[position] as VerticalGalleryViewModel.GalleryItem

        when(holder) {
            is TitleViewHolder -> {
                holder.bind(item as VerticalGalleryViewModel.GalleryTitleItem)
            }
            is SlideViewHolder -> {
                holder.bind(item as VerticalGalleryViewModel.GallerySlideItem)
            }
            is AdViewHolder -> {
                holder.bind(item as VerticalGalleryViewModel.GalleryAdItem)
            }
            is TaboolaHeaderViewHolder -> {
                holder.bind()
            }
        }
    }

    /**
     * Returning the position gives each row its own view type, so a holder is not handed to a row
     * at another position, and the imageLoaded and adRequested flags keep matching their item.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    // view type of the gallery item at the given position
    fun getItemViewTypeFromPosition(position: Int): Int {
        return (model.getItems()[position] as VerticalGalleryViewModel.GalleryItem).viewType
    }

    /**
     * Returns null when the row at position is not a slide.
     */
    fun getSlide(position: Int): Image? {
        val item = model.getItems()[position] as? VerticalGalleryViewModel.GallerySlideItem
        return item?.image
    }

    /**
     * Height of a full-width slide: vertical images use height 4/3 of the width and others 3/4,
     * matching setImageDimensions. On a 1080 px wide screen, a vertical slide gives 1440 and a
     * horizontal one gives 810.
     */
    fun getImageHeightAtPosition(context: Context, position: Int): Int {
        val item = model.getItems()[position] as? VerticalGalleryViewModel.GallerySlideItem
        if (item == null) return 0 // not a slide

        val ratio = if (item.image.orientation == Image.Orientation.VERTICAL) {
            4f / 3f
        } else {
            3f / 4f
        }
        return (Utils.getScreenWidth(context) * ratio).toInt()
    }

    /**
     * Counts the slide rows before adapterPosition, which gives the zero-based image index of the
     * slide at that position. For rows [title, slide, slide, ad, slide], position 4 scans
     * positions 0 to 3, finds two slides and returns 2.
     */
    fun getImageIndexFromAdapterPosition(adapterPosition: Int): Int {
        if (adapterPosition > 0) {
            var imagePosition = 0
            var pos = 0
            var count = adapterPosition

            do {
                val item = model.getItems()[pos++]
                if (item is VerticalGalleryViewModel.GallerySlideItem) imagePosition++
            } while(pos < count)
            return imagePosition
        }

        return 0
    }

    // removes the taboola header and the four recommended items after it
    private fun removeRecommendedContent() {
        // The header is found by view type 3, and with no header in the list the method does
        // nothing.
        val index = model.getItems().indexOfFirst { it.viewType == 3 }

        if (index != -1) {
            var removed = 0
            // Each removeAt at the same index shifts the next row into it, so five calls take the
            // header and the four rows after it.
            do {
                model.getItems().removeAt(index)
                removed++
            } while (removed < 5)

            // A single range notification lets RecyclerView drop the five rows and shift the later
            // positions.
            notifyItemRangeRemoved(index, 5)
        }
    }

    private fun requestTaboolaRecommendations(context: Context) {
        // id starts empty and is replaced by the device targeting id when there is one, otherwise
        // by the advertising id the callback delivers when it is non-null.
        var id  = ""
        if (AdUtility.getDeviceTargetingId() != null) {
            id = AdUtility.getDeviceTargetingId()
        } else {
            GeneralUtilities.getAdvertisingId(context) { adId ->
                if (adId != null) {
                    id = adId
                }
            }
        }

        if (request != null) request!!.cancel()
        val url = assetGallery.url
        taboolaSession = TaboolaUtils.getCurrentSession(context)
        val listener = TaboolaRecommendationRetrievalListener(this, context)

        // No request is made when GeneralUtilities.isNull reports the url, though the session has
        // already been refreshed above.
        if (GeneralUtilities.isNull(url)) return

        val requestUrl = UrlProducer.produceTaboolaGalleryRequestUrl(context, url, taboolaSession, id)
        request = NewsContent.loadTaboolaRecommendation(requestUrl, listener)
    }

    private fun setRecommendedContentData(data: TaboolaRecommendation) {
        // Rows are filled from the first recommendation row onward, one asset each, on the
        // assumption that the recommendation rows are consecutive.
        var startingIndex = model.getItems().indexOfFirst{ it.viewType == 4 }

        if (startingIndex != - 1) {
            // At most four assets are used: six assets fill four rows, while two fill the first
            // two rows and leave the rest unchanged.
            val itemLimit = if (data.assets.size > 4) 4 else data.assets.size
            for (index in 0 until itemLimit) {
                val asset = data.assets[index]
                val promo = NewsContent.createPromo(asset.url, asset.name, asset.assetId)
                val taboolaItem = model.getItems()[startingIndex] as VerticalGalleryViewModel.TaboolaItem
                val view = taboolaItem.recommendedContentView
                // The row's view is updated in place, and no notify call follows.
                view.setRecommendedArticle(promo, asset)

                startingIndex += 1
            }
        }
    }

    private inner class TitleViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * Requires the row view to be the ArticleHeadlineView created in onCreateViewHolder.
         */
        val headlineView = view as ArticleHeadlineView

        fun bind(data: VerticalGalleryViewModel.GalleryTitleItem) {
            headlineView.setAssetInfo(
                    data.assetGallery.headline, data.assetGallery.dateCreated,
                    data.assetGallery.dateModified, data.assetGallery
            )
        }
    }

    private inner class SlideViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val imageView = view.findViewById<FlexGlideImageView>(R.id.slide_image_view)
        val caption = view.findViewById<AssetCaptionTextView>(R.id.slide_caption_view)
        val credit = view.findViewById<TextView>(R.id.slide_credit_view)
        /**
         * Set after the first bind, so the image is sized and requested only once for this holder.
         */
        var imageLoaded = false

        fun bind(data: VerticalGalleryViewModel.GallerySlideItem) {
            if (!imageLoaded) {
                setImageDimensions(data.image)
                // The aspect key follows the same orientation rule as setImageDimensions: 3_4 for
                // vertical images, 4_3 otherwise.
                imageView.setImage(data.image, true, 
                        if (data.image.orientation == Image.Orientation.VERTICAL) {
                            "3_4"
                        } else {
                            "4_3"
                        }
                )

                imageLoaded = true
            }

            // The listener is replaced on every bind so that it reports this item's image and
            // gallery title.
            imageView.setOnClickListener {
                galleryClickListener.onImageClicked(it, data.image, data.galleryTitle)
            }

            caption.setRichCaption(Utils.getTextFromHtml(data.image.caption,
                    ContextCompat.getColor(itemView.context, R.color.standard_link_color)))
            credit.text = data.image.credit
            // Asks for a new layout pass, since the caption and credit text can change the row's
            // height.
            itemView.requestLayout()
        }

        fun setImageDimensions(image: Image) {
            if (image.orientation == Image.Orientation.VERTICAL) {
                imageView.setWidthRatio(3)
                imageView.setHeightRatio(4)
            } else {
                imageView.setWidthRatio(4)
                imageView.setHeightRatio(3)
            }
        }
    }

    private inner class AdViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val adFrame = itemView.findViewById<FrameLayout>(R.id.ad_frame)
        /**
         * Set once the ad view is added, so a rebind after notifyItemChanged from
         * AdRequestListener does not request a second ad.
         */
        var adRequested = false

        fun bind(data: VerticalGalleryViewModel.GalleryAdItem) {
            if (!adRequested) getAd(
                    data.adCount,
                    data.cst,
                    data.categoryExclusions,
                    data.adConfig
            )
        }

        private fun getAd(adCount: Int, cst: String?, categoryExclusions: List<String>?, adConfig: AdConfiguration) {
            // The cast requires the row view to come from an Activity context, and any other
            // context throws ClassCastException.
            val context = itemView.context as Activity
            val requestListener = AdRequestListener(this)
            val adId: String = getAdId(adCount)
            val adParams: AdParams = getAdParams(adCount)
            // A missing cst is sent as no_cst.
            val safeCst = cst ?: "no_cst"
            val results = ApplicationConfiguration.getAppConfig(adFrame.context).criteoConfig
            val adRetriever = DfpAdRetriever(
                    context,
                    adConfig,
                    adId,
                    safeCst,
                    adParams,
                    requestListener,
                    null,
                    "Vertical Gallery",
                    results
            )
            adRetriever.setCategoryExclusions(categoryExclusions)
            val ad = adRetriever.ad
            adRequested = true
            // The retriever's view goes into the frame now, and the AdRequestListener callbacks
            // adjust the frame height later.
            adFrame.addView(ad)
        }

        /**
         * Targeting values come from the gallery, the view model and SubscriptionManager, and
         * adCount tells the slots apart.
         */
        private fun getAdParams(adCount: Int): AdParams {
            return AdParams.MutableBuilder(itemView.context)
                    .setContentId(assetGallery.id)
                    .setAdCount(adCount)
                    .setPageType(AdUtility.PageType.GALLERY_VERTICAL)
                    .setTopic(assetGallery.getPrimaryTag()?.name)
                    .setContentUrl(model.getContentUrl())
                    .setCst(assetGallery.cst)
                    .setSsts(assetGallery.classification)
                    .setFrontAssignment(model.getFrontAssignment())
                    .setSubscriberStatus(SubscriptionManager.getLicenseDFP(itemView.context))
                    .setUserGuid(SubscriptionManager.getAnonymousId(itemView.context))
                    .build()
        }

        private fun getAdId(adCount: Int): String {
            return if (adCount == 0 ) {
                TOP_AD_ID
            } else {
                BOTTOM_AD_ID
            }
        }
    }

    /**
     * Each callback that resizes the frame then calls notifyItemChanged so the row is measured
     * again. adRequested keeps that rebind from requesting another ad.
     */
    private inner class AdRequestListener(val adViewHolder: AdViewHolder) : AdUtility.AdRequestListener {
        override fun onAdNotRetrieved(position: String) {
            adViewHolder.adFrame.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            notifyItemChanged(adViewHolder.adapterPosition)
        }

        override fun onAdRetrieved(position: String) {
            val adViewContainer = adViewHolder.itemView.findViewById<ViewGroup>(R.id.adViewContainer)
            // An ad 250 tall leaves the frame's layout height unchanged, while any other height
            // makes the frame wrap the ad. The cast expects the container's first child to be an
            // AdManagerAdView.
            if ((adViewContainer.getChildAt(0) as AdManagerAdView).adSize.height != 250) {
                adViewHolder.adFrame.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                notifyItemChanged(adViewHolder.adapterPosition)
            }
        }
    }

    private inner class TaboolaHeaderViewHolder(view: View): RecyclerView.ViewHolder(view) {
        fun bind() {
            // Tapping the sponsored label opens the provider's page through an ACTION_VIEW intent.
            itemView.findViewById<TextView>(R.id.sponsoredLinksByTaboola).setOnClickListener {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://popup.taboola.com/"))
                itemView.context.startActivity(browserIntent)
            }
        }
    }

    /**
     * Holds the adapter and context weakly, so a response arriving after they are collected does
     * nothing.
     */
    private inner class TaboolaRecommendationRetrievalListener(adapter: VerticalGalleryAdapter, context: Context) : ContentRetrievalListener<TaboolaRecommendation> {
        private val ref: WeakReference<VerticalGalleryAdapter> = WeakReference(adapter)
        private val ctxRef: WeakReference<Context> = WeakReference(context)
        override fun onResponse(data: TaboolaRecommendation?) {
            // A null response is handled as a failure, which removes the header and the
            // recommendation rows.
            if (data == null) {
                onError(
                    null
                )
                return
            }

            ref.get()?.apply {
                // The response's session is stored before the rows are filled.
                taboolaSession = TaboolaUtils.updateSession(data.session, ctxRef.get())
                setRecommendedContentData(data)
            }
        }

        /**
         * An error removes the recommendation block instead of leaving unfilled rows.
         */
        override fun onError(e: Exception?) {
            ref.get()?.apply {
                removeRecommendedContent()
            }
        }
    }
}
