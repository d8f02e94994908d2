package com.alravik.android.news.impl.targeting.module_components

import android.content.Context

import com.alravik.android.news.R
import com.alravik.android.news.entities.targeting.Audience
import com.alravik.android.news.impl.targeting.TransformUtil

class SegmentsImpl : Audience.Segments {
    var context: Context? = null
    var device = "phone" // phone or tablet depending on screen size
    var markets: Audience.Segments.Market = MarketImpl()
    var requiredMinAppVersion: String? = null
    var requiredMaxAppVersion: String? = null
    var capabilities: List<Audience.Segments.Capability> = ArrayList()
    var platforms: Audience.Segments.Platform = PlatformsImpl()
    var devices : MutableList<String> = ArrayList()

    constructor() {}
    constructor(device: String, market: String) {
        this.device = device
        (markets as MarketImpl).market = market
    }

    fun init(context: Context) {
        this.context = context
        // Overrides any device given to the constructor, using the screen resource.
        this.device = if (context.resources.getBoolean(R.bool.isTablet)) "tablet" else "phone"
    }


    companion object {
        val greater = 2
        val less = 3
        val equal = 1
    }

    override fun include(): Boolean {
        // Every check must pass; lambdas let all() stop at the first false one.
        return listOf(
            {!devices.isEmpty() && devices.contains(device) || devices.isEmpty()},
            {markets.include()},
            {includeVersion(this.requiredMinAppVersion, less) && includeVersion(this.requiredMaxAppVersion, greater)},
            {capabilities.all { x -> x.canPerform(context) }},
            {platforms.included()}
        ).all { it() }
    }

    override fun transform(input: Map<String, *>): SegmentsImpl {
        TransformUtil.transform({

            it["devices"]?.let{
                devices = it as MutableList<String>
            }


            // Runs after the cast above, so emptyJsonArray decides the final devices value.
            this.devices = emptyJsonArray(it["devices"], devices)


            it["markets"]?.let{
                // Transforms the existing market in place rather than replacing it, keeping any
                // market set by the constructor.
                this.markets = this.markets.transform(it as Map<String, Any>) as Audience.Segments.Market
            }

            it["minAppVersion"]?.let{
                this.requiredMinAppVersion = it as String
            }

            it["maxAppVersion"]?.let {
                this.requiredMaxAppVersion = it as String
            }

            it["capabilities"]?.let {
                this.capabilities = CapabilityImpl.transformList(it as MutableList<Any?>)
            }

            it["platforms"]?.let{
                this.platforms = PlatformsImpl().transform(it as Map<String, Any>)
            }
        }, input, javaClass.simpleName)
        return this
    }

    /**
     * @param assetVersion   Required version by the modules targeting object
     * @param lessOrGreaterThan 2 for greater and 3 for less than in this class.
     * @return True if the assets is above or below version
     */
    private fun includeVersion(assetVersion: String?, lessOrGreaterThan: Int): Boolean {
        if (assetVersion == null) {
            return true
        }

        var canRender: Boolean? = null
        val list: MutableList<Int> = ArrayList()
        if (!assetVersion.isEmpty()) {
            //Compose to lists to compare the version with a uniform length in case one/both have 3 points 1.2.3
            val requiredVersion = assetVersion.split(".")
            // current app version
            val newVersion = (context?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName } ?: "6.10").split(".").toMutableList()
            // Only the app side is padded; extra app parts beyond the required length are never
            // compared, so "6.10" satisfies a required "6".
            while (newVersion.size < requiredVersion.size) {
                newVersion.add("0")
            }
            for (i in requiredVersion.indices) {
                // A part that is not a number adds no entry, so comparison moves on to the next
                // part.
                try {
                    val newVersionValue = Integer.parseInt(newVersion[i])
                    val requiredVersionValue = Integer.parseInt(requiredVersion[i])


                    if (newVersionValue == requiredVersionValue) {
                        list.add(equal) //add equal comparison value
                    } else if (newVersionValue > requiredVersionValue) {
                        list.add(greater) //add greater than comparison value
                    } else {
                        list.add(less) //add less  than comparison value
                    }
                } catch (e: NumberFormatException) {
                    // No op
                }
            }

            //Compare to see if the version A is less than version B
            for (diff in list) {
                // Only the first non-equal part decides: canRender is set once and later parts are
                // skipped. For app 6.10 and a minimum of "6.2", 6 is equal and 10 > 2 gives true; for "7.0", 6
                // < 7 gives false.
                if (diff == 2 && lessOrGreaterThan == less && canRender == null) {
                    canRender = true
                }
                if (diff == 3 && lessOrGreaterThan == 2 && canRender == null) {
                    canRender = true
                }
                if (diff == 2 && lessOrGreaterThan == 2 && canRender == null) {
                    canRender = false
                }
                if (diff == 3 && lessOrGreaterThan == 3 && canRender == null) {
                    canRender = false
                }
            }
        }
        // Null means every compared part was equal or unparseable, so an exact version match or an
        // empty string includes the segment.
        return canRender ?: true
    }
}
