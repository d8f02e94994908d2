package com.alravik.android.subscriptions

import android.util.Log

/**
 * The library's event log; an exception reported here is written to the log.
 */
class GPLibEventLog private constructor() {

    fun logException(code: Long, message: String, throwable: Throwable?) {
        Log.w("GPLibEventLog", "$code: $message", throwable)
    }

    companion object {
        private val instance = GPLibEventLog()

        @JvmStatic
        fun getInstance() = instance
    }
}
