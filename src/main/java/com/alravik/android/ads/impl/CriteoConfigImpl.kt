/*
 * Gives Jackson a concrete, mutable CriteoConfig whose defaults hold for any field the JSON leaves
 * out.
 */
package com.alravik.android.ads.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.alravik.android.ads.entities.CriteoAdUnit
import com.alravik.android.ads.entities.CriteoConfig

/**
 * Unknown JSON keys are skipped instead of failing deserialization, and a config without "enabled"
 * stays disabled.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CriteoConfigImpl : CriteoConfig {
    override var publisherId: String = ""
    override var enabled: Boolean = false
    override var units: List<CriteoAdUnit> = arrayListOf()
}
