/*
 * Resolves which mediation integration is in use and persists its name in SharedPreferences. c()
 * prefers live detection through integrationDetector. When detection finds nothing, it falls back
 * to the name stored under CriteoCachedIntegration, which a(integration) writes. b() resolves
 * through c() and returns the result's a().
 */
package com.criteo.publisher.i0

import android.content.SharedPreferences
import com.criteo.publisher.n0.o
import com.criteo.publisher.n0.q

/**
 * Detects (given dependency on mediation adapters) the current integration, or else reads the stored one.
 */
open class c(private val sharedPreferences: SharedPreferences,
    private val integrationDetector: b_2
) {

    private val safeSharedPreferences: q = q(sharedPreferences)

    open fun b(): Int {
        val cachedIntegration = c()
        return cachedIntegration.a()
    }

    open fun a(integration: a_2) {
        // Stores only the enum name. apply() updates the in-memory preferences at once and writes
        // to disk asynchronously.
        sharedPreferences.edit().putString(INTEGRATION_CACHE_KEY, integration.name).apply()
    }

    open fun c(): a_2 {
        val detectedIntegration = a()
        if (detectedIntegration != null) {
            return detectedIntegration
        }
        // Reached only when detection returns null. A missing key yields FALLBACK's name. A stored
        // name that matches no a_2 constant makes valueOf throw; that exception is passed to o.a
        // and FALLBACK is returned.
        val integrationName = safeSharedPreferences.a(INTEGRATION_CACHE_KEY,
            a_2.FALLBACK.name)
        return try {
            a_2.valueOf(integrationName!!)
        } catch (e: IllegalArgumentException) {
            o.a(e)
            a_2.FALLBACK
        }
    }

    private fun a(): a_2? {
        val hasToSupportMopubIntegration = integrationDetector.b()
        val hasToSupportAdMobIntegration = integrationDetector.a()

        // If both detector checks are true the result is FALLBACK, and exactly one true check
        // gives its own constant. When neither is true the result is null, so c() uses the stored
        // value.
        return if (hasToSupportMopubIntegration && hasToSupportAdMobIntegration) {
            a_2.FALLBACK
        } else if (hasToSupportMopubIntegration) {
            a_2.MOPUB_MEDIATION
        } else if (hasToSupportAdMobIntegration) {
            a_2.ADMOB_MEDIATION
        } else {
            null
        }
    }

    companion object {
        private const val INTEGRATION_CACHE_KEY = "CriteoCachedIntegration"
    }
}
