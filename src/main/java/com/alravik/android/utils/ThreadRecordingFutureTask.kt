/*
 * FutureTask that notes which thread executed it; the lambda constructors wrap Kotlin functions as
 * a Callable or a Runnable.
 */
package com.alravik.android.utils

import java.util.concurrent.Callable
import java.util.concurrent.FutureTask

class ThreadRecordingFutureTask<V> : FutureTask<V> {
  constructor(callable: Callable<V>) : super(callable)

  constructor(runnable: Runnable, result: V) : super(runnable, result)

  constructor(callable: () -> V) : super(Callable(callable))

  constructor(runnable: () -> Unit, result: V) : super(Runnable(runnable), result)

  override fun run() {
    // This is set on every run call, even when FutureTask then skips work that has already
    // finished.
    executorThreadId = Thread.currentThread().id
    super.run()
  }
}
