/*
 * Builds the content API feature flags. excludeAssetIds is true only when the map is non-null and
 * its value equals Boolean true, so a string "true" gives false.
 */
package com.alravik.android.news.impl

import com.alravik.android.news.entities.ContentApiFeatures

class ContentApiFeaturesImpl @JvmOverloads constructor(
    override val excludeAssetIds: Boolean = false
) : ContentApiFeatures {

    companion object {
        @JvmStatic
        fun fromConfig(config: Map<String, Any?>?): ContentApiFeaturesImpl {
            return ContentApiFeaturesImpl(
                config != null &&
                    config["excludeAssetIds"] == true
            )
        }
    }
}
