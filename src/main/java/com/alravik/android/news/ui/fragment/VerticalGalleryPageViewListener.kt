/*
 * Sends one analytics page view per gallery slide as slides come into view. When a slide row
 * attaches, its adapter position is queued; each scroll pass walks the visible positions and
 * reports a queued slide once its image center lies within the screen height, removing it from the
 * queue. Construction registers the scroll listener and records one Parsely page view for the
 * whole gallery. Positions are queued only if this object is also registered as the RecyclerView's
 * child attach state listener.
 */
package com.alravik.android.news.ui.fragment

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.news.R
import com.alravik.android.news.ui.activity.ActivityNavigation
import com.alravik.android.news.utils.AnalyticsUtility
import com.alravik.android.news.utils.Utils
import com.alravik.android.utils.ParselyUtility

class VerticalGalleryPageViewListener(
    val recyclerView: RecyclerView,
    val layoutManager: VerticalGalleryLayoutManager,
    val adapter: VerticalGalleryAdapter,
    val assetGallery: AssetGallery,
    val isFrontGallery: Boolean,
    val section: String = "",
    val isFromInlineGallery: Boolean = false,
    val frontPosition: Int = -1,
    val deeplinkPrefix: String? = null,
    val personalizationModulePosition: String? = null,
    val publicationName: String? = null
) : RecyclerView.OnChildAttachStateChangeListener {

    /**
     * Turning tracking back on runs a zero-delta scroll pass, so slides already on screen are
     * reported without waiting for the user to scroll.
     */
    var enabled = true
        set(value) {
            field = value
            if (value) {
                scrollListener.onScrolled(recyclerView, 0, 0)
            }
        }

    /**
     * Adapter positions of attached slides not yet reported; each entry allows one report, so a
     * position queued twice can be reported twice.
     */
    private val positionsToTrack: ArrayList<Int>

    lateinit var scrollListener: RecyclerView.OnScrollListener

    init {
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!enabled) {
                    return
                }

                val context = this@VerticalGalleryPageViewListener.recyclerView.context
                var firstPos = layoutManager.findFirstVisibleItemPosition()
                val lastPos = layoutManager.findLastVisibleItemPosition()

                for (pos in firstPos..lastPos) {
                    if (positionsToTrack.contains(pos)) {
                        val galleryImage = layoutManager.findViewByPosition(pos)
                        val imageContainer = galleryImage?.findViewById<View>(R.id.slide_image_view)
                        if (imageContainer != null) {
                            // The image's top in RecyclerView coordinates. With the row at 100 and
                            // the image spanning 20 to 220 inside it, topY is 120, botY 340 and
                            // centerY 230.
                            val topY = galleryImage.top + imageContainer.top
                            val botY = topY + imageContainer.bottom
                            val centerY = (topY + botY) / 2
                            val screenHeight = Utils.getScreenHeight(context)
                            // A slide counts as viewed once the center of its image is on screen
                            val centerInView = centerY in 1..(screenHeight - 1)
                            if (centerInView) {
                                trackSlidePageView(context, pos)
                            }
                        }
                    }
                }
            }
        }
        this.recyclerView.addOnScrollListener(scrollListener)
        // This gallery-level page view is sent once per listener construction, apart from the
        // per-slide events.
        ParselyUtility.trackPageView(assetGallery)
        positionsToTrack = ArrayList()
    }

    /**
     * Only SLIDE rows are queued, so title, ad and Taboola rows never produce slide page views.
     */
    override fun onChildViewAttachedToWindow(view: View) {
        val position = layoutManager.getPosition(view)
        val viewType = adapter.getItemViewTypeFromPosition(position)
        if (viewType == ViewTypes.SLIDE) {
            positionsToTrack.add(position)
        }
    }

    /**
     * Detaching leaves a queued position in place, so a slide that scrolled away unreported can
     * still be reported later.
     */
    override fun onChildViewDetachedFromWindow(view: View) {
    }

    private fun trackSlidePageView(context: Context, position: Int) {
        // Guards against double reporting: only a queued position is sent, and it is removed
        // before the analytics call.
        if (!positionsToTrack.contains(position)) {
            return
        }
        positionsToTrack.remove(position)
        if (isFrontGallery) {
            // Front galleries report the raw adapter position, and an empty module name when there
            // is no current module.
            AnalyticsUtility.trackFrontGallery(
                assetGallery,
                ActivityNavigation.getCurrentModule()?.analyticsTrackingName ?: "",
                position,
                frontPosition,
                deeplinkPrefix,
                context
            )
        } else {
            val viewType = adapter.getItemViewTypeFromPosition(position)
            if (viewType == ViewTypes.SLIDE) {
                // A stored load-more position of -1 falls back to frontPosition, so 5 is sent as 5
                // and -1 gives frontPosition, which defaults to -1 as well.
                val pos = if (AnalyticsUtility.getLoadMorePosition(assetGallery.id) == -1) {
                    frontPosition
                } else {
                    AnalyticsUtility.getLoadMorePosition(assetGallery.id)
                }
                AnalyticsUtility.trackGallery(
                    assetGallery,
                    true,
                    isFromInlineGallery,
                    false,
                    section,
                    adapter.getImageIndexFromAdapterPosition(position),
                    pos,
                    deeplinkPrefix,
                    publicationName,
                    context,
                    personalizationModulePosition,
                    false
                )
            }
        }
    }
}
