/*
 * Compares the configured raw value with whether the secondary ad-free toast may still show, using
 * the same view and dismissal limits and test override as CapabilityImpl's secondCadence case.
 */
package com.alravik.android.news.impl.targeting.module_components

import android.content.Context

import com.alravik.android.news.entities.targeting.Behavior
import com.alravik.android.news.utils.PreferencesManager
import com.alravik.android.news.entities.appconfig.ApplicationConfiguration

class SecondCadenceQualifier(private val raw: Any) : Behavior.Qualifier {
    override fun qualifies(context: Context): Boolean {
        val secondCadenceConfig = CapabilityImpl.testCadenceConfig
                ?: ApplicationConfiguration.getAppConfig(context).adFreePromptConfig.secondaryAdFreeToastConfig

        val primaryToastComplete = PreferencesManager.isPrimaryAdFreeToastComplete(context)
        val viewsOK = primaryToastComplete &&
                PreferencesManager.getSecondaryAdFreeToastCount(context) < secondCadenceConfig.toastViewLimit
        val dismissalsOk = primaryToastComplete &&
                PreferencesManager.getSecondaryAdFreeToastDismissalCount(context) < secondCadenceConfig.toastDismissalCount
        // raw is compared with a Boolean by equals, so a non-Boolean raw never matches; raw true
        // needs the primary toast complete and both counts below their limits.
        return raw == (viewsOK && dismissalsOk)
    }
}
