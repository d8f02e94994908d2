package com.alravik.android.imaPlayer

import com.alravik.android.content.news.articles.entities.Rendition

// The threshold for high bitrate renditions.
val VIDEO_BITRATE_HIGH = 1250000L

/**
 * Choose a video rendition based on its encoding rate.
 *
 * For 360 video the highest rendition below [VIDEO_BITRATE_HIGH] is preferred,
 * otherwise the rendition with the highest encoding rate is chosen.
 *
 * @return the chosen rendition.
 */
@JvmOverloads
fun pickRenditionOnBitrate(renditions: List<Rendition>, is360: Boolean = false): Rendition {
    //sort renditions to be sorted descending on encoding rate
    val sortedRenditions = renditions.sortedWith(compareByDescending { it.encodingRate })

    var chosenRendition: Rendition?

    if (is360) {
        // The lowest rate is the fallback for 360 video when every rendition is at or above the
        // threshold.
        chosenRendition = sortedRenditions.last()
        // Sorting stays descending, so the first match is the highest rate below the threshold,
        // e.g. 2000000, 1200000, 800000 gives 1200000.
        val rendition = sortedRenditions.filter { it.encodingRate < VIDEO_BITRATE_HIGH }
        if (rendition.isNotEmpty()) {
            chosenRendition = rendition[0]
        }
    } else {
        // Outside 360 the highest rate wins; an empty list throws here, as last() does above.
        chosenRendition = sortedRenditions[0]
    }

    return chosenRendition
}
