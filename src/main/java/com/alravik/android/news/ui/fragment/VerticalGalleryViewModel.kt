/*
 * Builds, once in the constructor, the flat row list a vertical gallery shows. The list holds a
 * title row, then the slides with ad rows inserted before some of them unless the gallery is
 * ad-free, then optionally a Taboola header and four recommendation rows. Each row's viewType
 * comes from ViewTypes.
 */
package com.alravik.android.news.ui.fragment

import android.content.Context
import com.alravik.android.ads.entities.AdConfiguration
import com.alravik.android.content.news.articles.entities.AssetGallery
import com.alravik.android.content.news.articles.entities.Image
import com.alravik.android.news.ui.view.RecommendedContentView
import com.alravik.android.news.utils.TaboolaUtils

class VerticalGalleryViewModel(
    assetGallery: AssetGallery,
    frontAssignment: String,
    adConfig: AdConfiguration,
    contentUrl: String,
    isAdFree: Boolean,
    context: Context
) {

    abstract class GalleryItem(val viewType: Int)
    class GalleryTitleItem(val assetGallery: AssetGallery) : GalleryItem(ViewTypes.TITLE)
    class GallerySlideItem(val image: Image, val galleryTitle: String) : GalleryItem(ViewTypes.SLIDE)
    /**
     * adCount is the zero-based number of this ad among the gallery's ads.
     */
    class GalleryAdItem(val adCount: Int, val cst: String?, val categoryExclusions: List<String>?, val adConfig: AdConfiguration) : GalleryItem(ViewTypes.AD)
    class TaboolaHeaderItem() : GalleryItem(ViewTypes.TABOOLA_HEADER)
    class TaboolaItem(val recommendedContentView: RecommendedContentView) : GalleryItem(ViewTypes.TABOOLA_ITEM)

    private val frontAssignment: String
    private val contentUrl: String
    private val items: ArrayList<GalleryItem>
    private val firstAdPosition: Int
    private val adFrequency: Int

    init {
        this.frontAssignment = frontAssignment
        this.contentUrl = contentUrl
        items = ArrayList()
        firstAdPosition = adConfig.fullscreenGalleryFirstAdAfterSlideNumber
        adFrequency = adConfig.fullscreenGalleryAdFrequency

        items.add(GalleryTitleItem(assetGallery))

        var adCount = 0
        // An ad precedes slide index firstAdPosition and every adFrequency-th slide after it; with
        // 3 and 4, ads precede slides 3, 7 and 11 with adCount 0, 1 and 2. An adFrequency of zero
        // makes the modulo throw once an index passes firstAdPosition.
        assetGallery.slides.forEachIndexed { index, image ->
            if (!isAdFree && index == firstAdPosition) {
                items.add(GalleryAdItem(adCount, assetGallery.cst, assetGallery.exclusions, adConfig))
                adCount += 1
            } else if (!isAdFree && index > firstAdPosition && ((index - firstAdPosition) % adFrequency) == 0) {
                items.add(GalleryAdItem(adCount, assetGallery.cst, assetGallery.exclusions, adConfig))
                adCount += 1
            }

            items.add(GallerySlideItem(image, assetGallery.title))
        }

        if (TaboolaUtils.insertStandardTaboolaGrouping(context, "vertical_gallery")) {
            // The range 0..3 adds four recommendation rows after the header.
            items.add(TaboolaHeaderItem())
            (0..3).iterator().forEach {
                items.add(TaboolaItem(RecommendedContentView(context, false, null, null, null)))
            }
        }
    }

    fun getFrontAssignment(): String {
        return frontAssignment
    }

    fun getContentUrl(): String {
        return contentUrl
    }

    /**
     * Returns the backing list itself, so a caller's changes alter the model's rows.
     */
    fun getItems(): ArrayList<GalleryItem> {
        return items
    }
}
