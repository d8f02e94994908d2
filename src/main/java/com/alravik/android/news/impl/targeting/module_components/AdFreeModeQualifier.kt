/*
 * Qualifier that matches a configured Boolean against the device's ad-free state.
 */
package com.alravik.android.news.impl.targeting.module_components

import android.content.Context

import com.alravik.android.news.entities.targeting.Behavior
import com.alravik.android.news.utils.supports

class AdFreeModeQualifier(private val raw: Any) : Behavior.Qualifier {

    override fun qualifies(context: Context): Boolean {
        // Matches when raw is true and notAdFree is unsupported, or raw is false and it is
        // supported.
        return raw as Boolean == !supports("notAdFree")
    }
}
