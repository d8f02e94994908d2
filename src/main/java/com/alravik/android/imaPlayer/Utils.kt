/*
 * Resolves a playable URL for a video by choosing one of its renditions by encoding rate.
 */
package com.alravik.android.imaPlayer

import com.alravik.android.content.news.articles.entities.Content
import com.alravik.android.content.news.articles.entities.Video

class Utils {

    companion object {
        @JvmStatic
        fun extractVideoUrl(video: Video): String {
            val renditions = video.renditions
            // VR videos use the 360 rule; an empty rendition list makes the pick throw.
            val rendition = pickRenditionOnBitrate(renditions, video.contentType == Content.ContentType.VRVIDEO)
            return rendition.url
        }
    }
}
