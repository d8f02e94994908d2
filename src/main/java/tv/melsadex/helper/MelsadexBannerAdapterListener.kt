/*
 * Callback through which a banner adapter receives its updated ad ratio.
 */
package tv.melsadex.helper

interface MelsadexBannerAdapterListener {
    fun onRatioUpdated(adRatio: Float)
}
