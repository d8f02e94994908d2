/*
 * Declares two mutable string-to-integer maps, named for the ad and ad-free cases.
 */
package com.alravik.android.news.entities

interface AutoFragmentConfigPosition {
    var ads: Map<String, Int>

    var adFree: Map<String, Int>
}
