/*
 * Evaluates a platform targeting rule. transform records which platforms the input names and, for
 * the android entry, whether the device SDK level lies within its min and max strings. included()
 * then combines these flags. getVersion supplies the level and returns the companion
 * testSDKVersion instead of the real SDK level when that value is set.
 */
package com.alravik.android.news.impl.targeting.module_components

import android.os.Build
import com.alravik.android.news.entities.targeting.Audience

class PlatformsImpl : Audience.Segments.Platform {

    companion object {
        // overrides the SDK version used for the min/max os range checks when not -1
        var testSDKVersion: Int = -1
    }

    var iosIncluded: Boolean = false
    var androidIncluded: Boolean = false
    /**
     * Starts true and is only ever cleared, so a failed min or max check stays failed through
     * later transform calls on the same instance.
     */
    var withinVersionLimits: Boolean = true

    override fun transform(input: Map<String, Any?>?): Audience.Segments.Platform {
        input?.let {
            it["android"]?.let {
                val acf = it as Map<*, *>
                androidIncluded = true

                acf["min"]?.let {
                    // A non-numeric min is ignored because toIntOrNull yields null. For example,
                    // min "26" fails on SDK 24 and passes on SDK 26, since the bound is inclusive.
                    val integer = (it as String).toIntOrNull()
                    println(Build.VERSION.SDK_INT)
                    if (integer != null && integer > getVersion()) {
                        withinVersionLimits = false
                    }
                }

                acf["max"]?.let {
                    val integer = (it as String).toIntOrNull()
                    if (integer != null && integer < getVersion()) {
                        withinVersionLimits = false
                    }
                }
            }
            it["ios"]?.let { iosIncluded = true }
        }
        return this
    }

    /**
     * An ios-only rule never includes this device. A rule naming android gives the range result. A
     * rule naming neither platform includes everyone.
     */
    override fun included(): Boolean =
        when {
            iosIncluded && !androidIncluded -> false
            iosIncluded || androidIncluded -> withinVersionLimits
            else -> true
        }

    private fun getVersion(): Int {
        return if (testSDKVersion != -1) {
            testSDKVersion
        } else {
            Build.VERSION.SDK_INT
        }
    }
}
