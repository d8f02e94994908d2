/*
 * Wraps the subscription_details object of a GUP status reply, skipping unknown keys.
 */
package com.alravik.android.content.gup.impl

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class GupStatusResponse(
    var subscription_details: SubscriptionState? = null,
)
