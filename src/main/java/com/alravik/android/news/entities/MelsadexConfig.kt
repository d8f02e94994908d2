package com.alravik.android.news.entities

import java.io.Serializable

/**
 * Melsadex in-read ad settings.
 */
interface MelsadexConfig : Serializable {
    val isEnabled: Boolean
    val placementId: Int
    val isDfpEnabled: Boolean
}
