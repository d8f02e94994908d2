/*
 * Top-level GUP status reply. Its getters reach into the nested meta and response blocks, and they
 * yield null when either block is absent.
 */
package com.alravik.android.content.gup.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class GupStatus(
    var meta: GupMeta? = null,
    var error: String? = null,
    var response: GupStatusResponse? = null,
) {
    val status get() = meta?.status
    val subscription_details get() = response?.subscription_details
}
