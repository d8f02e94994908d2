/*
 * Picks one video rendition from a list by encoding rate.
 */
package com.alravik.android.news.utils

import com.alravik.android.content.news.articles.entities.Rendition

val VIDEO_BITRATE_HIGH = 1250000L

@JvmOverloads
fun pickRenditionOnBitrate(renditions: List<Rendition>, is360: Boolean = false): Rendition {
    val sortedRenditions = renditions.sortedByDescending { it.encodingRate }
    return if (is360) {
        val sorted =
            sortedRenditions.filter { it.encodingRate < VIDEO_BITRATE_HIGH }
        run {
            // For 360 video this takes the highest rate below VIDEO_BITRATE_HIGH. If none is below
            // it, it falls back to the lowest rate overall.
            if (sorted.lastIndex >= 0) sorted[0] else sortedRenditions.last()
        }
    } else {
        sortedRenditions[0]
    }
}
