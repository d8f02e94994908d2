/*
 * Turns interstitial event codes into CriteoInterstitialAdListener callbacks. a(code) first logs
 * valid or invalid outcomes. It then hands runOnUiThreadExecutor a callback that looks up the
 * listener and dispatches the matching method. The listener is reached only through a Reference,
 * by default a WeakReference, so events that arrive after it has been garbage-collected are
 * dropped.
 */
package com.criteo.publisher.m0

import com.criteo.publisher.CriteoErrorCode
import com.criteo.publisher.CriteoInterstitial
import com.criteo.publisher.CriteoInterstitialAdListener
import com.criteo.publisher.e0.c
import com.criteo.publisher.j0.b_2
import com.criteo.publisher.logging.LoggerFactory
import com.criteo.publisher.logging.g
import com.criteo.publisher.p
import com.criteo.publisher.x
import java.lang.ref.Reference
import java.lang.ref.WeakReference

open class d(
    private val interstitial: CriteoInterstitial,
    private val listenerRef: Reference<CriteoInterstitialAdListener?>,
    private val runOnUiThreadExecutor: c
) {

    private val logger: g = LoggerFactory.getLogger(javaClass)

    /**
     * Wraps the listener in a WeakReference, so this object does not keep the listener alive. A
     * null listener gives a reference whose get() is always null, which means no callbacks fire.
     */
    constructor(
        interstitial: CriteoInterstitial,
        listener: CriteoInterstitialAdListener?,
        runOnUiThreadExecutor: c
    ): this(interstitial, WeakReference<CriteoInterstitialAdListener?>(listener), runOnUiThreadExecutor)

    open fun a(code: p) {
        a(logger, code)
        runOnUiThreadExecutor.a(object : x() {
            override fun a() {
                // The listener is read when the posted callback runs, not when a(code) is called.
                // this@d selects d's private two-argument overload from inside the x object.
                listenerRef.get()?.let {
                    this@d.a(it, code)
                }
            }
        })
    }

    private fun a(listener: CriteoInterstitialAdListener, code: p) {
        when(code) {
            p.VALID -> listener.onAdReceived(interstitial)
            p.INVALID -> listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL)
            p.INVALID_CREATIVE -> listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NETWORK_ERROR)
            p.OPEN -> listener.onAdOpened()
            p.CLOSE -> listener.onAdClosed()
            // CLICK fires two callbacks, onAdClicked and then onAdLeftApplication. Any code not
            // listed here produces no callback.
            p.CLICK -> {
                listener.onAdClicked()
                listener.onAdLeftApplication()
            }
            else -> {}
        }
    }

    private fun a(logger: g, code: p) {
        when {
            // Only VALID and the two invalid codes are logged. OPEN, CLOSE and CLICK reach the
            // listener without a log entry.
            code == p.VALID -> logger.a(b_2.b(interstitial))
            code == p.INVALID || code == p.INVALID_CREATIVE -> logger.a(b_2.a(interstitial))
        }
    }
}
