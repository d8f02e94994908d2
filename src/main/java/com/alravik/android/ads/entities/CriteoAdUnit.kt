/*
 * Declares a serializable ad unit with a mutable suffix, width and height, which Jackson
 * deserializes as CriteoAdUnitImpl.
 */
package com.alravik.android.ads.entities

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.alravik.android.ads.impl.CriteoAdUnitImpl
import java.io.Serializable

@JsonDeserialize(`as` = CriteoAdUnitImpl::class)
interface CriteoAdUnit: Serializable {
    var suffix: String
    var width: Int
    var height: Int
}
