package com.alravik.android.subscriptions

import android.app.Activity

/**
 * This interface should be implemented to display metered content previews. The current
 * Activity is provided here.
 */
interface SubscriptionPreviewHandler {
    /**
     * Display a preview for metered content. How the preview looks is up to the implementation.
     *
     * @param activity: Current activity
     * @param retarget: true if this is a retarget purchase
     * @param featureName (optional): specific feature name
     * @param isUpsell (optional): true if this is an upsell purchase
     */
    fun showPreview(activity: Activity, retarget:Boolean, featureName:String? = null, isUpsell:Boolean = false)
}
