/*
 * Runs a callable that yields a CancelableRequest; cancel either stops the task or cancels the
 * request it produced.
 */
package com.alravik.android.utils

import com.alravik.android.content.CancelableRequest
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

class CancelableFutureTask(callable: Callable<CancelableRequest>) : FutureTask<CancelableRequest>(callable), CancelableRequest {
    override fun cancel() {
        // cancel(false) never interrupts; if it fails on a completed task, get() returns the
        // produced request, which is cancelled instead.
        if (!super.cancel(false) && !isCancelled) {
            get().cancel()
        }
    }

    override fun isCanceled(): Boolean {
        return super.isCancelled()
    }

    override fun run() {
        executorThreadId = Thread.currentThread().id
        super.run()
    }
}
