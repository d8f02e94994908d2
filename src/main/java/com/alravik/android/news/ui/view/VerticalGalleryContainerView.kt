/*
 * Hosts an embedded vertical gallery in a full-size RecyclerView. setAssetGallery stores the
 * tracking fields and starts a content request. On success, a weakly held listener calls
 * gallerySlidesRetrieved, which builds the adapter and a page-view analytics listener. Analytics
 * stay off until both the data has loaded and notifyViewOnScreen has been called, in either order,
 * with enableAnalyticsAfterDataLoad bridging the case where the screen notice comes first. A
 * failed request leaves the gallery empty and analytics off.
 */
package com.alravik.android.news.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.ContentRetrievalListener
import com.alravik.android.content.ContentRetriever
import com.alravik.android.content.news.articles.populateContent
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.news.R
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.ui.fragment.GalleryClickListener
import com.alravik.android.news.ui.fragment.VerticalGalleryAdapter
import com.alravik.android.news.ui.fragment.VerticalGalleryLayoutManager
import com.alravik.android.news.ui.fragment.VerticalGalleryPageViewListener
import com.alravik.android.news.utils.ApiEnvironmentManager
import com.alravik.android.news.utils.UrlProducer
import com.alravik.android.subscriptions.SubscriptionManager
import java.lang.ref.WeakReference

/** Container for the Vertical Gallery fragment, used when Vertical Galleries are embedded within asset views */
class VerticalGalleryContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {

    /**
     * Defaults to the current module's analytics tracking name, or an empty string when there is
     * none. setAssetGallery overwrites it.
     */
    var section: String = ActivityNavigation.getCurrentModule()?.analyticsTrackingName ?: ""
    var frontPosition: Int = -1
    var frontAssignment: String = ""
    var publication: String? = null
    /**
     * Set when notifyViewOnScreen arrives before the slides have loaded, and consumed in
     * gallerySlidesRetrieved.
     */
    private var enableAnalyticsAfterDataLoad: Boolean = false

    private var assetGallery: AssetGallery? = null
    private var analyticsListener: VerticalGalleryPageViewListener? = null
    private lateinit var recyclerView: RecyclerView

    init {
        // A parent that adds this view with its own layout params replaces these.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        inflate(context, R.layout.vertical_gallery_fragment, this)
        recyclerView = findViewById(R.id.vertical_gallery_recycler_view)
        // Must stay a VerticalGalleryLayoutManager, because gallerySlidesRetrieved casts it to
        // that type.
        recyclerView.layoutManager = VerticalGalleryLayoutManager(recyclerView.context)
    }

    /**
     * Set Asset Gallery data. Initiates the populateContent() call, which triggers a service request for the gallery
     * slides. When that completes, the gallery adapter and analytics listener are set up.
     */
    fun setAssetGallery(
        assetGallery: AssetGallery,
        section: String = ActivityNavigation.getCurrentModule()?.analyticsTrackingName ?: "",
        frontPosition: Int = -1,
        frontAssignment: String,
        publicationName: String? = null
    ) {
        // Stored before the request starts because the response callback reads these fields to
        // build the adapter and analytics listener.
        this.assetGallery = assetGallery
        this.section = section
        this.frontPosition = frontPosition
        this.frontAssignment = frontAssignment
        this.publication = publicationName

        val isProduction = ApiEnvironmentManager.isProduction(context)
        // PREFER_FRESH asks for fresh gallery content rather than a cached copy. The result
        // arrives asynchronously through GallerySlidesRetrievalListener.
        populateContent(
            isProduction,
            assetGallery,
            assetGallery.siteCode,
            ContentRetriever.CachePolicy.PREFER_FRESH,
            0,
            false,
            GallerySlidesRetrievalListener(this)
        )
    }

    /**
     * Enables analytics now if the gallery data has loaded, otherwise as soon as it has.
     */
    fun notifyViewOnScreen() {
        // Example: if the data is already loaded, analytics switch on here at once. If not, the
        // flag is set and gallerySlidesRetrieved turns them on as soon as it builds the listener.
        if (analyticsListener != null) {
            analyticsListener!!.enabled = true
        } else {
            enableAnalyticsAfterDataLoad = true
        }
    }

    /** Listener for service request to retrieve asset gallery slides */
    private class GallerySlidesRetrievalListener constructor(view: VerticalGalleryContainerView) :
        ContentRetrievalListener<Content> {
        /**
         * A weak reference keeps a pending request from holding the view alive. If the view has
         * been collected, the response is dropped.
         */
        internal val ref: WeakReference<VerticalGalleryContainerView> = WeakReference(view)

        override fun onResponse(content: Content) {
            ref.get()?.gallerySlidesRetrieved()
        }

        /**
         * No adapter is set and analytics are never enabled, so the gallery stays blank.
         */
        override fun onError(ex: Exception) {
            // no-op
        }
    }

    /** Populate View with the Asset Gallery data once it has been retrieved */
    private fun gallerySlidesRetrieved() {
        if (assetGallery != null) {
            val adConfig = ApplicationConfiguration.getAdConfig(context)
            ApplicationConfiguration.getAppConfig(context).taboolaFrontsConfig.enabled

            val assetUrl = UrlProducer.produceAssetUrl(context, assetGallery!!.id)

            // Ad-free access is checked when the slides arrive, not when the gallery is set.
            val adapter = VerticalGalleryAdapter(
                assetGallery!!, false, frontAssignment, adConfig, assetUrl, SubscriptionManager.hasFeatureAccess(context, "ad_free"), GalleryClickListener(), context
            )

            recyclerView.adapter = adapter

            val presenter = recyclerView.layoutManager
            // Without a layout manager the adapter is still shown, but no analytics listener
            // exists, so notifyViewOnScreen can only set the flag.
            if (null != presenter) {
                analyticsListener = VerticalGalleryPageViewListener(
                    recyclerView,
                    presenter as VerticalGalleryLayoutManager,
                    adapter,
                    assetGallery!!,
                    false,
                    section,
                    false,
                    frontPosition,
                    null,
                    null,
                    publication
                )
                // Starts disabled so that children attached during the first layout do not report
                // page views before the view is known to be on screen.
                analyticsListener!!.enabled = false
                recyclerView.addOnChildAttachStateChangeListener(analyticsListener!!)
                // Clearing the flag after use means the deferred on-screen notice is applied only
                // once.
                if (enableAnalyticsAfterDataLoad) {
                    analyticsListener!!.enabled = true
                    enableAnalyticsAfterDataLoad = false
                }
            }
        }
    }
}
