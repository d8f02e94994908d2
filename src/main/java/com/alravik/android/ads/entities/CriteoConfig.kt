/*
 * Declares a serializable ad configuration with a publisher id, an enabled flag and a list of ad
 * units, which Jackson builds as CriteoConfigImpl.
 */
package com.alravik.android.ads.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.alravik.android.ads.impl.CriteoConfigImpl
import java.io.Serializable

@JsonDeserialize(`as` = CriteoConfigImpl::class)
interface CriteoConfig: Serializable {
    var publisherId: String
    var enabled: Boolean
    var units: List<CriteoAdUnit>
}
