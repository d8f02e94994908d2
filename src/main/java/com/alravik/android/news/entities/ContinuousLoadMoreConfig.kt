/*
 * Serializable, mutable settings with an enabled flag, two integer search values and a HOME key
 * constant.
 */
package com.alravik.android.news.entities

import java.io.Serializable

interface ContinuousLoadMoreConfig : Serializable {
    var enabled: Boolean
    var searchInterval: Int
    var searchCount: Int

    companion object {
        const val HOME = "home"
    }
}
