/*
 * Shows an asset gallery as a vertically scrolling list in a RecyclerView with a
 * VerticalGalleryLayoutManager. onCreateView must run before setGallery or scrollToImageId,
 * because both use the lateinit recyclerView. setGallery builds a VerticalGalleryAdapter and
 * attaches a VerticalGalleryPageViewListener that receives the tracking context. scrollToImageId
 * then finds an image in that adapter and scrolls so the image is centred on screen.
 */
package com.alravik.android.news.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.utils.UrlProducer
import com.alravik.android.news.utils.Utils
import com.alravik.android.subscriptions.SubscriptionManager

class VerticalGalleryFragment : Fragment() {

    /**
     * One click listener instance is shared by every adapter this fragment creates.
     */
    private val galleryClickListener = GalleryClickListener()
    private lateinit var recyclerView: RecyclerView
    private var isFrontGallery: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val fragmentView = inflater.inflate(R.layout.vertical_gallery_fragment, container, false)
        recyclerView = fragmentView.findViewById(R.id.vertical_gallery_recycler_view)
        // setGallery and scrollToImageId cast the layout manager to this type, so replacing it
        // would break both.
        recyclerView.layoutManager = VerticalGalleryLayoutManager(recyclerView.context)
        return fragmentView
    }

    fun setGallery(
        assetGallery: AssetGallery,
        section: String = ActivityNavigation.getCurrentModule().analyticsTrackingName,
        isFromInlineGallery: Boolean = false,
        isFrontGallery: Boolean,
        frontPosition: Int = -1,
        frontAssignment: String,
        deeplinkPrefix: String? = null,
        personalizationModulePosition: String? = null,
        publicationName: String? = null,
        contentUrl: String? = null
    ) {
        this.isFrontGallery = isFrontGallery
        // When the fragment is not attached, the call returns after only recording isFrontGallery.
        val context = context ?: return

        // A supplied contentUrl takes priority over a URL built from the gallery id.
        val galleryUrl = contentUrl ?: UrlProducer.produceAssetUrl(context, assetGallery.id)
        val adConfig = ApplicationConfiguration.getAdConfig(context)
        val isSubscriptionAdFree = SubscriptionManager.hasFeatureAccess(context, "ad_free")

        val adapter = VerticalGalleryAdapter(
            assetGallery = assetGallery,
            isFrontGallery = isFrontGallery,
            frontAssignment = frontAssignment,
            adConfig = adConfig,
            contentUrl = galleryUrl,
            isAdFree = isSubscriptionAdFree,
            galleryClickListener = galleryClickListener,
            context = context
        )

        recyclerView.run {
            // The page-view listener is added only when a layout manager is set, which
            // onCreateView ensures.
            layoutManager?.let { manager ->
                addOnChildAttachStateChangeListener(
                    VerticalGalleryPageViewListener(
                        recyclerView = this,
                        layoutManager = manager as VerticalGalleryLayoutManager,
                        adapter = adapter,
                        assetGallery = assetGallery,
                        isFrontGallery = isFrontGallery,
                        section = section,
                        isFromInlineGallery = isFromInlineGallery,
                        frontPosition = frontPosition,
                        deeplinkPrefix = deeplinkPrefix,
                        personalizationModulePosition = personalizationModulePosition,
                        publicationName = publicationName
                    )
                )
            }
            // The listener is attached before the adapter, so it is in place when the first
            // children attach.
            this.adapter = adapter
        }
    }

    fun scrollToImageId(id: String) {
        // Returns quietly when setGallery has not yet installed an adapter.
        val adapter = recyclerView.adapter as? VerticalGalleryAdapter ?: return
        val layoutManager = recyclerView.layoutManager as VerticalGalleryLayoutManager

        val index = adapter.model.getItems().indexOfFirst {
            it is VerticalGalleryViewModel.GallerySlideItem && it.image.id == id
        }

        // An id that matches no slide leaves the scroll position unchanged.
        if (index <= -1) return

        val screenMiddle = Utils.getScreenHeight(recyclerView.context) / 2
        val imageHeight = adapter.getImageHeightAtPosition(recyclerView.context, index)
        // For example, a screen 2000 px tall with a 600 px image gives 1000 - 300 = 700, so the
        // image spans 700 to 1300 and is centred. An image taller than the screen gives a negative
        // offset.
        val offset = screenMiddle - imageHeight / 2

        layoutManager.scrollToPositionWithOffset(index, offset)
    }
}
