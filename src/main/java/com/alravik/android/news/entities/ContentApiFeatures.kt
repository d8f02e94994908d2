package com.alravik.android.news.entities

/**
 * Content API features switched on by the app config.
 */
interface ContentApiFeatures {
    /**
     * When true, searches leave out the assets already shown.
     */
    val excludeAssetIds: Boolean
}
