package com.alravik.android.ads.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.alravik.android.ads.entities.CriteoAdUnit

/**
 * One Criteo banner unit of the config: the ad unit path suffix and its size. Unknown JSON fields
 * are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CriteoAdUnitImpl : CriteoAdUnit {
    override var suffix: String = ""
    override var width: Int = 0
    override var height: Int = 0
}
