/*
 * Runs up to three optional callbacks on the main thread, in the order function,
 * cancelableFunction, runnable. It runs them at once when already on the main looper, otherwise it
 * posts them there.
 */
package com.alravik.android.utils

import android.os.Handler
import android.os.Looper
import com.alravik.android.content.CancelableRequest

class MainThreadRunnable(
        val function: (() -> Unit)? = null,
        val cancelableFunction: (() -> CancelableRequest)? = null,
        val runnable: Runnable? = null) : Runnable {

    var cancelableRequest: CancelableRequest? = null

    override fun run() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            function?.invoke()
            cancelableRequest = cancelableFunction?.invoke()
            runnable?.run()
            return
        }

        Handler(Looper.getMainLooper()).post {
            function?.invoke()
            cancelableRequest = cancelableFunction?.invoke()
            runnable?.run()
        }
    }

    /**
     * Does nothing until cancelableFunction has run and stored its request.
     */
    fun cancel() {
        cancelableRequest?.cancel()
    }
}
