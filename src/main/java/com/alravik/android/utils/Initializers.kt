/*
 * Orders work on one shared single-thread executor. Each task either goes onto that queue or, when
 * the caller is already on the thread whose id is executorThreadId, runs inline at once. The
 * main-thread variants wrap their work in MainThreadRunnable, so the queue sets the order and the
 * work itself runs on the main looper. The maybe variants queue only while an initializer or
 * previous task is still pending.
 */
package com.alravik.android.utils

import com.alravik.android.content.CancelableRequest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

/**
 * Starts at -1, which never matches a real thread id, so every call submits to the executor until
 * this value is set.
 */
var executorThreadId: Long = -1

/**
 * With a single thread, submitted tasks run one at a time in submission order.
 */
private val taskExecutor: ExecutorService = Executors.newSingleThreadExecutor()

fun maybeAddCancelableMainThreadRequest(initializer: Future<*>?, lastTask: Future<*>?, function: () -> CancelableRequest): CancelableRequest {
    return if (isQueueActive(initializer, lastTask)) {
        addMainThreadRequest(function)
    } else {
        function()
    }
}

/**
 * Returns null when the runnable ran at once, so a caller that stores the result as its last task
 * treats the queue as idle.
 */
fun maybeAddMainThreadTask(initializer: Future<*>?, lastTask: Future<*>?, runnable: Runnable): Future<*>? {
    return if (isQueueActive(initializer, lastTask)) {
        addMainThreadTask(runnable)
    } else {
        runnable.run()
        null
    }
}

fun maybeAddMainThreadTask(initializer: Future<*>?, lastTask: Future<*>?, function: () -> Unit): Future<*>? {
    return if (isQueueActive(initializer, lastTask)) {
        addMainThreadTask(function)
    } else {
        function()
        null
    }
}

/**
 * A null future counts as finished. For example, if initializer is done and lastTask is null, this
 * returns false and the work runs directly.
 */
fun isQueueActive(initializer: Future<*>?, lastTask: Future<*>?): Boolean {
    return (initializer?.isDone?.not() ?: false) || (lastTask?.isDone?.not() ?: false)
}

fun addBackgroundTask(runnable: Runnable): Future<*> {
    // On the executor's own thread, a new task is run inline instead of being queued behind the
    // task that is already running.
    return if (Thread.currentThread().id == executorThreadId) {
        FutureTask(runnable, true).apply {
            run()
        }
    } else {
        taskExecutor.submit(ThreadRecordingFutureTask(runnable, true))
    }
}

fun addBackgroundTask(function: () -> Unit): Future<*> {
    return if (Thread.currentThread().id == executorThreadId) {
        FutureTask(Runnable { function() }, true).apply {
            run()
        }
    } else {
        val backgroundTask = ThreadRecordingFutureTask(function, true)
        taskExecutor.submit(backgroundTask)
    }
}

fun addMainThreadTask(runnable: Runnable): Future<*> {
    return if (Thread.currentThread().id == executorThreadId) {
        FutureTask(MainThreadRunnable(runnable = runnable), true).apply {
            run()
        }
    } else {
        val backgroundTask = ThreadRecordingFutureTask(MainThreadRunnable(runnable = runnable), true)
        taskExecutor.submit(backgroundTask)
    }
}

fun addMainThreadTask(function: () -> Unit): Future<*> {
    return if (Thread.currentThread().id == executorThreadId) {
        FutureTask(MainThreadRunnable(function = function), true).apply {
            run()
        }
    } else {
        val backgroundTask = ThreadRecordingFutureTask(MainThreadRunnable(function = function), true)
        taskExecutor.submit(backgroundTask)
    }
}

/**
 * The returned task is also what the caller later cancels, whether it ran inline or was queued.
 */
fun addMainThreadRequest(function: () -> CancelableRequest): CancelableFutureTask {
    val futureTask = CancelableFutureTask(function)
    if (Thread.currentThread().id == executorThreadId) {
        futureTask.run()
    } else {
        taskExecutor.submit(futureTask)
    }

    return futureTask
}
