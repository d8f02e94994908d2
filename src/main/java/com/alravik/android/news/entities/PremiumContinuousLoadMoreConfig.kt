/*
 * Serializable, mutable settings with an enabled flag, two integer search values and a FORYOU key
 * constant.
 */
package com.alravik.android.news.entities

import java.io.Serializable

interface PremiumContinuousLoadMoreConfig : Serializable {
    var enabled: Boolean
    var searchInterval: Int
    var searchCount: Int

    companion object {
        const val FORYOU = "foryou"
    }
}
