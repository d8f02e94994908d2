/*
 * Integer view type ids that gallery rows, adapter lookups and slide tracking compare.
 */
package com.alravik.android.news.ui.fragment

class ViewTypes {
    companion object {
        const val TITLE = 0
        const val SLIDE = 1
        const val AD = 2
        const val TABOOLA_HEADER = 3
        const val TABOOLA_ITEM = 4
    }
}
