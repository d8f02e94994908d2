/*
 * Builds one instance on first request; the volatile field and the second null check inside the
 * lock stop concurrent callers from creating two.
 */
package com.alravik.android.subscriptions

/**
 * Provides a single shared instance through [Companion.getInstance].
 */
class Singleton private constructor() {

    companion object {
        @Volatile private var instance: Singleton? = null

        fun getInstance(): Singleton =
            instance ?: synchronized(this) {
                instance ?: Singleton().also { instance = it }
            }
    }
}
