/*
 * Merges the general and optional retarget SKUs into one deduplicated set.
 */
package com.alravik.android.subscriptions

class SubscriptionSet(
    val general: MutableList<String>,
    val retarget: MutableList<String>? = null,
    val skuSet: MutableSet<String> = mutableSetOf()
) {
    /**
     * Set once at construction, so later changes to general leave it stale.
     */
    var isMultiple: Boolean = general.size > 1

    init {
        skuSet.addAll(general)
        retarget?.let { skuSet.addAll(it) }
    }
}
